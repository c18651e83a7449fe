/*
 * Stand-in for the image picker library (not served by any registry): a click on the chooser
 * dialog's camera (0) or gallery (1) entry tells the result listener that provider and closes the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

public class c implements View.OnClickListener {
    private final int which;
    private final l.f.a.a.a listener;
    private final Dialog dialog;

    public c(int which, l.f.a.a.a listener, Dialog dialog) {
        this.which = which;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        listener.a(which == 0 ? l.f.a.a.f.a.CAMERA : l.f.a.a.f.a.GALLERY);
        dialog.dismiss();
    }
}
