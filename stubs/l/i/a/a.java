/*
 * Stand-in for the ParaCamera library (not served by any registry): takes a photo with the
 * system camera. a() starts MediaStore.ACTION_IMAGE_CAPTURE for request code o, writing the photo
 * to e = (app's external files dir)/(builder's directory)/(name)(image type), shared with the
 * camera app through androidx's FileProvider (authority com.symevo.net.provider). The caller
 * reads the photo from e in onActivityResult and keeps its decoded bitmap in f.
 */
package l.i.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class a {
    /** Request code of the capture: the builder's l_3. */
    public static int o;

    private final Activity activity;
    /** Path of the photo. */
    public String e;
    /** The photo, decoded by the caller. */
    public Bitmap f;
    /** Image type (file extension), e.g. ".jpeg". */
    public String i;
    /** Height the caller scales the photo to. */
    public int j;
    /** JPEG quality the caller saves the photo with. */
    public int k;
    /** Whether the caller turns the photo upright by its EXIF orientation. */
    public boolean l_3;

    /** The second argument is not used (callers pass null). */
    public a(b builder, Object unused) {
        activity = builder.b;
        File directory = builder.a_4.getExternalFilesDir(builder.e);
        e = new File(directory, builder.f + builder.g).getAbsolutePath();
        i = builder.g;
        j = builder.h;
        k = builder.i;
        l_3 = builder.j;
        o = builder.l_3;
    }

    /** Starts the camera. */
    public void a() {
        File photo = new File(e);
        Uri uri = FileProvider.getUriForFile(activity, "com.symevo.net.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, o);
    }

    /** The camera's settings. */
    public static class b {
        public Context a_4;
        public Activity b;
        /** Directory under the app's external files dir. */
        public String e;
        /** File name without extension. */
        public String f;
        /** Image type (file extension). */
        public String g;
        public int h;
        public int i;
        public boolean j;
        /** How the camera is started: from an activity. */
        public c k;
        /** Request code. */
        public int l_3;
    }

    /** How the camera is started. */
    public enum c {
        ACTIVITY
    }
}
