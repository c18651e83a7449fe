/*
 * Stand-in for the ParaCamera library (not served by any registry): takes a photo with the
 * system camera. takePicture() starts MediaStore.ACTION_IMAGE_CAPTURE for REQUEST_TAKE_PHOTO,
 * writing the photo to cameraBitmapPath = (app's external files dir)/(builder's directory)/
 * (name)(image type), shared with the camera app through androidx's FileProvider (authority
 * com.symevo.net.provider). The caller reads the photo from cameraBitmapPath in
 * onActivityResult and keeps its decoded bitmap in cameraBitmap.
 */
package com.mindorks.paracamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class Camera {
    /** Request code of the capture: the builder's takePhotoRequestCode. */
    public static int REQUEST_TAKE_PHOTO;

    private final Activity activity;
    /** Path of the photo. */
    public String cameraBitmapPath;
    /** The photo, decoded by the caller. */
    public Bitmap cameraBitmap;
    /** Image type (file extension), e.g. ".jpeg". */
    public String imageType;
    /** Height the caller scales the photo to. */
    public int imageHeight;
    /** JPEG quality the caller saves the photo with. */
    public int compression;
    /** Whether the caller turns the photo upright by its EXIF orientation. */
    public boolean isCorrectOrientationRequired;

    /** The second argument is not used (callers pass null). */
    public Camera(Builder builder, Object unused) {
        activity = builder.activity;
        File directory = builder.context.getExternalFilesDir(builder.dirName);
        cameraBitmapPath = new File(directory, builder.imageName + builder.imageType).getAbsolutePath();
        imageType = builder.imageType;
        imageHeight = builder.imageHeight;
        compression = builder.compression;
        isCorrectOrientationRequired = builder.isCorrectOrientationRequired;
        REQUEST_TAKE_PHOTO = builder.takePhotoRequestCode;
    }

    /** Starts the camera. */
    public void takePicture() {
        File photo = new File(cameraBitmapPath);
        Uri uri = FileProvider.getUriForFile(activity, "com.symevo.net.provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** The camera's settings. */
    public static class Builder {
        public Context context;
        public Activity activity;
        /** Directory under the app's external files dir. */
        public String dirName;
        /** File name without extension. */
        public String imageName;
        /** Image type (file extension). */
        public String imageType;
        public int imageHeight;
        public int compression;
        public boolean isCorrectOrientationRequired;
        /** How the camera is started: from an activity. */
        public MODE mode;
        /** Request code. */
        public int takePhotoRequestCode;
    }

    /** How the camera is started. */
    public enum MODE {
        ACTIVITY
    }
}
