/*
 * Adds nothing to MainLoadCallback, so both upload kinds in MainActivity share one way of handling
 * the reply.
 */
package app.listener;

import com.symevo.activities.MainActivity;

/**
 * Handles the reply to the upload of a pending survey without images. The reply is the same as
 * for the upload with images, so the job is MainLoadCallback's.
 */
public class MainResponseCallback extends MainLoadCallback {

    public MainResponseCallback(MainActivity mainActivity) {
        super(mainActivity);
    }
}
