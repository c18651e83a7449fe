/*
 * Negative button of the assign dialog. The activity passed in is not stored, so the listener
 * keeps no reference to it.
 */
package app.listener;

import android.content.DialogInterface;

import com.symevo.activities.AssignToActivity;

/**
 * No in the assign dialog: closes the dialog and nothing else.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(AssignToActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
