/*
 * Adapts the drawing listener to RequestTextDialog's OnTextEditListener by holding it in the
 * public wrapped field for the dialog to read.
 */
package app.listener;

import app.dialog.RequestTextDialog;

/**
 * Hands RequestTextDialog the drawing listener, through which it reaches the activity's DrawView.
 */
public class ImageEditListenerWrapper implements RequestTextDialog.OnTextEditListener {

    public final ImageEditDrawListener wrapped;

    public ImageEditListenerWrapper(ImageEditDrawListener wrapped) {
        this.wrapped = wrapped;
    }
}
