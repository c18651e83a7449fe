/*
 * Retrofit callback for the password reset request of ForgotPasswordActivity. The response and
 * failure paths both dismiss progressDialog first. On body code 200 the success message is shown,
 * LoginActivity is started and this screen finishes. Every other body code shows the message as an
 * error and leaves the form open.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.symevo.activities.ForgotPasswordActivity;
import com.symevo.activities.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the password reset response. A body code of 200 shows the server message and goes back
 * to the login screen; other codes show the message and stay.
 */
public class ForgotPasswordCallback implements Callback<JsonElement> {

    private final ForgotPasswordActivity activity;

    public ForgotPasswordCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        activity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();
            int code = jsonResponse.getAsJsonObject().get("code").getAsInt();
            // Both keys must be in the body; a missing one makes get return null and the next call
            // throw.
            String message = jsonResponse.getAsJsonObject().get("messages").getAsString();
            if (code == HttpURLConnection.HTTP_OK) {
                Toasty.success(activity, message, Toast.LENGTH_SHORT, true).show();
                // Started without task flags, so the screens below this one stay on the stack.
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            } else {
                // The request takes no token, so no code here ends a session.
                Toasty.error(activity, message, Toast.LENGTH_SHORT, true).show();
            }
        } else {
            try {
                // HTTP errors leave the user on the form with no message, and the error body is
                // only logged.
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        Log.e("onFailure: ", String.valueOf(t));
        activity.progressDialog.dismiss();
    }
}
