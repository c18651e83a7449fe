/*
 * Stand-in for the Fetch2 download library (not served by any registry): the configuration a
 * Fetch instance is made from, and its builder. This stand-in needs no settings: the network
 * type and the notification manager are taken and not used.
 */
package l.j.a;

import android.content.Context;

public class h {

    public static class a {
        public b m;

        public a(Context context) {
        }

        public a a(p_2 networkType) {
            return this;
        }

        public h a() {
            return new h();
        }
    }
}
