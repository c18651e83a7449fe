/*
 * Looks up the views of a SurveyListActivity layout by id, stores them in the activity's fields,
 * and sends clicks on the back and submit buttons to the activity's onViewClicked. The constructor
 * does all the binding in one pass. unbind reverses it and may run only once, because the cleared
 * target makes a second call throw. The two View fields keep the clickable views so that unbind
 * can detach their listeners after the activity's own fields are nulled.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SurveyListActivity_ViewBinding implements Unbinder {
    public SurveyListActivity target;

    public View imbgBackView;

    public View btnSubmitView;

    public SurveyListActivity_ViewBinding(final SurveyListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description text when source has no imbgBack, so a
        // layout without it stops binding here.
        view = Utils.findRequiredView(source, R.id.imbgBack, "field 'imbgBack' and method 'onViewClicked'");
        target.imbgBack = Utils.castView(view, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
        imbgBackView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // handled, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.imbgPlus = Utils.findRequiredViewAsType(source, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
        target.imbgMenu = Utils.findRequiredViewAsType(source, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
        target.layoutData = Utils.findRequiredViewAsType(source, R.id.layoutData, "field 'layoutData'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
        // btnSubmit is only checked to be a Button. The activity gets no field for it, only the
        // click handler below.
        Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SurveyListActivity target = this.target;
        // Nulling target right after this check makes the check the guard against a repeated
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imbgBack = null;
        target.imbgPlus = null;
        target.imbgMenu = null;
        target.layoutData = null;

        // Removing the listeners stops these views from holding the anonymous handlers, which
        // reference the activity.
        imbgBackView.setOnClickListener(null);
        imbgBackView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
