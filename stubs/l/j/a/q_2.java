/*
 * Stand-in for the Fetch2 download library (not served by any registry): a download's
 * priority. This stand-in starts downloads in the order they are enqueued.
 */
package l.j.a;

public enum q_2 {
    HIGH
}
