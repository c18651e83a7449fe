/*
 * Connects a ServerSurveyListAdapter.ViewHolder to its row layout: the constructor finds the
 * heading, date, description and accept-button views inside source and stores them in the holder's
 * fields, and unbind later drops those references.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class ServerSurveyListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ServerSurveyListAdapter.ViewHolder target;

  public ServerSurveyListAdapter$ViewHolder_ViewBinding(ServerSurveyListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required, so an id missing from source or a view of another type makes
    // construction throw with the field's name in the message.
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txtHeading, "field 'txtHeading'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
  }

  @Override
  public void unbind() {
    ServerSurveyListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields are cleared is what makes a repeated unbind hit the check
    // above.
    this.target = null;

    target.txtHeading = null;
    target.txtDate = null;
    target.txtDesc = null;
    target.btnAccept = null;
  }
}
