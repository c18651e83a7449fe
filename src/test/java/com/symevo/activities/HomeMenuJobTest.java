/*
 * Tests the home screen: its two tabs and pages, logout from the header menu, and the upload-all
 * action that runs in MainActivity. seed inserts a not-yet-live survey with one issue for a given
 * user, with images as an empty string, a file path or null. tapMenu opens the header popup and
 * taps an item. assertOpensLoginInNewTask expects login to open with exactly the new-task and
 * clear-task flags. Uploads are checked on the test server and by the liveId and serverId each
 * local survey gets.
 */
package com.symevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.symevo.AppTestBase;
import com.symevo.fragments.LocalSurveyFragment;
import com.symevo.fragments.ServerSurveyFragment;
import com.symevo.net.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.db.SurveyDbHelper;
import app.model.Issue;
import app.model.Survey;

public class HomeMenuJobTest extends AppTestBase {

    @Test
    public void homeShowsTwoTitledPagedTabs() {
        signIn(1);
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        assertEquals("מקומי", home.tabs.getTabAt(0).getText().toString());
        assertEquals("מהשרת", home.tabs.getTabAt(1).getText().toString());
        // The pager adapter returns the fragments that are attached, so both pages are live after
        // setup.
        TabActivity.TabPagerAdapter pager = (TabActivity.TabPagerAdapter) home.viewpager.getAdapter();
        assertEquals(2, pager.getCount());
        assertTrue(pager.getItem(0) instanceof LocalSurveyFragment && pager.getItem(0).isAdded());
        assertTrue(pager.getItem(1) instanceof ServerSurveyFragment && pager.getItem(1).isAdded());
        // Selecting the second tab must move the pager to page 1.
        home.tabs.getTabAt(1).select();
        assertEquals(1, home.viewpager.getCurrentItem());
    }

    @Test
    public void logsOutFromHomeMenu() {
        signIn(1);
        // substring(7) drops the seven characters of the "Bearer " prefix, leaving the raw token
        // that the server's tokens map is keyed by.
        String token = prefs().getString("bearer_token", "").substring(7);
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        tapMenu(app, home, R.id.action_logout);
        waitUntil(home::isFinishing);
        // Logout revokes the token on the server and leaves no preference at all.
        assertFalse(server.tokens.containsKey(token));
        assertTrue(prefs().getAll().isEmpty());
        assertOpensLoginInNewTask(home);
    }

    @Test
    public void uploadsAllPendingSurveysFromHomeMenu() throws Exception {
        signIn(1);
        SurveyDbHelper db = new SurveyDbHelper(app);
        File photo = new File(app.getFilesDir(), "JPEG_1_.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Three surveys of user 1 cover an empty images string, a real file path and null. The
        // survey of user 2 must not be uploaded by user 1.
        int plain = seed(db, "1", "u-plain", "");
        int withPhoto = seed(db, "1", "u-photo", photo.getPath());
        // an issue kept without images, as an older database has it
        int noImages = seed(db, "1", "u-none", null);
        seed(db, "2", "u-other", "");

        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        tapMenu(app, home, R.id.action_upload);
        // The upload menu item starts MainActivity, and the upload runs there.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> {
            // Each poll advances the main looper by 500 ms, so delayed steps of the upload run
            // between checks until the screen finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return main.isFinishing();
        });

        // The up-to-date toast is shown once every pending survey has gone up.
        assertEquals(main.getString(R.string.uptodate), toast());
        JsonObject up = server.byUniqueId("u-plain"), upPhoto = server.byUniqueId("u-photo"), upNone = server.byUniqueId("u-none");
        assertEquals(1, up.get("surveyor_id").getAsInt());
        assertEquals("leak", up.getAsJsonArray("issue").get(0).getAsJsonObject().get("issue_detail").getAsString());
        // Only the survey with a real image path sends a refefile entry.
        assertEquals(1, upPhoto.getAsJsonArray("issue").get(0).getAsJsonObject().getAsJsonArray("refefile").size());
        // The survey of user 2 never reaches the server.
        assertNull(server.byUniqueId("u-other"));
        // Each uploaded survey, whatever its images, must end live with liveId "1" and the
        // server's id.
        for (Object[] row : new Object[][]{{plain, up}, {withPhoto, upPhoto}, {noImages, upNone}}) {
            Survey local = db.getSurvey(String.valueOf(row[0]));
            assertEquals("1", local.liveId);
            assertEquals(((JsonObject) row[1]).get("id").getAsInt(), local.serverId);
        }
    }

    @Test
    public void forcedLogoutWhenUploadGets401() {
        signIn(1);
        prefs().edit().putString("bearer_token", "Bearer bogus").commit();
        SurveyDbHelper db = new SurveyDbHelper(app);
        int id = seed(db, "1", "u-plain", "");
        // Building MainActivity on its own starts the upload, which is refused with a 401.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(main::isFinishing);
        assertEquals("Unauthenticated: please log in again", toast());
        assertTrue(prefs().getAll().isEmpty());
        // The refused upload leaves the survey not live and nothing stored on the server.
        assertEquals("0", db.getSurvey(String.valueOf(id)).liveId);
        assertTrue(server.surveys.isEmpty());
        assertOpensLoginInNewTask(main);
    }

    /**
     * Returns the local survey id. The issue is tied to it through surveyId and gets a unique id
     * derived from the survey's.
     */
    private static int seed(SurveyDbHelper db, String userId, String uniqueId, String images) {
        Survey s = new Survey();
        s.uniqueId = uniqueId;
        s.surveyorId = userId;
        s.ownerName = "Dana";
        s.address = "Herzl 1";
        s.surveyDate = "01/02/2024";
        s.liveId = "0";
        s.status = "new";
        int id = (int) db.insertSurvey(s);
        Issue issue = new Issue();
        issue.surveyId = String.valueOf(id);
        issue.uniqueId = uniqueId + "-i1";
        issue.surveyorId = userId;
        issue.issueDetail = "leak";
        issue.images = images;
        issue.liveId = "0";
        issue.status = "new";
        db.insertIssue(issue);
        return id;
    }

    private static void assertOpensLoginInNewTask(Activity from) {
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals on the whole flag set means no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    /** Opens the home header menu and taps the item, as a user does. */
    static void tapMenu(Application app, TabActivity home, int itemId) {
        // Idling after the header button click lets the popup show before its item is tapped.
        home.imbgMenu.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapPopupItem(itemId);
    }
}
