/*
 * Keeps a field-survey app's data in a local SQLite file: survey rows, the issues found in each
 * survey, category and sub-category lists, and a one-row input preference. onCreate builds the
 * tables on a fresh install, and onUpgrade adds columns and tables to older files. A survey is
 * inserted locally and keyed by its local id, which every issue stores as survey_id.
 * updateSurveyServerId later records the server's id on it, and updateSurveyByServerId uses that
 * server id to overwrite the row and delete its issues. saveCategories fills the category tables
 * from a settings JSON, and getCategories and getSubCategories read them back. The query methods
 * close their cursors, while the database handle stays open inside the helper.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import util.db.DbUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ChecklistRecord;
import app.model.Issue;
import app.model.Survey;

/**
 * SQLiteOpenHelper opens fieldsurvey.db lazily, on the first getReadableDatabase or
 * getWritableDatabase call. At that point it runs onCreate for a new file or onUpgrade for an
 * older version.
 */
public class SurveyDbHelper extends SQLiteOpenHelper 
{      
    /**
     * When this number is above the version stored in the file, the framework calls onUpgrade with
     * the stored value as oldVersion. For example, a file at 10 runs case 10 and then the steps
     * after the switch.
     */
    private static final int DATABASE_VERSION = 11;
    // Database Name
    private static final String DATABASE_NAME = "fieldsurvey.db";
    /**
     * Log tag used by the version 10 upgrade message.
     */
    public static final String TAG = SurveyDbHelper.class.getSimpleName();


    /**
     * Passing null as the cursor factory gives the framework's default cursors.
     */
    public SurveyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Runs once, when the file has no tables yet. A failing statement jumps to the catch and skips
     * every later CREATE, and because the exception is swallowed the open still succeeds.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // id is the local key that issues and survey-own sub-categories refer to. server_id is
            // the server's key, which saveByServerId matches on.
            db.execSQL("CREATE TABLE IF NOT EXISTS categoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                    + ",name TEXT,hide_unhide_tab INTEGER,server_id INTEGER )");
            // category_id here holds the parent category's server id, not its local id, because
            // saveCategories copies the JSON category_id into it. refFile holds a JSON array as
            // text.
            db.execSQL("CREATE TABLE IF NOT EXISTS subCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                    + ",name TEXT,hide_unhide_tab INTEGER,server_id INTEGER, category_id INTEGER,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
            // Holds at most one row, id 1, written by saveInputPref with replace. NOT NULL on
            // filed makes an insert of null fail.
            db.execSQL("create table inputPrefFiled(id INTEGER PRIMARY KEY AUTOINCREMENT, filed TEXT NOT NULL)");
            // live_id becomes 1 once updateSurveyServerId has stored the server id. assign_to_id
            // is written as 0 on insert and changed only by updateAssignTo.
            db.execSQL("create table survey(id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT, surveyor_id TEXT, owner_name TEXT, owner_email TEXT, owner_phone TEXT, address TEXT, property_desc TEXT, legal_thing_a TEXT, legal_thing_isa TEXT, surveyor_note TEXT, surway_logo TEXT, is_the_sale_law_1973 TEXT, is_consultants TEXT, reviews_and_summary TEXT, not_tested TEXT, general_info TEXT, other_info TEXT, survey_date TEXT, created TEXT, assign_to_id INTEGER, parent_id INTEGER, live_id INTEGER, server_id INTEGER, created_at TEXT, status INTEGER)");
            // survey_id is the local survey id. getIssuesForSurvey, deleteIssuesOfSurvey and
            // closeSurvey all select issues by it.
            db.execSQL("create table issue(id INTEGER PRIMARY KEY AUTOINCREMENT, unique_id TEXT, survey_id INTEGER, surveyor_id TEXT, category TEXT, child_category TEXT, category_id INTEGER, child_category_id TEXT, sub_cat_unique_id TEXT, location TEXT, issue_detail TEXT, recommendation TEXT, cat_img TEXT, quote TEXT, note TEXT, unit_cost TEXT, number_of_unit TEXT, total_cost TEXT, images BLOB, images_description TEXT, image_priority TEXT, created TEXT, live_id INTEGER, created_at TEXT, status INTEGER)");
            // Survey-specific sub-categories. Unlike subCategoryMaster, category_id here is
            // compared with the local category id in getSubCategories.
            db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                    + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
        } catch (SQLException e) {
           // The error is only printed. Because onCreate returns normally, the framework still
           // records the new version even if some tables were not created.
           e.printStackTrace();
        }
    }
 
    /**
     * Only the case equal to the stored version runs. A stored version outside 1 to 10 matches no
     * case; the steps after the switch run for every version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // each case applies every migration from its version on, so the cases do not fall through
        switch (oldVersion) {
            // Besides the later migrations, only this case creates categoryMaster and
            // subCategoryMaster. That subCategoryMaster has just four columns; the addColumn calls
            // below and the step after the switch add the rest.
            case 1:
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS categoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,hide_unhide_tab INTEGER,server_id INTEGER )");
                    db.execSQL("CREATE TABLE IF NOT EXISTS subCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,hide_unhide_tab INTEGER,server_id INTEGER )");

                    // A plain ALTER TABLE ADD COLUMN fails with SQLException when the column
                    // already exists. That jumps to the catch and skips every later statement in
                    // this case.
                    db.execSQL("ALTER TABLE survey ADD COLUMN assign_to_id INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE survey ADD COLUMN parent_id INTEGER DEFAULT 0");
                    // Copies a closed survey's status onto each of its issues, the same pair of
                    // writes that closeSurvey makes.
                    db.execSQL("update issue set status = 'closed' where issue.survey_id IN ( select survey.id from survey where status = 'closed' )");

                    // Existing survey rows get server_id 0.
                    db.execSQL("ALTER TABLE survey ADD COLUMN server_id INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE survey ADD COLUMN created_at TEXT");
                    db.execSQL("ALTER TABLE issue ADD COLUMN created_at TEXT");

                    // Sub-category text columns are added through DbUtils, while survey and issue
                    // columns above use raw ALTER TABLE.
                    DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                    DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");

                    // newone
                    db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                } catch (SQLException e) {
                    // After a caught failure the break still runs, so the statements after the
                    // switch execute as well.
                    e.printStackTrace();
                }
                break;
            // Same steps as case 1 except that it does not create categoryMaster or
            // subCategoryMaster.
            case 2:
                try {
                    db.execSQL("ALTER TABLE survey ADD COLUMN assign_to_id INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE survey ADD COLUMN parent_id INTEGER DEFAULT 0");
                    db.execSQL("update issue set status = 'closed' where issue.survey_id IN ( select survey.id from survey where status = 'closed' )");

                    db.execSQL("ALTER TABLE survey ADD COLUMN server_id INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE survey ADD COLUMN created_at TEXT");
                    db.execSQL("ALTER TABLE issue ADD COLUMN created_at TEXT");

                    DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                    DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");
                    // newone
                    db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Starts at parent_id, so assign_to_id is expected to exist already in a file at this
            // version.
            case 3:
                try {
                    db.execSQL("ALTER TABLE survey ADD COLUMN parent_id INTEGER DEFAULT 0");
                    db.execSQL("update issue set status = 'closed' where issue.survey_id IN ( select survey.id from survey where status = 'closed' )");

                    db.execSQL("ALTER TABLE survey ADD COLUMN server_id INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE survey ADD COLUMN created_at TEXT");
                    db.execSQL("ALTER TABLE issue ADD COLUMN created_at TEXT");

                    DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                    DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");
                    // newone
                    db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Starts with the closed-status copy; parent_id is not added here.
            case 4:
                try {
                    db.execSQL("update issue set status = 'closed' where issue.survey_id IN ( select survey.id from survey where status = 'closed' )");

                    db.execSQL("ALTER TABLE survey ADD COLUMN server_id INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE survey ADD COLUMN created_at TEXT");
                    db.execSQL("ALTER TABLE issue ADD COLUMN created_at TEXT");

                    DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                    DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");
                    // newone
                    db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Starts with survey.server_id; the status copy is not repeated.
            case 5:
                try {
                    db.execSQL("ALTER TABLE survey ADD COLUMN server_id INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE survey ADD COLUMN created_at TEXT");
                    db.execSQL("ALTER TABLE issue ADD COLUMN created_at TEXT");

                    DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                    DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");
                    // newone
                    db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Starts with the created_at columns on survey and issue.
            case 6:
                try {
                    db.execSQL("ALTER TABLE survey ADD COLUMN created_at TEXT");
                    db.execSQL("ALTER TABLE issue ADD COLUMN created_at TEXT");

                    DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                    DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");

                    // newone
                    db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Only the sub-category columns, issue.sub_cat_unique_id and the survey sub-category
            // table are added.
            case 7:
                try {
                    DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                    DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                    DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");
                    // newone
                    db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                            + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            // Versions 8 and 9 share these steps. With no try here, an SQLException leaves
            // onUpgrade, so the framework aborts the upgrade and the open fails.
            case 8:
            case 9:
                DbUtils.addColumn(db, "subCategoryMaster", "issueDetail", "TEXT");
                DbUtils.addColumn(db, "subCategoryMaster", "recommendation", "TEXT");
                DbUtils.addColumn(db, "subCategoryMaster", "quote", "TEXT");
                DbUtils.addColumn(db, "subCategoryMaster", "refFile", "TEXT");
                DbUtils.addColumn(db, "subCategoryMaster", "defaultPrice", "TEXT");
                DbUtils.addColumn(db, "issue", "sub_cat_unique_id", "TEXT");
                // newone
                db.execSQL("CREATE TABLE IF NOT EXISTS subSurveyCategoryMaster (id INTEGER PRIMARY KEY AUTOINCREMENT "
                        + ",name TEXT,server_id INTEGER,survey_id INTEGER, category_id INTEGER,unique_id TEXT,issueDetail TEXT,recommendation TEXT,quote TEXT,defaultPrice TEXT,refFile TEXT)");
                break;
            // Nothing changes the schema here; a version 10 file depends only on the two steps
            // after the switch.
            case 10:
            	Log.e(TAG, "onUpgrade: database version temporary updated from 10-11");
            	break;
        }
        // onCreate makes these, later code reads them, and no case above adds them
        db.execSQL("CREATE TABLE IF NOT EXISTS inputPrefFiled(id INTEGER PRIMARY KEY AUTOINCREMENT, filed TEXT NOT NULL)");
        // getSubCategories and saveCategories both use category_id. Like the line above it, this
        // runs outside any try, so a failure here also aborts the open.
        DbUtils.addColumn(db, "subCategoryMaster", "category_id", "INTEGER");
    }

    /**
     * Insert a new survey and return the id for the insterted survey
     * @param survey
     * @return long id of the inserted survey
     */
    public long insertSurvey(Survey survey) 
    {
        // Opens, or reuses, the helper's writable handle; the row id is left for AUTOINCREMENT to
        // assign.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put("unique_id", survey.uniqueId);
        values.put("surveyor_id", survey.surveyorId);
        values.put("owner_name", survey.ownerName);
        values.put("owner_email", survey.ownerEmail);
        values.put("owner_phone", survey.ownerPhone);
        values.put("property_desc", survey.propertyDesc);
        values.put("address", survey.address);
        values.put("legal_thing_a", survey.legalThingA);
        values.put("legal_thing_isa", survey.legalThingIsa);
        values.put("surveyor_note", survey.surveyorNote);
        values.put("surway_logo", survey.surveyLogo);
        values.put("is_the_sale_law_1973", survey.isTheSaleLaw1973);
        values.put("is_consultants", survey.isConsultants);
        values.put("reviews_and_summary", survey.reviewsAndSummary);
        values.put("not_tested", survey.notTested);
        values.put("general_info", survey.generalInfo);
        values.put("other_info", survey.otherInfo);
        values.put("survey_date", survey.surveyDate);
        values.put("created", survey.created);
        // Always stores 0, whatever the Survey object holds; updateAssignTo is the only writer of
        // a real value.
        values.put("assign_to_id", 0);
        values.put("live_id", survey.liveId);
        values.put("parent_id", survey.parentId);
        values.put("status", survey.status);
        values.put("server_id", survey.serverId);
        values.put("created_at", survey.createdAt);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert("survey", null, values);
    }

    /**
     * method which assign server id to the survey, for identifying
     * to whcih survey on the server it will be reflected when syncing or updating
     * @param surveyId
     * @param serverSurveyId
     * @return int the updated rows
     */
    public int updateSurveyServerId(int surveyId,int serverSurveyId)
    {
    	 // Marks a local survey as existing on the server by storing the server's id next to it.
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
         // The string "1" goes into an INTEGER column, so SQLite's column affinity stores the
         // integer 1. That is why hasLiveSurvey's live_id= 1 matches it.
         values.put("live_id", "1");
         values.put("server_id",serverSurveyId); 
         // Returns the number of rows changed: 1 when a survey has this local id, since id is the
         // primary key, or 0 when none does.
         return db.update("survey", values, "id="+surveyId, null);
    }

    /**
     * Add Issue to the database for the selected survey id
     * @param issue
     *
     */
    public void insertIssue(Issue issue)
    {
        // The insert result, the new id or -1, is not returned, so callers cannot tell whether the
        // row was stored.
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        // Links the issue to the local survey id, not the server id.
        values.put("survey_id", issue.surveyId);
        values.put("unique_id", issue.uniqueId);
        values.put("category_id", issue.categoryId);
        values.put("category", issue.category);
        values.put("child_category", issue.childCategory); 
        values.put("surveyor_id", issue.surveyorId);
        values.put("child_category_id", issue.childCategoryId);
        values.put("location", issue.location);            
        values.put("issue_detail", issue.issueDetail);            
        values.put("recommendation", issue.recommendation);            
        values.put("quote", issue.quote);            
        values.put("note", issue.note);  
        values.put("unit_cost", issue.unitCost);  
        values.put("cat_img", issue.catImg);    
        values.put("number_of_unit", issue.numberOfUnit);            
        values.put("total_cost", issue.totalCost);
        values.put("images", issue.images);
        values.put("images_description", issue.imagesDescription);
        values.put("image_priority", issue.imagePriority);
        values.put("created", issue.created);
        values.put("created_at", issue.createdAt);
        values.put("live_id", issue.liveId);
        values.put("status", issue.status);
        values.put("sub_cat_unique_id", issue.subCatUniqueId);
        db.insert("issue", null, values);
    }

    /**
     * method for getting the issues whic are mapped to a survey based on id
     * @param surveyId
     * 
     *
     */
    public ArrayList<Issue> getIssuesForSurvey(String surveyId)
    {
        // Returns an empty list when the survey has no issues.
        ArrayList<Issue> issues = new ArrayList<Issue>();
        String selectQuery = "SELECT  * FROM issue WHERE survey_id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as text, and SQLite converts it to a number for the comparison because
        // survey_id has INTEGER affinity, so "5" matches 5. A null argument becomes the string
        // "null" and matches nothing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(surveyId)});
        if(cursor != null)
        {
            if (cursor.moveToFirst()) {
                do {
                    Issue issue = new Issue();
                    issue.id = cursor.getInt(cursor.getColumnIndex("id"));
                    issue.uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
                    issue.surveyId = cursor.getString(cursor.getColumnIndex("survey_id"));
                    issue.surveyorId = cursor.getString(cursor.getColumnIndex("surveyor_id"));
                    // child_category_id is a TEXT column read as int: numeric text such as "14"
                    // gives 14, and text that is not numeric gives 0.
                    issue.childCategoryId = cursor.getInt(cursor.getColumnIndex("child_category_id"));
                    issue.childCategory = cursor.getString(cursor.getColumnIndex("child_category"));
                    issue.category = cursor.getString(cursor.getColumnIndex("category"));
                    issue.categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                    issue.location = cursor.getString(cursor.getColumnIndex("location"));
                    issue.issueDetail = cursor.getString(cursor.getColumnIndex("issue_detail"));
                    issue.recommendation = cursor.getString(cursor.getColumnIndex("recommendation"));
                    issue.quote = cursor.getString(cursor.getColumnIndex("quote"));
                    issue.note = cursor.getString(cursor.getColumnIndex("note"));
                    issue.catImg = cursor.getString(cursor.getColumnIndex("cat_img"));
                    // unit_cost is TEXT read as float, so "12.5" gives 12.5 and a null value gives
                    // 0.0.
                    issue.unitCost = cursor.getFloat(cursor.getColumnIndex("unit_cost"));
                    issue.numberOfUnit = cursor.getString(cursor.getColumnIndex("number_of_unit"));
                    issue.totalCost = cursor.getString(cursor.getColumnIndex("total_cost"));

                    // Adding issue images and priority of the image
                    issue.images = cursor.getString(cursor.getColumnIndex("images"));
                    issue.imagePriority = cursor.getString(cursor.getColumnIndex("image_priority"));
                    issue.imagesDescription = cursor.getString(cursor.getColumnIndex("images_description"));
                    issue.created = cursor.getString(cursor.getColumnIndex("created"));
                    issue.createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
                    // Status comes back as text, for example "closed" after closeSurvey.
                    issue.status = cursor.getString(cursor.getColumnIndex("status"));
                    issue.subCatUniqueId = cursor.getString(cursor.getColumnIndex("sub_cat_unique_id"));
                    issues.add(issue);
                } while (cursor.moveToNext());
            }
            // Closed only when a cursor was returned, which is the only case in which one exists.
            cursor.close();
        }
        return issues;
    }
    /**
     * method for getting the issues whic are mapped to a survey based on id
     * @param surveyId
     * 
     *
     */
    public ArrayList<Issue> loadIssuesForSurvey(String surveyId)
    {
        // Maps exactly the same columns to the same fields as getIssuesForSurvey, so any change to
        // one mapping must be made in both.
        ArrayList<Issue> issues = new ArrayList<Issue>();
        String selectQuery = "SELECT  * FROM issue WHERE survey_id=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(surveyId)});
        if (cursor.moveToFirst()) {
            do {
                Issue issue = new Issue();
                issue.id = cursor.getInt(cursor.getColumnIndex("id"));
                issue.uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
                issue.surveyId = cursor.getString(cursor.getColumnIndex("survey_id"));
                issue.surveyorId = cursor.getString(cursor.getColumnIndex("surveyor_id"));
                issue.childCategoryId = cursor.getInt(cursor.getColumnIndex("child_category_id"));
                issue.childCategory = cursor.getString(cursor.getColumnIndex("child_category"));
                issue.category = cursor.getString(cursor.getColumnIndex("category"));
                issue.categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                issue.location = cursor.getString(cursor.getColumnIndex("location"));
                issue.issueDetail = cursor.getString(cursor.getColumnIndex("issue_detail"));
                issue.recommendation = cursor.getString(cursor.getColumnIndex("recommendation"));
                issue.quote = cursor.getString(cursor.getColumnIndex("quote"));
                issue.note = cursor.getString(cursor.getColumnIndex("note"));
                issue.catImg = cursor.getString(cursor.getColumnIndex("cat_img"));
                issue.unitCost = cursor.getFloat(cursor.getColumnIndex("unit_cost"));
                issue.numberOfUnit = cursor.getString(cursor.getColumnIndex("number_of_unit"));
                issue.totalCost = cursor.getString(cursor.getColumnIndex("total_cost"));

                // Adding issue images and priority of the image
                issue.images = cursor.getString(cursor.getColumnIndex("images"));
                issue.imagePriority = cursor.getString(cursor.getColumnIndex("image_priority"));
                issue.imagesDescription = cursor.getString(cursor.getColumnIndex("images_description"));
                issue.created = cursor.getString(cursor.getColumnIndex("created"));
                issue.createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
                issue.status = cursor.getString(cursor.getColumnIndex("status"));
                issue.subCatUniqueId = cursor.getString(cursor.getColumnIndex("sub_cat_unique_id"));
                issues.add(issue);
            } while (cursor.moveToNext());
        }
        // Unlike getIssuesForSurvey, the cursor is used without a null check.
        cursor.close();
        return issues;
    }
    
    /**
     * Get single survey based on the id passed to the method
     * @param surveyId
     * @return Survey
     *
     */
    public Survey getSurvey(String surveyId) 
    {
        // Returns null when no survey has this id.
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = "SELECT  * FROM survey WHERE id=?";
        Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(surveyId)});
        Survey survey = null;
        // The loop keeps the last row read. Because id is the primary key, there is at most one
        // row.
        if (cursor.moveToFirst()) {
            do {
    			// Arguments must follow the Survey constructor's order, in which property_desc
    			// comes before address, the reverse of the table's column order. live_id and
    			// status are passed as strings.
    			survey = new Survey(cursor.getInt(cursor.getColumnIndex("id")), 
    					cursor.getString(cursor.getColumnIndex("unique_id")), 
    					cursor.getString(cursor.getColumnIndex("surveyor_id")), 
    					cursor.getString(cursor.getColumnIndex("owner_name")), 
    					cursor.getString(cursor.getColumnIndex("owner_email")), 
    					cursor.getString(cursor.getColumnIndex("owner_phone")), 
    					cursor.getString(cursor.getColumnIndex("property_desc")),
    					cursor.getString(cursor.getColumnIndex("address")),
    					cursor.getString(cursor.getColumnIndex("legal_thing_a")), 
    					cursor.getString(cursor.getColumnIndex("legal_thing_isa")), 
    					cursor.getString(cursor.getColumnIndex("surveyor_note")), 
    					cursor.getString(cursor.getColumnIndex("surway_logo")), 
    					cursor.getString(cursor.getColumnIndex("is_the_sale_law_1973")), 
    					cursor.getString(cursor.getColumnIndex("is_consultants")), 
    					cursor.getString(cursor.getColumnIndex("reviews_and_summary")), 
    					cursor.getString(cursor.getColumnIndex("not_tested")), 
    					cursor.getString(cursor.getColumnIndex("general_info")), 
    					cursor.getString(cursor.getColumnIndex("other_info")), 
    					cursor.getString(cursor.getColumnIndex("survey_date")), 
    					cursor.getString(cursor.getColumnIndex("created")), 
    					cursor.getInt(cursor.getColumnIndex("assign_to_id")),
                        cursor.getString(cursor.getColumnIndex("live_id")),
                        cursor.getInt(cursor.getColumnIndex("parent_id")),
                        cursor.getString(cursor.getColumnIndex("status")),
                        cursor.getInt(cursor.getColumnIndex("server_id"))
                        		
    					);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return survey;
    }

    /**
     * Checks if the survey has the attribute live_id = 1
     * @param surveyId
     * @return boolean true|false
     */
    public boolean hasLiveSurvey(int surveyId)
    {    	
    	// The id is concatenated into the SQL. It is an int, so only digits and a possible minus
    	// sign can appear.
    	String selectQuery = "SELECT * FROM survey WHERE id="+surveyId+" AND live_id= 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // True when the survey exists and has been marked live by updateSurveyServerId. The
            // finally closes the cursor even if counting throws.
            return (cursor.getCount() > 0 );
        } finally {
            cursor.close();
        }
    }

    /**
     * Overwrites the local survey that carries this server id, then deletes its issues and returns
     * its local id. unique_id, surveyor_id, parent_id and server_id are left as stored, and
     * assign_to_id is reset to 0.
     */
    public long updateSurveyByServerId(Survey survey)
    {    	
        // Stays 0 when no local survey has the server id. AUTOINCREMENT ids start at 1, so 0 means
        // not found.
        long id = 0;
    	SQLiteDatabase db = this.getWritableDatabase();        
        ContentValues values = new ContentValues();
        values.put("owner_name", survey.ownerName);
        values.put("owner_email", survey.ownerEmail);
        values.put("owner_phone", survey.ownerPhone);
        values.put("property_desc", survey.propertyDesc);
        values.put("address", survey.address);
        values.put("legal_thing_a", survey.legalThingA);
        values.put("legal_thing_isa", survey.legalThingIsa);
        values.put("surveyor_note", survey.surveyorNote);
        values.put("surway_logo", survey.surveyLogo);
        values.put("is_the_sale_law_1973", survey.isTheSaleLaw1973);
        values.put("is_consultants", survey.isConsultants);
        values.put("reviews_and_summary", survey.reviewsAndSummary);
        values.put("not_tested", survey.notTested);
        values.put("general_info", survey.generalInfo);
        values.put("other_info", survey.otherInfo);
        values.put("survey_date", survey.surveyDate);
        values.put("created", survey.created);
        values.put("assign_to_id", 0);
        values.put("live_id", survey.liveId);
        values.put("status", survey.status);
        values.put("created_at", survey.createdAt);
        // The number of updated rows is ignored. Every row sharing the server id is overwritten.
        db.update("survey", values, "server_id="+survey.serverId, null);
        
        
        // find the local id of the updated survey, then drop its issues

        final String QUERY = "SELECT * FROM survey WHERE server_id="+survey.serverId;
    	SQLiteDatabase readableDb = this.getReadableDatabase();
    	// The loop keeps the id of the last matching row.
    	Cursor cursor = readableDb.rawQuery(QUERY, null);
    	if(cursor.moveToFirst()){
    		do {
    			id = cursor.getInt(cursor.getColumnIndex("id"));		
    			
    		} while(cursor.moveToNext());
    	}
    	cursor.close();
        
        // id came from getInt, so the round trip through String always parses. When no survey
        // matched, this deletes issues with survey_id 0.
        this.deleteIssuesOfSurvey(Integer.parseInt(String.valueOf(id)));        
    	return id;
    }

    /**
     * Get stored preference from the preferences table
     * @return
     */
    public String getInputPref()
    {
    	// Reads the single row stored by saveInputPref.
    	final String QUERY = "SELECT  * FROM inputPrefFiled WHERE id=1";    	
    	SQLiteDatabase database = this.getReadableDatabase();
    	Cursor cursor = database.rawQuery(QUERY, null);
    	// Returned unchanged, as an empty string, when no preference has been saved. When a row
    	// exists its value is never null, because of the NOT NULL column.
    	String inputPref = "";
    	if(cursor.moveToFirst()){
    		do {
                inputPref = cursor.getString(cursor.getColumnIndex("filed"));
    			
    		} while(cursor.moveToNext());
    	}
    	cursor.close();
    	return inputPref;
    }

    /**
     * Store the input preference to the local database table
     * @param filed
     */
    public void saveInputPref(String filed)
    {    	
    	 // Opens the writable handle for the single-row write below.
    	 SQLiteDatabase db = this.getWritableDatabase();
         ContentValues values = new ContentValues();
         // A fixed id of 1 keeps the table at one row.
         values.put("id", 1);
         values.put("filed", filed);
         // replace is INSERT OR REPLACE, so a second call overwrites the first. Passing null
         // breaks the NOT NULL rule, and replace then returns -1 instead of throwing.
         db.replace("inputPrefFiled", null, values);
    }
    
    public boolean isPrefTableCreated() {
    	SQLiteDatabase database = this.getReadableDatabase();
    	// Checks sqlite_master for the preference table. DISTINCT returns at most one row, so any
    	// count above zero means the table exists.
    	Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'inputPrefFiled'", null);
    	if(cursor != null) {
    		int size = cursor.getCount();
    		cursor.close();
    		if(size > 0) return true;	
    	}
    	return false;
    }

    /**
     * Delete all issues of the given survey id
     * @param deleteSurveyId
     */
    public void deleteIssuesOfSurvey(int deleteSurveyId)
    {
    	// Removes every issue whose survey_id equals the argument. It has no effect when there are
    	// none.
    	SQLiteDatabase database = this.getReadableDatabase();
        database.delete("issue", "survey_id="+deleteSurveyId, null);
    }
    
    /**
     * Search category for the match of server_id, which with map to the local sqlite database table id
     * @param serverId
     * @return
     */
    public int getCategoryIdByServerId(int serverId) 
    {
    	// Translates a server category id into the local id stored in issue and
    	// subSurveyCategoryMaster rows.
    	int id = 0;
    	// serverId is an int concatenated into the SQL.
    	final String QUERY = "SELECT * FROM categoryMaster WHERE server_id="+serverId;    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	Cursor cursor = db.rawQuery(QUERY, null);
    	if(cursor.moveToFirst()){
    		do {
    			id = cursor.getInt(cursor.getColumnIndex("id"));		
    			
    		} while(cursor.moveToNext());
    	}
    	cursor.close();
    	// Returns 0 when no category has this server id. A real local id is at least 1.
    	return id;
    }
    
    /**
     * Marks the survey and all its issues as closed
     * @param surveyId
     */
    public void closeSurvey(int surveyId) 
    {
        // The survey and its issues are changed by two separate updates with no enclosing
        // transaction. For example, closeSurvey(7) sets survey 7 and then every issue with
        // survey_id 7 to "closed".
        ContentValues surveyValues = new ContentValues();
        surveyValues.put("status", "closed");
        getWritableDatabase().update("survey", surveyValues, "id=" + surveyId, null);
        ContentValues issueValues = new ContentValues();
        issueValues.put("status", "closed");
        getWritableDatabase().update("issue", issueValues, "survey_id=" + surveyId, null);
    }

    /**
     * Marks the local survey as assigned to another user
     */
    public void updateAssignTo(int surveyId, int assignToId)
    {
        ContentValues values = new ContentValues();
        values.put("assign_to_id", assignToId);
        // The bound id is text and is compared with the INTEGER id column through affinity, as in
        // getIssuesForSurvey.
        getWritableDatabase().update("survey", values, "id=?", new String[]{String.valueOf(surveyId)});
    }
 

    /**
     * Deletes one issue by its id
     */
    public void deleteIssue(int issueId)
    {
        // Deletes at most one row, because id is the primary key; an unknown id changes nothing.
        getWritableDatabase().delete("issue", "id=?", new String[]{String.valueOf(issueId)});
    }

    /**
     * Overwrites one issue by its id with every column but unique_id, survey_id and surveyor_id
     */
    public void updateIssueById(Issue issue)
    {
        // If no issue has issue.id, the update changes nothing and no row is inserted.
        ContentValues values = new ContentValues();
        values.put("category_id", issue.categoryId);
        values.put("category", issue.category);
        values.put("child_category", issue.childCategory);
        values.put("child_category_id", issue.childCategoryId);
        values.put("sub_cat_unique_id", issue.subCatUniqueId);
        values.put("location", issue.location);
        values.put("issue_detail", issue.issueDetail);
        values.put("recommendation", issue.recommendation);
        values.put("quote", issue.quote);
        values.put("note", issue.note);
        values.put("unit_cost", issue.unitCost);
        values.put("cat_img", issue.catImg);
        values.put("number_of_unit", issue.numberOfUnit);
        values.put("total_cost", issue.totalCost);
        values.put("images", issue.images);
        values.put("images_description", issue.imagesDescription);
        values.put("image_priority", issue.imagePriority);
        values.put("created", issue.created);
        values.put("created_at", issue.createdAt);
        // live_id and status are copied from the object, so the caller must carry over their
        // current values to keep them.
        values.put("live_id", issue.liveId);
        values.put("status", issue.status);
        getWritableDatabase().update("issue", values, "id=?", new String[]{String.valueOf(issue.id)});
    }

    /**
     * The categories as records: key = local id, value = server id, label = name
     */
    public ArrayList<ChecklistRecord> getCategories()
    {
        // Returns an empty list when the table is empty.
        ArrayList<ChecklistRecord> categories = new ArrayList<>();
        // Ordering by local id keeps the order in which categories were first inserted, because
        // saveByServerId updates existing rows in place.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM categoryMaster ORDER BY id", null);
        // A new cursor starts before the first row, so moveToNext visits every row.
        while (cursor.moveToNext()) {
            ChecklistRecord category = new ChecklistRecord();
            // All three fields are read as strings, for example key "3", value "12", label "Roof".
            category.key = cursor.getString(cursor.getColumnIndex("id"));
            category.value = cursor.getString(cursor.getColumnIndex("server_id"));
            category.label = cursor.getString(cursor.getColumnIndex("name"));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * The sub-categories of one category (subCategoryMaster by the category's server id), then the
     * survey's own ones (subSurveyCategoryMaster by the local category id, with server_id 0). Each
     * row has name, server_id, unique_id, issueDetail, recommendation, quote, defaultPrice, refFile.
     */
    public ArrayList<ContentValues> getSubCategories(String categoryServerId, String categoryId, String surveyId)
    {
        // Both queries feed one list; an empty result gives an empty list.
        ArrayList<ContentValues> subCategories = new ArrayList<>();
        // Both SELECTs must return eight columns. The literal 0 and '' AS unique_id fill the
        // columns one table lacks, and the column names come from the first SELECT. For example,
        // with ("12", "3", "5") the rows are subCategoryMaster rows whose category_id is 12, plus
        // subSurveyCategoryMaster rows whose category_id is 3 and survey_id is 5.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name, server_id, '' AS unique_id, issueDetail, recommendation, quote, defaultPrice, refFile"
                + " FROM subCategoryMaster WHERE category_id=? UNION ALL SELECT name, 0, unique_id, issueDetail, recommendation, quote, defaultPrice, refFile"
                + " FROM subSurveyCategoryMaster WHERE category_id=? AND survey_id=?", new String[]{categoryServerId, categoryId, surveyId});
        while (cursor.moveToNext()) {
            ContentValues subCategory = new ContentValues();
            // Copies each column by name. Values that are not blobs come out as strings, so
            // server_id reads "0" for survey-own rows.
            DatabaseUtils.cursorRowToContentValues(cursor, subCategory);
            subCategories.add(subCategory);
        }
        cursor.close();
        return subCategories;
    }

    /**
     * Stores the settings' categories and sub_categories in categoryMaster and subCategoryMaster.
     * A row with the same server_id is updated, so local ids stay; subCategoryMaster.category_id
     * holds the server category id and refFile the ref_file JSON array.
     */
    public void saveCategories(String settings)
    {
        // Writes go through one handle with no transaction, so rows saved before a failure stay
        // stored.
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Text that is not valid JSON throws here, is caught below and stores nothing.
            JSONObject json = new JSONObject(settings);
            JSONArray categories = json.optJSONArray("categories");
            // A missing or non-array "categories" makes optJSONArray return null, and the loop
            // condition then skips the loop.
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("name", category.optString("name"));
                values.put("hide_unhide_tab", category.optInt("hide_unhide_tab"));
                // getInt throws when "id" is missing or not numeric. That ends the whole method at
                // this element, so later categories and all sub-categories are skipped.
                values.put("server_id", category.getInt("id"));
                saveByServerId(db, "categoryMaster", values);
            }
            JSONArray subCategories = json.optJSONArray("sub_categories");
            for (int i = 0; subCategories != null && i < subCategories.length(); i++) {
                JSONObject subCategory = subCategories.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("name", subCategory.optString("name"));
                values.put("hide_unhide_tab", subCategory.optInt("hide_unhide_tab"));
                values.put("server_id", subCategory.getInt("id"));
                // The server's category id is stored, not the local one, which is what
                // getSubCategories expects as its first argument.
                values.put("category_id", subCategory.getInt("category_id"));
                // isNull is true both for a missing key and for JSON null, so either case stores
                // an empty string.
                values.put("issueDetail", subCategory.isNull("issue_detail") ? "" : subCategory.getString("issue_detail"));
                values.put("recommendation", subCategory.isNull("recommendation") ? "" : subCategory.getString("recommendation"));
                values.put("quote", subCategory.isNull("quote") ? "" : subCategory.getString("quote"));
                values.put("defaultPrice", subCategory.isNull("default_price") ? "" : subCategory.getString("default_price"));
                JSONArray refFile = subCategory.optJSONArray("ref_file");
                // A missing value, or one that is not an array, is stored as the empty array "[]".
                values.put("refFile", refFile == null ? "[]" : refFile.toString());
                saveByServerId(db, "subCategoryMaster", values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one row by server_id. If a row with server_id 4 exists, it is overwritten and keeps
     * its local id; if none exists, a new row with a new local id is inserted.
     */
    private void saveByServerId(SQLiteDatabase db, String table, ContentValues values)
    {
        // getAsString turns the Integer server id into text such as "4", which SQLite compares
        // with the INTEGER column through affinity. An update that changes zero rows means there
        // is no match.
        if (db.update(table, values, "server_id=?", new String[]{values.getAsString("server_id")}) == 0) {
            db.insert(table, null, values);
        }
    }
}
