/*
 * Attaches a SurveyAssignListAdapter.ViewHolder to its row layout: the constructor stores the
 * heading, date, accept and deny views found in source in the holder, and unbind clears them.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class SurveyAssignListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SurveyAssignListAdapter.ViewHolder target;

  public SurveyAssignListAdapter$ViewHolder_ViewBinding(SurveyAssignListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required; a missing id or a view of the wrong type throws, naming the field.
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txtHeading, "field 'txtHeading'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.btnDenied = Utils.findRequiredViewAsType(source, R.id.btnDenied, "field 'btnDenied'", Button.class);
  }

  @Override
  public void unbind() {
    SurveyAssignListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields are cleared, so a repeated unbind hits the check above.
    this.target = null;

    target.txtHeading = null;
    target.txtDate = null;
    target.btnAccept = null;
    target.btnDenied = null;
  }
}
