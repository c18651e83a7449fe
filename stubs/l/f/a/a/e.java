/*
 * Stand-in for the image picker library's strings (not served by any registry). The chooser
 * dialog never shows (ImageEditActivity fixes the provider to GALLERY), so no strings ship with
 * this stand-in and the ids are 0.
 */
package l.f.a.a;

public final class e {
    public static final int title_choose_image_provider = 0;
    public static final int action_cancel = 0;
}
