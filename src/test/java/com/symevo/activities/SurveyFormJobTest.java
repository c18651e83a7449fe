/*
 * Drives the add-survey form from the home screen's plus button through its two pages, the date
 * picker and the section checklist screen, then reads the saved row back through SurveyDbHelper.
 * Every test starts from seed(), which signs in user 1 and stores the stub server's settings as
 * the saved input preferences, where the form's branch list and checklist come from. click() and
 * choose() idle the main looper after each tap, so listeners and dialogs have run before the next
 * assertion. rowMenu and localList are static so they can open a row's popup in the home screen's
 * local list from elsewhere.
 */
package com.symevo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.symevo.AppTestBase;
import com.symevo.adapter.SurveyListAdapter;
import com.symevo.fragments.LocalSurveyFragment;
import com.symevo.net.R;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

import app.db.SurveyDbHelper;
import app.listener.AddSurveyDateListener;
import app.model.Survey;

/** Create a survey, edit it, pick its date, fill a section checklist. */
public class SurveyFormJobTest extends AppTestBase {
    /**
     * Helper over the app's local database; seed() also uses it to store the settings.
     */
    SurveyDbHelper db;

    @Before
    public void seed() {
        signIn(1);
        db = new SurveyDbHelper(app);
        // The form reads the stored copy, not server.settings, which is why createsSurvey saves
        // again after adding a branch.
        db.saveInputPref(server.settings.toString());
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last LocalSurveyFragment among the home screen's fragments, or null if there is
     * none, in which case rowMenu fails with a NullPointerException.
     */
    static LocalSurveyFragment localList(TabActivity home) {
        LocalSurveyFragment list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof LocalSurveyFragment) list = (LocalSurveyFragment) f;
        return list;
    }

    /** Taps the row's menu button in the local list and then the popup item. */
    static void rowMenu(TabActivity home, int position, int itemId) {
        RecyclerView rv = localList(home).recyclerView;
        // Measuring and laying out makes the RecyclerView bind its rows;
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        click(((SurveyListAdapter.ViewHolder) rv.findViewHolderForAdapterPosition(position)).imgEdit);
        // The item is picked by id only after the menu button's click has been idled and the popup
        // is open.
        tapPopupItem(itemId);
    }


    /**
     * Opens home, taps plus, checks that the add-survey screen was started and builds it from that
     * same intent.
     */
    private AddSurveyActivity openForm() {
        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        click(home.findViewById(R.id.imbgPlus));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddSurveyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddSurveyActivity.class, next).setup().get();
    }

    /**
     * Fills the two fields the first page requires and moves on; e-mail and phone may stay empty.
     * Displayed child 1 is the second page.
     */
    private static void firstPage(AddSurveyActivity form) {
        form.edtAddress.setText("הרצל 5, תל אביב");
        form.edtFor.setText("ישראל ישראלי");
        click(form.findViewById(R.id.btNext));
        assertEquals(1, form.viewSwitchSearch.getDisplayedChild());
    }

    /**
     * The picker is opened by tapping the date field.
     */
    private static void pickDate(AddSurveyActivity form, int year, int month, int day) {
        click(form.edtDefaultDate);
        choose(year, month, day);
    }

    /** Sets the date in the open picker and taps OK. */
    private static void choose(int year, int month, int day) {
        // The date field's tap opens the picker as the newest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // updateDate alone reports nothing; the positive button is what triggers the date-set
        // listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createsSurvey() throws Exception {
        // a branch whose logo address has no file extension
        JsonObject south = new JsonObject();
        south.addProperty("id", 3);
        south.addProperty("name", "סניף דרום");
        south.addProperty("file_url", server.filesUrl() + "branch_3");
        south.addProperty("file_thumb_url", server.filesUrl() + "branch_3_thumb");
        server.settings.getAsJsonArray("branches").add(south);
        db.saveInputPref(server.settings.toString());
        AddSurveyActivity form = openForm();
        form.edtEmail.setText("owner@example.com");
        form.edtPhone.setText("0501234567");
        form.edtInformationSupportsAssessment.setText("תוכניות היתר");
        form.edtNote.setText("הערת בודק");
        firstPage(form);
        form.edtNottested.setText("גג");
        form.cbSaleLaw.performClick();
        // Index 2 is saved as "3", the id of the branch appended above, so the spinner position is
        // mapped to a branch id on save.
        form.mSpLogos.setSelection(2);
        // A layout pass commits the pending selection of the unattached spinner, so its selection
        // listener runs.
        form.mSpLogos.measure(0, 0);
        form.mSpLogos.layout(0, 0, 500, 100);
        // Calendar.MARCH is month 2, counted from zero, and is stored below as "03".
        pickDate(form, 2024, Calendar.MARCH, 15);
        click(form.findViewById(R.id.btSave));

        // Saving finishes the form and returns to the home screen.
        assertTrue(form.isFinishing());
        assertEquals(TabActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The id is "1" because the table was empty before this save.
        Survey s = db.getSurvey("1");
        assertEquals("הרצל 5, תל אביב", s.address);
        assertEquals("ישראל ישראלי", s.ownerName);
        assertEquals("owner@example.com", s.ownerEmail);
        assertEquals("0501234567", s.ownerPhone);
        assertEquals("תוכניות היתר", s.legalThingIsa);
        assertEquals("הערת בודק", s.surveyorNote);
        assertEquals("גג", s.notTested);
        assertEquals("15/03/2024", s.surveyDate);
        // The sale-law box was ticked once, giving "1"; the consultants flag was never touched and
        // stays "0".
        assertEquals("1", s.isTheSaleLaw1973);
        assertEquals("0", s.isConsultants);
        assertEquals("3", s.surveyLogo);
        // No checklist choice was made, yet the section is stored as a JSON array with one entry
        // per checklist row.
        assertEquals(3, new JSONArray(s.propertyDesc).length());
        assertEquals("1", s.surveyorId);
        // The id is digits, an underscore, a letter from a to t and the signed-in user's id 1; its
        // first part varies from run to run.
        assertTrue(s.uniqueId, s.uniqueId.matches("\\d+_[a-t]1"));
        // A new survey is not yet uploaded: status "new", live id "0" and server id 0.
        assertEquals("new", s.status);
        assertEquals("0", s.liveId);
        assertEquals(0, s.serverId);
    }

    @Test
    public void formErrorsKeepTheUserOnTheForm() {
        AddSurveyActivity form = openForm();
        // Each step below fixes the previous error, so the first page is shown to check address,
        // owner, e-mail and phone in that order and stop at the first failure.
        String empty = form.getString(R.string.errorEmptyField);
        click(form.findViewById(R.id.btNext));
        assertEquals(empty, String.valueOf(form.edtAddress.getError()));
        form.edtAddress.setText("הרצל 5");
        click(form.findViewById(R.id.btNext));
        assertEquals(empty, String.valueOf(form.edtFor.getError()));
        form.edtFor.setText("ישראל");
        // An e-mail may be left empty, as firstPage does, but a malformed one is refused.
        form.edtEmail.setText("not-an-email");
        click(form.findViewById(R.id.btNext));
        assertEquals(form.getString(R.string.errorWorngUserName), String.valueOf(form.edtEmail.getError()));
        form.edtEmail.setText("owner@example.com");
        // Five digits are refused and six accepted; on a refusal the switcher stays on the first
        // page.
        form.edtPhone.setText("12345");
        click(form.findViewById(R.id.btNext));
        assertEquals(form.getString(R.string.errorWorngPhoneNumber), String.valueOf(form.edtPhone.getError()));
        assertEquals(0, form.viewSwitchSearch.getDisplayedChild());
        form.edtPhone.setText("123456");
        click(form.findViewById(R.id.btNext));
        assertEquals(1, form.viewSwitchSearch.getDisplayedChild());

        // Saving without a date flags the date field, toasts the same empty-field text, keeps the
        // form open and stores nothing.
        click(form.findViewById(R.id.btSave));
        assertEquals(empty, String.valueOf(form.edtDefaultDate.getError()));
        assertEquals(empty, toast());
        assertFalse(form.isFinishing());
        assertNull(db.getSurvey("1"));
    }

    @Test
    public void picksSurveyDate() {
        AddSurveyActivity form = openForm();
        firstPage(form);
        // This failed save first puts an error on the date field, which picking a date must clear.
        click(form.findViewById(R.id.btSave));
        // The picker opens on today's date, so the values are compared with the current calendar.
        Calendar now = Calendar.getInstance();
        click(form.edtDefaultDate);
        ShadowDatePickerDialog picker = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        assertTrue(picker.getOnDateSetListenerCallback() instanceof AddSurveyDateListener);
        assertEquals(now.get(Calendar.YEAR), picker.getYear());
        assertEquals(now.get(Calendar.MONTH), picker.getMonthOfYear());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        // January is month 0 and is written back as "05/01/2023", with day and month padded to two
        // digits.
        choose(2023, Calendar.JANUARY, 5);
        assertEquals("05/01/2023", form.edtDefaultDate.getText().toString());
        assertNull(form.edtDefaultDate.getError());
    }

    @Test
    public void fillsSectionChecklist() throws Exception {
        AddSurveyActivity form = openForm();
        // While the settings offer a checklist, the section shows a summary and hides the
        // free-text field.
        assertEquals(View.VISIBLE, form.layoutPropertySummary.getVisibility());
        assertEquals(View.GONE, form.edtPropertyDescription.getVisibility());
        click(form.findViewById(R.id.btnOpenProperty));
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The checklist screen is started for a result with request code 2001.
        assertEquals(2001, request.requestCode);
        SurveyListActivity list = Robolectric.buildActivity(SurveyListActivity.class, request.intent).setup().get();
        // There is one row per checklist entry in the stored settings; checks and descs are
        // indexed like those rows.
        assertEquals(3, list.layoutData.getChildCount());
        assertEquals("בית פרטי", list.checks.get(1).getText().toString());
        // The tap ticks the second entry, whose label is checked above; its description is typed
        // next.
        list.checks.get(1).performClick();
        list.descs.get(1).setText("שתי קומות");
        click(list.findViewById(R.id.btnSubmit));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Robolectric does not pass the result back by itself, so it is delivered to the form by
        // hand with the original request intent.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        firstPage(form);
        pickDate(form, 2024, Calendar.MARCH, 15);
        click(form.findViewById(R.id.btSave));
        // Row 0 was not ticked and is stored with check "0"; row 1 carries the tick and the typed
        // description.
        JSONArray section = new JSONArray(db.getSurvey("1").propertyDesc);
        assertEquals(3, section.length());
        assertEquals("0", section.getJSONObject(0).getString("check"));
        assertEquals("1", section.getJSONObject(1).getString("check"));
        assertEquals("שתי קומות", section.getJSONObject(1).getString("desc"));
    }

    @Test
    public void editsSurvey() {
        // The row is built with the values the assertions below read back, including server id 7,
        // live id "0" and the date "01/02/2024".
        Survey s = new Survey(0, "1700000000_c1", "1", "ישראל", "owner@example.com", "0501234567", "דירת שלושה חדרים", "הרצל 5",
                "", "", "", "2", "1", "0", "", "", "", "", "01/02/2024", "1700000000", 0, "1", 0, "new", 7);
        // The row id returned here reaches the form as the "id" extra.
        long id = db.insertSurvey(s);

        TabActivity home = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Row 0 is this survey, the only one in the list.
        rowMenu(home, 0, R.id.item_edit);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next.hasExtra("survey_edit"));
        assertEquals(id, next.getIntExtra("id", 0));
        AddSurveyActivity form = Robolectric.buildActivity(AddSurveyActivity.class, next).setup().get();
        assertEquals("הרצל 5", form.edtAddress.getText().toString());
        assertEquals("ישראל", form.edtFor.getText().toString());
        assertEquals("0501234567", form.edtPhone.getText().toString());
        // The stored sale-law flag "1" shows as a ticked box.
        assertTrue(form.cbSaleLaw.isChecked());
        assertEquals("01/02/2024", form.edtDefaultDate.getText().toString());

        form.edtAddress.setText("ביאליק 9");
        // The first page has to pass again before saving from the second.
        click(form.findViewById(R.id.btNext));
        click(form.findViewById(R.id.btSave));
        assertTrue(form.isFinishing());
        Survey saved = db.getSurvey(String.valueOf(id));
        assertEquals("ביאליק 9", saved.address);
        // the second branch is kept
        assertEquals("2", saved.surveyLogo);
        assertEquals("ישראל", saved.ownerName);
        // a section kept as plain text stays text, though the settings offer a checklist for it
        assertEquals("דירת שלושה חדרים", saved.propertyDesc);
        // Editing keeps the unique id and the server id instead of making new ones.
        assertEquals("1700000000_c1", saved.uniqueId);
        assertEquals(7, saved.serverId);
        assertEquals("0", saved.liveId);
        // No row follows the edited one, so saving an edit updates in place.
        assertNull(db.getSurvey(String.valueOf(id + 1)));
    }
}
