/*
 * Requests a password-reset email for an address the user enters, or sends the user to the login
 * screen. Submitting checks, in order, for a network connection, then a non-empty email, then a
 * valid email format. The request is made only if all three checks pass; otherwise a warning toast
 * is shown and the field is highlighted. A spinner dialog is shown as the request is queued, and
 * the reply goes to ForgotPasswordCallback.
 */
package com.symevo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.net.R;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiFactory;
import app.api.ApiService;
import app.listener.ForgotPasswordCallback;
import app.session.AppUtils;
import es.dmoral.toasty.Toasty;

public class ForgotPasswordActivity extends AppCompatActivity {
    @BindView(R.id.edtEmail)
    public EditText edtEmail;
    public ApiService resetPasswordApi;

    /**
     * Built once in onCreate and shown on submit; it is not dismissed in this class.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        resetPasswordApi = ApiFactory.createApi();
    }

    @OnClick({R.id.btnSubmit, R.id.txtLogin})
    public void onViewClicked(View view) {
        // Read before the switch, so it is also computed on a login-link tap, where it goes
        // unused.
        String email = edtEmail.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (AppUtils.isNetworkConnected(this)) {
                    if (email.isEmpty()) {
                        // Recoloring the hint only shows when the field is empty; on the
                        // invalid-format path the typed text hides it.
                        edtEmail.setHintTextColor(getResources().getColor(R.color.colorButton));
                        edtEmail.requestFocus();
                        Toasty.warning(
                                ForgotPasswordActivity.this,
                                getResources().getString(R.string.errorEmptyUserName),
                                Toast.LENGTH_SHORT,
                                true)
                                .show();

                    } else {
                        if (AppUtils.isValidEmail(email)) {
                            // The dialog is shown before the call is queued, so it is already
                            // visible when the callback runs.
                            progressDialog.show();
                            resetPasswordApi
                                    .requestPasswordReset(email)
                                    .enqueue(new ForgotPasswordCallback(ForgotPasswordActivity.this));
                        } else {
                            edtEmail.setHintTextColor(getResources().getColor(R.color.colorButton));
                            edtEmail.requestFocus();
                            Toasty
                                    .warning(ForgotPasswordActivity.this,
                                            getResources().getString(R.string.errorWorngUserName),
                                            Toast.LENGTH_SHORT,
                                            true)
                                    .show();
                        }
                    }

                } else {
                    Toasty.warning(ForgotPasswordActivity.this,
                            getResources().getString(R.string.errorInternet),
                            Toast.LENGTH_SHORT,
                            true)
                            .show();
                }

                break;
            case R.id.txtLogin:
                // finish() removes this screen, so pressing back from the login screen does not
                // return here.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

        }
    }

}
