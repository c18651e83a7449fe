/*
 * Checks SurveyDbHelper in two ways. The first test writes a Survey and an Issue and compares
 * their Gson JSON with what comes back, so every serialized field must survive the round trip; it
 * then checks the server-id and close operations. The second hand-builds a version 1 database
 * file, lets the helper open and upgrade it, and checks that the old rows survive and that the new
 * tables and columns accept what the screens write.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.symevo.AppTestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import app.model.Issue;
import app.model.Survey;

/** The survey database keeps what the screens save, and an older database is upgraded with its rows. */
public class SurveyDbHelperTest extends AppTestBase {
    /**
     * Comparing Gson output compares every serialized field at once, without relying on equals in
     * the models.
     */
    static final Gson GSON = new Gson();

    @Test
    public void keepsSurveyAndItsIssues() {
        SurveyDbHelper db = new SurveyDbHelper(app);
        // The last constructor argument is the server id, as the second test reads 8 back as
        // serverId.
        Survey s = new Survey(0, "1700000000_a1", "1", "ישראל", "owner@example.com", "0501234567",
                "[{\"id\":1,\"check\":\"1\"}]", "הרצל 5", "תקן", "מידע", "הערה", "2", "1", "0",
                "סיכום", "גג", "כללי", "אחר", "15/03/2024", "1700000000", 0, "0", 4, "new", 9);
        // The row id comes back as a long; s was built with id 0, so it gets the real id before
        // the comparison.
        int id = (int) db.insertSurvey(s);
        s.id = id;
        assertEquals(GSON.toJson(s), GSON.toJson(db.getSurvey(String.valueOf(id))));

        Issue issue = new Issue();
        issue.surveyId = String.valueOf(id);
        issue.uniqueId = "1700000100_b1";
        issue.surveyorId = "1";
        issue.category = "רטיבות";
        issue.categoryId = 1;
        issue.childCategory = "רטיבות בתקרה";
        issue.childCategoryId = 11;
        issue.subCatUniqueId = "sub_7";
        issue.location = "סלון";
        issue.issueDetail = "כתם";
        issue.recommendation = "לאטום";
        issue.quote = "ת\"י 1515";
        issue.note = "דחוף";
        issue.catImg = "hint.png";
        // 12.5 is exact in a float, so the stored and read values print the same JSON text.
        issue.unitCost = 12.5f;
        issue.numberOfUnit = "2";
        issue.totalCost = "25";
        issue.images = "/a/JPEG_1_.jpg,/a/JPEG_2_.jpg";
        issue.imagesDescription = "שתי תמונות";
        issue.imagePriority = "{\"image_priority\":[]}";
        issue.created = "1700000100";
        issue.createdAt = "2024-03-15 10:00:00";
        issue.status = "new";
        db.insertIssue(issue);
        ArrayList<Issue> issues = db.getIssuesForSurvey(String.valueOf(id));
        assertEquals(1, issues.size());
        // The id is taken from the row read back, so the JSON comparison covers every other field.
        issue.id = issues.get(0).id;
        assertEquals(GSON.toJson(issue), GSON.toJson(issues.get(0)));

        // hasLiveSurvey does not follow the server id given at insert: it is false here despite 9
        // and turns true only after updateSurveyServerId.
        assertFalse(db.hasLiveSurvey(id));
        db.updateSurveyServerId(id, 42);
        assertTrue(db.hasLiveSurvey(id));
        assertEquals(42, db.getSurvey(String.valueOf(id)).serverId);
        // Closing the survey also marks its issues closed, as the next two asserts check.
        db.closeSurvey(id);
        assertEquals("closed", db.getSurvey(String.valueOf(id)).status);
        assertEquals("closed", db.getIssuesForSurvey(String.valueOf(id)).get(0).status);
    }

    @Test
    public void upgradesVersion1DatabaseKeepingItsRows() {
        // The helper opens this same file, so it finds an old database to upgrade instead of
        // creating a new one.
        File file = app.getDatabasePath("fieldsurvey.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // In this schema the survey has live_id and an INTEGER status, and no server id column.
        old.execSQL("create table survey(id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT, surveyor_id TEXT, owner_name TEXT, owner_email TEXT, owner_phone TEXT, address TEXT, property_desc TEXT, legal_thing_a TEXT, legal_thing_isa TEXT, surveyor_note TEXT, surway_logo TEXT, is_the_sale_law_1973 TEXT, is_consultants TEXT, reviews_and_summary TEXT, not_tested TEXT, general_info TEXT, other_info TEXT, survey_date TEXT, created TEXT, live_id INTEGER, status INTEGER)");
        old.execSQL("create table issue(id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT, survey_id INTEGER, surveyor_id TEXT, category TEXT, child_category TEXT, category_id INTEGER, child_category_id TEXT, location TEXT, issue_detail TEXT, recommendation TEXT, cat_img TEXT, quote TEXT, note TEXT, unit_cost TEXT, number_of_unit TEXT, total_cost TEXT, images BLOB, images_description TEXT, image_priority TEXT, created TEXT, live_id INTEGER, status INTEGER)");
        ContentValues survey = new ContentValues();
        survey.put("unique_id", "1500000000_a1");
        survey.put("surveyor_id", "1");
        survey.put("owner_name", "ישראל");
        survey.put("address", "הרצל 5");
        survey.put("survey_date", "01/02/2016");
        survey.put("live_id", 1);
        // SQLite keeps "closed" as text even in an INTEGER column, so the status string survives.
        survey.put("status", "closed");
        long id = old.insert("survey", null, survey);
        ContentValues issue = new ContentValues();
        issue.put("unique_id", "1500000100_b1");
        issue.put("survey_id", id);
        issue.put("location", "מטבח");
        // The issue goes in as "new" and must read "closed" after the upgrade.
        issue.put("status", "new");
        old.insert("issue", null, issue);
        // Version 1 makes the helper run its upgrade path when it first opens the file.
        old.setVersion(1);
        old.close();

        SurveyDbHelper db = new SurveyDbHelper(app);
        Survey kept = db.getSurvey(String.valueOf(id));
        assertEquals("1500000000_a1", kept.uniqueId);
        assertEquals("ישראל", kept.ownerName);
        assertEquals("01/02/2016", kept.surveyDate);
        // Columns added by the upgrade read 0 for old rows, while the old live_id 1 shows up
        // through hasLiveSurvey.
        assertEquals(0, kept.serverId);
        assertEquals(0, kept.parentId);
        assertTrue(db.hasLiveSurvey((int) id));
        Issue keptIssue = db.getIssuesForSurvey(String.valueOf(id)).get(0);
        assertEquals("מטבח", keptIssue.location);
        assertEquals("closed", keptIssue.status);
        assertEquals(11, db.getReadableDatabase().getVersion());
        // the sub-category table has the columns of a new install
        Set<String> columns = new HashSet<>();
        Cursor info = db.getReadableDatabase().rawQuery("PRAGMA table_info(subCategoryMaster)", null);
        while (info.moveToNext()) columns.add(info.getString(info.getColumnIndex("name")));
        info.close();
        // Set equality also fails if the upgrade left an extra column.
        assertEquals(Set.of("id", "name", "hide_unhide_tab", "server_id", "category_id", "issueDetail", "recommendation",
                "quote", "defaultPrice", "refFile"), columns);

        // the new columns and tables take what the screens write now
        Survey s = new Survey(0, "1700000000_c1", "1", "חדש", "", "", "", "ביאליק 9", "", "", "", "1", "0", "0",
                "", "", "", "", "15/03/2024", "1700000000", 0, "0", 3, "new", 8);
        int newId = (int) db.insertSurvey(s);
        assertEquals(8, db.getSurvey(String.valueOf(newId)).serverId);
        db.saveInputPref("{\"branches\":[]}");
        assertEquals("{\"branches\":[]}", db.getInputPref());
        // a second save replaces the first
        db.saveInputPref("{\"branches\":[1]}");
        assertEquals("{\"branches\":[1]}", db.getInputPref());
        // The JSON keys issue_detail and default_price come back as the columns issueDetail and
        // defaultPrice.
        db.saveCategories("{\"categories\":[{\"id\":1,\"name\":\"רטיבות\"}],\"sub_categories\":[{\"id\":11,\"category_id\":1,"
                + "\"name\":\"רטיבות בתקרה\",\"issue_detail\":\"כתם\",\"recommendation\":\"לאטום\",\"quote\":\"1515\",\"default_price\":\"1500\"}]}");
        assertEquals("רטיבות", db.getCategories().get(0).label);
        // The category key is taken from getCategories, and the new survey's id is passed as a
        // String.
        ContentValues sub = db.getSubCategories("1", db.getCategories().get(0).key, String.valueOf(newId)).get(0);
        assertEquals("רטיבות בתקרה", sub.getAsString("name"));
        assertEquals("כתם", sub.getAsString("issueDetail"));
        assertEquals("1500", sub.getAsString("defaultPrice"));
    }
}
