/*
 * Sets up the change-password screen. It binds the three password fields and creates the progress
 * dialog, API service and session that ChangePasswordActivity_ViewBinding's update handler uses to
 * send the request.
 */
package com.symevo.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.net.R;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiFactory;
import app.api.ApiService;
import app.session.PrefStore;

public class ChangePasswordActivity extends AppCompatActivity {

    @BindView(R.id.edtOldPassword)
    public EditText edtOldPassword;
    @BindView(R.id.edtNewPassword)
    public EditText edtNewPassword;
    @BindView(R.id.edtConfPassword)
    public EditText edtConfPassword;

    public ProgressDialog progressDialog;
    public PrefStore session;
    public ApiService apiService;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Must follow setContentView so the three EditText ids can be found.
        ButterKnife.bind(this);

        // Shown only when the update button sends a request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        apiService = ApiFactory.createApi();
        session = new PrefStore(this);
    }
}
