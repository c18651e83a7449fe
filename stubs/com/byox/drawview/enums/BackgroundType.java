/*
 * Stand-in for the DrawView library (not served by any registry): the kind of background image
 * given to the view. Only a Bitmap is taken.
 */
package com.byox.drawview.enums;

public enum BackgroundType {
    /**
     * The library also takes FILE and BYTES.
     */
    BITMAP
}
