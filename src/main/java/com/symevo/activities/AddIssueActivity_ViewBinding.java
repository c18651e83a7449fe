/*
 * Connects an AddIssueActivity to the views of an inflated layout and routes clicks on six of
 * those views to the activity's single onViewClicked handler. The constructor does all of the
 * work. It looks up each required view by id, checks its class, and stores it in the matching
 * activity field. For views that take clicks, it also keeps the View in a field of this class and
 * attaches a debouncing listener. unbind reverses this exactly once: it nulls the activity fields
 * and detaches every listener it attached.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symevo.net.R;

public class AddIssueActivity_ViewBinding implements Unbinder {
  public AddIssueActivity target;

  /**
   * Clickable views are held here only so that unbind can remove their listeners later. The
   * activity fields may already be null by then, and some clickable views have no activity field
   * at all.
   */
  public View viewImbgBack;

  public View viewImbgMenu;

  public View viewBtNext;

  public View viewPickImageCamera;

  public View viewPickImageGallery;

  public View viewBtSave;

  /**
   * Every lookup is required, so the source layout must contain each id before this runs. A
   * missing id or a view of the wrong class throws at once, and the message names the field or
   * method involved. The target parameter is final because each anonymous listener captures it.
   */
  public AddIssueActivity_ViewBinding(final AddIssueActivity target, View source) {
    this.target = target;

    View view;
    // Views bound to both a field and a click handler follow the same sequence. The view is found
    // once and cast into the activity field. It is then remembered in this class and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.imbgBack, "field 'imbgBack' and method 'onViewClicked'");
    target.imbgBack = Utils.castView(view, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
    viewImbgBack = view;
    // The debouncing listener drops a click that arrives while an earlier click from any bound
    // view is still being handled. This keeps a quick double tap from running onViewClicked twice.
    // Every listener calls the same method with the clicked view, so the activity must tell the
    // views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This view gets a field but no listener here, so any click handling for it is set up
    // elsewhere.
    target.imbgPlus = Utils.findRequiredViewAsType(source, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.imbgMenu, "field 'imbgMenu' and method 'onViewClicked'");
    target.imbgMenu = Utils.castView(view, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
    viewImbgMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.spCategory = Utils.findRequiredViewAsType(source, R.id.spCategory, "field 'spCategory'", Spinner.class);
    target.spSubCategory = Utils.findRequiredViewAsType(source, R.id.spSubCategory, "field 'spSubCategory'", Spinner.class);
    target.edtLocation = Utils.findRequiredViewAsType(source, R.id.edtLocation, "field 'edtLocation'", AutoCompleteTextView.class);
    target.edtProblem = Utils.findRequiredViewAsType(source, R.id.edtProblem, "field 'edtProblem'", EditText.class);
    target.edtRecommendation = Utils.findRequiredViewAsType(source, R.id.edtRecommendation, "field 'edtRecommendation'", EditText.class);
    target.edtQuote = Utils.findRequiredViewAsType(source, R.id.edtQuote, "field 'edtQuote'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btNext, "field 'btNext' and method 'onViewClicked'");
    // The cast only checks that the view is a Button. No activity field receives it, so the only
    // reference kept is viewBtNext, which unbind uses.
    Utils.castView(view, R.id.btNext, "field 'btNext'", Button.class);
    viewBtNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
    target.edtUnitCost = Utils.findRequiredViewAsType(source, R.id.edtUnitCost, "field 'edtUnitCost'", EditText.class);
    target.edtNumberOfUnits = Utils.findRequiredViewAsType(source, R.id.edtNumberOfUnits, "field 'edtNumberOfUnits'", EditText.class);
    target.edtTotal = Utils.findRequiredViewAsType(source, R.id.edtTotal, "field 'edtTotal'", EditText.class);
    // The two image-picking views are checked to be LinearLayout containers and are made clickable
    // as whole rows.
    view = Utils.findRequiredView(source, R.id.pickImageCamera, "field 'pickImageCamera' and method 'onViewClicked'");
    Utils.castView(view, R.id.pickImageCamera, "field 'pickImageCamera'", LinearLayout.class);
    viewPickImageCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pickImageGallery, "field 'pickImageGallery' and method 'onViewClicked'");
    Utils.castView(view, R.id.pickImageGallery, "field 'pickImageGallery'", LinearLayout.class);
    viewPickImageGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btSave, "field 'btSave' and method 'onViewClicked'");
    Utils.castView(view, R.id.btSave, "field 'btSave'", Button.class);
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.viewSwitchSearch = Utils.findRequiredViewAsType(source, R.id.viewSwitchSearch, "field 'viewSwitchSearch'", ViewSwitcher.class);
    target.recyclerViewImage = Utils.findRequiredViewAsType(source, R.id.recyclerViewImage, "field 'recyclerViewImage'", RecyclerView.class);
    target.mRecyclerSubCatImgs = Utils.findRequiredViewAsType(source, R.id.recyclerSubCatImgs, "field 'mRecyclerSubCatImgs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddIssueActivity target = this.target;
    // A second call finds the target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind fails at the check above rather
    // than touching the fields again.
    this.target = null;

    target.imbgBack = null;
    target.imbgPlus = null;
    target.imbgMenu = null;
    target.spCategory = null;
    target.spSubCategory = null;
    target.edtLocation = null;
    target.edtProblem = null;
    target.edtRecommendation = null;
    target.edtQuote = null;
    target.edtNote = null;
    target.edtUnitCost = null;
    target.edtNumberOfUnits = null;
    target.edtTotal = null;
    target.viewSwitchSearch = null;
    target.recyclerViewImage = null;
    target.mRecyclerSubCatImgs = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the activity. After this, a click can no longer reach an activity whose fields are null.
    viewImbgBack.setOnClickListener(null);
    viewImbgBack = null;
    viewImbgMenu.setOnClickListener(null);
    viewImbgMenu = null;
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
    viewPickImageCamera.setOnClickListener(null);
    viewPickImageCamera = null;
    viewPickImageGallery.setOnClickListener(null);
    viewPickImageGallery = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
  }
}
