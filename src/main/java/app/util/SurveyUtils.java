/*
 * Wraps raw SQLite reads and writes on the survey and subSurveyCategoryMaster tables, plus id,
 * file-path and permission helpers, all as static methods with no shared state. The exists check
 * and the update and insert methods let a caller upsert a sub-category: check its unique id, then
 * either update the matching row or insert a new one tied to a survey. Every database call opens
 * the helper's database on demand and closes only the cursors it creates.
 */
package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.db.SurveyDbHelper;

/**
 * The project's static helpers: the survey and sub-category lookups, the sub-category upsert
 * into subSurveyCategoryMaster, the local image cache that ImageSaveTask fills and the
 * permission check.
 */
public class SurveyUtils {

    /** True when a survey row has this server id. */
    public static boolean surveyExistsWithServerId(SurveyDbHelper dbHelper, int serverId) {
        // The value is bound as a query argument rather than joined into the SQL text.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT id FROM survey WHERE server_id=?", new String[]{String.valueOf(serverId)});
        try {
            // Only the row count matters and no column is read, so any number of matches gives
            // true.
            return cursor.getCount() > 0;
        } finally {
            // Closed in finally so the cursor is released even if getCount throws.
            cursor.close();
        }
    }

    /** True when a subSurveyCategoryMaster row has this unique id. */
    public static boolean subCategoryExists(SurveyDbHelper dbHelper, String uniqueId) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT id FROM subSurveyCategoryMaster WHERE unique_id=?", new String[]{uniqueId});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Updates the subSurveyCategoryMaster row with this unique id to the given values. */
    public static void updateSubCategory(SurveyDbHelper dbHelper, String name, String serverId,
                                         int categoryId, String uniqueId, String issueDetail,
                                         String recommendation, String quote, String defaultPrice,
                                         String refFile) {
        // survey_id and unique_id are left out, so the updated row keeps its survey and its key.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("server_id", serverId);
        values.put("category_id", categoryId);
        values.put("issueDetail", issueDetail);
        values.put("recommendation", recommendation);
        values.put("quote", quote);
        values.put("defaultPrice", defaultPrice);
        values.put("refFile", refFile);
        // When no row has the unique id nothing changes, and the count of affected rows is not
        // returned.
        dbHelper.getWritableDatabase().update("subSurveyCategoryMaster", values, "unique_id=?", new String[]{uniqueId});
    }

    /** Inserts a subSurveyCategoryMaster row for the survey; returns its id, or -1 on failure. */
    public static long insertSubCategory(SurveyDbHelper dbHelper, String name, String serverId,
                                         int categoryId, int surveyId, String uniqueId,
                                         String issueDetail, String recommendation, String quote,
                                         String defaultPrice, String refFile) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("server_id", serverId);
        values.put("survey_id", surveyId);
        values.put("category_id", categoryId);
        values.put("unique_id", uniqueId);
        values.put("issueDetail", issueDetail);
        values.put("recommendation", recommendation);
        values.put("quote", quote);
        values.put("defaultPrice", defaultPrice);
        values.put("refFile", refFile);
        // SQLiteDatabase.insert reports a failure as -1 instead of throwing.
        return dbHelper.getWritableDatabase().insert("subSurveyCategoryMaster", null, values);
    }

    /**
     * A new unique id for the user, built as the survey form builds one: epoch seconds, "_", a
     * random letter from "a" to "t", then the user id (e.g. "90_c7").
     */
    public static String newUniqueId(String userId) {
        // The time is in seconds, not milliseconds, so two calls in the same second differ only by
        // the letter.
        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        // nextInt(20) gives 0 to 19, so the letter runs from 'a' to 't'. For example, at 1000
        // seconds with a draw of 2 and user "7", the result is "1000_c7".
        char letter = (char) ('a' + new Random().nextInt(20));
        return seconds + "_" + letter + userId;
    }

    /** Absolute path of a cached image in the SurveyCapture folder, where ImageSaveTask writes. */
    public static String cachedImagePath(String fileName) {
        // The folder sits at the root of external storage; nothing here creates it.
        File directory = new File(Environment.getExternalStorageDirectory().toString(), "SurveyCapture");
        return new File(directory, fileName).getAbsolutePath();
    }

    /** True when the cached image cachedImagePath(fileName) exists. */
    public static boolean isImageCached(String fileName) {
        // Only the file's existence is checked, not its size or content.
        return new File(cachedImagePath(fileName)).exists();
    }

    /** True when the permission is granted. */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
