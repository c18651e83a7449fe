/*
 * Retrofit callback for an IssueActivity request. It dismisses the activity's progress dialog on
 * every outcome. On an HTTP success it reads the body's code to decide whether to wipe the
 * session, then calls logout either way. Non-success responses only log the error body, and
 * network failures only dismiss the dialog.
 */
package app.listener;

import android.util.Log;

import com.symevo.activities.IssueActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the logout response. The user is logged out after any successful HTTP response,
 * whatever the body code.
 */
public class IssueRefreshCallback implements Callback<JsonElement> {

    private final IssueActivity issueActivity;

    public IssueRefreshCallback(IssueActivity issueActivity) {
        this.issueActivity = issueActivity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        issueActivity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();
            // The body must be a JSON object with an integer code and a string messages. Messages
            // is read here but never used.
            int responseCode = jsonResponse.getAsJsonObject().get("code").getAsInt();
            String responseMessage = jsonResponse.getAsJsonObject().get("messages").getAsString();
            // Only a body code of 200 clears the stored session. Other codes skip that step but
            // still reach logout below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                issueActivity.session.clearAll();
            } else {
                issueActivity.progressDialog.dismiss();
            }
            issueActivity.logout();
        } else {
            issueActivity.progressDialog.dismiss();
            try {
                // Reading errorBody().string() consumes the body stream, and an IOException there
                // is printed rather than rethrown.
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        issueActivity.progressDialog.dismiss();
    }
}
