/*
 * Stand-in for the image picker library (not served by any registry): where the picker takes
 * the image from. BOTH lets the user choose between the camera and the gallery.
 */
package com.github.dhaval2404.imagepicker.constant;

public enum ImageProvider {
    CAMERA,
    GALLERY,
    BOTH
}
