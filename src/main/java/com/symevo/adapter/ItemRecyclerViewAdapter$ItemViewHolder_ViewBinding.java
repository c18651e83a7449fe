/*
 * Sets the name and count text views of an ItemRecyclerViewAdapter row holder from the row view.
 * It fails with the quoted field name if either id is missing or is not a TextView. unbind clears
 * target first and then nulls both fields, so a second call throws IllegalStateException.
 */
package com.symevo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.Utils;

public class ItemRecyclerViewAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    public ItemRecyclerViewAdapter.ItemViewHolder target;

    public ItemRecyclerViewAdapter$ItemViewHolder_ViewBinding(ItemRecyclerViewAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.txtSubCategoryName = Utils.findRequiredViewAsType(source, R.id.txtSubCategoryName, "field 'txtSubCategoryName'", TextView.class);
        target.txtSubCategoryCount = Utils.findRequiredViewAsType(source, R.id.txtSubCategoryCount, "field 'txtSubCategoryCount'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemRecyclerViewAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtSubCategoryName = null;
        target.txtSubCategoryCount = null;
    }
}
