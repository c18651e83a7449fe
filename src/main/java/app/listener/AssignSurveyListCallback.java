/*
 * Turns the server's list of assigned surveys into SurveyRecord rows appended to
 * activity.surveyList. It then attaches a new SurveyAssignListAdapter over that list to the
 * activity's RecyclerView. showList is shared with AssignSurveyRemoveCallback, which calls it
 * after removing a row, so the empty view appears when the last row goes. mProgressDialog is
 * dismissed on every response and on failure. Body code 401 clears the session and restarts at
 * login.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symevo.activities.AssignSurveyActivity;
import com.symevo.activities.LoginActivity;
import com.symevo.adapter.SurveyAssignListAdapter;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.model.SurveyRecord;
import app.session.AppUtils;
import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the list of surveys assigned to this user, or shows the empty view when there are none.
 */
public class AssignSurveyListCallback implements Callback<JsonElement> {

    private final AssignSurveyActivity activity;

    public AssignSurveyListCallback(AssignSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        // Dismissed before any branch, so every response path closes the dialog.
        activity.mProgressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonObject body = response.body().getAsJsonObject();
            int code = body.get("code").getAsInt();
            String messages = body.get("messages").getAsString();
            if (code == HttpURLConnection.HTTP_OK) {
                // A "data" that is not an array (null) counts as an empty list.
                if (body.get("data").isJsonArray()) {
                    // Rows are appended: surveyList is not cleared here, so a second reply adds
                    // its rows after those already present.
                    for (JsonElement item : body.getAsJsonArray("data")) {
                        JsonObject obj = item.getAsJsonObject();
                        SurveyRecord record = new SurveyRecord();
                        // The server survey id is carried in position; onAccept and onDenied send it.
                        record.surveyId = obj.get("id").getAsInt();
                        // id, unique_id and owner_name must be present; a missing one makes get
                        // return null and the next call throw.
                        record.code = obj.get("unique_id").getAsString();
                        record.title = obj.get("owner_name").getAsString();
                        // survey_date is optional. When absent the subtitle is empty; when present
                        // it is reformatted by AppUtils.formatDisplayDate.
                        record.subtitle = obj.has("survey_date") ? AppUtils.formatDisplayDate(obj.get("survey_date").getAsString()) : "";
                        activity.surveyList.add(record);
                    }
                }
                // Built even when no rows arrived, so the RecyclerView always gets an adapter and
                // visibility depends on surveyList alone.
                activity.adapter = new SurveyAssignListAdapter(activity, activity, activity.surveyList);
                activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                activity.recyclerView.setAdapter(activity.adapter);
                showList(activity);
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toasty.error(activity, messages, Toast.LENGTH_SHORT, true).show();
                activity.session.clearAll();
                Intent i = new Intent(activity, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                activity.finishAffinity();
            } else {
                Toasty.error(activity, messages, Toast.LENGTH_SHORT, true).show();
                // Other codes still call showList, so the screen matches whatever surveyList
                // already holds.
                showList(activity);
            }
        } else {
            // HTTP errors only log the body, and the list and empty view keep their current
            // visibility.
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
        activity.mProgressDialog.dismiss();
    }

    /**
     * Shows the list while it has rows, otherwise the empty view.
     */
    static void showList(AssignSurveyActivity activity) {
        // With 0 rows the list becomes GONE and emptyView VISIBLE; with 3 rows it is the reverse.
        // GONE also frees the list's layout space.
        boolean empty = activity.surveyList.isEmpty();
        activity.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
