/*
 * Stand-in for the DrawView library (not served by any registry): how a background image is
 * scaled. CENTER_INSIDE shrinks it, keeping its proportions, until it fits the view (it is never
 * enlarged) and centres it.
 */
package com.byox.drawview.enums;

public enum BackgroundScale {
    /**
     * The library also has CENTER_CROP and FIT_XY.
     */
    CENTER_INSIDE
}
