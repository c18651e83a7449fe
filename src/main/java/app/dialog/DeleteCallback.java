package app.dialog;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.symevo.activities.LoginActivity;
import com.symevo.adapter.ServerSurveyListAdapter;
import com.symevo.fragments.ServerSurveyFragment;

import java.io.IOException;
import java.util.ArrayList;

import app.model.ItemRecord;
import app.util.EditTextUtils;
import l.h.c.o_2;

import m.a.a.e;

import t.b;
import t.d;
import t.x;

/**
 * Removes the row at position from the adapter once the server answers with code 200.
 */
public class DeleteCallback implements d<o_2> {

    public final ServerSurveyFragment fragment;
    public final int position;

    public DeleteCallback(ServerSurveyFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void a(b<o_2> call, x<o_2> response) {
        if(response.a()) {
            o_2 body = response.b;
            int code = EditTextUtils.readInt(body, "code");
            String messages = EditTextUtils.readString(body, "messages");

            switch (code) {
                case 200: {
                    ServerSurveyListAdapter adapter = fragment.adapter;
                    // position must still index the same item in items, or get throws
                    // IndexOutOfBoundsException.
                    ArrayList<ItemRecord> items = adapter.items;
                    items.remove(items.get(position));
                    // notify the adapter's observers of the removed row
                    adapter.a_4.b(position, 1);
                    // Example: with 5 items and position 2, the calls get (2, 1) and then (2, 4),
                    // since the size is read after removal.
                    adapter.a_4.b(position, adapter.items.size());
                    // Visibility follows fragment.surveys, not adapter.items; the empty view shows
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

                case 401: {
                    e.a(fragment.f(), messages, Toast.LENGTH_SHORT, true).show();
                    fragment.session.clear();
                    Intent intent = new Intent(fragment.f(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.a(intent);
                    break;
                }

                // Other codes show messages through e.c; nothing in this class touches a progress
                // dialog.
                default:
                    e.c(fragment.f(), messages, Toast.LENGTH_SHORT, true);
            }

        } else {
            // For an unsuccessful response only the error body is logged; reading it can throw
            // IOException.
            try {
                Log.e("onResponse: ", response.c.l());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(b<o_2> call, Throwable t) {
        Log.e("onFailure: ", t.getMessage());
        e.a(fragment.f(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }

}
