/*
 * Links the drawing view on ImageEditActivity to its menu and to the text dialog. The end, clear
 * and repaint events share refreshUndoRedo. onRequestText wraps this listener for a
 * RequestTextDialog, so the dialog can reach the view through owner.
 */
package app.listener;

import android.os.Bundle;

import com.byox.drawview.views.DrawView;
import com.symevo.activities.ImageEditActivity;

import app.dialog.RequestTextDialog;

/**
 * The drawing view's listener on ImageEditActivity: each finished, cleared or repainted move
 * refreshes the undo and redo items, and a text move asks for its text in RequestTextDialog.
 */
public class ImageEditDrawListener implements DrawView.OnDrawViewListener {

    public final ImageEditActivity owner;

    public ImageEditDrawListener(ImageEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onStartDrawing() {
    }

    @Override
    public void onEndDrawing() {
        refreshUndoRedo();
    }

    @Override
    public void onClearDrawing() {
        refreshUndoRedo();
    }

    @Override
    public void onRequestText() {
        RequestTextDialog dialog = new RequestTextDialog();
        Bundle args = new Bundle();
        // An empty REQ_TEXT opens the dialog with no text to edit.
        args.putString("REQ_TEXT", "");
        dialog.setArguments(args);
        dialog.dListener = new ImageEditListenerWrapper(this);
        // Shown through the activity's support fragment manager under the tag requestText.
        dialog.show(owner.getSupportFragmentManager(), "requestText");
    }

    @Override
    public void onAllMovesPainted() {
        refreshUndoRedo();
    }

    // The undo and redo items exist only once the options menu has been created.
    private void refreshUndoRedo() {
        if (owner.undoItem != null) {
            ImageEditActivity.refreshUndoRedoState(owner);
        }
    }
}
