/*
 * Stand-in for the ParaCamera library (not served by any registry): the content provider
 * (authority com.symevo.net.provider) through which the camera app writes the photo. It serves
 * the files under the app's external files dir: content://com.symevo.net.provider/(path under
 * that dir). The image picker's camera branch uses it too.
 */
package l.i.a;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SharedFileProvider extends ContentProvider {
    static final String AUTHORITY = "com.symevo.net.provider";

    /** The content Uri of file, which must lie under the app's external files dir. */
    public static Uri uriFor(Context context, File file) {
        String root = context.getExternalFilesDir(null).getAbsolutePath();
        String relative = file.getAbsolutePath().substring(root.length() + 1);
        return new Uri.Builder().scheme("content").authority(AUTHORITY).path(relative).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File root = getContext().getExternalFilesDir(null).getCanonicalFile();
            File file = new File(root, uri.getPath()).getCanonicalFile();
            // nothing outside the external files dir is served
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
