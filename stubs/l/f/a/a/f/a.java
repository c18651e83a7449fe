/*
 * Stand-in for the image picker library (not served by any registry): where the picker takes
 * the image from. BOTH lets the user choose between the camera and the gallery.
 */
package l.f.a.a.f;

public enum a {
    CAMERA,
    GALLERY,
    BOTH
}
