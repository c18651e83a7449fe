/*
 * Shows a dialog for entering or editing the text of a drawing's text element. The field is
 * prefilled from the REQ_TEXT argument. On confirm, the typed text is written into the shared
 * DrawMove singleton and the draw view owned by the listener is redrawn, but only when the latest
 * history move is a TEXT move. On cancel, the latest move is removed from that view's history.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.byox.drawview.views.DrawView;
import com.symevo.net.R;
import com.google.android.material.textfield.TextInputEditText;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import app.listener.ImageEditListenerWrapper;
import com.byox.drawview.dictionaries.DrawMove;
import com.byox.drawview.enums.DrawingMode;

public class RequestTextDialog extends DialogFragment {
   /**
    * Must be set before a button is clicked; both handlers cast it to ImageEditListenerWrapper to
    * reach the draw view.
    */
   public OnTextEditListener dListener;

   public interface OnTextEditListener {
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_request_text, null);
      TextInputEditText editText = view.findViewById(R.id.et_req_text);
      // The arguments must contain REQ_TEXT, because a null string here would throw on equals.
      if (!getArguments().getString("REQ_TEXT").equals("")) {
         editText.setText(getArguments().getString("REQ_TEXT"));
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

      builder.setView(view);


      // Add action buttons
      builder.setPositiveButton("אשר", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            OnTextEditListener listener = dListener;
            if (listener != null) {
               String text = editText.getText().toString();
               // Throws ClassCastException if the listener is not an ImageEditListenerWrapper.
               DrawView drawView = ((ImageEditListenerWrapper) listener).wrapped.owner.mDrawView;
               // The history must be non-empty here, since the check below reads its last element.
               List<DrawMove> moves = drawView.mDrawMoveHistory;
               // The text is applied only when the last move in the history is in TEXT mode.
               // Otherwise the mismatch is logged and nothing changes.
               if (moves.get(moves.size() - 1).mDrawingMode == DrawingMode.TEXT) {
                  // The text is kept on the current draw move instance
                  DrawMove currentMove = DrawMove.mSingleton;
                  if (currentMove == null) {
                     // Fails the click loudly rather than writing text into no move.
                     throw new RuntimeException("Create new instance of DrawMove first!");
                  }
                  currentMove.mText = text;
                  drawView.invalidate();
               } else {
                  Log.e("DrawView", "The last item that you want to refresh text isn't TEXT element.");
               }
            }
            // Dismisses the dialog whether or not a listener was set.
            dismiss();
         }
      });
      builder.setNegativeButton("בטל", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            OnTextEditListener listener = dListener;
            if (listener != null) {
               DrawView drawView = ((ImageEditListenerWrapper) listener).wrapped.owner.mDrawView;
               List<DrawMove> moves = drawView.mDrawMoveHistory;
               // Discard the pending text move
               if (moves != null && moves.size() > 0) {
                  // Removing the last move and then decrementing the index keeps the history index
                  // pointing at the new last entry.
                  drawView.mDrawMoveHistory.remove(drawView.mDrawMoveHistory.size() - 1);
                  drawView.mDrawMoveHistoryIndex--;
               }
            }
            dismiss();
         }
      });
      return builder.create();
   }
}
