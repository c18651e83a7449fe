/*
 * Handles the reply to an accept request for one survey and, on success, sends a second request.
 * The branch is chosen by the body's code field, not by the HTTP status alone. Code 200 starts the
 * fragment's SyncTask on the data object and then calls actionOnAssign with "accept", whose reply
 * goes to DeleteCallback. Code 401 clears the session and returns to login. Any other code, a
 * non-2xx HTTP status or a transport failure dismisses the fragment's progress dialog. All shared
 * state lives on the fragment: its apiService, session, progressDialog and activity.
 */
package app.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.fragments.ServerSurveyFragment;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.util.EditTextUtils;
import com.google.gson.JsonElement;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reply to the first request of an accept: surveyId goes to actionOnAssign, and
 * position is passed on to DeleteCallback, which removes that row.
 */
public class AcceptCallback implements Callback<JsonElement> {

    /**
     * Source of apiService, session, progressDialog and the activity used for toasts and intents;
     * SyncTask is an inner class, so it is created through this instance.
     */
    public final ServerSurveyFragment fragment;
    public final int surveyId, position;

    public AcceptCallback(ServerSurveyFragment fragment, int surveyId, int position) {
        this.fragment = fragment;
        this.surveyId = surveyId;
        this.position = position;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        // isSuccessful covers HTTP 200-299 only. Within that range, the outcome is taken from the
        // body's code, so a 2xx reply can still carry 401 or another code.
        if(response.isSuccessful()) {
            JsonElement body = response.body();
            int code = EditTextUtils.readInt(body, "code");
            String messages = EditTextUtils.readString(body, "messages");

            switch (code) {
                // On 200 the data object is handed to SyncTask on the thread pool executor, and
                // actionOnAssign is sent right after it. The progress dialog is not dismissed in
                // this branch.
                case HttpURLConnection.HTTP_OK: {
                    fragment.new SyncTask(fragment.getActivity(), body.getAsJsonObject().get("data").getAsJsonObject())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    fragment.apiService.actionOnAssign(fragment.session.getBearerToken(), surveyId, "accept")
                            .enqueue(new DeleteCallback(fragment, position));
                    break;
                }

                // A body code of 401 clears the stored session and starts LoginActivity with
                // CLEAR_TASK | NEW_TASK. That drops the current task, so Back cannot return to
                // this screen.
                case HttpURLConnection.HTTP_UNAUTHORIZED: {
                    Toasty.error(fragment.getActivity(), messages, Toast.LENGTH_SHORT, true).show();
                    fragment.session.clearAll();
                    Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                    break;
                }

                default:
                    fragment.progressDialog.dismiss();
            }

        } else {
            // A non-2xx HTTP status logs the error body. errorBody().string() reads the stream and
            // can throw IOException, which is only printed.
            fragment.progressDialog.dismiss();
            try {
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // Transport or conversion failures arrive here instead of onResponse. String.valueOf keeps
        // the log call working on a null message, which becomes the text "null".
        fragment.progressDialog.dismiss();
        Log.e("onFailure: ", String.valueOf(t.getMessage()));
        Toasty.error(fragment.getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
