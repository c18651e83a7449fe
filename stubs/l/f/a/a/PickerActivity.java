/*
 * Stand-in for the image picker library (not served by any registry): the picker's own activity.
 * It asks the system for an image (ACTION_GET_CONTENT image/*, or ACTION_IMAGE_CAPTURE for the
 * CAMERA provider) and puts it in a new file under the app's external files dir (picked/). It
 * then finishes with RESULT_OK, the file's path in "extra.file_path" and its content Uri
 * (SharedFileProvider) as data; or with RESULT_CANCELED if nothing was picked or the copy failed.
 */
package l.f.a.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import l.i.a.SharedFileProvider;

public class PickerActivity extends Activity {
    static final String EXTRA_PROVIDER = "extra.image_provider";
    private static final String STATE_FILE = "file";

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // recreated while the system picker was open: its result is still to come
            file = new File(savedInstanceState.getString(STATE_FILE));
            return;
        }
        file = new File(getExternalFilesDir("picked"), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent;
        if (isCamera()) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, SharedFileProvider.uriFor(this, file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_FILE, file.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        try {
            if (resultCode == RESULT_OK && !isCamera() && data != null && data.getData() != null) {
                copy(data.getData(), file);
            }
            if (resultCode == RESULT_OK && file.length() > 0) {
                Intent result = new Intent();
                result.setData(SharedFileProvider.uriFor(this, file));
                result.putExtra("extra.file_path", file.getAbsolutePath());
                setResult(RESULT_OK, result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finish();
    }

    private boolean isCamera() {
        return getIntent().getSerializableExtra(EXTRA_PROVIDER) == l.f.a.a.f.a.CAMERA;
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
