/*
 * Stand-in for the image picker library (not served by any registry): cancelling the chooser
 * dialog tells the result listener that nothing was chosen.
 */
package l.f.a.a.i;

import android.content.DialogInterface;

public class a implements DialogInterface.OnCancelListener {
    private final l.f.a.a.a listener;

    public a(l.f.a.a.a listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.a(null);
    }
}
