/*
 * Handles a reply whose data object is handed to the local survey fragment's SurveyDownloadTask.
 * The branch is chosen by the body's code field: 200 starts the task, and 401 clears the session
 * and returns to login. Any other code, a non-2xx HTTP status or a transport failure closes the
 * fragment's progress dialog.
 */
package app.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.fragments.LocalSurveyFragment;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.util.EditTextUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * On 200 it hands the data object to SurveyDownloadTask on the thread pool executor. The progress dialog is
 * not dismissed in that branch.
 */
public class LocalFetchCallback implements Callback<JsonElement> {

    /**
     * Supplies session, progressDialog and the activity; SurveyDownloadTask is an inner class, so
     * it is created through this instance.
     */
    public final LocalSurveyFragment fragment;

    public LocalFetchCallback(LocalSurveyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if(response.isSuccessful()) {
            JsonElement body = response.body();
            int code = EditTextUtils.readInt(body, "code");
            String messages = EditTextUtils.readString(body, "messages");

            switch (code) {
                case HttpURLConnection.HTTP_OK: {
                    // Gson's get returns null when data is absent, which makes getAsJsonObject
                    // throw NullPointerException. A data value that is not an object throws
                    // IllegalStateException.
                    JsonObject json = body.getAsJsonObject().get("data").getAsJsonObject();
                    // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
                    // waiting on the default serial executor.
                    fragment.new SurveyDownloadTask(fragment.getActivity(), json).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                }

                // A body code of 401 clears the session, then starts LoginActivity in a fresh
                // task, so Back cannot lead to this screen.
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
            // On a non-2xx HTTP status the dialog is closed first. The error body is then read and
            // logged, and reading it can throw IOException.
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
        // On a network or conversion failure the dialog closes, and the throwable's message is
        // logged and shown as a toast.
        fragment.progressDialog.dismiss();
        Log.e("onFailure: ", String.valueOf(t.getMessage()));
        Toasty.error(fragment.getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
