/*
 * Tests assigning a locally stored survey to another user from the local tab's row menu, and the
 * user-list screen that opens for it. The online helper saves the first network before clearing
 * all networks and re-adds it later, so calls must go false then true; calling online(true) first
 * would pass the still-null fields. users lays the list out so rows bind, and tapUser taps a row
 * and returns the confirm dialog. The main test walks the refusals (survey not on the server,
 * offline), then paging, search and an offline page load, and finally a confirmed assignment. The
 * second test starts the screen directly with a bad token.
 */
package com.symevo.activities;

import static android.os.Looper.getMainLooper;
import static com.symevo.fragments.LocalSurveyJobTest.menu;
import static com.symevo.fragments.LocalSurveyJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.symevo.AppTestBase;
import com.symevo.fragments.LocalSurveyFragment;
import com.symevo.fragments.LocalSurveyJobTest;
import com.symevo.net.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import app.db.SurveyDbHelper;
import app.paging.adapter.EndlessScrollController;
import app.model.Survey;

/** Assign a local survey to another user, from the local tab's row menu. */
public class AssignToJobTest extends AppTestBase {

    /**
     * Filled by online(false) so that online(true) can restore the same network together with its
     * info.
     */
    Network network;
    NetworkInfo info;

    void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(cm);
        if (on) {
            shadow.addNetwork(network, info);
        } else {
            // Only the first network is kept for restoring; clearAllNetworks removes every one.
            network = cm.getAllNetworks()[0];
            info = cm.getNetworkInfo(network);
            shadow.clearAllNetworks();
        }
    }

    /** The user rows shown (the list may add a loading footer after them). */
    static RecyclerView.Adapter<?> users(AssignToActivity a) {
        // Lays the list out into a tall 1000x5000 box so all loaded rows, and any footer, are
        // bound before the adapter is returned for counting.
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 1000, 5000);
        return a.adapter;
    }

    static AlertDialog tapUser(AssignToActivity a, int position) {
        users(a);
        // users(a) is called first because the holder at that position must be bound, or
        // findViewHolderForAdapterPosition returns null.
        a.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutAssign).performClick();
        shadowOf(getMainLooper()).idle();
        // The looper is idled so the confirm dialog is shown before the latest one is taken.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void assignsUploadedSurveyToChosenUser() {
        SurveyDbHelper db = new SurveyDbHelper(app);
        // The server's settings are stored locally before the survey is inserted and the home
        // screen opens.
        db.saveInputPref(server.settings.toString());
        Survey survey = LocalSurveyJobTest.survey(1, "Owner", "0501234567", "owner@example.com");
        // The local row id is kept to set the server id later and to read the survey back after
        // the assignment.
        int id = (int) db.insertSurvey(survey);
        signIn(1);
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        LocalSurveyFragment f = null;
        // The row-menu helper needs the local tab's fragment, so it is picked out of home's
        // fragments by type.
        for (Fragment x : home.getSupportFragmentManager().getFragments())
            if (x instanceof LocalSurveyFragment) f = (LocalSurveyFragment) x;

        // Not on the server yet.
        menu(f, 0, R.id.item_assign);
        // The survey has no server id yet, so assigning is refused with the assign error.
        assertEquals(home.getString(R.string.errorAssignSurvey), toast());
        // Adding a matching survey with id 1 to the test server and storing that id locally makes
        // the survey count as uploaded for the next tries.
        JsonObject onServer = new JsonObject();
        onServer.addProperty("id", 1);
        onServer.addProperty("unique_id", survey.uniqueId);
        onServer.addProperty("surveyor_id", 1);
        server.surveys.add(onServer);
        db.updateSurveyServerId(id, 1);
        // Offline.
        online(false);
        menu(f, 0, R.id.item_assign);
        // Offline, the menu shows the internet error and starts no screen.
        assertEquals(home.getString(R.string.errorInternet), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
        online(true);

        menu(f, 0, R.id.item_assign);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Online, the menu starts AssignToActivity, and the screen is built from that Intent.
        AssignToActivity a = Robolectric.buildActivity(AssignToActivity.class, next).setup().get();
        // Users 2..8: page 1 holds five, scrolling to its end loads page 2.
        waitUntil(() -> a.adapter != null && users(a).getItemCount() == 5);
        // Idling for loadDelay lets the delayed page-2 load fire. The count then rises from 5 to
        // 7, the seven users 2 to 8.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(a.loadDelay));
        waitUntil(() -> users(a).getItemCount() == 7);
        // A search whose six matches fill two pages keeps its text on the second page.
        a.edtSearch.setText("r");
        // Typing restarts the list from the first page, holding the first five matches.
        waitUntil(() -> users(a).getItemCount() == 5);
        // Offline when that page is due: nothing loads, and the next scroll asks for it again.
        online(false);
        // The delayed load runs while offline: it shows the toast and loads nothing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(a.loadDelay));
        assertEquals("Kindly connect to internet & try again.", toast());
        online(true);
        ((EndlessScrollController) a.paginator).scrollListener.onScrolled(a.recyclerView, 0, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(a.loadDelay));
        waitUntil(() -> a.users.size() > 5);
        // A sixth entry proves page 2 was fetched with the search text kept. Its full_name is the
        // sixth match.
        assertEquals(6, a.users.size());
        assertEquals("מאיה אברהם", a.users.get(5).get("full_name"));

        a.edtSearch.setText("inspector");
        // A narrower search leaves one user, the one the assignment goes to.
        waitUntil(() -> users(a).getItemCount() == 1);
        // Yes while offline assigns nothing.
        online(false);
        // Confirming while offline shows the internet error and sends no assignment.
        tapUser(a, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(home.getString(R.string.errorInternet), toast());
        assertTrue(server.assignments.isEmpty());
        online(true);

        // Online, confirming sends one assignment for user 2 with the survey's unique id, finishes
        // the screen and stores assignToId 2 on the local survey.
        tapUser(a, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        assertEquals(1, server.assignments.size());
        assertEquals(2, server.assignments.get(0).get("assign_to_id").getAsInt());
        assertEquals(survey.uniqueId, server.assignments.get(0).get("unique_id").getAsString());
        assertTrue(toast().startsWith("Survey assigned to"));
        assertEquals(2, db.getSurvey(String.valueOf(id)).assignToId);
        // The local list reloads and locks the row.
        assertEquals(View.INVISIBLE, row(f, 0).findViewById(R.id.imgEdit).getVisibility());
    }

    // A 401 reply to the user list ends the session.
    @Test
    public void unknownTokenLogsOut() {
        // The session holds user id 1 and a token the server rejects.
        prefs().edit().putString("id", "1").putString("bearer_token", "Bearer bogus").commit();
        // The intent carries what the row menu passes: a survey_assign flag and the survey
        // serialized to JSON with Gson.
        Intent intent = new Intent(app, AssignToActivity.class).putExtra("survey_assign", true)
                .putExtra("survey", new Gson().toJson(LocalSurveyJobTest.survey(1, "Owner", "", "")));
        AssignToActivity a = Robolectric.buildActivity(AssignToActivity.class, intent).setup().get();
        waitUntil(a::isFinishing);
        assertEquals("Unauthenticated: please log in again", toast());
        // The 401 also clears the stored token before login opens.
        assertEquals("", prefs().getString("bearer_token", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
