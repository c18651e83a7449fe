/*
 * Stand-in for the Fetch2 download library (not served by any registry): a request to download
 * a URL to a file. Its id (l_3) is made from the URL and the file, so the same pair always has
 * the same id.
 */
package l.j.a;

public class u {
    final String url;
    final String file;
    public final int l_3;
    /** Download as soon as enqueued: this stand-in always does. */
    public boolean i;

    public u(String url, String file) {
        this.url = url;
        this.file = file;
        this.l_3 = url.hashCode() * 31 + file.hashCode();
    }

    /** Priority: ignored, downloads start in the order they are enqueued. */
    public void a(q_2 priority) {
    }

    /** Network type: ignored, downloads use any network. */
    public void a(p_2 networkType) {
    }

    /** Automatic retries: ignored, each request is tried once. */
    public void a(int attempts) {
    }
}
