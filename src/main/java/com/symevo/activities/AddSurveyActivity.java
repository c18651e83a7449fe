/*
 * Builds the form that creates or edits one survey row in the local SQLite "survey" table.
 * onCreate reads the saved settings JSON into a branch list and a section list. For each section
 * it then chooses between a checklist (a JSON array edited in SurveyListActivity) and a plain text
 * field, and in edit mode the stored row overrides that choice. The form has two pages in a
 * ViewSwitcher: Next validates the first page and copies its values into fields, and Save copies
 * the rest, builds a Survey and inserts or updates the row. Checklist edits come back through
 * onActivityResult as strings that replace the matching section field.
 */
package com.symevo.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.ui.BranchSpinnerAdapter;
import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.listener.AddSurveyDateListener;
import app.listener.AddSurveyResponseCallback;
import app.model.ChecklistRecord;
import app.model.Survey;
import app.model.SurveyDetail;
import app.session.AppUtils;
import app.session.JsonUtils;
import app.session.PrefStore;
import app.util.EditTextUtils;
import com.symevo.net.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the eight sections is held in two fields: a JSONArray that is non-null only while the
 * section is in checklist mode, and a String that Save writes to the database. While the array is
 * null, the click handlers refill the String from the section's text field. While it is set, the
 * String keeps whatever the settings, the stored row or the last checklist result put there.
 */
public class AddSurveyActivity extends AppCompatActivity {
    @BindView(R.id.edtAddress)
    public EditText edtAddress;
    @BindView(R.id.edtFor)
    public EditText edtFor;
    @BindView(R.id.edtPropertyDescription)
    public EditText edtPropertyDescription;
    @BindView(R.id.edtPrefixes)
    public EditText edtPrefixes;
    @BindView(R.id.edtEmail)
    public EditText edtEmail;
    @BindView(R.id.edtPhone)
    public EditText edtPhone;
    @BindView(R.id.edtInformation)
    public EditText edtInformationSupportsAssessment;
    @BindView(R.id.edtNote)
    public EditText edtNote;
    @BindView(R.id.edtReviews)
    public EditText edtReviews;
    @BindView(R.id.edtNottested)
    public EditText edtNottested;
    @BindView(R.id.edtGeneralInformation)
    public EditText edtGeneralInformation;
    @BindView(R.id.edtOther)
    public EditText edtOther;
    @BindView(R.id.edtDefaultDate)
    public EditText edtDefaultDate;
    @BindView(R.id.viewSwitchSearch)
    public ViewSwitcher viewSwitchSearch;
    @BindView(R.id.cbSaleLaw)
    public CheckBox cbSaleLaw;
    @BindView(R.id.cbConsultants)
    public CheckBox cbConsultants;
    @BindView(R.id.imbgBack)
    public ImageButton imbgBack;
    @BindView(R.id.imbgPlus)
    public ImageButton imbgPlus;

    @BindView(R.id.imbgMenu)
    public ImageButton imbgMenu;

    @BindView(R.id.layoutPropertySummery)
    public LinearLayout layoutPropertySummary;
    @BindView(R.id.layoutLegal_thing_a)
    public LinearLayout layoutLegalThingA;
    @BindView(R.id.layoutSurveyor_note)
    public LinearLayout layoutSurveyor_note;
    @BindView(R.id.layoutLegal_thing_isa)
    public LinearLayout layoutLegal_thing_isa;
    @BindView(R.id.layoutReview)
    public LinearLayout layoutReview;
    @BindView(R.id.layoutGeneralInfo)
    public LinearLayout layoutGeneralInfo;
    @BindView(R.id.layoutNotTested)
    public LinearLayout layoutNotTested;
    @BindView(R.id.layoutOtherInfo)
    public LinearLayout layoutOtherInfo;

    /**
     * Null means the section is in text mode. The settings pass sets it when the section's
     * checklist is non-empty, and the edit pass sets it when the stored value is valid JSON; the
     * edit pass nulls it again when it falls back to text.
     */
    public JSONArray propertyDescriptionJson = null;
    public JSONArray legalThingAJson = null;
    public JSONArray legalThingIsaJson = null;
    public JSONArray surveyorNoteJson = null;
    public JSONArray reviewsJson = null;
    public JSONArray notTestedJson = null;
    public JSONArray generalInfoJson = null;
    public JSONArray otherInfoJson = null;


    /**
     * Values that end up in the saved row. Address, owner name, email, phone and the first four
     * section strings are filled by the Next handler; the other four section strings and the two
     * flags are filled by Save. uniqueId starts null and is rebuilt on each Save that passes the
     * date check.
     */
    public String address = "", ownerName = "", propertyDescription = "", legalThingA = "", ownerEmail = "", ownerPhone = "",
            legalThingIsa = "", surveyorNote = "", saleLawFlag = "", consultantsFlag = "",
            reviews = "", notTested = "", generalInfo = "", otherInfo = "", surveyDate = "", createdTime = "",uniqueId;
    /**
     * Set only when the launching intent carries the "survey_edit" extra; Save then updates the
     * row with surveyId instead of inserting a new one.
     */
    public boolean editMode = false;
    public SurveyDbHelper dbHelper;
    @BindView(R.id.mSpLogos)
    public Spinner mSpLogos;
    public ProgressDialog progressDialog;
    /**
     * Filled once in onCreate from the settings. Its order is the spinner's order, which the edit
     * pass relies on when it selects a branch by index.
     */
    public ArrayList<ChecklistRecord> branches;
    public String settingsRaw;
    public JSONObject settingsJson;
    /**
     * One SurveyDetail per settings constant, holding its slug, description and checklist array;
     * only the eight known slugs have any effect.
     */
    public ArrayList<SurveyDetail> constants;
    /**
     * Supplies the bearer token for logout and the user id for new rows, and is cleared by the
     * local logout.
     */
    public PrefStore session;
    public ApiService apiService;
    /**
     * Taken from the "id" extra, defaulting to 0, and replaced by the loaded row's id when a row
     * is found.
     */
    public int surveyId;

    /**
     * Writes the date as two-digit day, two-digit month and four-digit year, so day 5 of month 3
     * becomes "05/03/" followed by the year. It then clears the error that Save puts on the
     * activity's date field when the date was empty.
     */
    public static void setDateText(AddSurveyActivity activity, EditText edtDefaultDate, Date defaultDate) {
        String defaultDateString = AppUtils.formatDate("dd/MM/yyyy", defaultDate);
        edtDefaultDate.setText(defaultDateString);
        activity.edtDefaultDate.setError(null);
    }

    /**
     * On the second page, back returns to the first page instead of leaving; only on the first
     * page does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if (viewSwitchSearch.getDisplayedChild() == 1) {
            viewSwitchSearch.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: ButterKnife.bind must run before any bound view is touched, and the
     * settings pass must run before the edit pass so stored values override the defaults. The
     * spinner adapter must also be set before the stored branch is selected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_servey);
        apiService = ApiFactory.createApi();
        session = new PrefStore(this);
        dbHelper = new SurveyDbHelper(this);
        branches = new ArrayList<>();
        constants = new ArrayList<>();
        ButterKnife.bind(this);
        imbgBack.setVisibility(View.VISIBLE);
        imbgPlus.setVisibility(View.GONE);
        imbgMenu.setVisibility(View.VISIBLE);

        // Shown only while the server logout request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        JSONArray checkList;
        // An empty settings string skips parsing, so the branch list and the section list stay
        // empty and every section keeps the visibility set by the layout.
        settingsRaw = dbHelper.getInputPref();
        if (!settingsRaw.isEmpty()) {
            try {
                settingsJson = new JSONObject(settingsRaw);
                // Each branch becomes a spinner entry whose value is the branch "id", which Save
                // stores as the survey logo. A missing key in any entry throws and ends the whole
                // parse, though entries already added stay in the list.
                JSONArray array = settingsJson.getJSONArray("branches");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String key = array.getJSONObject(i).getString("file_url");
                        String big_image = array.getJSONObject(i).getString("file_thumb_url");
                        String text = array.getJSONObject(i).getString("name");
                        String value = array.getJSONObject(i).getString("id");

                        ChecklistRecord branch = new ChecklistRecord();
                        branch.key = key;
                        branch.value = value;
                        branch.label = text;
                        branches.add(branch);
                    }
                }

                // Read after the branches, so a missing "constants" array still leaves the
                // branches loaded.
                JSONArray constantsArray = settingsJson.getJSONArray("constants");
                if (constantsArray.length() > 0) {
                    for (int i = 0; i < constantsArray.length(); i++) {
                        String id = constantsArray.getJSONObject(i).getString("id");
                        String slug = constantsArray.getJSONObject(i).getString("slug");
                        String desc = constantsArray.getJSONObject(i).getString("desc");
                        String created = constantsArray.getJSONObject(i).getString("created_exp");
                        // getJSONArray throws rather than returning null, so every SurveyDetail
                        // that reaches the list has a non-null questions array; the loop below
                        // relies on this when it calls length().
                        checkList = constantsArray.getJSONObject(i).getJSONArray("text_checklist");


                        SurveyDetail detail = new SurveyDetail();
                        detail.slug = slug;
                        detail.name = desc;
                        detail.questions = checkList;
                        constants.add(detail);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Applies each known slug to its section. A non-empty checklist hides the text field,
        // shows the checklist layout and seeds the section string with the array's JSON text. An
        // empty checklist shows the text field prefilled with the constant's description and
        // leaves the array field null. Unknown slugs are ignored, and if a slug appears twice the
        // later entry decides.
        for (int i = 0; i < constants.size(); i++) {
            SurveyDetail constant = constants.get(i);
            if (constant.slug.equalsIgnoreCase("property_description")) {
                if (constant.questions.length() > 0) {
                    edtPropertyDescription.setVisibility(View.GONE);
                    layoutPropertySummary.setVisibility(View.VISIBLE);
                    propertyDescriptionJson = constant.questions;
                    if (propertyDescriptionJson != null && propertyDescriptionJson.length() > 0) {
                        propertyDescription = propertyDescriptionJson.toString();
                    }
                } else {
                    edtPropertyDescription.setVisibility(View.VISIBLE);
                    layoutPropertySummary.setVisibility(View.GONE);
                    // The description is only a prefill; what Next later reads from this field is
                    // what gets saved.
                    edtPropertyDescription.setText(constant.name);
                }
            }
            // Same rule for the legal_thing_a slug, which toggles edtPrefixes and
            // layoutLegalThingA.
            if (constant.slug.equalsIgnoreCase("legal_thing_a")) {
                if (constant.questions.length() > 0) {
                    edtPrefixes.setVisibility(View.GONE);
                    layoutLegalThingA.setVisibility(View.VISIBLE);
                    legalThingAJson = constant.questions;
                    if (legalThingAJson != null && legalThingAJson.length() > 0) {
                        legalThingA = legalThingAJson.toString();
                    }
                } else {
                    edtPrefixes.setVisibility(View.VISIBLE);
                    layoutLegalThingA.setVisibility(View.GONE);
                    edtPrefixes.setText(constant.name);
                }
            }
            if (constant.slug.equalsIgnoreCase("legal_thing_isa")) {
                if (constant.questions.length() > 0) {
                    edtInformationSupportsAssessment.setVisibility(View.GONE);
                    layoutLegal_thing_isa.setVisibility(View.VISIBLE);
                    legalThingIsaJson = constant.questions;
                    if (legalThingIsaJson != null && legalThingIsaJson.length() > 0) {
                        legalThingIsa = legalThingIsaJson.toString();
                    }
                } else {
                    layoutLegal_thing_isa.setVisibility(View.GONE);
                    edtInformationSupportsAssessment.setVisibility(View.VISIBLE);
                    edtInformationSupportsAssessment.setText(constant.name);
                }
            }
            if (constant.slug.equalsIgnoreCase("surveyor_note")) {
                if (constant.questions.length() > 0) {
                    layoutSurveyor_note.setVisibility(View.VISIBLE);
                    edtNote.setVisibility(View.GONE);
                    surveyorNoteJson = constant.questions;
                    if (surveyorNoteJson != null && surveyorNoteJson.length() > 0) {
                        surveyorNote = surveyorNoteJson.toString();
                    }
                } else {
                    edtNote.setVisibility(View.VISIBLE);
                    layoutSurveyor_note.setVisibility(View.GONE);
                    edtNote.setText(constant.name);
                }
            }
            // The last four sections follow the same rule, but in text mode their strings are read
            // back at Save rather than at Next.
            if (constant.slug.equalsIgnoreCase("reviews_and_summary")) {
                if (constant.questions.length() > 0) {
                    layoutReview.setVisibility(View.VISIBLE);
                    edtReviews.setVisibility(View.GONE);
                    reviewsJson = constant.questions;
                    if (reviewsJson != null && reviewsJson.length() > 0) {
                        reviews = reviewsJson.toString();
                    }

                } else {
                    layoutReview.setVisibility(View.GONE);
                    edtReviews.setVisibility(View.VISIBLE);
                    edtReviews.setText(constant.name);
                }
            }
            if (constant.slug.equalsIgnoreCase("not_tested")) {
                if (constant.questions.length() > 0) {
                    layoutNotTested.setVisibility(View.VISIBLE);
                    edtNottested.setVisibility(View.GONE);
                    notTestedJson = constant.questions;
                    if (notTestedJson != null && notTestedJson.length() > 0) {
                        notTested = notTestedJson.toString();
                    }

                } else {
                    layoutNotTested.setVisibility(View.GONE);
                    edtNottested.setVisibility(View.VISIBLE);
                    edtNottested.setText(constant.name);
                }
            }
            if (constant.slug.equalsIgnoreCase("general_info")) {
                if (constant.questions.length() > 0) {
                    layoutGeneralInfo.setVisibility(View.VISIBLE);
                    edtGeneralInformation.setVisibility(View.GONE);
                    generalInfoJson = constant.questions;
                    if (generalInfoJson != null && generalInfoJson.length() > 0) {
                        generalInfo = generalInfoJson.toString();
                    }

                } else {
                    layoutGeneralInfo.setVisibility(View.GONE);
                    edtGeneralInformation.setVisibility(View.VISIBLE);
                    edtGeneralInformation.setText(constant.name);
                }
            }
            if (constant.slug.equalsIgnoreCase("other_info")) {
                if (constant.questions.length() > 0) {
                    layoutOtherInfo.setVisibility(View.VISIBLE);
                    edtOther.setVisibility(View.GONE);
                    otherInfoJson = constant.questions;
                    if (otherInfoJson != null && otherInfoJson.length() > 0) {
                        otherInfo = otherInfoJson.toString();
                    }
                } else {
                    layoutOtherInfo.setVisibility(View.GONE);
                    edtOther.setVisibility(View.VISIBLE);
                    edtOther.setText(constant.name);
                }
            }
        }
        // The adapter shows the branch list built above. When the settings were empty it has no
        // entries, and Save then leaves the survey logo unset.
        BranchSpinnerAdapter adapter = new BranchSpinnerAdapter(this, R.layout.layout_branches_spinner, branches);
        mSpLogos.setAdapter(adapter);
        Intent intent = getIntent();
        // Edit mode loads the row by id and replaces both the first-page values and the section
        // modes with what was stored.
        if (intent.hasExtra("survey_edit")) {
            editMode = true;
            int id = intent.getIntExtra("id", 0);
            surveyId = id;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String table = "survey";
            String selectQuery = "SELECT  * FROM " + table + " WHERE " + "id" + "=" + id;
            Cursor cursor = db.rawQuery(selectQuery, null);
            Survey survey = null;
            // Builds a Survey from every row the cursor returns, and each pass replaces the
            // previous one, so if several rows came back only the last would be kept.
            if (cursor.moveToFirst()) {
                do {
                    survey = new Survey(cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("unique_id")),
                            cursor.getString(cursor.getColumnIndex("surveyor_id")),
                            cursor.getString(cursor.getColumnIndex("owner_name")),
                            cursor.getString(cursor.getColumnIndex("owner_email")),
                            cursor.getString(cursor.getColumnIndex("owner_phone")),
                            cursor.getString(cursor.getColumnIndex("property_desc")),
                            cursor.getString(cursor.getColumnIndex("address")),
                            cursor.getString(cursor.getColumnIndex("legal_thing_a")),
                            cursor.getString(cursor.getColumnIndex("legal_thing_isa")),
                            cursor.getString(cursor.getColumnIndex("surveyor_note")),
                            cursor.getString(cursor.getColumnIndex("surway_logo")),
                            cursor.getString(cursor.getColumnIndex("is_the_sale_law_1973")),
                            cursor.getString(cursor.getColumnIndex("is_consultants")),
                            cursor.getString(cursor.getColumnIndex("reviews_and_summary")),
                            cursor.getString(cursor.getColumnIndex("not_tested")),
                            cursor.getString(cursor.getColumnIndex("general_info")),
                            cursor.getString(cursor.getColumnIndex("other_info")),
                            cursor.getString(cursor.getColumnIndex("survey_date")),
                            cursor.getString(cursor.getColumnIndex("created")),
                            cursor.getInt(cursor.getColumnIndex("assign_to_id")),
                            cursor.getString(cursor.getColumnIndex("live_id")),
                            cursor.getInt(cursor.getColumnIndex("parent_id")),
                            cursor.getString(cursor.getColumnIndex("status")),
                            cursor.getInt(cursor.getColumnIndex("server_id")));
                } while (cursor.moveToNext());

            }
            cursor.close();
            // When no row has that id the method stops here. The form keeps its settings-based
            // state while editMode stays true and surveyId keeps the requested id, so Save would
            // still run an update for that id.
            if (survey == null) {
                return;
            }
            // surveyId now comes from the row itself rather than from the extra.
            surveyId = survey.id;
            edtAddress.setText(survey.address);
            edtFor.setText(survey.ownerName);
            // A stored value that is valid, non-empty JSON is shown as a checklist. Any other
            // value goes into the text field as plain text. Either way this overrides the
            // visibility chosen by the settings pass. In the text branch the array field is
            // cleared, so the typed text, not the settings checklist, is saved.
            if (JsonUtils.isValidJson(survey.propertyDesc) && !TextUtils.isEmpty(survey.propertyDesc)) {
                edtPropertyDescription.setVisibility(View.GONE);
                layoutPropertySummary.setVisibility(View.VISIBLE);
                try {
                    // If parsing throws, the exception is only printed and the array field keeps
                    // whatever the settings pass left in it, possibly null.
                    propertyDescriptionJson = new JSONArray(survey.propertyDesc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The section string takes the stored value only when it parses to a non-empty
                // array. A stored "[]" leaves the settings value in the string, but the field now
                // holds an empty non-null array, so Next won't read the text field.
                if (propertyDescriptionJson != null && propertyDescriptionJson.length() > 0) {
                    propertyDescription = propertyDescriptionJson.toString();
                }
            } else {
                edtPropertyDescription.setVisibility(View.VISIBLE);
                layoutPropertySummary.setVisibility(View.GONE);
                // Fills the text field with the stored text; because the array field is now null,
                // Next copies this field back into propertyDescription.
                edtPropertyDescription.setText(survey.propertyDesc);
                propertyDescriptionJson = null;
            }
            // Same rule as the property description, applied to the legal_thing_a column shown
            // through edtPrefixes.
            if (JsonUtils.isValidJson(survey.legalThingA) && !TextUtils.isEmpty(survey.legalThingA)) {
                edtPrefixes.setVisibility(View.GONE);
                layoutLegalThingA.setVisibility(View.VISIBLE);
                try {
                    legalThingAJson = new JSONArray(survey.legalThingA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (legalThingAJson != null && legalThingAJson.length() > 0) {
                    legalThingA = legalThingAJson.toString();
                }
            } else {
                edtPrefixes.setVisibility(View.VISIBLE);
                layoutLegalThingA.setVisibility(View.GONE);
                edtPrefixes.setText(survey.legalThingA);
                legalThingAJson = null;
            }

            // Email and phone have no checklist mode and are always restored as text.
            edtEmail.setText(survey.ownerEmail);
            edtPhone.setText(survey.ownerPhone);

            if (JsonUtils.isValidJson(survey.legalThingIsa) && !TextUtils.isEmpty(survey.legalThingIsa)) {
                edtInformationSupportsAssessment.setVisibility(View.GONE);
                layoutLegal_thing_isa.setVisibility(View.VISIBLE);
                try {
                    legalThingIsaJson = new JSONArray(survey.legalThingIsa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (legalThingIsaJson != null && legalThingIsaJson.length() > 0) {
                    legalThingIsa = legalThingIsaJson.toString();
                }
            } else {
                layoutLegal_thing_isa.setVisibility(View.GONE);
                edtInformationSupportsAssessment.setVisibility(View.VISIBLE);
                edtInformationSupportsAssessment.setText(survey.legalThingIsa);
                legalThingIsaJson = null;
            }
            if (JsonUtils.isValidJson(survey.surveyorNote) && !TextUtils.isEmpty(survey.surveyorNote)) {
                layoutSurveyor_note.setVisibility(View.VISIBLE);
                edtNote.setVisibility(View.GONE);
                try {
                    surveyorNoteJson = new JSONArray(survey.surveyorNote);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (surveyorNoteJson != null && surveyorNoteJson.length() > 0) {
                    surveyorNote = surveyorNoteJson.toString();
                }
            } else {
                edtNote.setVisibility(View.VISIBLE);
                layoutSurveyor_note.setVisibility(View.GONE);
                edtNote.setText(survey.surveyorNote);
                surveyorNoteJson = null;
            }
            // Save writes these flags as "1" or "0"; any stored value other than "1" leaves the
            // box unchecked.
            if (survey.isTheSaleLaw1973.equalsIgnoreCase("1")) {
                cbSaleLaw.setChecked(true);
            } else {
                cbSaleLaw.setChecked(false);
            }
            if (survey.isConsultants.equalsIgnoreCase("1")) {
                cbConsultants.setChecked(true);
            } else {
                cbConsultants.setChecked(false);
            }
            // The last four sections use the same stored-value rule, but their text-mode strings
            // are read back at Save rather than at Next.
            if (JsonUtils.isValidJson(survey.reviewsAndSummary) && !TextUtils.isEmpty(survey.reviewsAndSummary)) {
                layoutReview.setVisibility(View.VISIBLE);
                edtReviews.setVisibility(View.GONE);
                try {
                    reviewsJson = new JSONArray(survey.reviewsAndSummary);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (reviewsJson != null && reviewsJson.length() > 0) {
                    reviews = reviewsJson.toString();
                }
            } else {
                layoutReview.setVisibility(View.GONE);
                edtReviews.setVisibility(View.VISIBLE);
                edtReviews.setText(survey.reviewsAndSummary);
                reviewsJson = null;
            }
            if (JsonUtils.isValidJson(survey.notTested) && !TextUtils.isEmpty(survey.notTested)) {
                layoutNotTested.setVisibility(View.VISIBLE);
                edtNottested.setVisibility(View.GONE);
                try {
                    notTestedJson = new JSONArray(survey.notTested);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (notTestedJson != null && notTestedJson.length() > 0) {
                    notTested = notTestedJson.toString();
                }
            } else {
                layoutNotTested.setVisibility(View.GONE);
                edtNottested.setVisibility(View.VISIBLE);
                edtNottested.setText(survey.notTested);
                notTestedJson = null;
            }

            if (JsonUtils.isValidJson(survey.generalInfo) && !TextUtils.isEmpty(survey.generalInfo)) {
                layoutGeneralInfo.setVisibility(View.VISIBLE);
                edtGeneralInformation.setVisibility(View.GONE);
                try {
                    generalInfoJson = new JSONArray(survey.generalInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (generalInfoJson != null && generalInfoJson.length() > 0) {
                    generalInfo = generalInfoJson.toString();
                }
            } else {
                layoutGeneralInfo.setVisibility(View.GONE);
                edtGeneralInformation.setVisibility(View.VISIBLE);
                edtGeneralInformation.setText(survey.generalInfo);
                generalInfoJson = null;
            }

            if (JsonUtils.isValidJson(survey.otherInfo) && !TextUtils.isEmpty(survey.otherInfo)) {
                layoutOtherInfo.setVisibility(View.VISIBLE);
                edtOther.setVisibility(View.GONE);
                try {
                    otherInfoJson = new JSONArray(survey.otherInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (otherInfoJson != null && otherInfoJson.length() > 0) {
                    otherInfo = otherInfoJson.toString();
                }
            } else {
                layoutOtherInfo.setVisibility(View.GONE);
                edtOther.setVisibility(View.VISIBLE);
                edtOther.setText(survey.otherInfo);
                otherInfoJson = null;
            }

            // The stored date string goes back into the field unchanged, so Save writes it again
            // as is unless the picker replaces it.
            edtDefaultDate.setText(survey.surveyDate);
            // The spinner shows the row's branch, so Save keeps it.
            for (int i = 0; i < branches.size(); i++) {
                // Compares against the branch ids from the settings; if no branch matches, the
                // spinner keeps its initial selection, which Save then stores.
                if (branches.get(i).value.equals(survey.surveyLogo)) {
                    mSpLogos.setSelection(i);
                }
            }
        }
    }

    /**
     * Request code 0, once granted, starts a pick for any image type with request code 10; a
     * denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 10);
            } else {
                Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * One handler serves every button on both pages and the date field, dispatched on the view id.
     */
    @OnClick({R.id.btNext, R.id.btSave, R.id.imbgBack, R.id.btnOpenProperty, R.id.btnLegalThingA,
            R.id.btnLegal_thing_isa, R.id.btnSurveyor_note, R.id.btnReview, R.id.btnNotTested,
            R.id.btnGeneralInfo, R.id.btnOtherInfo, R.id.imbgMenu, R.id.edtDefaultDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.imbgBack:
                // Mirrors onBackPressed: on the second page it returns to the first, and otherwise
                // the activity's back handling runs.
                if (viewSwitchSearch.getDisplayedChild() == 1) {
                    viewSwitchSearch.setDisplayedChild(0);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.imbgMenu:
                PopupMenu popup = new PopupMenu(this, imbgMenu);
                popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
                // Logout goes through the server when a network is available and straight to the
                // local logout otherwise. The lambda returns true, marking every menu click as
                // handled.
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_logout:
                            if (AppUtils.isNetworkConnected(this)) {
                                progressDialog.show();
                                // The progress dialog is shown before the request is queued;
                                // AddSurveyResponseCallback receives this activity along with the
                                // response.
                                apiService.logout(session.getBearerToken()).enqueue(new AddSurveyResponseCallback(this));
                            } else {
                                logout();
                            }
                            break;
                        case R.id.action_change_password:
                            startActivity(new Intent(this, ChangePasswordActivity.class));
                            break;

                    }
                    return true;
                });
                popup.show();

                break;
            case R.id.btSave:
                // Seconds since the epoch, truncated, so 1234567 ms gives 1234. It is taken again
                // below once the date check passes, so the stored value is the time of the
                // successful Save.
                createdTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                saleLawFlag = cbSaleLaw.isChecked() ? "1" : "0";
                consultantsFlag = cbConsultants.isChecked() ? "1" : "0";
                // A text-mode section takes its current text. A checklist-mode section keeps the
                // last value from the settings, the stored row or SurveyListActivity.
                if (reviewsJson == null) {
                    reviews = EditTextUtils.getText(edtReviews);
                }
                if (notTestedJson == null) {
                    notTested = EditTextUtils.getText(edtNottested);
                }
                if (generalInfoJson == null) {
                    generalInfo = EditTextUtils.getText(edtGeneralInformation);
                }
                if (otherInfoJson == null) {
                    otherInfo = EditTextUtils.getText(edtOther);
                }
                // An empty date blocks the save: the field is marked and focused, a toast is shown
                // and nothing is written. The values captured above stay in the fields for the
                // next attempt.
                surveyDate = EditTextUtils.getText(edtDefaultDate);
                if (surveyDate.isEmpty()) {
                    edtDefaultDate.setError(getResources().getString(R.string.errorEmptyField));
                    edtDefaultDate.requestFocus();
                    AppUtils.showToast(this, getResources().getString(R.string.errorEmptyField));
                    edtDefaultDate.setHintTextColor(getResources().getColor(R.color.colorButton));
                } else {
                    createdTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                    // rand.nextInt(20) returns an index from 0 to 19, so the letter is one of the
                    // twenty letters a through t.
                    String[] letters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t"};
                    Random rand = new Random();
                    // For example, 1700 seconds, letter "c" and user id "42" give "1700_c42".
                    String randomLetter = letters[rand.nextInt(20)];
                    // unique id: seconds + random letter + user id
                    uniqueId = createdTime + "_" + randomLetter +session.getUserId();
                    Survey survey = new Survey();
                    survey.uniqueId = uniqueId;
                    survey.surveyorId = session.getUserId();
                    // These first-page values come from the last Next; Save never reads those text
                    // fields itself.
                    survey.address = address;
                    survey.ownerName = ownerName;
                    survey.propertyDesc = propertyDescription;
                    survey.legalThingA = legalThingA;
                    survey.ownerEmail = ownerEmail;
                    survey.ownerPhone = ownerPhone;
                    survey.legalThingIsa = legalThingIsa;
                    survey.surveyorNote = surveyorNote;
                    survey.isTheSaleLaw1973 = saleLawFlag;
                    survey.isConsultants = consultantsFlag;
                    survey.reviewsAndSummary = reviews;
                    survey.notTested = notTested;
                    survey.generalInfo = generalInfo;
                    survey.otherInfo = otherInfo;
                    survey.surveyDate = surveyDate;
                    survey.created = createdTime;
                    survey.createdAt = AppUtils.currentTimestamp();

                    // The selected entry's value is the branch id from the settings. With no
                    // entries nothing is selected, and surveyLogo keeps the Survey default.
                    ChecklistRecord branch = (ChecklistRecord) mSpLogos.getSelectedItem();
                    if (branch != null) {
                        survey.surveyLogo = branch.value;
                    }
                    // Every save, new or edited, sets the live id to "0" and the status to "new".
                    survey.liveId = "0";
                    survey.status = "new";

                    // The update sets only the listed columns, so unique_id, surveyor_id,
                    // parent_id and server_id keep their stored values and the uniqueId built
                    // above is not written. assign_to_id is reset to 0 on each edit.
                    if (editMode) {
                        survey.id = surveyId;
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        String table = "survey";
                        ContentValues values = new ContentValues();
                        values.put("owner_name", survey.ownerName);
                        values.put("owner_email", survey.ownerEmail);
                        values.put("owner_phone", survey.ownerPhone);
                        values.put("property_desc", survey.propertyDesc);
                        values.put("address", survey.address);
                        values.put("legal_thing_a", survey.legalThingA);
                        values.put("legal_thing_isa", survey.legalThingIsa);
                        values.put("surveyor_note", survey.surveyorNote);
                        values.put("surway_logo", survey.surveyLogo);
                        values.put("is_the_sale_law_1973", survey.isTheSaleLaw1973);
                        values.put("is_consultants", survey.isConsultants);
                        values.put("reviews_and_summary", survey.reviewsAndSummary);
                        values.put("not_tested", survey.notTested);
                        values.put("general_info", survey.generalInfo);
                        values.put("other_info", survey.otherInfo);
                        values.put("survey_date", survey.surveyDate);
                        values.put("created", survey.created);
                        values.put("assign_to_id", 0);
                        values.put("live_id", survey.liveId);
                        values.put("status", survey.status);
                        values.put("created_at", survey.createdAt);
                        db.update(table, values, "id" + "=" + survey.id, null);
                    } else {
                        // A new survey starts with parent and server ids of 0 before the whole
                        // Survey is handed to the helper for insertion.
                        survey.parentId = 0;
                        survey.serverId = 0;
                        dbHelper.insertSurvey(survey);
                    }
                    // After saving, TabActivity starts and finishAffinity closes this activity and
                    // the ones below it in the task, so back does not return to the form.
                    startActivity(new Intent(this, TabActivity.class));
                    finishAffinity();
                }
                break;
            // Copies the first-page values into fields, then checks them in order: address, owner
            // name, email, phone. Only the first failure is flagged, and the form switches to the
            // second page only when all of them pass.
            case R.id.btNext:
                address = EditTextUtils.getText(edtAddress);
                ownerName = EditTextUtils.getText(edtFor);
                // A text-mode section copies its field. A checklist-mode section keeps its string,
                // which may have come from SurveyListActivity.
                if (propertyDescriptionJson == null) {
                    propertyDescription = EditTextUtils.getText(edtPropertyDescription);
                }

                if (legalThingAJson == null) {
                    legalThingA = EditTextUtils.getText(edtPrefixes);
                }
                ownerEmail = EditTextUtils.getText(edtEmail);
                ownerPhone = EditTextUtils.getText(edtPhone);
                if (legalThingIsaJson == null) {
                    legalThingIsa = EditTextUtils.getText(edtInformationSupportsAssessment);
                }
                if (surveyorNoteJson == null) {
                    surveyorNote = EditTextUtils.getText(edtNote);
                }
                if (address.isEmpty()) {
                    edtAddress.setError(getResources().getString(R.string.errorEmptyField));
                    edtAddress.requestFocus();
                    edtAddress.setHintTextColor(getResources().getColor(R.color.colorButton));
                } else if (ownerName.isEmpty()) {
                    edtFor.setError(getResources().getString(R.string.errorEmptyField));
                    edtFor.requestFocus();
                    edtFor.setHintTextColor(getResources().getColor(R.color.colorButton));
                } else if (!ownerEmail.isEmpty() & !AppUtils.isValidEmail(ownerEmail)) {
                    edtEmail.requestFocus();
                    edtEmail.setError(getResources().getString(R.string.errorWorngUserName));
                } else if (!ownerPhone.isEmpty() & !(ownerPhone.length() >= 6)) {
                    edtPhone.requestFocus();
                    edtPhone.setError(getResources().getString(R.string.errorWorngPhoneNumber));
                    edtPhone.setHintTextColor(getResources().getColor(R.color.colorButton));
                } else {
                    viewSwitchSearch.setDisplayedChild(1);
                }
                break;
            // The picker opens on today's date each time, not on the date already in the field;
            // AddSurveyDateListener receives this activity and the field.
            case R.id.edtDefaultDate:
                Calendar now = Calendar.getInstance();
                DatePickerDialog datePicker = new DatePickerDialog(this, new AddSurveyDateListener(this, edtDefaultDate), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
                break;
            // Each section button opens SurveyListActivity with the section's current string under
            // "data". It uses a request code from 2001 to 2008, which onActivityResult maps back
            // to the same section.
            case R.id.btnOpenProperty:
                Intent intent = new Intent(this, SurveyListActivity.class).putExtra("data", propertyDescription);
                startActivityForResult(intent, 2001);
                break;
            case R.id.btnLegalThingA:
                intent = new Intent(this, SurveyListActivity.class).putExtra("data", legalThingA);
                startActivityForResult(intent, 2002);
                break;
            case R.id.btnLegal_thing_isa:
                intent = new Intent(this, SurveyListActivity.class).putExtra("data", legalThingIsa);
                startActivityForResult(intent, 2003);
                break;
            case R.id.btnSurveyor_note:
                intent = new Intent(this, SurveyListActivity.class).putExtra("data", surveyorNote);
                startActivityForResult(intent, 2004);
                break;
            case R.id.btnReview:
                intent = new Intent(this, SurveyListActivity.class).putExtra("data", reviews);
                startActivityForResult(intent, 2005);
                break;
            case R.id.btnNotTested:
                intent = new Intent(this, SurveyListActivity.class).putExtra("data", notTested);
                startActivityForResult(intent, 2006);
                break;
            case R.id.btnGeneralInfo:
                intent = new Intent(this, SurveyListActivity.class).putExtra("data", generalInfo);
                startActivityForResult(intent, 2007);
                break;
            case R.id.btnOtherInfo:
                intent = new Intent(this, SurveyListActivity.class).putExtra("data", otherInfo);
                startActivityForResult(intent, 2008);
                break;
        }
    }

    /**
     * Clears all stored preferences, then starts LoginActivity in a fresh task and closes this
     * task's activities, so back cannot reach the form.
     */
    public void logout() {
        session.clearAll();
        Intent intent = new Intent(AddSurveyActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();

    }

    /**
     * A RESULT_OK reply replaces the section string with the returned "data" extra, and any other
     * result leaves it unchanged. The array field is not touched, so for a section in text mode
     * the next Next or Save overwrites this string from the text field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            // requireNonNull throws if an OK result arrives without an intent.
            propertyDescription = Objects.requireNonNull(data).getStringExtra("data");
        } else if (requestCode == 2002 && resultCode == RESULT_OK) {
            legalThingA = Objects.requireNonNull(data).getStringExtra("data");
        } else if (requestCode == 2003 && resultCode == RESULT_OK) {
            legalThingIsa = Objects.requireNonNull(data).getStringExtra("data");
        } else if (requestCode == 2004 && resultCode == RESULT_OK) {
            surveyorNote = Objects.requireNonNull(data).getStringExtra("data");
        } else if (requestCode == 2005 && resultCode == RESULT_OK) {
            reviews = Objects.requireNonNull(data).getStringExtra("data");
        } else if (requestCode == 2006 && resultCode == RESULT_OK) {
            notTested = Objects.requireNonNull(data).getStringExtra("data");
        } else if (requestCode == 2007 && resultCode == RESULT_OK) {
            generalInfo = Objects.requireNonNull(data).getStringExtra("data");
        } else if (requestCode == 2008 && resultCode == RESULT_OK) {
            otherInfo = Objects.requireNonNull(data).getStringExtra("data");
        }
    }

}
