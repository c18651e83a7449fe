/*
 * Finds an image's rotation in degrees, first from the file's EXIF orientation tag. When that
 * gives zero or nothing, it falls back to the MediaStore orientation column for the same path. It
 * returns -1 when neither source supplies a value.
 */
package app.session;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ExifOrientation {
    public static int getImageRotation(Context context, String imagePath) {
        // -1 marks an unknown rotation and is also the final result when both lookups fail.
        int rotate = -1;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations leave -1 and fall through.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                rotate = 0;
            }
        } catch (IOException e) {
            Log.e("ExifOrientation", "Unable to get image exif orientation", e);
        }
        // The check is <= 0, so an EXIF orientation of ORIENTATION_NORMAL (0) also goes to
        // MediaStore. If MediaStore has no matching row, such an image returns -1, not 0.
        if (rotate <= 0) {
            // No EXIF rotation: fall back to the MediaStore orientation column.
            rotate = -1;
            Uri photoUri = null;
            File file = new File(imagePath);
            // The MediaStore query runs only when the path exists as a file on disk.
            if (file.exists()) {
                // The fallback reads the orientation of the MediaStore row that has this path.
                photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            if (photoUri != null) {
                Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                        MediaStore.MediaColumns.DATA + "=?", new String[]{imagePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The column value is returned as-is, without mapping to the EXIF-style set of
                    // angles.
                    rotate = cursor.getInt(0);
                    cursor.close();
                }
            }
        }
        return rotate;
    }
}
