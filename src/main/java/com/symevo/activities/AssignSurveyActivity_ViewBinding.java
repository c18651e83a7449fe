/*
 * Connects AssignSurveyActivity's fields to the views in its layout and sends back-button taps to
 * onViewClicked. The constructor looks up each required view in source and assigns it to the
 * matching public field of the activity. unbind clears those fields and the click listener, and it
 * can be called only once per binding.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symevo.net.R;

public class AssignSurveyActivity_ViewBinding implements Unbinder {
    public AssignSurveyActivity target;

    /**
     * Keeps the back button so unbind can detach its click listener after the activity's own field
     * has been cleared.
     */
    public View viewImbgBack;

    public AssignSurveyActivity_ViewBinding(final AssignSurveyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout; the quoted text names
        // the field and method for that error.
        view = Utils.findRequiredView(source, R.id.imbgBack, "field 'imbgBack' and method 'onViewClicked'");
        target.imbgBack = Utils.castView(view, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
        viewImbgBack = view;
        // DebouncingOnClickListener drops repeated taps that arrive in quick succession before
        // passing the click to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.imbgPlus = Utils.findRequiredViewAsType(source, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
        target.imbgMenu = Utils.findRequiredViewAsType(source, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
        target.imgBtReceive = Utils.findRequiredViewAsType(source, R.id.imgBtReceive, "field 'imgBtReceive'", ImageButton.class);
        // txtTitle must exist in the layout, but the view it finds is not assigned to any field.
        Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AssignSurveyActivity target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.imbgBack = null;
        target.imbgPlus = null;
        target.imbgMenu = null;
        target.imgBtReceive = null;
        target.recyclerView = null;
        target.emptyView = null;

        // Removing the listener releases the lambda that points at the activity.
        viewImbgBack.setOnClickListener(null);
        viewImbgBack = null;
    }
}
