/*
 * Connects one SurveySubCategoryDialogFragment to its layout. The constructor looks up required
 * views, throwing through ButterKnife's Utils when an id is missing, and gives btnSubmit and
 * imgbtnClose debounced listeners. Both forward to onViewClicked, which tells the two apart by
 * view id. unbind undoes all of it.
 */
package com.symevo.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symevo.net.R;

/**
 * Binds edtName of one SurveySubCategoryDialogFragment and sends the clicks of btnSubmit and
 * imgbtnClose to its onViewClicked. unbind may run only once.
 */
public class SurveySubCategoryDialogFragment_ViewBinding implements Unbinder {
  public SurveySubCategoryDialogFragment target;

  /**
   * Kept only so unbind can detach its listener.
   */
  public View viewBtnSubmit;

  public View viewImgbtnClose;

  public SurveySubCategoryDialogFragment_ViewBinding(final SurveySubCategoryDialogFragment target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClicked'");
    viewBtnSubmit = view;
    // The debouncing listener lets a quick double tap reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgbtnClose, "method 'onViewClicked'");
    viewImgbtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SurveySubCategoryDialogFragment target = this.target;
    // target is nulled before anything else, so a second unbind fails loudly and does no other
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;

    // Removing the listeners drops the anonymous classes that still hold the fragment.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewImgbtnClose.setOnClickListener(null);
    viewImgbtnClose = null;
  }
}
