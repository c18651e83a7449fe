/*
 * Retrofit callback for the change-password request of ChangePasswordActivity. Every response and
 * every failure first dismisses progressDialog, and then the body's code decides what happens.
 * Code 200 shows the server message as a success and finishes the screen. Code 401 clears the
 * session and opens login in a fresh task. Any other code shows the message as an error and keeps
 * the form open. HTTP errors only log the error body.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.symevo.activities.ChangePasswordActivity;
import com.symevo.activities.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the change-password response. A body code of 200 shows the server message and closes
 * the screen; 401 ends the session.
 */
public class ChangePasswordCallback implements Callback<JsonElement> {

    private final ChangePasswordActivity activity;

    public ChangePasswordCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        activity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();
            // Both code and messages must be in the body; a missing key makes get return null and
            // the next call throw.
            int code = jsonResponse.getAsJsonObject().get("code").getAsInt();
            String message = jsonResponse.getAsJsonObject().get("messages").getAsString();
            if (code == HttpURLConnection.HTTP_OK) {
                Toasty.success(activity, message, Toast.LENGTH_SHORT, true).show();
                activity.finish();
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toasty.error(activity, message, Toast.LENGTH_SHORT, true).show();
                activity.session.clearAll();
                Intent i = new Intent(activity, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK gives login a new task, and finishAffinity closes the
                // activities below this one, so Back cannot reach a screen that needs the cleared
                // session.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                activity.finishAffinity();
            } else {
                Toasty.error(activity, message, Toast.LENGTH_SHORT, true).show();
            }
        } else {
            try {
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        Log.e("onFailure: ", String.valueOf(t));
        // A failure shows nothing to the user, and the form stays filled for another attempt.
        activity.progressDialog.dismiss();
    }
}
