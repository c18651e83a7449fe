package app.dialog;

import android.util.Log;
import android.widget.Toast;

import com.symevo.fragments.LocalSurveyFragment;

import java.io.IOException;

import app.util.EditTextUtils;
import l.h.c.o_2;

import m.a.a.e;

import t.b;
import t.d;
import t.x;

/**
 * On 200 it stores last_update and may save the data payload; on 402 it stores only last_update.
 */
public class LocalSyncCallback implements d<o_2> {

    public final LocalSurveyFragment fragment;

    public LocalSyncCallback(LocalSurveyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b<o_2> call, x<o_2> response) {
        if(response.a()) {
            // Every successful response dismisses the progress dialog here, before code is read.
            fragment.progressDialog.dismiss();
            o_2 body = response.b;
            String last_update;
            int code = EditTextUtils.readInt(body, "code");
            switch (code) {
                case 200: {
                    // Both 200 and 402 store data.last_update in the session.
                    last_update = body.d().a("data").d().a("last_update").f();
                    fragment.session.setLastUpdate(last_update);
                    String data = String.valueOf(body.d().a("data").d());
                    // The payload is saved only when hasSurveys() returns true; otherwise only
                    // last_update changes.
                    if(fragment.database.hasSurveys()) {
                        fragment.database.saveSurveys(data);
                    }
                    break;
                }

                case 402: {
                    last_update = body.d().a("data").d().a("last_update").f();
                    fragment.session.setLastUpdate(last_update);
                    break;
                }

                default:
                    fragment.progressDialog.dismiss();
            }
        } else {
            // For an unsuccessful response the error body is logged; reading it can throw
            // IOException.
            try {
                fragment.progressDialog.dismiss();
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
