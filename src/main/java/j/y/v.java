package j.y;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.db.SurveyDbHelper;

/**
 * The project's static helpers, kept under the name the code calls them by: the survey and
 * sub-category lookups, the sub-category upsert into subSurveyCategoryMaster, the local image
 * cache that ImageSaveTask fills, the permission check and the camera's bitmap decode and save.
 */
public class v {

    /** True when a survey row has this server id. */
    public static boolean a(SurveyDbHelper dbHelper, int serverId) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT id FROM survey WHERE server_id=?", new String[]{String.valueOf(serverId)});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** True when a subSurveyCategoryMaster row has this unique id. */
    public static boolean a(SurveyDbHelper dbHelper, String uniqueId) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT id FROM subSurveyCategoryMaster WHERE unique_id=?", new String[]{uniqueId});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Updates the subSurveyCategoryMaster row with this unique id to the given values. */
    public static void a(SurveyDbHelper dbHelper, String name, String serverId, int categoryId, String uniqueId,
                         String issueDetail, String recommendation, String quote, String defaultPrice,
                         String refFile) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("server_id", serverId);
        values.put("category_id", categoryId);
        values.put("issueDetail", issueDetail);
        values.put("recommendation", recommendation);
        values.put("quote", quote);
        values.put("defaultPrice", defaultPrice);
        values.put("refFile", refFile);
        dbHelper.getWritableDatabase().update("subSurveyCategoryMaster", values, "unique_id=?", new String[]{uniqueId});
    }

    /** Inserts a subSurveyCategoryMaster row for the survey; returns its id, or -1 on failure. */
    public static long a(SurveyDbHelper dbHelper, String name, String serverId, int categoryId, int surveyId,
                         String uniqueId, String issueDetail, String recommendation, String quote,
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
        return dbHelper.getWritableDatabase().insert("subSurveyCategoryMaster", null, values);
    }

    /**
     * A new unique id for the user, built as the survey form builds one: epoch seconds, "_", a
     * random letter from "a" to "t", then the user id (e.g. "90_c7").
     */
    public static String j(String userId) {
        String seconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
        char letter = (char) ('a' + new Random().nextInt(20));
        return seconds + "_" + letter + userId;
    }

    /** Absolute path of a cached image in the SurveyCapture folder, where ImageSaveTask writes. */
    public static String g(String fileName) {
        File directory = new File(Environment.getExternalStorageDirectory().toString(), "SurveyCapture");
        return new File(directory, fileName).getAbsolutePath();
    }

    /** True when the cached image g(fileName) exists. */
    public static boolean l(String fileName) {
        return new File(g(fileName)).exists();
    }

    /** True when the permission is granted. */
    public static boolean a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Decodes the image file, halving its size while both sides stay at least requiredHeight.
     * Returns null when the file cannot be read.
     */
    public static Bitmap a(File file, int requiredHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int scale = 1;
            while (requiredHeight > 0 && bounds.outWidth / scale / 2 >= requiredHeight
                    && bounds.outHeight / scale / 2 >= requiredHeight) {
                scale *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap to filePath as PNG when imageType names png, otherwise as JPEG, at the
     * given quality (0-100). Returns filePath.
     */
    public static String a(Bitmap bitmap, String filePath, String imageType, int compression) {
        Bitmap.CompressFormat format = imageType != null && imageType.toLowerCase().contains("png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(format, compression, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }
}
