/*
 * Tests that finishing a local survey's checklist uploads the survey with its issues and images,
 * and how upload failures are shown. Before each test, seed signs in user 1 and stores the server
 * settings. survey inserts a minimal local survey. checklist opens the checklist from a row menu,
 * ticks the first item, submits, and hands the result back to home, after which the upload
 * happens. The tests then poll the local database until the survey is live and inspect what the
 * test server received.
 */
package com.symevo.activities;

import static com.symevo.activities.SurveyFormJobTest.click;
import static com.symevo.activities.SurveyFormJobTest.localList;
import static com.symevo.activities.SurveyFormJobTest.rowMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.symevo.AppTestBase;
import com.symevo.net.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.db.SurveyDbHelper;
import app.model.Issue;
import app.model.Survey;

/** Fill the checklist of a local survey and upload it with its issues and images. */
public class ChecklistUploadJobTest extends AppTestBase {
    SurveyDbHelper db;

    @Before
    public void seed() {
        signIn(1);
        db = new SurveyDbHelper(app);
        db.saveInputPref(server.settings.toString());
    }

    private int survey(String uniqueId, String owner) {
        // Builds the survey through the positional constructor with only the unique id and owner
        // varying. It returns the local row id that hasLiveSurvey and getSurvey take.
        return (int) db.insertSurvey(new Survey(0, uniqueId, "1", owner, "", "", "", "הרצל 5", "", "", "", "1",
                "1", "0", "", "", "", "", "15/03/2024", "1700000000", 0, "0", 0, "new", 0));
    }

    /** Opens the row's checklist, ticks the first item and sends it back to the list. */
    private CheckListActivity checklist(TabActivity home, int row) {
        rowMenu(home, row, R.id.item_checkList);
        // The menu starts CheckListActivity for a result. The next assertion also takes the same
        // Intent off the plain started list, so later getNextStartedActivity checks see only new
        // starts.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CheckListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(request.intent, shadowOf(home).getNextStartedActivity());
        CheckListActivity screen = Robolectric.buildActivity(CheckListActivity.class, request.intent).setup().get();
        screen.cbTitle1.performClick();
        click(screen.findViewById(R.id.btCheckList));
        // Ticking the first box and pressing the submit button must end the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between activities, so the checklist's result is
        // handed to home here. The uploads the tests wait for come after this.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void uploadsSurveyWithIssuesAndImages() throws Exception {
        // These exact bytes are compared with the server's stored file later, so the upload must
        // send the file unchanged.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};
        File image = new File(app.getFilesDir(), "JPEG_wall_.jpg");
        Files.write(image.toPath(), photo);
        int first = survey("1700000000_a1", "בעלים א");
        Issue issue = new Issue();
        issue.surveyId = String.valueOf(first);
        issue.uniqueId = "1700000100_b1";
        issue.surveyorId = "1";
        issue.category = "רטיבות";
        issue.categoryId = 1;
        issue.childCategory = "רטיבות בתקרה";
        issue.childCategoryId = 11;
        issue.location = "סלון";
        issue.issueDetail = "כתם בתקרה";
        issue.unitCost = 1500;
        // The issue points at the absolute path of the file just written, which is the image the
        // upload must carry.
        issue.images = image.getAbsolutePath();
        // The description in this JSON is what the server stores on the issue's refefile entry,
        // and image_path names the file written above.
        issue.imagePriority = "{\"image_priority\":[{\"image_path\":\"JPEG_wall_.jpg\",\"description\":\"כתם\"}]}";
        issue.status = "new";
        db.insertIssue(issue);
        // The second survey is inserted later and ends up as row 0 of the local list, so the first
        // survey is row 1.
        int second = survey("1700000200_c1", "בעלים ב");

        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        CheckListActivity screen = checklist(home, 1);
        assertEquals("נבדקו כל החדרים", screen.edtTitle1.getText().toString());
        // The upload counts as done once the local survey is marked live.
        waitUntil(() -> db.hasLiveSurvey(first));
        assertEquals("Survey synced", toast());
        JsonObject up = server.byUniqueId("1700000000_a1");
        // The local survey now carries the id the server gave it.
        assertEquals(up.get("id").getAsInt(), db.getSurvey(String.valueOf(first)).serverId);
        assertEquals("בעלים א", up.get("owner_name").getAsString());
        // The ticked first item arrives in the survey's checklist as check "1".
        assertEquals("1", up.getAsJsonArray("checklist").get(0).getAsJsonObject().get("check").getAsString());
        JsonObject stored = up.getAsJsonArray("issue").get(0).getAsJsonObject();
        assertEquals("סלון", stored.get("location").getAsString());
        JsonObject file = stored.getAsJsonArray("refefile").get(0).getAsJsonObject();
        assertEquals("כתם", file.get("description").getAsString());
        // Comparing the stored file's bytes with the written photo proves the image went up intact
        // under the name in file_name.
        assertArrayEquals(photo, Files.readAllBytes(server.filesDir.resolve(file.get("file_name").getAsString())));

        // the second survey has no issues: the first upload's image must not go up with it
        checklist(home, 0);
        waitUntil(() -> db.hasLiveSurvey(second));
        // Files stored for a survey start with s, its server id and an underscore. Finding none
        // with this prefix means no image went with the second survey.
        String prefix = "s" + server.byUniqueId("1700000200_c1").get("id").getAsInt() + "_";
        assertEquals(0, server.filesDir.toFile().list((dir, name) -> name.startsWith(prefix)).length);
        // The local list's imagePaths must be empty after the uploads, so nothing is carried over
        // to the next one.
        assertTrue(localList(home).imagePaths.isEmpty());
    }

    @Test
    public void uploadErrors() {
        int id = survey("1700000000_a1", "בעלים א");
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();

        // a survey the server keeps for another user: its message is shown, nothing is stored
        JsonObject other = new JsonObject();
        // The server already holds this unique id for surveyor 2, so the upload is refused with
        // the server's message and the local survey stays not live.
        other.addProperty("id", 50);
        other.addProperty("unique_id", "1700000000_a1");
        other.addProperty("surveyor_id", 2);
        server.surveys.add(other);
        checklist(home, 0);
        waitUntil(() -> "This survey belongs to another user".equals(toast()));
        assertFalse(db.hasLiveSurvey(id));

        // an unknown token: the session is cleared and login opens in a new task
        prefs().edit().putString("bearer_token", "Bearer bogus").commit();
        checklist(home, 0);
        // The id preference disappearing shows the session was cleared.
        waitUntil(() -> !prefs().contains("id"));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login must be started with the clear-task flag so the old screens are dropped.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // offline: the checklist does not open
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        // Offline, the row menu only shows the internet error and starts nothing.
        rowMenu(home, 0, R.id.item_checkList);
        assertEquals(app.getString(R.string.errorInternet), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
