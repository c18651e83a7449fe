/*
 * Stand-in for the DrawView library (not served by any registry): how a background image is
 * scaled. CENTER_INSIDE shrinks it, keeping its proportions, until it fits the view (it is never
 * enlarged) and centres it.
 */
package l.c.a.d;

public enum a {
    CENTER_INSIDE
}
