/*
 * Parses a later page of the paged user list and appends its users to activity.users as maps keyed
 * full_name, email and id, then refreshes the adapter. It also sets activity.lastPage from the
 * reply and clears activity.loading, which the paginator reads before asking for another page. On
 * any other code, on an HTTP error or on a failure, loading is left unchanged.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symevo.activities.AssignToActivity;
import com.symevo.activities.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Appends a later page of the user list (page 2 on) and lets the paginator ask for the next one.
 */
public class AssignUserLoadCallback implements Callback<JsonElement> {

    private final AssignToActivity activity;

    public AssignUserLoadCallback(AssignToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if (response.isSuccessful()) {
            JsonObject body = response.body().getAsJsonObject();
            int code = body.get("code").getAsInt();
            String messages = body.get("messages").getAsString();
            if (code == HttpURLConnection.HTTP_OK) {
                // The page is nested. The outer data holds a paging object whose own data array
                // lists the users and whose last_page gives the page count.
                JsonObject dataObject = body.get("data").getAsJsonObject();
                JsonArray dataArray = dataObject.getAsJsonArray("data");
                // Overwritten on every page, so a change in the server's page count is picked up.
                activity.lastPage = dataObject.get("last_page").getAsInt();
                for (JsonElement item : dataArray) {
                    JsonObject result = item.getAsJsonObject();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("full_name", result.get("full_name").getAsString());
                    map.put("email", result.get("email").getAsString());
                    // Kept as a string, as for page 1; onUserAssign parses it back.
                    map.put("id", result.get("id").getAsString());
                    activity.users.add(map);
                }
                // notifyDataSetChanged rebinds every row, not only the appended ones.
                activity.adapter.notifyDataSetChanged();
                // Cleared only after the new rows are in place. No other branch touches it.
                activity.loading = false;
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toasty.error(activity, messages, Toast.LENGTH_SHORT, true).show();
                activity.session.clearAll();
                Intent i = new Intent(activity, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                activity.finishAffinity();
            } else {
                Toasty.error(activity, messages, Toast.LENGTH_SHORT, true).show();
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
        // Only logs; loading is not reset, and no message reaches the user.
        Log.e("onFailure: ", String.valueOf(t));
    }
}
