/*
 * Stand-in for the Fetch2 download library (not served by any registry): the notification
 * manager a configuration is given. This stand-in shows no download notifications, so nothing
 * calls it; subclasses answer the Fetch instance of a namespace.
 */
package l.j.a;

import android.content.Context;

public abstract class b {

    public b(Context context) {
    }

    public abstract g a(String namespace);
}
