/*
 * Processes the server reply to updating an issue survey from IssueActivity. For body code 200 it
 * writes the server id and updated_at back for the local survey, closes the survey if finishOnSave
 * is 1, broadcasts action.issueList.update, toasts the message and may finish the screen. For code
 * 401 it clears the session and starts LoginActivity as a new task. Other codes only toast the
 * message, and every successful HTTP reply ends by refreshing the last-sync display.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.symevo.activities.IssueActivity;
import com.symevo.activities.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueUpdateCallback implements Callback<JsonElement> {

    /**
     * Compared against 1 only. The value 1 both closes the local survey and finishes IssueActivity
     * after the success toast.
     */
    private final int finishOnSave;
    private final IssueActivity issueActivity;

    public IssueUpdateCallback(IssueActivity issueActivity, int finishOnSave) {
        this.issueActivity = issueActivity;
        this.finishOnSave = finishOnSave;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        issueActivity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();
            int responseCode = jsonResponse.getAsJsonObject().get("code").getAsInt();
            String responseMessage = jsonResponse.getAsJsonObject().get("messages").getAsString();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The reply's data object must contain updated_at as a string and id as an
                // integer; a missing key throws when read.
                JsonObject data = jsonResponse.getAsJsonObject().get("data").getAsJsonObject();
                String updatedAt = data.get("updated_at").getAsString();
                int serverId = data.get("id").getAsInt();

                // The local survey id is kept as text and parsed to an int here. A positive return
                // sends an extra refresh broadcast on top of the one below.
                int updateStatus = issueActivity.dbHelper.updateSurveyServerId(Integer.parseInt(issueActivity.surveyId), serverId);
                if (updateStatus > 0) {
                    LocalBroadcastManager.getInstance(issueActivity).sendBroadcast(new Intent("action.issueList.update"));
                }
                // updated_at is saved under this survey's id before any close or finish, so it is
                // stored even when the activity is about to end.
                issueActivity.session.saveLastUpdated(issueActivity.surveyId, updatedAt);
                if (finishOnSave == 1) {
                    issueActivity.dbHelper.closeSurvey(Integer.parseInt(issueActivity.surveyId));
                }
                // Sent unconditionally, so the list refreshes even when updateSurveyServerId returned zero.
                // A positive result yields two broadcasts.
                LocalBroadcastManager.getInstance(issueActivity).sendBroadcast(new Intent("action.issueList.update"));
                Toasty.success(issueActivity, responseMessage, Toast.LENGTH_SHORT, true).show();
                if (finishOnSave == 1) issueActivity.finish();
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toasty.error(issueActivity, responseMessage, Toast.LENGTH_SHORT, true).show();
                issueActivity.session.clearAll();
                Intent i = new Intent(issueActivity, LoginActivity.class);
                // Starting LoginActivity with CLEAR_TASK and NEW_TASK and then calling
                // finishAffinity leaves login as the only screen after the session is wiped.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                issueActivity.startActivity(i);
                issueActivity.finishAffinity();
            } else {
                issueActivity.progressDialog.dismiss();
                Toasty.error(issueActivity, responseMessage, Toast.LENGTH_SHORT, true).show();
            }
            issueActivity.showLastSync();
        } else {
            issueActivity.progressDialog.dismiss();
            // For HTTP error statuses the error body is only logged; no toast is shown and
            // showLastSync is not called.
            try {
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        Log.e("onFailure: ", String.valueOf(t.getMessage()));
        issueActivity.progressDialog.dismiss();
    }
}
