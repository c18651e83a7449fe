/*
 * Handles the server reply to an accept or decline of an assigned survey. On body code 200 it
 * removes the row at position from activity.surveyList and tells the adapter which rows shifted.
 * It then calls AssignSurveyListCallback.showList, which brings up the empty view when no rows
 * remain. Code 401 clears the session and opens login in a fresh task. Other codes, HTTP errors
 * and failures dismiss mProgressDialog and report.
 */
package app.listener;

import android.content.Intent;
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
 * Handles the reply to an accept or decline: on 200 the row at position leaves the list.
 */
public class AssignSurveyRemoveCallback implements Callback<JsonElement> {

    private final AssignSurveyActivity activity;
    /**
     * Index into activity.surveyList captured when the action was sent. It must still point at
     * that same row when the reply arrives.
     */
    private final int position;

    public AssignSurveyRemoveCallback(AssignSurveyActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if (response.isSuccessful()) {
            JsonObject body = response.body().getAsJsonObject();
            int code = body.get("code").getAsInt();
            String messages = body.get("messages").getAsString();
            if (code == HttpURLConnection.HTTP_OK) {
                // The dialog of an accept is left to SaveSurveyTask, which may still be saving.
                activity.surveyList.remove(position);
                activity.adapter.notifyItemRemoved(position);
                // The rows below moved up; rebinding them renews the positions their buttons hold.
                activity.adapter.notifyItemRangeChanged(position, activity.surveyList.size() - position);
                // Runs after the adapter notifications, so removing the last row hides the list
                // and shows emptyView.
                AssignSurveyListCallback.showList(activity);
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                activity.mProgressDialog.dismiss();
                Toasty.error(activity, messages, Toast.LENGTH_SHORT, true).show();
                activity.session.clearAll();
                Intent i = new Intent(activity, LoginActivity.class);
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
