/*
 * Stand-in for the image picker library (not served by any registry): a click on the chooser
 * dialog's camera (0) or gallery (1) entry tells the result listener that provider and closes the
 * dialog.
 */
package com.github.dhaval2404.imagepicker.util;

import android.app.Dialog;
import android.view.View;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;
import com.github.dhaval2404.imagepicker.listener.ResultListener;

public class ChooserClickListener implements View.OnClickListener {
    private final int which;
    private final ResultListener listener;
    private final Dialog dialog;

    public ChooserClickListener(int which, ResultListener listener, Dialog dialog) {
        this.which = which;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        listener.onResult(which == 0 ? ImageProvider.CAMERA : ImageProvider.GALLERY);
        dialog.dismiss();
    }
}
