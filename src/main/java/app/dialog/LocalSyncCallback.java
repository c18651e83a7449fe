/*
 * Handles a reply that carries a last_update value and a data object for the local survey screen.
 * Any HTTP 2xx reply dismisses the progress dialog before the body's code is read. On 200 it
 * stores data.last_update in the session and writes the data object, as JSON text, through the
 * fragment's database. On 402 it stores only last_update. Non-2xx replies and transport failures
 * also close the dialog, and only a failure shows a toast.
 */
package app.dialog;

import android.util.Log;
import android.widget.Toast;

import com.symevo.fragments.LocalSurveyFragment;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.util.EditTextUtils;
import com.google.gson.JsonElement;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalSyncCallback implements Callback<JsonElement> {

    public final LocalSurveyFragment fragment;

    public LocalSyncCallback(LocalSurveyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if(response.isSuccessful()) {
            // Because the dialog is dismissed before the code is read, the 200 and 402 branches
            // need not close it; the default branch calls dismiss again.
            fragment.progressDialog.dismiss();
            JsonElement body = response.body();
            String last_update;
            int code = EditTextUtils.readInt(body, "code");
            switch (code) {
                case HttpURLConnection.HTTP_OK: {
                    // Gson throws if data or last_update is missing or not the expected type. The
                    // session is written before the database, so a later throw still leaves the
                    // new timestamp saved.
                    last_update = body.getAsJsonObject().get("data").getAsJsonObject().get("last_update").getAsString();
                    fragment.session.saveSettingUpdate(last_update);
                    // String.valueOf turns the data object into its compact JSON text, which is
                    // the form both database calls take.
                    String data = String.valueOf(body.getAsJsonObject().get("data").getAsJsonObject());
                    // The raw payload is saved only when isPrefTableCreated() returns true.
                    if(fragment.database.isPrefTableCreated()) {
                        fragment.database.saveInputPref(data);
                    }
                    // The categories and sub-categories go to the tables the issue form reads.
                    fragment.database.saveCategories(data);
                    break;
                }

                // A body code of 402 saves only the timestamp; nothing is written to the database.
                case 402: {
                    last_update = body.getAsJsonObject().get("data").getAsJsonObject().get("last_update").getAsString();
                    fragment.session.saveSettingUpdate(last_update);
                    break;
                }

                default:
                    fragment.progressDialog.dismiss();
            }
        } else {
            // The dialog is closed inside the try, before errorBody is read, so it closes even if
            // the read throws.
            try {
                fragment.progressDialog.dismiss();
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        fragment.progressDialog.dismiss();
        Log.e("onFailure: ", String.valueOf(t.getMessage()));
        Toasty.error(fragment.getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
