/*
 * Stand-in for the image picker library (not served by any registry): the chooser dialog's
 * cancel button tells the result listener that nothing was chosen.
 */
package com.github.dhaval2404.imagepicker.util;

import android.content.DialogInterface;

import com.github.dhaval2404.imagepicker.listener.ResultListener;

public class ChooserNegativeListener implements DialogInterface.OnClickListener {
    private final ResultListener listener;

    public ChooserNegativeListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onResult(null);
    }
}
