/*
 * Stand-in for the image picker library (not served by any registry): hears the provider chosen
 * in the chooser dialog (null if the dialog was cancelled) and starts the picker with it.
 */
package com.github.dhaval2404.imagepicker.listener;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.github.dhaval2404.imagepicker.constant.ImageProvider;

public class ResultListener {
    private final ImagePicker.Builder builder;
    private final int requestCode;

    public ResultListener(ImagePicker.Builder builder, int requestCode) {
        this.builder = builder;
        this.requestCode = requestCode;
    }

    public void onResult(ImageProvider provider) {
        if (provider != null) {
            builder.imageProvider = provider;
            builder.startActivity(requestCode);
        }
    }
}
