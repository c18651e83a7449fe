/*
 * Stand-in for the Fetch2 download library (not served by any registry): the status a list of
 * downloads is asked for.
 */
package l.j.a;

public enum w {
    DOWNLOADING
}
