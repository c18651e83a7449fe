/*
 * Stand-in for the image picker library's view ids (not served by any registry). They belong to
 * the chooser dialog, which never shows (ImageEditActivity fixes the provider to GALLERY), so no
 * layout ships with this stand-in and the ids are 0.
 */
package l.f.a.a;

public final class c {
    public static final int lytCameraPick = 0;
    public static final int lytGalleryPick = 0;
}
