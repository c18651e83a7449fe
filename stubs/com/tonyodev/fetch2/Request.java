/*
 * Stand-in for the Fetch2 download library (not served by any registry): a request to download
 * a URL to a file. Its id is made from the URL and the file, so the same pair always has the
 * same id.
 */
package com.tonyodev.fetch2;

public class Request {
    /**
     * Package-private here; Fetch2 exposes url and file publicly.
     */
    final String url;
    final String file;
    public final int id;
    /** Download as soon as enqueued: this stand-in always does. */
    public boolean downloadOnEnqueue;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = url.hashCode() * 31 + file.hashCode();
    }

    /** Priority: ignored, downloads start in the order they are enqueued. */
    public void setPriority(Priority priority) {
    }

    /** Network type: ignored, downloads use any network. */
    public void setNetworkType(NetworkType networkType) {
    }

    /** Automatic retries: ignored, each request is tried once. */
    public void setAutoRetryMaxAttempts(int attempts) {
    }
}
