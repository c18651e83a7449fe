/*
 * Binds TabActivity's header buttons, tab strip and pager from its layout. Clicks on the plus,
 * menu and receive buttons go to onViewClicked, which picks the action by view id. The constructor
 * resolves every view up front, so a missing id fails at binding time rather than at first use.
 * unbind nulls the activity's fields, then detaches the three click listeners through the View
 * references kept here, and throws if called again.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.symevo.net.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TabActivity_ViewBinding implements Unbinder {
    public TabActivity target;

    public View imbgPlusView;

    public View imbgMenuView;

    public View imgBtReceiveView;

    public TabActivity_ViewBinding(final TabActivity target, View source) {
        this.target = target;

        View view;
        // Back is bound as a field but gets no click listener, which matches its hidden state in
        // TabActivity.
        target.imbgBack = Utils.findRequiredViewAsType(source, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
        view = Utils.findRequiredView(source, R.id.imbgPlus, "field 'imbgPlus' and method 'onViewClicked'");
        target.imbgPlus = Utils.castView(view, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
        imbgPlusView = view;
        // All three buttons share one handler method. The debouncing listener lets one click
        // through and drops others that arrive before it finishes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imbgMenu, "field 'imbgMenu' and method 'onViewClicked'");
        target.imbgMenu = Utils.castView(view, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
        imbgMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBtReceive, "field 'imgBtReceive' and method 'onViewClicked'");
        target.imgBtReceive = Utils.castView(view, R.id.imgBtReceive, "field 'imgBtReceive'", ImageButton.class);
        imgBtReceiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The layout must contain txtTitle as a TextView, but the view is not stored on the
        // activity.
        Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TabActivity target = this.target;
        // Clearing target turns a second unbind into an IllegalStateException instead of a silent
        // repeat.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imbgBack = null;
        target.imbgPlus = null;
        target.imbgMenu = null;
        target.imgBtReceive = null;
        target.tabs = null;
        target.viewpager = null;

        // This binding holds the listener references, not the activity, which is why the clickable
        // views were kept in fields.
        imbgPlusView.setOnClickListener(null);
        imbgPlusView = null;
        imbgMenuView.setOnClickListener(null);
        imbgMenuView = null;
        imgBtReceiveView.setOnClickListener(null);
        imgBtReceiveView = null;
    }
}
