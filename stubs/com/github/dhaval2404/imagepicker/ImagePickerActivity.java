/*
 * Stand-in for the image picker library (not served by any registry): the picker's own activity.
 * It asks the system for an image (ACTION_GET_CONTENT image/*) and copies it to a new file under
 * the app's external files dir (picked/). It then finishes with RESULT_OK and the file's path in
 * "extra.file_path"; or with RESULT_CANCELED if nothing was picked or the copy failed.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = new File(getExternalFilesDir("picked"), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        try {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                copy(data.getData(), file);
            }
            if (resultCode == RESULT_OK && file.length() > 0) {
                Intent result = new Intent();
                result.putExtra("extra.file_path", file.getAbsolutePath());
                setResult(RESULT_OK, result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void copy(Uri source, File target) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
