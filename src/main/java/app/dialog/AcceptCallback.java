package app.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.fragments.ServerSurveyFragment;

import java.io.IOException;

import app.util.EditTextUtils;
import l.h.c.o_2;

import m.a.a.e;

import t.b;
import t.d;
import t.x;

/**
 * Handles the reply to the first request of an accept: position goes to acceptSurvey, and
 * itemIndex is passed on to DeleteCallback, which removes that row.
 */
public class AcceptCallback implements d<o_2> {

    public final ServerSurveyFragment fragment;
    public final int position, itemIndex;

    public AcceptCallback(ServerSurveyFragment fragment, int position, int itemIndex) {
        this.fragment = fragment;
        this.position = position;
        this.itemIndex = itemIndex;
    }

    @Override
    public void a(b<o_2> call, x<o_2> response) {
        if(response.a()) {
            o_2 body = response.b;
            // code picks the branch below; messages is shown only on 401.
            int code = EditTextUtils.readInt(body, "code");
            String messages = EditTextUtils.readString(body, "messages");

            switch (code) {
                // On 200 the data object is handed to SyncTask on the thread pool executor, and
                // acceptSurvey is sent right after it. The progress dialog is not dismissed in
                // this branch.
                case 200: {
                    fragment.new SyncTask(fragment.f(), body.d().a("data").d())
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    fragment.apiService.acceptSurvey(fragment.session.getToken(), position, "accept")
                            .a(new DeleteCallback(fragment, itemIndex));
                    break;
                }

                // 401 clears the session and starts LoginActivity in a new task, clearing the
                // existing back stack.
                case 401: {
                    e.a(fragment.f(), messages, Toast.LENGTH_SHORT, true).show();
                    fragment.session.clear();
                    Intent intent = new Intent(fragment.f(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.a(intent);
                    break;
                }

                // Any other code only dismisses the progress dialog.
                default:
                    fragment.progressDialog.dismiss();
            }

        } else {
            // For an unsuccessful response the error body is logged; reading it can throw
            // IOException.
            fragment.progressDialog.dismiss();
            try {
                Log.e("onResponse: ", response.c.l());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(b<o_2> call, Throwable t) {
        fragment.progressDialog.dismiss();
        Log.e("onFailure: ", t.getMessage());
        e.a(fragment.f(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
