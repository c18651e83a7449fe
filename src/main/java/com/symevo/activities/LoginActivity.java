/*
 * Runs the login screen. On start it asks for camera and external storage permissions, binds the
 * two input fields, and builds the API client, session store and a spinner dialog. A tap on the
 * login button reads both fields, checks the network, then checks the username as an email and
 * checks the password. It then either shows one warning toast or starts a login whose result goes
 * to a LoginCallback given this activity. When online, a tap on the forgot link opens
 * ForgotPasswordActivity and closes this screen.
 */
package com.symevo.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.net.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.api.ApiFactory;
import app.api.ApiService;
import app.listener.LoginCallback;
import app.session.AppUtils;
import app.session.PrefStore;
import es.dmoral.toasty.Toasty;

public class LoginActivity extends AppCompatActivity {

    public String[] permissions;
    public ApiService apiService;
    /**
     * Overwritten on every click from either view with the trimmed field text; the empty defaults
     * hold only before the first click.
     */
    public String username ="", password = "";
    public PrefStore session;
    public ProgressDialog progressDialog;

    @BindView(R.id.edtUsername)
    public EditText edtUsername;
    @BindView(R.id.edtPassword)
    public EditText edtPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        int readExCardPermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExCardPermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The same three permissions are checked above. If any is not granted, the whole array
        // is requested, including those already granted.
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED || readExCardPermissionCheck != PackageManager.PERMISSION_GRANTED || writeExCardPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 122 is the request code that identifies this request in the permission result; setup
            // below carries on without waiting for the user's answer.
            ActivityCompat.requestPermissions(this, permissions, 122);
        }
        // Binding fills edtUsername and edtPassword and attaches the click listeners; before this
        // call the fields are null and no click reaches onViewClicked.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        apiService = ApiFactory.createApi();
        session = new PrefStore(this);
    }

    @OnClick({R.id.btLogin, R.id.txtForgot})
    public void onViewClicked(View view) {
        // An empty string means no warning; each path below sets at most one message, so at most
        // one toast is shown per click.
        String error = "";

        username = edtUsername.getText().toString().trim();
        password = edtPassword.getText().toString().trim();

        switch (view.getId()) {
            case R.id.btLogin:
                // Checks run in a fixed order and the first failure wins: network, empty username,
                // email format, empty password, password rule. For example, with both fields empty
                // only the username error shows, its hint is recoloured and focus goes to that
                // field.
                if(AppUtils.isNetworkConnected(LoginActivity.this)) {
                    if (username.isEmpty()) {
                        edtUsername.setHintTextColor(getResources().getColor(R.color.colorButton));
                        edtUsername.requestFocus();
                        error =  getResources().getString(R.string.errorEmptyUserName);
                    } else if (!AppUtils.isValidEmail(username)) {
                        edtUsername.setHintTextColor(getResources().getColor(R.color.colorButton));
                        edtUsername.requestFocus();
                        error =  getResources().getString(R.string.errorWorngUserName);
                    } else if (password.isEmpty()) {
                        edtPassword.setHintTextColor(getResources().getColor(R.color.colorButton));
                        edtPassword.requestFocus();
                        error = getResources().getString(R.string.errorEmptyPassword);
                    } else if (!AppUtils.isValidPassword(password)) {
                        edtPassword.setHintTextColor(getResources().getColor(R.color.colorButton));
                        edtPassword.requestFocus();
                        error =  getResources().getString(R.string.errorWorngPassword);
                    } else {

                        // Reached only when all four checks pass; error stays empty so no toast
                        // follows, and the outcome arrives through the callback.
                        callLoginApi(username, password);
                    }
                } else {
                    error =  getResources().getString(R.string.errorInternet);
                }
                if(!error.isEmpty()) {
                    Toasty.warning(LoginActivity.this,error, Toast.LENGTH_SHORT, true).show();
                }
                break;

            case R.id.txtForgot:
                if(AppUtils.isNetworkConnected(LoginActivity.this)) {
                    startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                    // Finishing removes the login screen, so leaving the forgot screen does not
                    // come back here.
                    finish();
                } else {
                    error =  getResources().getString(R.string.errorInternet);
                    Toasty.warning(LoginActivity.this,error, Toast.LENGTH_SHORT, true).show();
                }

                break;
        }
    }

    private void callLoginApi(String username, String password) {

        // The dialog is shown before the request is queued so it covers the wait for the
        // LoginCallback.
        progressDialog.show();
        apiService.login(username, password, "","android","he")
                .enqueue(new LoginCallback(LoginActivity.this));
    }


}
