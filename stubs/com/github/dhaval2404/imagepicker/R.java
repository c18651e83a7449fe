/*
 * Stand-in for the image picker library's resource ids (not served by any registry). They belong
 * to the chooser dialog, which never shows (ImageEditActivity fixes the provider to GALLERY), so
 * no layout or strings ship with this stand-in and the ids are 0.
 */
package com.github.dhaval2404.imagepicker;

public final class R {

    public static final class id {
        public static final int lytCameraPick = 0;
        public static final int lytGalleryPick = 0;
    }

    public static final class layout {
        public static final int dialog_choose_app = 0;
    }

    public static final class string {
        public static final int title_choose_image_provider = 0;
        public static final int action_cancel = 0;
    }
}
