/*
 * Stand-in for the ParaCamera library (not served by any registry): its bitmap helpers, which
 * ImageEditActivity uses to read the photo the camera wrote and to save it back after turning it.
 */
package com.mindorks.paracamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Decodes the image file, halving its size while both sides stay at least requiredHeight.
     * Returns null when the file cannot be read.
     */
    public static Bitmap decodeFile(File file, int requiredHeight) {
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
    public static String saveBitmap(Bitmap bitmap, String filePath, String imageType, int compression) {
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
