/*
 * Attaches a SubCatImgListAdapter.ViewHolder to its row layout: the constructor stores the image,
 * frame and details views found in source into the holder, and unbind clears them again.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class SubCatImgListAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SubCatImgListAdapter.ViewHolder target;

  public SubCatImgListAdapter$ViewHolder_ViewBinding(SubCatImgListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required; a missing id or a view of the wrong type throws, naming the field.
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.txtDetails = Utils.findRequiredViewAsType(source, R.id.txtDetails, "field 'txtDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    SubCatImgListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above.
    this.target = null;

    target.imgView = null;
    target.frameLayout = null;
    target.txtDetails = null;
  }
}
