/*
 * Connects LoginActivity's layout to its fields and click handler. The constructor looks up both
 * EditTexts and stores them on the target, and routes clicks on the login button and forgot link
 * to onViewClicked through debouncing listeners. unbind undoes this once, clearing the fields and
 * listeners.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    public LoginActivity target;
    public View btLoginView;
    public View txtForgotView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is not an EditText, so a
        // layout change fails here and not later.
        target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edtUsername, "field 'edtUsername'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btLogin, "field 'btLogin' and method 'onViewClicked'");
        // The cast result is discarded; the call only checks the view type.
        Utils.castView(view, R.id.btLogin, "field 'btLogin'", Button.class);
        btLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtForgot, "field 'txtForgot' and method 'onViewClicked'");
        Utils.castView(view, R.id.txtForgot, "field 'txtForgot'", TextView.class);
        txtForgotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.edtUsername = null;
        target.edtPassword = null;

        // Removing the listeners drops their references to the activity.
        btLoginView.setOnClickListener(null);
        btLoginView = null;
        txtForgotView.setOnClickListener(null);
        txtForgotView = null;
    }
}
