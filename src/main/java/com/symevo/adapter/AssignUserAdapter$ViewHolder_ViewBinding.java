/*
 * Fills an AssignUserAdapter row holder's name, detail and assign-area fields from the row view,
 * and fails with the named field if the layout lacks one of them. unbind nulls those fields and
 * can run once. A second call throws IllegalStateException because target is already cleared.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class AssignUserAdapter$ViewHolder_ViewBinding implements Unbinder {
    public AssignUserAdapter.ViewHolder target;

    public AssignUserAdapter$ViewHolder_ViewBinding(AssignUserAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup also checks the view's type against the class passed in, so a layout with a
        // different widget type fails here.
        target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", TextView.class);
        target.txtUserDetail = Utils.findRequiredViewAsType(source, R.id.txtUserDetail, "field 'txtUserDetail'", TextView.class);
        target.layoutAssign = Utils.findRequiredViewAsType(source, R.id.layoutAssign, "field 'layoutAssign'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AssignUserAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtUserName = null;
        target.txtUserDetail = null;
        target.layoutAssign = null;
    }
}
