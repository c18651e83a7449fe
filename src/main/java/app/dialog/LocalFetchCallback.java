package app.dialog;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.fragments.LocalSurveyFragment;

import java.io.IOException;

import app.util.EditTextUtils;
import l.h.c.o_2;
import l.h.c.r_2;

import m.a.a.e;

import t.b;
import t.d;
import t.x;

/**
 * On 200 it hands the data object to FetchTask on the thread pool executor. The progress dialog is
 * not dismissed in that branch.
 */
public class LocalFetchCallback implements d<o_2> {

    public final LocalSurveyFragment fragment;

    public LocalFetchCallback(LocalSurveyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b<o_2> call, x<o_2> response) {
        if(response.a()) {
            o_2 body = response.b;
            int code = EditTextUtils.readInt(body, "code");
            String messages = EditTextUtils.readString(body, "messages");

            switch (code) {
                case 200: {
                    r_2 json = body.d().a("data").d();
                    fragment.new FetchTask(fragment.f(), json).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
            // For an unsuccessful response the dialog is dismissed and the error body logged;
            // reading it can throw IOException.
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
