/*
 * Assigns the image, frame and details views of an ImageListAdapter row holder from its row view
 * by id, checking each view's type. unbind clears these three fields once. Because target is set
 * to null first, a second call throws IllegalStateException instead of acting on a released
 * holder.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class ImageListAdapter$ViewHolder_ViewBinding implements Unbinder {
    public ImageListAdapter.ViewHolder target;

    public ImageListAdapter$ViewHolder_ViewBinding(ImageListAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id or a wrong view type makes binding fail with the field name in the message.
        target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        target.txtDetails = Utils.findRequiredViewAsType(source, R.id.txtDetails, "field 'txtDetails'", TextView.class);
    }

    @Override
    public void unbind() {
        ImageListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgView = null;
        target.frameLayout = null;
        target.txtDetails = null;
    }
}
