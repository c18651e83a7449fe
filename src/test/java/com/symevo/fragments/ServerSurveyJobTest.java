/*
 * Tests the server tab of TabActivity, which lists the signed-in user's surveys held by the stub
 * server and downloads one to the device when its accept button is tapped. Surveys are put on the
 * server with upload(), which calls the app's own API client under a per-user token. page() finds
 * a tab fragment by type, so the accept test can read the local tab after a download. row() lays
 * out the list before each lookup so the asked position is bound.
 */
package com.symevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.symevo.AppTestBase;
import com.symevo.activities.LoginActivity;
import com.symevo.activities.TabActivity;
import com.symevo.net.R;

import java.io.File;
import java.io.IOException;

import app.api.ApiFactory;
import app.db.SurveyDbHelper;
import app.model.Issue;
import app.model.Survey;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubs.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** List server surveys, download one to the device (TabActivity page 1). */
public class ServerSurveyJobTest extends AppTestBase {

    /**
     * Uploads a survey for the user through the app's API (one issue with a sub-category and one
     * photo) and returns its server id.
     */
    public static int upload(StubServer server, int user, String uid, String owner, String address) throws IOException {
        // Registers the token "seed" plus the user id with the stub server, so the upload below is
        // accepted as that user.
        server.tokens.put("seed" + user, user);
        // The sync body holds one survey with a single issue whose unique id, sub-category id and
        // image name come from uid; for uid "u-b" they are "u-b-i", "u-b-sc" and "/x/u-b.jpg".
        String sync = "{\"survey\":{\"id\":1,\"unique_id\":\"" + uid + "\",\"owner_name\":\"" + owner + "\",\"address\":\""
                + address + "\",\"survey_date\":\"05/03/2024\",\"created\":\"1709600000\"},\"issues\":[{\"id\":1,\"unique_id\":\""
                + uid + "-i\",\"category\":\"רטיבות\",\"category_id\":1,\"sub_cat_unique_id\":\"" + uid + "-sc\","
                + "\"sub_cat_unique_name\":\"כתם\",\"location\":\"מטבח\",\"unit_cost\":\"10\",\"images\":\"/x/" + uid + ".jpg\"}]}";
        // One three-byte photo under the images[] form name; the accept test later waits for a
        // file of that length.
        MultipartBody.Part[] photo = {MultipartBody.Part.createFormData("images[]", uid + ".jpg",
                RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}))};
        // execute() runs the call synchronously on the test thread.
        JsonElement reply = ApiFactory.createApi().uploadSyncMultipart("Bearer seed" + user, photo, sync, "", 0).execute().body();
        // Returns the new survey's server id, taken from data.id in the reply.
        return reply.getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
    }

    /**
     * Returns the first fragment of the given type and fails the test when the tab has none.
     */
    public static <T extends Fragment> T page(TabActivity tab, Class<T> type) {
        for (Fragment f : tab.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page " + type);
    }

    private ServerSurveyFragment open() {
        // A new TabActivity on each call, so a second open() picks up changed preferences.
        return page(Robolectric.buildActivity(TabActivity.class).setup().get(), ServerSurveyFragment.class);
    }

    private static View row(RecyclerView rv, int i) {
        // The list is laid out so the row at position i is bound.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThisUsersServerSurveys() throws IOException {
        // created_at is set on the server copy after the upload, so the row's description has a
        // known time.
        server.find(upload(server, 1, "u-a", "Dana Levi", "Herzl 5")).addProperty("created_at", "2024-03-05 09:30:00");
        // User 2's survey must not show in user 1's list.
        upload(server, 2, "u-other", "Not Mine", "Elsewhere");
        signIn(1);
        ServerSurveyFragment page = open();
        // The adapter stays null until the list has loaded.
        waitUntil(() -> page.adapter != null);
        assertEquals(1, page.adapter.getItemCount());
        View row = row(page.recyclerView, 0);
        assertEquals("Dana Levi", text(row, R.id.txtHeading));
        // The date line shows survey_date as sent.
        assertEquals("05/03/2024", text(row, R.id.txtDate));
        // the description is the created_a the server sends
        assertEquals("05/03/2024 09:30", text(row, R.id.txtDesc));
        assertEquals(View.GONE, page.emptyView.getVisibility());
    }

    @Test
    public void emptyListShowsEmptyViewAndUnknownTokenLogsOut() {
        // User 3 has no surveys on the server.
        signIn(3);
        ServerSurveyFragment page = open();
        waitUntil(() -> page.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.recyclerView.getVisibility());

        // A token the server does not know logs the user out: the token leaves preferences, a
        // toast shows and the login screen is started.
        prefs().edit().putString("bearer_token", "Bearer bogus").commit();
        ServerSurveyFragment denied = open();
        waitUntil(() -> !prefs().contains("bearer_token"));
        assertEquals("Unauthenticated: please log in again", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(denied.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptDownloadsSurveyWithIssuesAndRemovesOnlyThatRow() throws IOException {
        upload(server, 1, "u-a", "Dana Levi", "Herzl 5");
        int middle = upload(server, 1, "u-b", "Yossi Cohen", "Weizmann 2");
        // the server keeps this issue without a unit cost
        server.find(middle).getAsJsonArray("issue").get(0).getAsJsonObject().addProperty("unit_cost", "");
        upload(server, 1, "u-c", "Rina Katz", "Bialik 9");
        signIn(1);
        ServerSurveyFragment page = open();
        LocalSurveyFragment local = page((TabActivity) page.getActivity(), LocalSurveyFragment.class);
        waitUntil(() -> page.adapter != null);
        // A one-element array, so the anonymous observer can add to it.
        int[] removed = {0};
        // A full refresh would report no removal, so a count of exactly 1 shows that one row was
        // removed on its own.
        page.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0] += count;
            }
        });
        assertEquals("Yossi Cohen", text(row(page.recyclerView, 1), R.id.txtHeading));
        row(page.recyclerView, 1).findViewById(R.id.btnAccept).performClick();
        // Waits for both the shorter list and the expected toast.
        waitUntil(() -> page.adapter.getItemCount() == 2 && "הסנכרון נעשה".equals(toast()));

        // only that row leaves, reported once; the others stay on screen
        assertEquals(1, removed[0]);
        assertEquals("Dana Levi", text(row(page.recyclerView, 0), R.id.txtHeading));
        assertEquals("Rina Katz", text(row(page.recyclerView, 1), R.id.txtHeading));
        // Only two row views remain in the RecyclerView.
        assertEquals(2, page.recyclerView.getChildCount());

        Survey stored = local.surveys.get(0); // the local tab reloaded with the downloaded survey
        assertEquals(middle, stored.serverId);
        assertEquals("Weizmann 2", stored.address);
        Issue issue = new SurveyDbHelper(app).getIssuesForSurvey("" + stored.id).get(0);
        assertEquals("מטבח", issue.location);
        // The empty unit cost is stored as 0.
        assertEquals(0f, issue.unitCost, 0f);
        // the reference photo is downloaded to the path the issue keeps
        waitUntil(() -> new File(issue.images).length() == 3);

        // a row that moved up is accepted as itself
        row(page.recyclerView, 1).findViewById(R.id.btnAccept).performClick();
        waitUntil(() -> page.adapter.getItemCount() == 1);
        assertEquals("Dana Levi", text(row(page.recyclerView, 0), R.id.txtHeading));
    }
}
