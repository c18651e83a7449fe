/*
 * Handles the reply to a survey request made by MainActivity. For body code 200 it copies local_id
 * and surveyor_id onto the activity, stores the server id against that local survey, and posts a
 * DelayedStartRunnable one second later to sync pending surveys if still online. A body code of
 * 401 clears the session and restarts at LoginActivity. Other body codes, and HTTP error statuses,
 * show an error toast and close the app's activities through finishAffinity. Network failures only
 * log and dismiss the dialog.
 */
package app.listener;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.activities.MainActivity;
import com.symevo.net.R;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.google.gson.JsonElement;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainLoadCallback implements Callback<JsonElement> {

    private final MainActivity mainActivity;

    public MainLoadCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        mainActivity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            JsonElement jsonResponse = response.body();

            int responseCode = jsonResponse.getAsJsonObject().get("code").getAsInt();
            String responseMessage = jsonResponse.getAsJsonObject().get("messages").getAsString();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                mainActivity.progressDialog.dismiss();
                // data must contain integer id, local_id and surveyor_id; all three are read from
                // the same object.
                int serverId = jsonResponse.getAsJsonObject().get("data").getAsJsonObject().get("id").getAsInt();
                // localSurveyId takes the data's local_id and is the local key passed to
                // updateSurveyServerId. surveyorId takes surveyor_id.
                mainActivity.localSurveyId = jsonResponse.getAsJsonObject().get("data").getAsJsonObject().get("local_id").getAsInt();
                mainActivity.surveyorId = jsonResponse.getAsJsonObject().get("data").getAsJsonObject().get("surveyor_id").getAsInt();

                mainActivity.databaseHelper.updateSurveyServerId(mainActivity.localSurveyId, serverId);

                // A Handler built with no arguments uses the calling thread's Looper. The runnable
                // therefore fires on that thread about 1000 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new DelayedStartRunnable(mainActivity), 1000);
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Toasty.error(mainActivity, responseMessage, Toast.LENGTH_SHORT, true).show();
                mainActivity.session.clearAll();
                Intent i = new Intent(mainActivity, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.startActivity(i);
                mainActivity.finishAffinity();
            } else {
                mainActivity.progressDialog.dismiss();
                Toasty.error(mainActivity, responseMessage, Toast.LENGTH_SHORT, true).show();
                // Any body code other than 200 or 401 also closes every activity of this affinity
                // after showing the message.
                mainActivity.finishAffinity();
            }
        } else {
            mainActivity.progressDialog.dismiss();
            try {
                // The toast and finishAffinity come before reading the error body, so they still
                // happen if that read throws an IOException.
                Toasty.error(mainActivity, mainActivity.getResources().getString(R.string.errMessage), Toast.LENGTH_SHORT, true).show();
                mainActivity.finishAffinity();
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // Unlike an HTTP error status, a network failure leaves the activities open and shows no
        // toast.
        Log.e("onFailure: ", String.valueOf(t.getMessage()));
        mainActivity.progressDialog.dismiss();
    }
}
