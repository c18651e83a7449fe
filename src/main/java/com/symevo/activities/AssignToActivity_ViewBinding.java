/*
 * Binds AssignToActivity's views to its public fields and sends back-button taps to onViewClicked,
 * and unbind reverses this. The constructor looks up each id under source and throws if one is
 * missing or has the wrong type. The layout must therefore contain all seven ids. unbind may run
 * once only: target is cleared first, so a second call throws.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AssignToActivity_ViewBinding implements Unbinder {
    public AssignToActivity target;

    public View imbgBackView;

    public AssignToActivity_ViewBinding(final AssignToActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imbgBack, "field 'imbgBack' and method 'onViewClicked'");
        target.imbgBack = Utils.castView(view, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
        imbgBackView = view;
        // The debouncing listener ignores further taps until the current one is handled, so a
        // quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.imbgPlus = Utils.findRequiredViewAsType(source, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
        target.imbgMenu = Utils.findRequiredViewAsType(source, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
        target.imgBtReceive = Utils.findRequiredViewAsType(source, R.id.imgBtReceive, "field 'imgBtReceive'", ImageButton.class);
        // txtTitle is checked for presence and type but stored nowhere.
        Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AssignToActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imbgBack = null;
        target.imbgPlus = null;
        target.imbgMenu = null;
        target.imgBtReceive = null;
        target.edtSearch = null;
        target.recyclerView = null;

        // The saved view is used here because target.imbgBack has already been set to null above.
        imbgBackView.setOnClickListener(null);
        imbgBackView = null;
    }
}
