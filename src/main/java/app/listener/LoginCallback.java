/*
 * Handles the login reply for LoginActivity. On HTTP success with body code 200 it stores the user
 * id, a bearer token and a logged flag in the session's preferences editor, toasts the server
 * message, opens TabActivity and finishes the login screen. Any other body code toasts the message
 * and stays on the login screen. HTTP errors and network failures only dismiss the progress
 * dialog, and HTTP errors also log the error body.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.activities.TabActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.google.gson.JsonElement;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCallback implements Callback<JsonElement> {

    private final LoginActivity loginActivity;

    public LoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        loginActivity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();

            // The status value is read and discarded; only code and messages decide the branch
            // below.
            jsonResponse.getAsJsonObject().get("status").getAsString();
            int code = jsonResponse.getAsJsonObject().get("code").getAsInt();
            String message = jsonResponse.getAsJsonObject().get("messages").getAsString();

            if (code == HttpURLConnection.HTTP_OK) {
                // The id arrives as a JSON integer and is stored as its decimal string, e.g. 42
                // becomes "42".
                String id = String.valueOf(jsonResponse.getAsJsonObject().get("data").getAsJsonObject().get("id").getAsInt());
                String token = jsonResponse.getAsJsonObject().get("data").getAsJsonObject().get("token").getAsString();

                // Each put is applied immediately. Afterwards the session holds id, a bearer_token
                // prefixed with "Bearer " (a token abc is stored as "Bearer abc") and logged set
                // to true.
                loginActivity.session.editor.putString("id", id);
                loginActivity.session.editor.apply();
                loginActivity.session.editor.putString("bearer_token", "Bearer " + token);
                loginActivity.session.editor.apply();
                loginActivity.session.editor.putBoolean("logged", true);
                loginActivity.session.editor.apply();

                Toasty.success(loginActivity, message, Toast.LENGTH_SHORT, true).show();
                // TabActivity is started before this activity finishes, so the login screen does
                // not remain on the back stack.
                Intent intent = new Intent(loginActivity, TabActivity.class);
                loginActivity.startActivity(intent);
                loginActivity.finish();

            } else {
                loginActivity.progressDialog.dismiss();
                Toasty.error(loginActivity, message, Toast.LENGTH_SHORT, true).show();
            }
        } else {
            loginActivity.progressDialog.dismiss();
            try {
                // Only the error body is logged for HTTP error statuses; no toast tells the user
                // the login failed.
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        loginActivity.progressDialog.dismiss();
    }
}
