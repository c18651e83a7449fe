/*
 * Stand-in for the image picker library's layouts (not served by any registry). The chooser
 * dialog never shows (ImageEditActivity fixes the provider to GALLERY), so no layout ships with
 * this stand-in and the id is 0.
 */
package l.f.a.a;

public final class d {
    public static final int dialog_choose_app = 0;
}
