/*
 * Drives the receive-assigned-surveys flow end to end against the test server. First, surveys are
 * uploaded and assigned to user 1 through the API. Then user 1 opens the receive screen from the
 * home activity. Helpers lay out the screen's RecyclerView so rows are bound, read row text, and
 * count rows in the local SQLite database. The main test accepts one row, declines the other, then
 * reassigns and re-accepts the first to show the local copy is updated rather than duplicated. The
 * second test covers an empty list, a rejected token and no network. Both tests sign in as user 1
 * before building TabActivity.
 */
package com.symevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.symevo.AppTestBase;
import com.symevo.fragments.LocalSurveyFragment;
import com.symevo.fragments.ServerSurveyJobTest;
import com.symevo.net.R;

import java.io.File;
import java.io.IOException;

import app.api.ApiFactory;
import app.db.SurveyDbHelper;
import app.model.Survey;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Receive assigned surveys, accept one, decline one (AssignSurveyActivity). */
public class AssignSurveyJobTest extends AppTestBase {

    /** The owner uploads a survey (unless known) and assigns it to user 1 through the app's API; returns its server id. */
    private int assignToMe(int owner, String uid, String name) throws IOException {
        // A survey already on the server is found by unique id and reused. A second call with the
        // same uid then only reassigns it, which is how the end of the main test assigns the same
        // survey again without uploading a copy.
        JsonObject known = server.byUniqueId(uid);
        int id = known != null ? known.get("id").getAsInt() : ServerSurveyJobTest.upload(server, owner, uid, name, "Herzl 5");
        // The assignment is made with the owner's token, built from a fixed prefix plus the owner
        // number, and targets user 1. The reply body's code field must be 200, so a failed
        // assignment stops the test here rather than showing up later as an empty screen.
        assertEquals(200, ApiFactory.createApi().assignSurvey("Bearer seed" + owner, uid, 1).execute().body()
                .getAsJsonObject().get("code").getAsInt());
        return id;
    }

    /** From home, taps receive and opens the screen it starts. */
    private AssignSurveyActivity receive(TabActivity home) {
        home.findViewById(R.id.imgBtReceive).performClick();
        // The click may post work to the main looper. Idling it makes sure the start request is
        // recorded before getNextStartedActivity is read.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AssignSurveyActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the exact Intent home started, so whatever extras home put on
        // it reach the screen as in the app.
        return Robolectric.buildActivity(AssignSurveyActivity.class, next).setup().get();
    }

    private static View row(AssignSurveyActivity screen, int i) {
        RecyclerView rv = screen.recyclerView;
        // Laying the list out by hand into a 1000x2000 box binds the visible rows. A position with
        // no bound holder returns null, and the itemView access then throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String heading(View row) {
        return ((TextView) row.findViewById(R.id.txtHeading)).getText().toString();
    }

    private long count(String sql, String arg) {
        // longForQuery returns the first column of the first row, so the query must select a
        // single count. A new helper reads whatever the screen's background work has committed.
        return DatabaseUtils.longForQuery(new SurveyDbHelper(app).getReadableDatabase(), sql, new String[]{arg});
    }

    @Test
    public void acceptAndDeclineAssignedSurveys() throws IOException {
        // Owner 2's survey ends up as row 0 and owner 3's as row 1, as the heading assertions
        // below expect.
        int accepted = assignToMe(2, "u-as", "Ronit Levi");
        int declined = assignToMe(3, "u-de", "Avi Mizrahi");
        signIn(1);
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        AssignSurveyActivity screen = receive(home);
        // The test polls until the adapter exists and only then expects exactly the two
        // assignments.
        waitUntil(() -> screen.adapter != null);
        assertEquals(2, screen.adapter.getItemCount());
        assertEquals("Ronit Levi", heading(row(screen, 0)));
        assertEquals("05/03/2024", ((TextView) row(screen, 0).findViewById(R.id.txtDate)).getText().toString());

        // Accept stores the survey with its issue and sub-category, and the row leaves
        row(screen, 0).findViewById(R.id.btnAccept).performClick();
        // Waiting for the progress dialog to close as well as the row to leave ensures the whole
        // accept step has finished before the server and database are checked.
        waitUntil(() -> screen.adapter.getItemCount() == 1 && !screen.mProgressDialog.isShowing());
        // The server keeps each assignment reply in order, so entry 0 is this accept and entry 1
        // will be the decline.
        assertEquals("accept", server.assignments.get(0).get("status").getAsString());
        assertEquals("Avi Mizrahi", heading(row(screen, 0)));
        // The local tab's first survey must now be linked by serverId to the accepted server
        // survey, which shows that tab was reloaded after the accept.
        Survey stored = ServerSurveyJobTest.page(home, LocalSurveyFragment.class).surveys.get(0); // the local tab reloaded
        assertEquals(accepted, stored.serverId);
        String photo = new SurveyDbHelper(app).getIssuesForSurvey("" + stored.id).get(0).images;
        // The issue's images field holds a local file path. The wait covers a download that may
        // finish after the row has already left the list.
        waitUntil(() -> new File(photo).length() == 3); // the reference photo is where the issue keeps it
        // The sub-category is keyed by the survey's unique id plus a suffix and must be stored
        // exactly once.
        assertEquals(1, count("SELECT count(*) FROM subSurveyCategoryMaster WHERE unique_id=?", "u-as-sc"));

        // Decline records it on the server and removes the row
        row(screen, 0).findViewById(R.id.btnDenied).performClick();
        waitUntil(() -> screen.adapter.getItemCount() == 0);
        assertEquals("decline", server.assignments.get(1).get("status").getAsString());
        // Declining resets the server survey's assign_to_id to 0. With no rows left, the empty
        // view becomes visible.
        assertEquals(0, server.find(declined).get("assign_to_id").getAsInt());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());

        // the same survey assigned and accepted again updates it, without a second sub-category
        assignToMe(2, "u-as", null);
        // The null name passed above is never used, because assignToMe finds the survey already on
        // the server. A new screen instance is opened through home so it fetches the fresh
        // assignment.
        AssignSurveyActivity again = receive(home);
        waitUntil(() -> again.adapter != null);
        row(again, 0).findViewById(R.id.btnAccept).performClick();
        waitUntil(() -> again.adapter.getItemCount() == 0 && !again.mProgressDialog.isShowing());
        // One survey row for the server id and still one sub-category show that the second accept
        // updated the stored survey in place.
        assertEquals(1, count("SELECT count(*) FROM survey WHERE server_id=?", "" + accepted));
        assertEquals(1, count("SELECT count(*) FROM subSurveyCategoryMaster WHERE unique_id=?", "u-as-sc"));
    }

    @Test
    public void noAssignmentsOfflineAndUnknownToken() {
        signIn(1);
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        AssignSurveyActivity screen = receive(home);
        // With nothing assigned to user 1, the empty view shows and the list itself is gone.
        waitUntil(() -> screen.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.recyclerView.getVisibility());
        // an interrupted permission request brings no results, and the screen stays
        screen.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(screen.isFinishing());

        // With a token the server does not know, the fetch is refused: the screen finishes, shows
        // the unauthenticated message and starts LoginActivity.
        prefs().edit().putString("bearer_token", "Bearer bogus").commit();
        AssignSurveyActivity denied = receive(home);
        waitUntil(denied::isFinishing);
        assertEquals("Unauthenticated: please log in again", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(denied).getNextStartedActivity().getComponent().getClassName());

        // Clearing every network makes the receive button only show the internet error. The
        // assertNull shows the check runs before the screen is ever started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        home.findViewById(R.id.imgBtReceive).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app.getString(R.string.errorInternet), toast());
    }
}
