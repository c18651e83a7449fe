/*
 * Connects IssueActivity's view fields to the views of a layout and routes clicks on five of them
 * to onViewClicked. The constructor looks up each view by id and checks its type, and
 * ButterKnife's lookup fails when a required view is missing. The layout must therefore contain
 * every view, including txtTitle and layoutSurvey, whose results are not kept. The clickable views
 * are also held here so that unbind can detach their listeners; unbind nulls the activity's fields
 * and may run only once.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symevo.net.R;

public class IssueActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here means the bindings are already released.
   */
  public IssueActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  public View imbgBackView;

  public View imbgMenuView;

  public View txtSyncView;

  public View txtAddIssueView;

  public View txtCompleteView;

  /**
   * source is the view tree searched and target receives each view. The description strings only
   * name the field and method in the error raised when a view is missing or has the wrong type.
   */
  public IssueActivity_ViewBinding(final IssueActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imbgBack, "field 'imbgBack' and method 'onViewClicked'");
    target.imbgBack = Utils.castView(view, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
    imbgBackView = view;
    // A debounced listener passes the clicked view on, and onViewClicked picks the action by its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imbgPlus = Utils.findRequiredViewAsType(source, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.imbgMenu, "field 'imbgMenu' and method 'onViewClicked'");
    target.imbgMenu = Utils.castView(view, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
    imbgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The result is dropped, so this only requires that the layout has a txtTitle TextView.
    Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtSync, "field 'txtSync' and method 'onViewClicked'");
    target.txtSync = Utils.castView(view, R.id.txtSync, "field 'txtSync'", TextView.class);
    txtSyncView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imgBackRed = Utils.findRequiredViewAsType(source, R.id.imgBackRed, "field 'imgBackRed'", ImageView.class);
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txtHeading, "field 'txtHeading'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtAddIssue, "field 'txtAddIssue' and method 'onViewClicked'");
    target.txtAddIssue = Utils.castView(view, R.id.txtAddIssue, "field 'txtAddIssue'", Button.class);
    txtAddIssueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imgEdit = Utils.findRequiredViewAsType(source, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
    // The result is dropped, so this only requires that the layout has a layoutSurvey
    // LinearLayout.
    Utils.findRequiredViewAsType(source, R.id.layoutSurvey, "field 'layoutSurvey'", LinearLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.txtLastSync = Utils.findRequiredViewAsType(source, R.id.txtLastSync, "field 'txtLastSync'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtComplete, "field 'txtComplete' and method 'onViewClicked'");
    target.txtComplete = Utils.castView(view, R.id.txtComplete, "field 'txtComplete'", TextView.class);
    txtCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    IssueActivity target = this.target;
    // A second unbind throws rather than running again over cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor set, so the activity no longer refers to these views.
    target.imbgBack = null;
    target.imbgPlus = null;
    target.imbgMenu = null;
    target.txtSync = null;
    target.imgBackRed = null;
    target.txtHeading = null;
    target.txtDate = null;
    target.txtDesc = null;
    target.txtAddIssue = null;
    target.recyclerView = null;
    target.imgEdit = null;
    target.edtSearch = null;
    target.txtLastSync = null;
    target.txtTotal = null;
    target.txtComplete = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    imbgBackView.setOnClickListener(null);
    imbgBackView = null;
    imbgMenuView.setOnClickListener(null);
    imbgMenuView = null;
    txtSyncView.setOnClickListener(null);
    txtSyncView = null;
    txtAddIssueView.setOnClickListener(null);
    txtAddIssueView = null;
    txtCompleteView.setOnClickListener(null);
    txtCompleteView = null;
  }
}
