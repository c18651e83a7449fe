/*
 * Exercises the home screen's local tab against the app database and the stub server: the settings
 * fetch on a first visit, the list of the user's own surveys, search, deletion and duplication.
 * Tests seed rows directly through SurveyDbHelper with survey() and seed(), then open() builds a
 * TabActivity as user 1 and finds its LocalSurveyFragment. Row views are reached by laying out the
 * RecyclerView with rows(), whose height decides which positions get bound. Popup menus are found
 * as the newest window root. home and screen are replaced on each open(), so a test that opens
 * twice works on the second screen.
 */
package com.symevo.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symevo.AppTestBase;
import com.symevo.activities.CheckListActivity;
import com.symevo.activities.TabActivity;
import com.symevo.net.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.db.SurveyDbHelper;
import app.model.Issue;
import app.model.Survey;
import app.util.SurveyUtils;

/** Jobs of the home screen's local tab: settings, list, search, delete, duplicate. */
public class LocalSurveyJobTest extends AppTestBase {

    /**
     * Home screen from the latest open(), used for its strings and for the activities it starts.
     */
    TabActivity home;
    /**
     * Kept so a test can destroy the screen and then check what its fragment does.
     */
    ActivityController<TabActivity> screen;

    /**
     * A new helper on every call; rows written through one are read through another.
     */
    SurveyDbHelper db() {
        return new SurveyDbHelper(app);
    }

    /** Opens the home screen as the signed-in user 1 and returns its local tab. */
    LocalSurveyFragment open() {
        signIn(1);
        // setup() brings the activity to its resumed state, and the idle that follows lets posted
        // work run before the fragments are searched.
        screen = Robolectric.buildActivity(TabActivity.class).setup();
        home = screen.get();
        shadowOf(getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof LocalSurveyFragment) return (LocalSurveyFragment) f;
        throw new AssertionError("no local tab");
    }

    /** Settings as the first visit keeps them, so the tab does not fetch them again. */
    void keepSettings() {
        db().saveInputPref(server.settings.toString());
    }

    public static Survey survey(int user, String owner, String phone, String email) {
        Survey s = new Survey();
        // nanoTime keeps ids distinct when several surveys are seeded in one test; the suffix ends
        // in the user id.
        s.uniqueId = System.nanoTime() + "_a" + user;
        s.surveyorId = String.valueOf(user);
        s.ownerName = owner;
        s.ownerPhone = phone;
        s.ownerEmail = email;
        // Text fields get "" so that no text column is stored as null.
        s.address = s.propertyDesc = s.legalThingA = s.legalThingIsa = s.surveyorNote = s.surveyLogo = "";
        // Both flags use "0", the unticked value.
        s.isTheSaleLaw1973 = s.isConsultants = "0";
        s.reviewsAndSummary = s.notTested = s.generalInfo = s.otherInfo = "";
        s.surveyDate = "01/02/2024";
        s.created = "1706781600";
        s.createdAt = "2024-02-01 10:00:00";
        // Live id "0" and status "new" mean the survey is not yet uploaded, which the duplicate
        // test relies on.
        s.liveId = "0";
        s.status = "new";
        return s;
    }

    int seed(int user, String owner) {
        // This is the id returned by insertSurvey, cast to int for the int-based helpers such as
        // closeSurvey and updateAssignTo.
        return (int) db().insertSurvey(survey(user, owner, "0501234567", "owner@example.com"));
    }

    /**
     * Static and shared by every test: deletesSurveyWithItsIssues lowers it to bind fewer rows and
     * then sets it back to 5000.
     */
    static int height = 5000;

    static RecyclerView rows(LocalSurveyFragment f) {
        f.recyclerView.measure(0, 0);
        // Binding happens only on layout, and only rows that fit the height get view holders; at
        // 5000 every seeded row fits.
        f.recyclerView.layout(0, 0, 1000, height);
        return f.recyclerView;
    }

    public static View row(LocalSurveyFragment f, int position) {
        // Throws NullPointerException when the position has no bound holder, so the position has
        // to fit the current height or be scrolled into view.
        return rows(f).findViewHolderForAdapterPosition(position).itemView;
    }

    static String heading(LocalSurveyFragment f, int position) {
        return ((TextView) row(f, position).findViewById(R.id.txtHeading)).getText().toString();
    }

    static int count(LocalSurveyFragment f) {
        return rows(f).getAdapter().getItemCount();
    }

    /** Taps the row's menu button and returns the popup's list of visible items. */
    static ListView popup(LocalSurveyFragment f, int position) {
        // The popup opens in its own window, so its list is not inside the activity's view tree.
        row(f, position).findViewById(R.id.imgEdit).performClick();
        shadowOf(getMainLooper()).idle();
        // The last root name is taken as the newest window, which is the popup just opened.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView list = findList(WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]));
        // The list is laid out so its item views exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }


    static List<Integer> items(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // Collects the ids of the menu items the popup shows, in display order; hidden items are
        // not in the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    /** Picks a menu item of the row's popup as the user taps it. */
    public static void menu(LocalSurveyFragment f, int position, int itemId) {
        ListView list = popup(f, position);
        // This is the item's index among the shown items, which differs from its place in the menu
        // when items are hidden.
        int i = items(list).indexOf(itemId);
        assertTrue("menu item shown", i >= 0);
        // performItemClick runs the list's item-click listener as a tap would, and the idle lets
        // the chosen action run.
        list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
        shadowOf(getMainLooper()).idle();
    }

    long rowsOf(String table, String where) {
        // Counts the table's rows that match the where clause; a null where counts them all.
        return DatabaseUtils.queryNumEntries(db().getReadableDatabase(), table, where);
    }

    // The first visit fetches the settings and keeps them; a failed fetch toasts and keeps nothing.
    @Test
    public void firstVisitFetchesAndKeepsSettings() {
        // Points the API at port 1 on the loopback address, where nothing listens, so the fetch
        // fails and only a toast appears.
        System.setProperty("api.base.url", "http://127.0.0.1:1/api/v1/");
        open();
        waitUntil(() -> toast() != null);
        // The failed fetch stores nothing, and the saved settings remain "".
        assertEquals("", db().getInputPref());
        home.finish();

        // The stub server's address is restored so the second visit can fetch.
        System.setProperty("api.base.url", server.baseUrl());
        open();
        waitUntil(() -> !db().getInputPref().isEmpty());
        JsonObject kept = JsonParser.parseString(db().getInputPref()).getAsJsonObject();
        assertEquals(server.settings.get("branches"), kept.get("branches"));
        assertEquals(server.settings.get("checklist"), kept.get("checklist"));
        // The server's last_update is kept in preferences as setting_update.
        assertEquals(server.settings.get("last_update").getAsString(), prefs().getString("setting_update", ""));
        // Categories and sub-categories are also copied into their own tables, one row per entry.
        assertEquals(server.settings.getAsJsonArray("categories").size(), rowsOf("categoryMaster", null));
        assertEquals(server.settings.getAsJsonArray("sub_categories").size(), rowsOf("subCategoryMaster", null));
    }

    // The empty view, then after the list's reload broadcast this user's surveys newest first after a reload.
    @Test
    public void listsOwnSurveysNewestFirst() {
        keepSettings();
        LocalSurveyFragment f = open();
        // With no surveys the empty view shows and the search box is hidden.
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        assertEquals(View.GONE, f.edtSearch.getVisibility());

        seed(1, "Alpha");
        int closed = seed(1, "Beta");
        // Beta is closed, so it shows the complete badge and a reduced menu.
        db().closeSurvey(closed);
        // This survey belongs to another user and must not appear in this list.
        seed(2, "Other user");
        int assigned = seed(1, "Gamma");
        // Gamma is assigned to user 2: it is still listed, but its menu button is hidden.
        db().updateAssignTo(assigned, 2);
        // Seeding alone does not refresh the open list; this broadcast action makes it reload.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action.surveyList.survey"));
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, f.swipeRefreshLayout.getVisibility());
        assertEquals(View.GONE, f.emptyView.getVisibility());
        assertEquals(View.VISIBLE, f.edtSearch.getVisibility());
        // There are three rows because the other user's survey is left out; the list runs newest
        // id first, so Gamma, seeded last, is on top.
        assertEquals(3, count(f));
        assertEquals("Gamma", heading(f, 0));
        assertEquals("Beta", heading(f, 1));
        assertEquals("Alpha", heading(f, 2));
        assertEquals(View.VISIBLE, row(f, 1).findViewById(R.id.txtComplete).getVisibility());
        assertEquals(View.GONE, row(f, 2).findViewById(R.id.txtComplete).getVisibility());
        // INVISIBLE rather than GONE, so the button's space stays in the row while it cannot be
        // tapped.
        assertEquals(View.INVISIBLE, row(f, 0).findViewById(R.id.imgEdit).getVisibility());
        assertEquals(View.VISIBLE, row(f, 2).findViewById(R.id.imgEdit).getVisibility());
        // A closed survey can only be deleted or duplicated.
        List<Integer> shown = items(popup(f, 1));
        assertEquals(List.of(R.id.item_delete, R.id.item_dublicate), shown);

        // Once the home screen is gone, the reload broadcast no longer reaches its list.
        screen.destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action.surveyList.survey"));
        shadowOf(getMainLooper()).idle();
        assertEquals(3, f.surveys.size());
    }

    // Search narrows, widens again when characters are deleted, finds a survey without phone or e-mail,
    // and an empty box reloads the whole list.
    @Test
    public void searchNarrowsWidensAndReloads() {
        keepSettings();
        // Dana Cohen is closed, Dan Levi has no phone or e-mail, and Rina Katz is assigned to user
        // 2; all three belong to user 1 and are listed.
        db().closeSurvey(seed(1, "Dana Cohen"));
        db().insertSurvey(survey(1, "Dan Levi", "", ""));
        db().updateAssignTo(seed(1, "Rina Katz"), 2);
        LocalSurveyFragment f = open();
        assertEquals(3, count(f));

        // Matching ignores case: lower-case "dan" finds Dana Cohen and Dan Levi but not Rina Katz.
        f.edtSearch.setText("dan");
        assertEquals(2, count(f));
        // Appending to the Editable fires the watcher just as typing does, and "dana" leaves one
        // row.
        f.edtSearch.getText().append("a");
        assertEquals(1, count(f));
        assertEquals("Dana Cohen", heading(f, 0));
        // Deleting the fourth character brings the query back to "dan"; both matches return, with
        // Dan Levi first as the newer row.
        f.edtSearch.getText().delete(3, 4);
        assertEquals(2, count(f));
        assertEquals("Dan Levi", heading(f, 0));
        // Rows show their own survey's badge and edit button, not those of the row shown there before.
        assertEquals(View.GONE, row(f, 0).findViewById(R.id.txtComplete).getVisibility());
        assertEquals(View.VISIBLE, row(f, 0).findViewById(R.id.imgEdit).getVisibility());
        assertNull(row(f, 0).findViewById(R.id.layoutSurvey).getBackground());
        // An empty query brings back all three rows.
        f.edtSearch.setText("");
        assertEquals(3, count(f));
    }

    // Deleting: the survey, its issues and sub-categories go; the row goes; the empty view after the last.
    @Test
    public void deletesSurveyWithItsIssues() {
        keepSettings();
        // Only the first survey gets an issue and a sub-category, so deleting it has to remove
        // both.
        int first = seed(1, "First");
        seed(1, "Second");
        seed(1, "Third");
        Issue issue = new Issue();
        issue.surveyId = String.valueOf(first);
        issue.uniqueId = "i1";
        db().insertIssue(issue);
        // This sub-category row is tied to the first survey's id, which the
        // subSurveyCategoryMaster count below checks.
        SurveyUtils.insertSubCategory(db(), "Sub", "0", 1, first, "sub-1", "", "", "", "", "");
        LocalSurveyFragment f = open();
        // A short list scrolled to its end: the row's position is not its index among the row views.
        height = 100;
        // At a height of 100 only rows near position 2 are bound after the scroll, so position 2,
        // "First", is not child index 2.
        rows(f).scrollToPosition(2);
        menu(f, 2, R.id.item_delete);
        // Restored at once so the later helpers and tests lay out every row.
        height = 5000;
        assertEquals(0, rowsOf("survey", "id=" + first));
        assertEquals(0, rowsOf("issue", "survey_id=" + first));
        assertEquals(0, rowsOf("subSurveyCategoryMaster", "survey_id=" + first));
        // The toast shows the delete string.
        assertEquals(home.getString(R.string.delete), toast());
        // Second and Third remain, newest first.
        assertEquals(2, count(f));
        assertEquals("Third", heading(f, 0));
        assertEquals("Second", heading(f, 1));

        // Deleting the one match of a search leaves the search box while other surveys remain.
        f.edtSearch.setText("third");
        // Position 0 here is the only match, Third, and not the first row of the full list.
        menu(f, 0, R.id.item_delete);
        assertEquals(View.GONE, f.emptyView.getVisibility());
        assertEquals(View.VISIBLE, f.edtSearch.getVisibility());
        // Clearing the search reloads the list, leaving Second as the only survey on top.
        f.edtSearch.setText("");
        assertEquals("Second", heading(f, 0));
        menu(f, 0, R.id.item_delete);
        // No survey row remains in the table, and the tab returns to its empty state.
        assertEquals(0, rowsOf("survey", null));
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        assertEquals(View.GONE, f.edtSearch.getVisibility());
    }

    // Duplicating: a survey not yet on the server cannot be duplicated; once uploaded, its copy arrives with
    // its issues, every issue's reference images are downloaded and tracked, and a second copy adds
    // no second row of the imported sub-category.
    @Test
    public void duplicatesUploadedSurveyWithIssuesAndImages() throws Exception {
        keepSettings();
        int original = seed(1, "Origin");
        // A temporary folder for the issues' source images, three bytes each.
        File dir = Files.createTempDirectory("imgs").toFile();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File img = new File(dir, name);
            Files.write(img.toPath(), new byte[]{1, 2, 3});
            Issue issue = new Issue();
            issue.surveyId = String.valueOf(original);
            issue.surveyorId = "1";
            issue.uniqueId = "issue-" + name;
            issue.categoryId = 1;
            issue.childCategory = "My sub";
            // Both issues share one sub-category unique id, which the last check counts.
            issue.subCatUniqueId = "sub-77";
            // Each issue's images field holds the absolute path of its own file.
            issue.images = img.getAbsolutePath();
            issue.imagePriority = "{\"image_priority\":[]}";
            db().insertIssue(issue);
        }
        LocalSurveyFragment f = open();

        menu(f, 0, R.id.item_dublicate);
        // The survey still has live id "0", so duplication is refused with this toast.
        assertEquals(home.getString(R.string.errorAssignSurvey), toast());

        // Upload it through the checklist screen's result.
        menu(f, 0, R.id.item_checkList);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CheckListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The result carries an empty checklist and hands back the survey extra the screen was
        // started with.
        Intent result = new Intent().putExtra("checkList", "{\"checklist\":[]}")
                .putExtra("survey", started.intent.getStringExtra("survey"));
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The upload counts as done once the database reports a live survey for this id.
        waitUntil(() -> db().hasLiveSurvey(original));
        // The first survey the stub server holds is the one just uploaded.
        JsonObject uploaded = server.surveys.get(0);

        menu(f, 0, R.id.item_dublicate);
        // The copy is a new local row and is shown on top.
        waitUntil(() -> count(f) == 2);
        // The copy's local id follows the original's because no other row was inserted in between.
        Survey copy = db().getSurvey(String.valueOf(original + 1));
        assertEquals(uploaded.get("id").getAsInt(), copy.parentId);
        // The copy is also created on the server, as its second survey, and keeps that id.
        assertEquals(server.surveys.get(1).get("id").getAsInt(), copy.serverId);
        assertEquals("Origin", copy.ownerName);
        assertEquals("new", copy.status);
        // Both issues are copied under the copy's id.
        assertEquals(2, rowsOf("issue", "survey_id=" + copy.id));
        // One download per copied issue image, each tracked by its id and its status.
        assertEquals(2, f.downloadIds.size());
        // Waits until every tracked status is true.
        waitUntil(() -> !f.downloadStatuses.contains(false));
        // each download lands where the copied issue's images point
        for (String path : db().getIssuesForSurvey(String.valueOf(copy.id)).get(0).images.split(",")) {
            // Splitting on commas can yield empty parts, which are skipped.
            if (!path.isEmpty()) assertTrue(path, new File(path).exists());
        }
        // Exactly two files sit in the SurveyCapture folder of external storage, one per image.
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "SurveyCapture").list().length);

        // Row 1 is now the original, since the copy sits on top.
        menu(f, 1, R.id.item_dublicate);
        waitUntil(() -> count(f) == 3);
        // Copying again finds sub-77 already stored and adds no second row; only one sub-category
        // row exists at all.
        assertEquals(1, rowsOf("subSurveyCategoryMaster", null));
        assertEquals(1, rowsOf("subSurveyCategoryMaster", "unique_id='sub-77'"));
    }
}
