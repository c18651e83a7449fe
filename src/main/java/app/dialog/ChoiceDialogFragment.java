/*
 * Builds a single-choice alert dialog from a title and a set of choice labels. newInstance stores
 * them in the fragment's arguments, so they survive the fragment being recreated, and
 * onCreateDialog reads them back each time it builds the dialog. The caller sets
 * onChoiceSelectedListener after creating the fragment. The click handler reads it only when a row
 * is tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A titled single-choice list. A tap reports the chosen position to onChoiceSelectedListener,
 * if one is set, and dismisses the dialog.
 */
public class ChoiceDialogFragment extends DialogFragment {

    /**
     * Not kept in the arguments, so a recreated fragment starts with this null, and its taps only
     * dismiss the dialog until the listener is set again.
     */
    public OnChoiceSelectedListener onChoiceSelectedListener;

    public static ChoiceDialogFragment newInstance(String title, String... choices) {
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putStringArray("CHOICES", choices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getArguments().getString("TITLE"));
        // Checked item -1 starts with no row selected. which is the zero-based index into the
        // choices array, so tapping the second label reports 1.
        builder.setSingleChoiceItems(getArguments().getStringArray("CHOICES"), -1, (dialog, which) -> {
            if (onChoiceSelectedListener != null) {
                onChoiceSelectedListener.onChoiceSelected(which);
            }
            dismiss();
        });
        return builder.create();
    }

    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int position);
    }
}
