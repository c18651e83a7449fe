/*
 * Stand-in for the image picker library (not served by any registry): the picker's settings for
 * one activity, with the image provider that the caller sets. startActivity(requestCode) starts
 * ImagePickerActivity; the activity gets the picked image's file back under that request code
 * (see ImagePickerActivity).
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;

public class ImagePicker {

    public static class Builder {
        public ImageProvider imageProvider = ImageProvider.BOTH;
        public final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void startActivity(int requestCode) {
            // Ignores imageProvider and always opens the gallery, while the library opens the
            // camera for CAMERA.
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
