/*
 * Stand-in for the image picker library (not served by any registry): cancelling the chooser
 * dialog tells the result listener that nothing was chosen.
 */
package com.github.dhaval2404.imagepicker.util;

import android.content.DialogInterface;

import com.github.dhaval2404.imagepicker.listener.ResultListener;

public class ChooserCancelListener implements DialogInterface.OnCancelListener {
    private final ResultListener listener;

    public ChooserCancelListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onResult(null);
    }
}
