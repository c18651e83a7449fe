/*
 * Shows or hides IssueActivity's sync and complete controls from a server flag. On HTTP success
 * with body code 200, a data.is_enable of "1" makes both visible and any other value makes them
 * invisible. Other body codes change nothing, and no progress dialog is touched.
 */
package app.listener;

import android.util.Log;
import android.view.View;

import com.symevo.activities.IssueActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncStatusCallback implements Callback<JsonElement> {

    private final IssueActivity issueActivity;

    public SyncStatusCallback(IssueActivity issueActivity) {
        this.issueActivity = issueActivity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();
            int responseCode = jsonResponse.getAsJsonObject().get("code").getAsInt();
            String responseMessage = jsonResponse.getAsJsonObject().get("messages").getAsString();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // is_enable is read as a string, so a JSON number 1 also compares as "1". Values
                // such as "0" or "true" hide the controls.
                boolean isEnabled = jsonResponse.getAsJsonObject()
                        .get("data").getAsJsonObject()
                        .get("is_enable").getAsString()
                        .equalsIgnoreCase("1");

                // INVISIBLE keeps the controls' layout space, so neighbouring views do not shift
                // when they are hidden.
                int visibility = isEnabled ? View.VISIBLE : View.INVISIBLE;
                issueActivity.txtSync.setVisibility(visibility);
                issueActivity.txtComplete.setVisibility(visibility);
            }
        } else {
            try {
                // HTTP error statuses are logged under IssueActivity's tag and leave the controls'
                // visibility unchanged.
                Log.e(IssueActivity.TAG, "onResponse: " + response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // A network failure only prints the stack trace, so visibility stays as it was.
        t.printStackTrace();
    }
}
