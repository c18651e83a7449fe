/*
 * Handles the reply to actionOnAssign for one survey row and, on body code 200, removes that row
 * from the server survey list and refreshes its visibility. position is the adapter index captured
 * when the request was made, so it must still point at the same row when the reply arrives. A body
 * code of 401 clears the session and returns to login; other codes go to a warning toast built
 * from the server's messages.
 */
package app.dialog;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.adapter.ServerSurveyListAdapter;
import com.symevo.fragments.ServerSurveyFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.model.ItemRecord;
import app.util.EditTextUtils;
import com.google.gson.JsonElement;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteCallback implements Callback<JsonElement> {

    public final ServerSurveyFragment fragment;
    /**
     * Adapter index of the row to remove on success, as passed in by AcceptCallback.
     */
    public final int position;

    public DeleteCallback(ServerSurveyFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        if(response.isSuccessful()) {
            JsonElement body = response.body();
            int code = EditTextUtils.readInt(body, "code");
            String messages = EditTextUtils.readString(body, "messages");

            switch (code) {
                case HttpURLConnection.HTTP_OK: {
                    ServerSurveyListAdapter adapter = fragment.adapter;
                    ArrayList<ItemRecord> items = adapter.surveys;
                    // Removes by object: get fetches the row at position, and remove(Object)
                    // deletes the first element equal to it. For example, with 5 rows and position
                    // 2, the removal notice covers 1 item at index 2, and the change notice covers
                    // the 2 rows now at indexes 2 and 3 (size 4 minus 2).
                    items.remove(items.get(position));
                    // notify the adapter's observers of the removed row
                    adapter.notifyItemRangeRemoved(position, 1);
                    // The rows below the removed one move up, so their bound positions change.
                    adapter.notifyItemRangeChanged(position, adapter.surveys.size() - position);
                    // Visibility follows fragment.surveys, not adapter.surveys; the empty view shows
                    // only when surveys is empty.
                    if (fragment.surveys.size() > 0) {
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        fragment.emptyView.setVisibility(View.GONE);
                    } else {
                        fragment.recyclerView.setVisibility(View.GONE);
                        fragment.emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                // As in the accept reply, a body code of 401 clears the session and restarts at
                // LoginActivity in a fresh task.
                case HttpURLConnection.HTTP_UNAUTHORIZED: {
                    Toasty.error(fragment.getActivity(), messages, Toast.LENGTH_SHORT, true).show();
                    fragment.session.clearAll();
                    Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                    break;
                }

                // Other codes show messages through Toasty.c; nothing in this class touches a progress
                // dialog.
                default:
                    Toasty.warning(fragment.getActivity(), messages, Toast.LENGTH_SHORT, true);
            }

        } else {
            // A non-2xx HTTP status only logs the error body; the list and its visibility stay as
            // they were.
            try {
                Log.e("onResponse: ", response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        // On a transport failure the row stays in the list, and the throwable's message is logged
        // and shown as a toast.
        Log.e("onFailure: ", String.valueOf(t.getMessage()));
        Toasty.error(fragment.getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }

}
