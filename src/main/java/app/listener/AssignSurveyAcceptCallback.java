/*
 * Runs when the detail of a survey being accepted arrives. On body code 200 it starts
 * SaveSurveyTask on the thread pool to store the data. At the same time it enqueues the accept
 * action, whose reply goes to AssignSurveyRemoveCallback with the same list position. The save and
 * the accept run independently, and neither waits for the other. Code 401 clears the session and
 * restarts at login; any other code, HTTP error or failure dismisses mProgressDialog and reports
 * or logs.
 */
package app.listener;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symevo.activities.AssignSurveyActivity;
import com.symevo.activities.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the survey detail fetched to accept an assignment: saves the survey with its issues and
 * images, then reports the accept, whose reply removes the row at position.
 */
public class AssignSurveyAcceptCallback implements Callback<JsonElement> {

    private final AssignSurveyActivity activity;
    /**
     * surveyId is the server id sent with the accept. position is the row of activity.surveyList
     * to drop once the server confirms.
     */
    private final int surveyId, position;

    public AssignSurveyAcceptCallback(AssignSurveyActivity activity, int surveyId, int position) {
        this.activity = activity;
        this.surveyId = surveyId;
        this.position = position;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if (response.isSuccessful()) {
            // The body must be a JSON object holding code and messages; if either key is missing,
            // get returns null and the next call throws.
            JsonObject body = response.body().getAsJsonObject();
            int code = body.get("code").getAsInt();
            String messages = body.get("messages").getAsString();
            if (code == HttpURLConnection.HTTP_OK) {
                // The dialog stays until SaveSurveyTask.onPostExecute dismisses it.
                activity.new SaveSurveyTask(activity, body.get("data").getAsJsonObject())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Sent without waiting for the save, so the row may leave the list before
                // SaveSurveyTask has finished.
                activity.apiService.actionOnAssign(activity.session.getBearerToken(), surveyId, "accept")
                        .enqueue(new AssignSurveyRemoveCallback(activity, position));
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                activity.mProgressDialog.dismiss();
                Toasty.error(activity, messages, Toast.LENGTH_SHORT, true).show();
                activity.session.clearAll();
                Intent i = new Intent(activity, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK starts login in a fresh task, and finishAffinity closes
                // this screen's stack, so Back cannot return to screens of the cleared session.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                activity.finishAffinity();
            } else {
                activity.mProgressDialog.dismiss();
                Toasty.error(activity, messages, Toast.LENGTH_SHORT, true).show();
            }
        } else {
            activity.mProgressDialog.dismiss();
            try {
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        activity.mProgressDialog.dismiss();
        Log.e("onFailure: ", String.valueOf(t));
        Toasty.error(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
