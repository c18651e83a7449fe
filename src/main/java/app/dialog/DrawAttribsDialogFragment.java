/*
 * Builds a dialog that shows and edits a Paint's colour, stroke width, opacity, text size,
 * anti-alias, dither, style, stroke cap and typeface. onCreateDialog inflates the layout, seeds
 * every control from paint, and only then attaches listeners that write each change back into that
 * same Paint object. OK passes paint to the optional PaintSelectionListener; both buttons then
 * dismiss the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.symevo.net.R;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * Edits paint in place: every control writes to it as soon as it changes, so Cancel does not undo
 * edits. paint must be set before onCreateDialog runs, because every control is seeded from it.
 */
public class DrawAttribsDialogFragment extends DialogFragment {

    /**
     * Optional; when it is null, OK only closes the dialog.
     */
    public PaintSelectionListener listener;

    /**
     * Receives every edit directly, and this same object is what the listener gets on OK.
     */
    public Paint paint;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog takes the view through setView and lays
        // it out itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_draw_attribs, null);

        View preview_color = view.findViewById(R.id.preview_color);
        AppCompatSeekBar acsb_red = view.findViewById(R.id.acsb_red);
        AppCompatSeekBar acsb_green = view.findViewById(R.id.acsb_green);
        AppCompatSeekBar acsb_blue = view.findViewById(R.id.acsb_blue);
        TextView tv_current_red = view.findViewById(R.id.tv_current_red);
        TextView tv_current_green = view.findViewById(R.id.tv_current_green);
        TextView tv_current_blue = view.findViewById(R.id.tv_current_blue);
        AppCompatSeekBar acsb_stroke_width = view.findViewById(R.id.acsb_stroke_width);
        TextView tv_stroke_width = view.findViewById(R.id.tv_stroke_width);
        AppCompatSeekBar acsb_opacity = view.findViewById(R.id.acsb_opacity);
        TextView tv_opacity = view.findViewById(R.id.tv_opacity);
        AppCompatSeekBar acsb_font_size = view.findViewById(R.id.acsb_font_size);
        TextView tv_font_size = view.findViewById(R.id.tv_font_size);
        AppCompatCheckBox chb_anti_alias = view.findViewById(R.id.chb_anti_alias);
        AppCompatCheckBox chb_dither = view.findViewById(R.id.chb_dither);
        AppCompatRadioButton rb_fill = view.findViewById(R.id.rb_fill);
        AppCompatRadioButton rb_fill_stroke = view.findViewById(R.id.rb_fill_stroke);
        AppCompatRadioButton rb_stroke = view.findViewById(R.id.rb_stroke);
        AppCompatRadioButton rb_butt = view.findViewById(R.id.rb_butt);
        AppCompatRadioButton rb_round = view.findViewById(R.id.rb_round);
        AppCompatRadioButton rb_square = view.findViewById(R.id.rb_square);
        AppCompatRadioButton rb_default = view.findViewById(R.id.rb_default);
        AppCompatRadioButton rb_monospace = view.findViewById(R.id.rb_monospace);
        AppCompatRadioButton rb_sans_serif = view.findViewById(R.id.rb_sans_serif);
        AppCompatRadioButton rb_serif = view.findViewById(R.id.rb_serif);

        // Seeding runs before any listener is attached, so these setProgress and setChecked calls
        // do not write back into paint.
        preview_color.setBackgroundColor(paint.getColor());
        // Color.red, green and blue extract 0-255 channels. For example, 0xFF3366CC gives 51, 102
        // and 204.
        acsb_red.setProgress(Color.red(paint.getColor()));
        acsb_green.setProgress(Color.green(paint.getColor()));
        acsb_blue.setProgress(Color.blue(paint.getColor()));
        // Stroke width and text size are floats that the cast truncates, e.g. 4.7 becomes 4. The
        // bars hold whole numbers, so a later change on a bar writes back a whole number.
        acsb_stroke_width.setProgress((int) paint.getStrokeWidth());
        // getAlpha returns 0-255, with 255 fully opaque.
        acsb_opacity.setProgress(paint.getAlpha());
        acsb_font_size.setProgress((int) paint.getTextSize());

        tv_current_red.setText(String.valueOf((Color.red(paint.getColor()))));
        tv_current_green.setText(String.valueOf((Color.green(paint.getColor()))));
        tv_current_blue.setText(String.valueOf((Color.blue(paint.getColor()))));

        // requireNonNull throws NullPointerException at once if the fragment has no context. The
        // later getContext() calls in this method rely on that check.
        tv_stroke_width.setText(Objects.requireNonNull(getContext()).getResources()
                .getString(R.string.stroke_width, (int) paint.getStrokeWidth()));
        tv_opacity.setText(getContext().getResources()
                .getString(R.string.opacity, paint.getAlpha()));
        tv_font_size.setText(getContext().getResources()
                .getString(R.string.font_size, (int) paint.getTextSize()));

        chb_anti_alias.setChecked(paint.isAntiAlias());
        chb_dither.setChecked(paint.isDither());

        // Paint.Style has exactly FILL, STROKE and FILL_AND_STROKE, and each button is compared
        // separately, so exactly one style button ends up checked.
        boolean fillChecked;
        if(paint.getStyle() == Paint.Style.FILL) {
            fillChecked = true;
        } else {
            fillChecked = false;
        }

        rb_fill.setChecked(fillChecked);
        Paint.Style style = paint.getStyle();
        // checked is reused for each remaining button. Every branch assigns it, so no earlier
        // value carries into the next setChecked.
        boolean checked;
        if(style == Paint.Style.FILL_AND_STROKE) {
            checked = true;
        } else {
            checked = false;
        }

        rb_fill_stroke.setChecked(checked);

        if(paint.getStyle() == Paint.Style.STROKE) {
            checked = true;
        } else {
            checked = false;
        }

        rb_stroke.setChecked(checked);

        // Paint.Cap has exactly BUTT, ROUND and SQUARE, so exactly one cap button is checked.
        if(paint.getStrokeCap() == Paint.Cap.BUTT) {
            checked = true;
        } else {
            checked = false;
        }

        rb_butt.setChecked(checked);

        if(paint.getStrokeCap() == Paint.Cap.ROUND) {
            checked = true;
        } else {
            checked = false;
        }

        rb_round.setChecked(checked);

        if(paint.getStrokeCap() == Paint.Cap.SQUARE) {
            checked = true;
        } else {
            checked = false;
        }

        rb_square.setChecked(checked);

        // Typefaces are compared by reference. A typeface that is not one of these four shared
        // instances, such as Typeface.DEFAULT_BOLD, leaves all four buttons unchecked.
        if(paint.getTypeface() == Typeface.DEFAULT) {
            checked = true;
        } else {
            checked = false;
        }

        rb_default.setChecked(checked);

        if(paint.getTypeface() == Typeface.MONOSPACE) {
            checked = true;
        } else {
            checked = false;
        }

        rb_monospace.setChecked(checked);

        if(paint.getTypeface() == Typeface.SANS_SERIF) {
            checked = true;
        } else {
            checked = false;
        }

        rb_sans_serif.setChecked(checked);

        if(paint.getTypeface() == Typeface.SERIF) {
            checked = true;
        } else {
            checked = false;
        }

        rb_serif.setChecked(checked);

        // Shared by the three colour bars. Each change rebuilds the colour from all three, e.g.
        // 255, 128, 0 gives 0xFFFF8000. Color.rgb always yields an opaque colour, so paint's alpha
        // is put back after it, keeping the opacity bar's value.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            // All three bars are read, not just the one that moved, because progress holds only
            // the changed channel.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Worked case: alpha 128 is saved here, setColor with the Color.rgb result makes
                // it 255, and setAlpha restores 128.
                int alpha = paint.getAlpha();
                paint.setColor(Color.rgb(acsb_red.getProgress(), acsb_green.getProgress(), acsb_blue.getProgress()));
                paint.setAlpha(alpha);
                // The preview uses paint's full colour, including the restored alpha, so a
                // translucent paint previews as translucent.
                preview_color.setBackgroundColor(paint.getColor());
                tv_current_red.setText(String.valueOf(acsb_red.getProgress()));
                tv_current_green.setText(String.valueOf(acsb_green.getProgress()));
                tv_current_blue.setText(String.valueOf(acsb_blue.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        acsb_red.setOnSeekBarChangeListener(onSeekBarChangeListener);
        acsb_green.setOnSeekBarChangeListener(onSeekBarChangeListener);
        acsb_blue.setOnSeekBarChangeListener(onSeekBarChangeListener);
        acsb_stroke_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress is an int, so the stroke width only takes whole values. A value of 0 is
                // passed through, which Paint draws as a hairline.
                paint.setStrokeWidth(progress);
                tv_stroke_width.setText(Objects.requireNonNull(getContext()).getResources()
                        .getString(R.string.stroke_width, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        acsb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setAlpha changes only the alpha byte of paint's colour, so the colour bars stay
                // valid; e.g. 128 gives about half opacity.
                paint.setAlpha(progress);
                tv_opacity.setText(Objects.requireNonNull(getContext()).getResources()
                        .getString(R.string.opacity, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        acsb_font_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar value is used directly as the text size, and 0 is passed unchanged.
                paint.setTextSize(progress);
                tv_font_size.setText(Objects.requireNonNull(getContext()).getResources()
                        .getString(R.string.font_size, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Like the bars, each toggle writes immediately; nothing is held back until OK.
        chb_anti_alias.setOnCheckedChangeListener((buttonView, isChecked) -> {
            paint.setAntiAlias(isChecked);
        });

        chb_dither.setOnCheckedChangeListener((buttonView, isChecked) -> {
            paint.setDither(isChecked);
        });

        // Acts only when the button becomes checked. An uncheck event is ignored, so it cannot
        // override the newly chosen style.
        rb_fill.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setStyle(Paint.Style.FILL);
            }
        });

        rb_fill_stroke.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
        });

        rb_stroke.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setStyle(Paint.Style.STROKE);
            }
        });

        // The stroke cap follows the same rule: only the checked event writes.
        rb_butt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setStrokeCap(Paint.Cap.BUTT);
            }
        });

        rb_round.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
        });

        rb_square.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setStrokeCap(Paint.Cap.SQUARE);
            }
        });

        // The typeface follows the same rule, and picking one replaces any other typeface paint
        // held before.
        rb_default.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setTypeface(Typeface.DEFAULT);
            }
        });

        rb_monospace.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setTypeface(Typeface.MONOSPACE);
            }
        });

        rb_sans_serif.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setTypeface(Typeface.SANS_SERIF);
            }
        });

        rb_serif.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                paint.setTypeface(Typeface.SERIF);
            }
        });
        // getContext was checked for null above, so the builder gets the context the fragment is
        // attached to.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        // OK hands the edited paint to the listener, if one is set, and then dismisses the dialog
        // as Cancel does.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            if(listener != null) {
                listener.onPaintSelected(paint);
            }
            dismiss();
        };
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            dismiss();
        };
        // The negative button is labelled with android.R.string.no. It only dismisses, so every
        // change already written to paint stays.
        builder.setNegativeButton(android.R.string.no, negativeListener);
        return builder.create();
    }

    /**
     * Receives the same Paint instance the dialog edited, not a copy.
     */
    public interface PaintSelectionListener {
        void onPaintSelected(Paint paint);
    }
}
