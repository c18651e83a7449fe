/*
 * Shows a four-row checklist editor, pre-filled from a JSON string stored through SurveyDbHelper,
 * and returns the edited rows as JSON to the activity that launched it. onCreate parses the stored
 * "checklist" array into SyncRecord objects and hands them to fillCheckListViews, which places
 * each one in a row by its slug and remembers that row's id and slug. When the save button is
 * pressed, onViewClicked reads the four rows back, pairs them with the remembered ids and slugs
 * and the survey's unique id, and finishes with RESULT_OK. The Survey object is passed back
 * unchanged as Gson JSON.
 */
package com.symevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.net.R;
import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.db.SurveyDbHelper;
import app.model.Survey;
import app.model.SyncRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListActivity extends AppCompatActivity {

    /**
     * Parsed checklist entries, with SyncRecord fields reused: uniqueId holds the entry id, data
     * the slug, name the title and timestamp the description.
     */
    public ArrayList<SyncRecord> checkListItems;
    public String checkListJson;
    public SurveyDbHelper dbHelper;
    public Survey survey;
    /**
     * Copied from the survey in onCreate and written as "unique_id" into every row on save.
     */
    public String uniqueId;
    public JSONObject checkListObject;
    @BindView(R.id.cbTitle1)
    public CheckBox cbTitle1;
    @BindView(R.id.edtTitle1)
    public EditText edtTitle1;
    @BindView(R.id.cbTitle2)
    public CheckBox cbTitle2;
    @BindView(R.id.edtTitle2)
    public EditText edtTitle2;
    @BindView(R.id.cbTitle3)
    public CheckBox cbTitle3;
    @BindView(R.id.edtTitle3)
    public EditText edtTitle3;
    @BindView(R.id.cbTitle4)
    public CheckBox cbTitle4;
    @BindView(R.id.edtTitle4)
    public EditText edtTitle4;


    @BindView(R.id.edtDesc1)
    public EditText edtDesc1;
    @BindView(R.id.edtDesc2)
    public EditText edtDesc2;
    @BindView(R.id.edtDesc3)
    public EditText edtDesc3;
    @BindView(R.id.edtDesc4)
    public EditText edtDesc4;

    @BindView(R.id.imbgBack)
    public ImageButton imbgBack;
    @BindView(R.id.imbgPlus)
    public ImageButton imbgPlus;
    @BindView(R.id.imbgMenu)
    public ImageButton imbgMenu;
    @BindView(R.id.imgBtReceive)
    public ImageButton imgBtReceive;
    @BindView(R.id.txtTitle)
    public TextView txtTitle;
    /**
     * Per-row id and slug captured by fillCheckListViews and written back on save; a row stays
     * null when no loaded entry carried its slug.
     */
    public String checkListId1,checkListSlug1,checkListId2,checkListSlug2,checkListId3,checkListSlug3,checkListId4,checkListSlug4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        ButterKnife.bind(this);
        dbHelper = new SurveyDbHelper(this);
        checkListItems = new ArrayList<>();
        // Expected shape is {"checklist":[{"id","slug","title","desc","created_exp"},...]}; an
        // empty string skips loading and leaves every row blank.
        checkListJson = dbHelper.getInputPref();

        txtTitle.setText(getResources().getString(R.string.checkList));
        imbgBack.setVisibility(View.VISIBLE);

        imgBtReceive.setVisibility(View.GONE);
        imbgPlus.setVisibility(View.GONE);
        imbgMenu.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The Survey is read from the "survey" extra only when a "checkList" extra is also
        // present; otherwise survey and uniqueId stay null.
        if (intent.hasExtra("checkList")) {
            survey = new Gson().fromJson(intent.getStringExtra("survey"), Survey.class);
            uniqueId = survey.uniqueId;
        }

        if(!checkListJson.isEmpty()){
            try {
                checkListObject = new JSONObject(checkListJson);
                JSONArray checkList = checkListObject.getJSONArray("checklist");
                // An empty array leaves the rows blank, because fillCheckListViews is not called.
                if (checkList.length() > 0) {
                    for (int i = 0; i < checkList.length(); i++) {
                        // getString throws JSONException when any of these five keys is missing,
                        // so one incomplete entry jumps to the catch block, skips
                        // fillCheckListViews, and leaves every row blank.
                        String id = checkList.getJSONObject(i).getString("id");
                        String slug = checkList.getJSONObject(i).getString("slug");
                        String title = checkList.getJSONObject(i).getString("title");
                        String desc = checkList.getJSONObject(i).getString("desc");
                        String createdExp = checkList.getJSONObject(i).getString("created_exp");

                        SyncRecord syncRecord = new SyncRecord();
                        syncRecord.uniqueId = id;
                        syncRecord.data = slug;
                        syncRecord.name = title;
                        syncRecord.timestamp = desc;
                        checkListItems.add(syncRecord);

                    }
                    fillCheckListViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // Fills the four checklist rows from the loaded items, matched by slug.
    public final void fillCheckListViews() {
        // Each entry is tested against all four slugs, ignoring case; entries that match none are
        // dropped, and a later duplicate slug overwrites the earlier one. Example:
        // {"id":"7","slug":"CHECK_LIST_3","title":"Roof","desc":"Inspect"} puts "Roof" and
        // "Inspect" in row 3 and sets checkListId3 to "7".
        for (int i = 0; i < checkListItems.size(); i++) {
            SyncRecord syncRecord = checkListItems.get(i);

            if (syncRecord.data.equalsIgnoreCase("check_list_1")) {
                edtDesc1.setText(syncRecord.timestamp);
                edtTitle1.setText(syncRecord.name);

                checkListId1=syncRecord.uniqueId;
                checkListSlug1=syncRecord.data;

            }
            if (syncRecord.data.equalsIgnoreCase("check_list_2")) {
                edtDesc2.setText(syncRecord.timestamp);
                edtTitle2.setText(syncRecord.name);

                checkListId2=syncRecord.uniqueId;
                checkListSlug2=syncRecord.data;

            }
            if (syncRecord.data.equalsIgnoreCase("check_list_3")) {
                edtDesc3.setText(syncRecord.timestamp);
                edtTitle3.setText(syncRecord.name);

                checkListId3=syncRecord.uniqueId;
                checkListSlug3=syncRecord.data;

            }
            if (syncRecord.data.equalsIgnoreCase("check_list_4")) {
                edtDesc4.setText(syncRecord.timestamp);
                edtTitle4.setText(syncRecord.name);

                checkListId4=syncRecord.uniqueId;
                checkListSlug4=syncRecord.data;

            }
        }
    }


    /**
     * The back icon and the save button both arrive here through the generated binding's click
     * listeners.
     */
    @OnClick({R.id.imbgBack,R.id.btCheckList})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.imbgBack:
                onBackPressed();
                break;

            case R.id.btCheckList:
                // Each value goes back under the key it was loaded from.
                String edtTitle1Text = edtTitle1.getText().toString().trim();
                String edtTitle2Text = edtTitle2.getText().toString().trim();
                String edtTitle3Text = edtTitle3.getText().toString().trim();
                String edtTitle4Text = edtTitle4.getText().toString().trim();

                String edtDesc1Text = edtDesc1.getText().toString().trim();
                String edtDesc2Text = edtDesc2.getText().toString().trim();
                String edtDesc3Text = edtDesc3.getText().toString().trim();
                String edtDesc4Text = edtDesc4.getText().toString().trim();

                // Checkbox state is sent as the string "1" or "0", not as a boolean.
                String cbTitle1Text = cbTitle1.isChecked() ? "1" : "0";
                String cbTitle2Text = cbTitle2.isChecked() ? "1" : "0";
                String cbTitle3Text = cbTitle3.isChecked() ? "1" : "0";
                String cbTitle4Text = cbTitle4.isChecked() ? "1" : "0";



                JSONObject checkListObj1 = new JSONObject();
                JSONObject checkListObj2 = new JSONObject();
                JSONObject checkListObj3 = new JSONObject();
                JSONObject checkListObj4 = new JSONObject();
                JSONObject checkListObj = new JSONObject();


                JSONArray jsonArray = new JSONArray();

                try {
                    // With org.json, putting a null value removes the key. A row whose slug never
                    // loaded is therefore written without "id" and "slug", and every row lacks
                    // "unique_id" when no survey was passed in.
                    checkListObj1.put("id",checkListId1);
                    checkListObj1.put("check", cbTitle1Text);
                    checkListObj1.put("title", edtTitle1Text);
                    checkListObj1.put("desc", edtDesc1Text);
                    checkListObj1.put("slug",checkListSlug1);
                    checkListObj1.put("unique_id", uniqueId);

                    checkListObj2.put("id", checkListId2);
                    checkListObj2.put("check", cbTitle2Text);
                    checkListObj2.put("title", edtTitle2Text);
                    checkListObj2.put("desc", edtDesc2Text);
                    checkListObj2.put("slug", checkListSlug2);
                    checkListObj2.put("unique_id", uniqueId);

                    checkListObj3.put("id", checkListId3);
                    checkListObj3.put("check", cbTitle3Text);
                    checkListObj3.put("title", edtTitle3Text);
                    checkListObj3.put("desc", edtDesc3Text);
                    checkListObj3.put("slug", checkListSlug3);
                    checkListObj3.put("unique_id", uniqueId);

                    checkListObj4.put("id", checkListId4);
                    checkListObj4.put("check", cbTitle4Text);
                    checkListObj4.put("title", edtTitle4Text);
                    checkListObj4.put("desc", edtDesc4Text);
                    checkListObj4.put("slug", checkListSlug4);
                    checkListObj4.put("unique_id", uniqueId);

                    // Output order is always rows 1 to 4, whatever order the entries had in the
                    // stored JSON.
                    jsonArray.put(checkListObj1);
                    jsonArray.put(checkListObj2);
                    jsonArray.put(checkListObj3);
                    jsonArray.put(checkListObj4);

                    checkListObj.put("checklist",jsonArray);

                    // The caller receives the {"checklist":[...]} string under "checkList" and the
                    // re-serialized survey under "survey".
                    String result = checkListObj.toString();
                    Intent intent = new Intent();
                    intent.putExtra("checkList",result);
                    intent.putExtra("survey", new Gson().toJson(survey));
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
        }
    }
}
