/*
 * Attaches a SurveyListAdapter.ViewHolder to its row layout: the constructor finds each view by id
 * inside source and stores it in the matching holder field, and unbind nulls every field it filled
 * and forgets the holder.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class SurveyListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SurveyListAdapter.ViewHolder target;

  public SurveyListAdapter$ViewHolder_ViewBinding(SurveyListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // All lookups are required, so the row layout must hold each of these ids with the stated view
    // type, or construction throws with the field's name in the message.
    target.txtDuplicate = Utils.findRequiredViewAsType(source, R.id.txtDuplicate, "field 'txtDuplicate'", TextView.class);
    target.txtSurveyName = Utils.findRequiredViewAsType(source, R.id.txtSurveyName, "field 'txtSurveyName'", TextView.class);
    target.txtDuplicateDate = Utils.findRequiredViewAsType(source, R.id.txtDuplicateDate, "field 'txtDuplicateDate'", TextView.class);
    target.txtDuplicateTime = Utils.findRequiredViewAsType(source, R.id.txtDuplicateTime, "field 'txtDuplicateTime'", TextView.class);
    // layoutDuplicate is the panel the adapter shows only when a local row shares the survey's
    // server id.
    target.layoutDuplicate = Utils.findRequiredViewAsType(source, R.id.layoutDuplicate, "field 'layoutDuplicate'", LinearLayout.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txtHeading, "field 'txtHeading'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.txtComplete = Utils.findRequiredViewAsType(source, R.id.txtComplete, "field 'txtComplete'", TextView.class);
    target.txtDuplicateId = Utils.findRequiredViewAsType(source, R.id.txtDuplicateId, "field 'txtDuplicateId'", TextView.class);
    target.txtId = Utils.findRequiredViewAsType(source, R.id.txtId, "field 'txtId'", TextView.class);
    ImageView imgBackRed = Utils.findRequiredViewAsType(source, R.id.imgBackRed, "field 'imgBackRed'", ImageView.class);
    // layoutSurvey is the row area that carries the open click and the grey background of a locked
    // row.
    target.layoutSurvey = Utils.findRequiredViewAsType(source, R.id.layoutSurvey, "field 'layoutSurvey'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SurveyListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder is released first, so calling unbind again fails at the check above.
    this.target = null;

    // Nulling the fields keeps the holder from holding on to the views after unbinding.
    target.txtDuplicate = null;
    target.txtSurveyName = null;
    target.txtDuplicateDate = null;
    target.txtDuplicateTime = null;
    target.layoutDuplicate = null;
    target.imgEdit = null;
    target.txtHeading = null;
    target.txtDate = null;
    target.txtDesc = null;
    target.txtComplete = null;
    target.txtDuplicateId = null;
    target.txtId = null;
    target.layoutSurvey = null;
  }
}
