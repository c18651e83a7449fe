/*
 * Connects a LocalSurveyFragment to the views of its inflated layout and releases them again. The
 * constructor finds recyclerView, emptyView, swipeRefreshLayout and edtSearch by id in source and
 * stores each one in the fragment's field. unbind sets those four fields back to null.
 */
package com.symevo.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class LocalSurveyFragment_ViewBinding implements Unbinder {
  public LocalSurveyFragment target;

  public LocalSurveyFragment_ViewBinding(LocalSurveyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id, or if the view is not of
    // the given class, so a layout missing any of the four ids fails when binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    LocalSurveyFragment target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.swipeRefreshLayout = null;
    target.edtSearch = null;
  }
}
