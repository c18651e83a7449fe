/*
 * Stand-in for the DrawView library (not served by any registry): the shape a drawing gesture
 * makes. PEN follows the finger; the others go from where the gesture starts to where it ends
 * (CIRCLE: centre at the start, radius to the end). ImageEditActivity's tool menu relies on this
 * order.
 */
package com.byox.drawview.enums;

public enum DrawingTool {
    PEN,
    LINE,
    ARROW,
    RECTANGLE,
    CIRCLE,
    ELLIPSE
}
