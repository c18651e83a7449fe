/*
 * Shows a dialog that asks for one name and passes it to the caller. Submitting an empty field
 * marks it with an error and keeps the dialog open; otherwise the text goes to listener.onSubmit.
 * Submitting does not dismiss the dialog, so closing it after a submit is left to the caller or
 * the close button. The caller must set the public listener field first, or a valid name goes
 * nowhere.
 */
package com.symevo.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.symevo.net.R;

public class SurveySubCategoryDialogFragment extends DialogFragment {

    @BindView(R.id.edtName)
    public EditText edtName;

    public Unbinder unbinder;

    public OnSubmitListener listener;

    public interface OnSubmitListener {
        void onSubmit(String name);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_survey_subcat_dialog, container, false);
        unbinder = ButterKnife.bind(this, v);

        edtName.setText("");
        // With cancelling off, the back key and touches outside do not close the dialog, so only
        // imgbtnClose or the caller can dismiss it.
        setCancelable(false);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        final Dialog dialog = new Dialog(requireContext(), getTheme());
        // requestFeature has to run before any content is set on the window, which is why the
        // title is removed here while the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }



    @OnClick({R.id.btnSubmit, R.id.imgbtnClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                String name = edtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    edtName.setError(getResources().getString(R.string.errName));
                    return;
                }

                if (listener != null) {
                    listener.onSubmit(name); // Pass the entered name to the listener.
                }
                break;

            case R.id.imgbtnClose:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is not shown as a dialog; otherwise the window is
        // sized here to full width and content height.
        if (getDialog() != null)
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
