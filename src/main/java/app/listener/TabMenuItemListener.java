/*
 * Serves TabActivity's popup menu and, as the Retrofit callback, the logout request that menu
 * sends, so one instance links the click to the reply. Upload and change password only start their
 * screens. Logout, when online, shows progressDialog and enqueues logout with the bearer token,
 * and both reply paths dismiss the dialog. A 2xx reply calls activity.logout. An HTTP error only
 * logs, and a failure only dismisses, so the user stays signed in.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.JsonElement;
import com.symevo.activities.ChangePasswordActivity;
import com.symevo.activities.MainActivity;
import com.symevo.activities.TabActivity;
import com.symevo.net.R;

import java.io.IOException;

import app.session.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen menu: upload the pending surveys, change the password, or log out. It also
 * handles the logout reply, which logs the user out whatever the body code.
 */
public class TabMenuItemListener implements PopupMenu.OnMenuItemClickListener, Callback<JsonElement> {

    private final TabActivity activity;

    public TabMenuItemListener(TabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Ids not listed fall through with no action but still return true, which marks the click
        // as handled.
        switch (item.getItemId()) {
            case R.id.action_upload:
                // MainActivity checks the connection itself.
                activity.startActivity(new Intent(activity, MainActivity.class));
                break;
            case R.id.action_change_password:
                activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
                break;
            case R.id.action_logout:
                // Offline, the session is cleared locally right away.
                if (AppUtils.isNetworkConnected(activity)) {
                    activity.progressDialog.show();
                    // The token is read before any local logout clears the session, so the server
                    // still receives it.
                    activity.apiService.logout(activity.session.getBearerToken()).enqueue(this);
                } else {
                    activity.logout();
                }
                break;
        }
        return true;
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        activity.progressDialog.dismiss();
        if (response.isSuccessful()) {
            // logout clears the session and opens the login screen.
            activity.logout();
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
        activity.progressDialog.dismiss();
    }
}
