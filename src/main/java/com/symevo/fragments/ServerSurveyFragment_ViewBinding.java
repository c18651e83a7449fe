/*
 * Connects a ServerSurveyFragment to the recyclerView, emptyView and swipe_container views of its
 * layout, storing each one in the matching fragment field. unbind sets those three fields back to
 * null and throws if it is called a second time.
 */
package com.symevo.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class ServerSurveyFragment_ViewBinding implements Unbinder {
  public ServerSurveyFragment target;

  public ServerSurveyFragment_ViewBinding(ServerSurveyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks this id or the view has a different class,
    // so a missing view fails at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ServerSurveyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.swipeContainer = null;
  }
}
