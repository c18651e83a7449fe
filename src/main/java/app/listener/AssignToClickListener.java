/*
 * Serves both as the Yes button of the assign dialog and as the Retrofit callback of the request
 * it sends, so one instance carries userId from the click to the reply. onClick checks the
 * network, shows progressDialog and enqueues assignSurvey with the activity's surveyUniqueId.
 * onResponse dismisses the dialog. On body code 200 it updates the local database, broadcasts
 * action.issueList.update so listeners reload, and finishes. Code 401 ends the session and
 * restarts at login.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.symevo.activities.AssignToActivity;
import com.symevo.activities.LoginActivity;
import com.symevo.net.R;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.session.AppUtils;
import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Yes in the assign dialog: assigns the chosen survey to the user userId on the server and, on
 * success, marks the local survey assigned and closes the screen.
 */
public class AssignToClickListener implements DialogInterface.OnClickListener, Callback<JsonElement> {

    private final AssignToActivity activity;
    /**
     * Server id of the chosen user, sent in the request and also stored locally through
     * updateAssignTo.
     */
    private final int userId;

    public AssignToClickListener(AssignToActivity activity, int userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Offline, no request is made and progressDialog is never shown, so nothing is left to
        // dismiss.
        if (AppUtils.isNetworkConnected(activity)) {
            activity.progressDialog.show();
            // surveyUniqueId names the survey on the server, while surveyId in onResponse keys the
            // local record.
            activity.apiService.assignSurvey(activity.session.getBearerToken(), activity.surveyUniqueId, userId)
                    .enqueue(this);
        } else {
            Toasty.warning(activity, activity.getResources().getString(R.string.errorInternet), Toast.LENGTH_SHORT, true).show();
        }
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        activity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();
            int code = jsonResponse.getAsJsonObject().get("code").getAsInt();
            String message = jsonResponse.getAsJsonObject().get("messages").getAsString();
            if (code == HttpURLConnection.HTTP_OK) {
                // An assigned survey is locked in the local list and left out of uploads.
                activity.dbHelper.updateAssignTo(activity.surveyId, userId);
                // Sent through LocalBroadcastManager, so only receivers inside this app's process
                // get it. It is sent after the database update, so they read the new assignment.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action.issueList.update"));
                Toasty.success(activity, message, Toast.LENGTH_SHORT, true).show();
                activity.finish();
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toasty.error(activity, message, Toast.LENGTH_SHORT, true).show();
                activity.session.clearAll();
                Intent i = new Intent(activity, LoginActivity.class);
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
        // A failure only logs and dismisses, leaving the screen open for another try.
        activity.progressDialog.dismiss();
    }
}
