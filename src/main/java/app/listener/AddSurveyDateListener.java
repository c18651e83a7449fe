/*
 * Receives the date picked in a DatePickerDialog and turns year, month and day into a Date through
 * a Calendar. It then hands that Date to AddSurveyActivity.setDateText with the activity and field
 * given at construction.
 */
package app.listener;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.symevo.activities.AddSurveyActivity;

import java.util.Calendar;

/**
 * Writes the date chosen in the picker into the survey form's date field.
 */
public class AddSurveyDateListener implements DatePickerDialog.OnDateSetListener {

    private final AddSurveyActivity activity;
    private final EditText edtDate;

    public AddSurveyDateListener(AddSurveyActivity activity, EditText edtDate) {
        this.activity = activity;
        this.edtDate = edtDate;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is 0-based, as Calendar takes it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        AddSurveyActivity.setDateText(activity, edtDate, calendar.getTime());
    }
}
