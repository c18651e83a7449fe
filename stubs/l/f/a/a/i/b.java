/*
 * Stand-in for the image picker library (not served by any registry): the chooser dialog's
 * cancel button tells the result listener that nothing was chosen.
 */
package l.f.a.a.i;

import android.content.DialogInterface;

public class b implements DialogInterface.OnClickListener {
    private final l.f.a.a.a listener;

    public b(l.f.a.a.a listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.a(null);
    }
}
