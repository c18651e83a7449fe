/*
 * Binds CheckListActivity's annotated fields to its layout and routes clicks on the back icon and
 * the save button to onViewClicked. The constructor looks up every view once by id. unbind clears
 * those references and detaches the two listeners, and it can run only once per instance.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CheckListActivity_ViewBinding implements Unbinder {
  public CheckListActivity target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  public View btCheckListView;
  public View imbgBackView;

  public CheckListActivity_ViewBinding(final CheckListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error that includes the quoted description when the id is absent
    // from the layout or has the wrong view type.
    target.cbTitle1 = Utils.findRequiredViewAsType(source, R.id.cbTitle1, "field 'cbTitle1'", CheckBox.class);
    target.edtTitle1 = Utils.findRequiredViewAsType(source, R.id.edtTitle1, "field 'edtTitle1'", EditText.class);
    target.cbTitle2 = Utils.findRequiredViewAsType(source, R.id.cbTitle2, "field 'cbTitle2'", CheckBox.class);
    target.edtTitle2 = Utils.findRequiredViewAsType(source, R.id.edtTitle2, "field 'edtTitle2'", EditText.class);
    target.cbTitle3 = Utils.findRequiredViewAsType(source, R.id.cbTitle3, "field 'cbTitle3'", CheckBox.class);
    target.edtTitle3 = Utils.findRequiredViewAsType(source, R.id.edtTitle3, "field 'edtTitle3'", EditText.class);
    target.cbTitle4 = Utils.findRequiredViewAsType(source, R.id.cbTitle4, "field 'cbTitle4'", CheckBox.class);
    target.edtTitle4 = Utils.findRequiredViewAsType(source, R.id.edtTitle4, "field 'edtTitle4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btCheckList, "field 'btCheckList' and method 'onViewClicked'");
    // The cast only checks that the view is a Button; the result is not stored because the
    // activity has no field for this button.
    Utils.castView(view, R.id.btCheckList, "field 'btCheckList'", Button.class);
    btCheckListView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap does not return the result twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtDesc1 = Utils.findRequiredViewAsType(source, R.id.edtDesc1, "field 'edtDesc1'", EditText.class);
    target.edtDesc2 = Utils.findRequiredViewAsType(source, R.id.edtDesc2, "field 'edtDesc2'", EditText.class);
    target.edtDesc3 = Utils.findRequiredViewAsType(source, R.id.edtDesc3, "field 'edtDesc3'", EditText.class);
    target.edtDesc4 = Utils.findRequiredViewAsType(source, R.id.edtDesc4, "field 'edtDesc4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imbgBack, "field 'imbgBack' and method 'onViewClicked'");
    target.imbgBack = Utils.castView(view, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
    imbgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imbgPlus = Utils.findRequiredViewAsType(source, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
    target.imbgMenu = Utils.findRequiredViewAsType(source, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
    target.imgBtReceive = Utils.findRequiredViewAsType(source, R.id.imgBtReceive, "field 'imgBtReceive'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckListActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbTitle1 = null;
    target.edtTitle1 = null;
    target.cbTitle2 = null;
    target.edtTitle2 = null;
    target.cbTitle3 = null;
    target.edtTitle3 = null;
    target.cbTitle4 = null;
    target.edtTitle4 = null;
    target.edtDesc1 = null;
    target.edtDesc2 = null;
    target.edtDesc3 = null;
    target.edtDesc4 = null;
    target.imbgBack = null;
    target.imbgPlus = null;
    target.imbgMenu = null;
    target.imgBtReceive = null;
    target.txtTitle = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    btCheckListView.setOnClickListener(null);
    btCheckListView = null;
    imbgBackView.setOnClickListener(null);
    imbgBackView = null;
  }
}
