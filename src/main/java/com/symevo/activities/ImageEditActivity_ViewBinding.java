/*
 * Binds the activity's DrawView, progress bar and save button from the inflated layout, and clears
 * those fields again on unbind.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.byox.drawview.views.DrawView;
import com.symevo.net.R;

import butterknife.internal.Utils;

public class ImageEditActivity_ViewBinding implements Unbinder {
  public ImageEditActivity target;

  public ImageEditActivity_ViewBinding(ImageEditActivity target, View source) {
    this.target = target;

    target.mDrawView = Utils.findRequiredViewAsType(source, R.id.draw_view, "field 'mDrawView'", DrawView.class);
    target.pbBar = Utils.findRequiredViewAsType(source, R.id.pbBar, "field 'pbBar'", ProgressBar.class);
    // The result is not kept, but the call still requires the layout to contain an EditText with
    // this id.
    Utils.findRequiredViewAsType(source, R.id.edtImgDetail, "field 'edtImgDetail'", EditText.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.btSave, "field 'btSave'", Button.class);
  }

  @Override
  public void unbind() {
    ImageEditActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawView = null;
    target.pbBar = null;
    target.btSave = null;
  }
}
