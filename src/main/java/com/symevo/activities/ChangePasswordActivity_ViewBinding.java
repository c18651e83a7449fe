/*
 * Binds ChangePasswordActivity's three password fields and handles its update button. A tap first
 * checks the network, then checks the old, new and confirm passwords in that order. Each must be
 * non-empty and pass AppUtils.isValidPassword, and new must equal confirm. The first failing check
 * colours that field's hint, focuses it and shows a warning toast. When all checks pass, it shows
 * the activity's progress dialog and sends changePassword, leaving the reply to
 * ChangePasswordCallback. unbind clears the fields once and detaches the button listener.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import butterknife.Unbinder;

import com.symevo.net.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.listener.ChangePasswordCallback;
import app.session.AppUtils;
import app.util.EditTextUtils;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    public ChangePasswordActivity target;

    public View btnUpdatingView;

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        target.edtOldPassword = Utils.findRequiredViewAsType(source, R.id.edtOldPassword, "field 'edtOldPassword'", EditText.class);
        target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edtNewPassword, "field 'edtNewPassword'", EditText.class);
        target.edtConfPassword = Utils.findRequiredViewAsType(source, R.id.edtConfPassword, "field 'edtConfPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnUpdating, "field 'btnUpdating' and method 'onViewClicked'");
        // The button is cast only to check its type; no field keeps it.
        Utils.castView(view, R.id.btnUpdating, "field 'btnUpdating'", Button.class);
        btnUpdatingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every failing branch assigns message, and only the success path returns before
                // the toast at the end.
                String message;
                String oldPassword = EditTextUtils.getText(target.edtOldPassword);
                String newPassword = EditTextUtils.getText(target.edtNewPassword);
                String confPassword = EditTextUtils.getText(target.edtConfPassword);
                // Example: with the network up and the old password filled and valid but the new
                // one empty, the new field's hint is coloured and focused and
                // errorEmptyNewPassword is shown. Nothing is sent.
                if (AppUtils.isNetworkConnected(target)) {
                    if (!oldPassword.isEmpty()) {
                        if (AppUtils.isValidPassword(oldPassword)) {
                            if (!newPassword.isEmpty()) {
                                if (AppUtils.isValidPassword(newPassword)) {
                                    if (!confPassword.isEmpty()) {
                                        if (AppUtils.isValidPassword(confPassword)) {
                                            // The two new passwords are compared only after each
                                            // has passed the checks on its own. A mismatch focuses
                                            // the confirm field.
                                            if (newPassword.equals(confPassword)) {
                                                // The dialog is shown before the request is queued
                                                // and is not dismissed here. ChangePasswordCallback
                                                // receives the activity for the reply.
                                                target.progressDialog.show();
                                                target.apiService.changePassword(target.session.getBearerToken(), oldPassword, newPassword, confPassword)
                                                        .enqueue(new ChangePasswordCallback(target));
                                                // Returns so the warning toast below is skipped on
                                                // the sending path.
                                                return;
                                            } else {
                                                target.edtConfPassword.setHintTextColor(target.getResources().getColor(R.color.colorButton));
                                                target.edtConfPassword.requestFocus();
                                                message = target.getResources().getString(R.string.errorPasswordNotMartch);
                                            }
                                        } else {
                                            target.edtConfPassword.setHintTextColor(target.getResources().getColor(R.color.colorButton));
                                            target.edtConfPassword.requestFocus();
                                            message = target.getResources().getString(R.string.errorWorngPassword);
                                        }
                                    } else {
                                        target.edtConfPassword.setHintTextColor(target.getResources().getColor(R.color.colorButton));
                                        target.edtConfPassword.requestFocus();
                                        message = target.getResources().getString(R.string.errorEemptyConfPassword);
                                    }
                                } else {
                                    target.edtNewPassword.setHintTextColor(target.getResources().getColor(R.color.colorButton));
                                    target.edtNewPassword.requestFocus();
                                    message = target.getResources().getString(R.string.errorWorngPassword);
                                }
                            } else {
                                target.edtNewPassword.setHintTextColor(target.getResources().getColor(R.color.colorButton));
                                target.edtNewPassword.requestFocus();
                                message = target.getResources().getString(R.string.errorEmptyNewPassword);
                            }
                        } else {
                            target.edtOldPassword.setHintTextColor(target.getResources().getColor(R.color.colorButton));
                            target.edtOldPassword.requestFocus();
                            message = target.getResources().getString(R.string.errorWorngPassword);
                        }
                    } else {
                        target.edtOldPassword.setHintTextColor(target.getResources().getColor(R.color.colorButton));
                        target.edtOldPassword.requestFocus();
                        message = target.getResources().getString(R.string.errorEmptyOldPassword);
                    }
                } else {
                    // When offline, no field is highlighted or focused; only the message is set.
                    message = target.getResources().getString(R.string.errorInternet);
                }


                // Reached by every failing check, each of which has set message.
                Toasty.warning(target, message, Toast.LENGTH_SHORT, true).show();
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtOldPassword = null;
        target.edtNewPassword = null;
        target.edtConfPassword = null;

        // The listener is removed through the saved view, since no field holds the button.
        btnUpdatingView.setOnClickListener(null);
        btnUpdatingView = null;
    }
}
