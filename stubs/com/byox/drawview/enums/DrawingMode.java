/*
 * Stand-in for the DrawView library (not served by any registry): what a touch gesture makes.
 * DRAW draws a shape with the current tool; TEXT places text, which the view's listener is asked
 * for when the gesture ends.
 */
package com.byox.drawview.enums;

public enum DrawingMode {
    DRAW,
    /**
     * The library also has ERASER.
     */
    TEXT
}
