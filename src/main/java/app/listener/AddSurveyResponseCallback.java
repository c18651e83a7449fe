/*
 * Retrofit callback for the logout request sent from the survey form. Both outcomes first dismiss
 * the activity's progressDialog. A 2xx response then calls activity.logout, while an HTTP error
 * body is only logged and the user stays signed in.
 */
package app.listener;

import android.util.Log;

import com.google.gson.JsonElement;
import com.symevo.activities.AddSurveyActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the logout response on the survey form. Any successful HTTP response logs the user out.
 */
public class AddSurveyResponseCallback implements Callback<JsonElement> {

    private final AddSurveyActivity activity;

    public AddSurveyResponseCallback(AddSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        activity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            // logout clears the session and opens the login screen, whatever the body code.
            activity.logout();
        } else {
            try {
                // If reading the error body throws IOException, only the stack trace is printed
                // and the screen is left as it is.
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // A network failure leaves the session untouched and shows the user nothing.
        activity.progressDialog.dismiss();
    }
}
