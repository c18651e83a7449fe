/*
 * Holds the shared fixtures for the issue-list tests and the tests of the issue list itself:
 * opening it from the local survey tab, hiding or showing its actions for a closed survey, search,
 * sync to the test server, completion, and sync errors. seedSurvey, seedIssue and seedThree write
 * rows shaped the way the app's forms write them. open builds IssueActivity with the extras the
 * survey list puts. layout, rows and click make rendered views readable and let posted work run;
 * IssueEditJobTest imports all of these. Network-bound steps wait with waitUntil, while purely
 * local steps only idle the main looper.
 */
package com.symevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.symevo.AppTestBase;
import com.symevo.fragments.LocalSurveyFragment;
import com.symevo.net.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.SurveyDbHelper;
import app.model.Issue;
import app.model.Survey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

/** The issue list of one survey, its search, sync and completion. */
public class IssueListJobTest extends AppTestBase {
    /**
     * Every seeded survey uses this unique id, and tests find the server's copy of a survey
     * through byUniqueId with it.
     */
    static final String UID = "1709629200_c1";

    /** A local survey of user 1 stored as the survey form stores one; returns its id. */
    static int seedSurvey(SurveyDbHelper db, String status) {
        Survey s = new Survey();
        s.uniqueId = UID;
        s.surveyorId = "1";
        s.ownerName = "משה לוי";
        s.address = "הרצל 1, חיפה";
        s.surveyDate = "05/03/2024";
        s.created = "1709629200";
        s.createdAt = "2024-03-05 09:00:00";
        s.liveId = "0";
        s.status = status;
        // The row id returned by insertSurvey is narrowed to an int, which is the type the tests
        // pass around.
        return (int) db.insertSurvey(s);
    }

    /** An issue of a settings sub-category stored as the issue form stores one. */
    static void seedIssue(SurveyDbHelper db, int surveyId, String category, int categoryId, String sub, int subId,
                          String location, String total, String images) {
        Issue i = new Issue();
        i.surveyId = String.valueOf(surveyId);
        // The unique id depends only on the location, so two issues seeded with the same location
        // get the same unique id.
        i.uniqueId = "1709629300_" + location.hashCode();
        i.surveyorId = "1";
        i.category = category;
        i.categoryId = categoryId;
        i.childCategory = sub;
        i.childCategoryId = subId;
        // Left empty for settings sub-categories; an issue of a survey's own sub-category carries
        // one instead, as addsSubCategoryName checks.
        i.subCatUniqueId = "";
        i.location = location;
        i.issueDetail = "פירוט " + sub;
        // With one unit, the unit cost equals the total.
        i.unitCost = Float.parseFloat(total);
        i.numberOfUnit = "1";
        i.totalCost = total;
        i.catImg = "";
        i.images = images;
        i.imagesDescription = "";
        i.imagePriority = "{\"image_priority\":[]}";
        i.created = "1709629300";
        i.liveId = "0";
        i.status = "new";
        db.insertIssue(i);
    }

    /** A new survey with three issues: two of "רטיבות בתקרה" (sub-category 11), one of "רטיבות בקיר" (12). */
    static int seedThree(SurveyDbHelper db) {
        int id = seedSurvey(db, "new");
        seedIssue(db, id, "רטיבות", 1, "רטיבות בתקרה", 11, "סלון", "1500", "");
        seedIssue(db, id, "רטיבות", 1, "רטיבות בתקרה", 11, "מטבח", "1000", "");
        seedIssue(db, id, "רטיבות", 1, "רטיבות בקיר", 12, "חדר שינה", "1200", "");
        return id;
    }

    /** IssueActivity with the extras SurveyOpenClickListener puts. */
    static IssueActivity open(SurveyDbHelper db, int id) {
        Survey s = db.getSurvey(String.valueOf(id));
        // The status extra is what lets the screen decide which of its actions to show, as
        // closedSurveyHidesActionsUntilServerEnablesSync checks.
        Intent intent = new Intent().putExtra("id", String.valueOf(id)).putExtra("server_id", s.serverId)
                .putExtra("owner_name", s.ownerName).putExtra("survey_date", s.surveyDate)
                .putExtra("address", s.address).putExtra("unique_id", s.uniqueId).putExtra("status", s.status);
        return Robolectric.buildActivity(IssueActivity.class, intent).setup().get();
    }

    static void layout(RecyclerView rv) {
        // The width is exact and the height is capped at 4000 pixels, so every seeded row fits and
        // becomes a child view; rows beyond that height would not be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, 4000);
    }

    /** What the list shows: "category: sub-category (count)" per sub-category row. */
    static List<String> rows(IssueActivity a) {
        layout(a.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) {
            View section = a.recyclerView.getChildAt(i);
            RecyclerView inner = section.findViewById(R.id.item_recycler_view);
            for (int j = 0; j < inner.getChildCount(); j++) {
                // Each sub-category row is prefixed with its section's category name, so one
                // category with two sub-categories yields two strings.
                out.add(((TextView) section.findViewById(R.id.txtCategoryName)).getText() + ": "
                        + ((TextView) inner.getChildAt(j).findViewById(R.id.txtSubCategoryName)).getText() + " "
                        + ((TextView) inner.getChildAt(j).findViewById(R.id.txtSubCategoryCount)).getText());
            }
        }
        return out;
    }

    static void click(View v) {
        v.performClick();
        // Idling the main looper runs what the click posted, such as listeners, dialogs and local
        // broadcasts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensIssueListFromLocalTab() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        int id = seedThree(db);
        // A fourth issue in a second category makes the list show two sections.
        seedIssue(db, id, "ריצוף", 2, "אריח סדוק", 21, "מרפסת", "250", "");
        // The last sync time is stored per survey under a key that includes its id; the screen
        // shows it reformatted with the day first.
        prefs().edit().putString("lastUpdated_" + id, "2024-03-06 10:15:00").commit();

        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        LocalSurveyFragment local = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof LocalSurveyFragment) local = (LocalSurveyFragment) f;
        layout(local.recyclerView);
        // The first row of the local tab is the only seeded survey.
        click(local.recyclerView.getChildAt(0).findViewById(R.id.layoutSurvey));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(IssueActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<IssueActivity> screen = Robolectric.buildActivity(IssueActivity.class, next).setup();
        IssueActivity a = screen.get();
        assertEquals("משה לוי", a.txtHeading.getText().toString());
        assertEquals(Arrays.asList("רטיבות: רטיבות בתקרה (נושא 2)", "רטיבות: רטיבות בקיר (נושא 1)",
                "ריצוף: אריח סדוק (נושא 1)"), rows(a));
        // The total is 1500 + 1000 + 1200 + 250 = 3950, shown with a thousands separator.
        assertEquals("3,950", a.txtTotal.getText().toString());
        assertEquals("סונכרנו לאחרונה 06/03/2024 10:15:00", a.txtLastSync.getText().toString());
        // Opening the list stores the survey id in preferences.
        assertEquals(String.valueOf(id), prefs().getString("survey_id", ""));

        // Once the screen is closed, a refresh broadcast no longer reaches it.
        screen.destroy();
        seedIssue(db, id, "ריצוף", 2, "אריח סדוק", 21, "מרפסת", "100", "");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action.issueList.refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        // The total is unchanged even though a 100 issue was added, so the receiver no longer acts
        // once the screen is gone.
        assertEquals("3,950", a.txtTotal.getText().toString());
    }

    @Test
    public void closedSurveyHidesActionsUntilServerEnablesSync() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        int id = seedSurvey(db, "closed");
        JsonObject onServer = new JsonObject();
        onServer.addProperty("id", 7);
        onServer.addProperty("unique_id", UID);
        onServer.addProperty("status", "open");
        // The server holds an open copy of the survey, while the local copy is closed.
        server.surveys.add(onServer);

        // Online, get-sync-enable says the server's copy is still open: sync and complete come back.
        IssueActivity online = open(db, id);
        // The sync check is a network call, so the test waits for its result instead of idling the
        // looper once.
        waitUntil(() -> online.txtSync.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, online.txtComplete.getVisibility());
        // Adding an issue stays hidden for a closed survey even when sync is allowed.
        assertEquals(View.INVISIBLE, online.txtAddIssue.getVisibility());

        // Offline nothing asks the server: add, sync and complete stay hidden.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        IssueActivity offline = open(db, id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, offline.txtSync.getVisibility());
        assertEquals(View.INVISIBLE, offline.txtComplete.getVisibility());
    }

    @Test
    public void searchNarrowsAndWidensAgain() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        // The search field's listener is expected to filter as the text changes, so rows is read
        // right after setText.
        IssueActivity a = open(db, seedThree(db));
        a.edtSearch.setText("תקרה");
        // The search word appears only in sub-category 11's name.
        assertEquals(Arrays.asList("רטיבות: רטיבות בתקרה (נושא 2)"), rows(a));
        // A wider text searches all the survey's issues again, not the last result.
        a.edtSearch.setText("רטיבות");
        assertEquals(Arrays.asList("רטיבות: רטיבות בתקרה (נושא 2)", "רטיבות: רטיבות בקיר (נושא 1)"), rows(a));
        // Text is matched as typed: a bracket finds nothing rather than failing.
        a.edtSearch.setText("(");
        assertEquals(Arrays.asList(), rows(a));
        a.edtSearch.setText("");
        // Clearing the text brings back both sub-category rows.
        assertEquals(2, rows(a).size());
    }

    @Test
    public void syncsIssuesToServer() throws IOException {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        int id = seedSurvey(db, "new");
        File photo = new File(app.getFilesDir(), "JPEG_20240305_100000_.jpg");
        // The test writes a small file at the issue's image path so that the sync has something to
        // upload.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        seedIssue(db, id, "רטיבות", 1, "רטיבות בתקרה", 11, "סלון", "1500", photo.getAbsolutePath());
        IssueActivity a = open(db, id);
        // An issue stored while the list is open shows once the sync's reload arrives.
        seedIssue(db, id, "ריצוף", 2, "אריח סדוק", 21, "מרפסת", "250", "");
        // The second issue is already in the database, but the list has not reloaded yet.
        assertEquals(1, rows(a).size());

        click(a.txtSync);
        waitUntil(() -> "Survey synced".equals(toast()));
        JsonObject s = server.byUniqueId(UID);
        // Both local issues reach the server, including the one stored after the list opened.
        assertEquals(2, s.getAsJsonArray("issue").size());
        // The first issue's one image path arrives as one entry in its "refefile" array.
        assertEquals(1, s.getAsJsonArray("issue").get(0).getAsJsonObject().getAsJsonArray("refefile").size());
        Survey local = db.getSurvey(String.valueOf(id));
        // After sync the local survey records the server id, its live flag is "1", and the
        // server's update time becomes the stored last-sync time.
        assertEquals(s.get("id").getAsInt(), local.serverId);
        assertEquals("1", local.liveId);
        assertEquals(s.get("updated_at").getAsString(), prefs().getString("lastUpdated_" + id, ""));
        assertTrue(a.txtLastSync.getText().toString().startsWith("סונכרנו לאחרונה "));
        // The reload that follows the sync now shows the second issue.
        assertEquals(2, rows(a).size());
    }

    @Test
    public void completesSurvey() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        int id = seedThree(db);
        IssueActivity a = open(db, id);
        click(a.txtComplete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Completion happens only after the confirm dialog's positive button is pressed.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(a::isFinishing);
        assertEquals("Survey completed", toast());
        assertEquals("closed", server.byUniqueId(UID).get("status").getAsString());
        assertEquals("closed", db.getSurvey(String.valueOf(id)).status);
        // Completion closes the server copy, the local survey and every one of its issues.
        for (Issue i : db.getIssuesForSurvey(String.valueOf(id))) assertEquals("closed", i.status);
    }

    @Test
    public void syncErrors401AndOffline() {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        int id = seedThree(db);
        // A token the test server does not accept makes the sync fail with 401.
        prefs().edit().putString("bearer_token", "Bearer bogus").commit();
        IssueActivity a = open(db, id);
        click(a.txtSync);
        waitUntil(a::isFinishing);
        assertEquals("Unauthenticated: please log in again", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A 401 finishes the screen, starts the login screen and clears the stored token.
        assertEquals("", prefs().getString("bearer_token", ""));

        // Signing in again restores a working session for the offline half of the test.
        signIn(1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        // a network lost while it is looked at has no info left
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), null);
        IssueActivity b = open(db, id);
        click(b.txtSync);
        // The offline check stops the sync before any request is made: the server has nothing
        // under the survey's unique id, and the local server id stays 0.
        assertEquals(app.getString(R.string.errorInternet), toast());
        assertNull(server.byUniqueId(UID));
        assertEquals(0, db.getSurvey(String.valueOf(id)).serverId);
    }
}
