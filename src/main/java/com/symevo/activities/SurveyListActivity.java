/*
 * Builds one checkbox row per element of the JSON array it receives and keeps the views in two
 * lists indexed like that array. On submit it writes each view's state back into the same
 * JSONObject at that index and returns the serialized array. Index i must mean the same element in
 * items, checks and descs, because submit relies on it.
 */
package com.symevo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.net.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one section checklist of the survey form. "data" holds the section's JSON array, whose
 * elements look like {"id", "title", "desc", "check": "0"|"1"}. Each element gets a row in
 * layoutData: a checkbox titled with "title" and, when the element has "desc", a text field for
 * it. Submit returns the same array under "data" with only "check" and "desc" rewritten; back
 * returns RESULT_CANCELED and the caller keeps its old value.
 */
public class SurveyListActivity extends AppCompatActivity {

    @BindView(R.id.imbgBack)
    public ImageButton imbgBack;
    @BindView(R.id.imbgPlus)
    public ImageButton imbgPlus;
    @BindView(R.id.imbgMenu)
    public ImageButton imbgMenu;
    @BindView(R.id.layoutData)
    public LinearLayout layoutData;
    /**
     * Submit changes these objects in place, so keys other than "check" and "desc" go back
     * unchanged.
     */
    public JSONArray items;
    // One entry per element, in array order; descs holds null where the element has no "desc".
    public ArrayList<CheckBox> checks = new ArrayList<>();
    public ArrayList<EditText> descs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_list);
        ButterKnife.bind(this);

        imbgBack.setVisibility(View.VISIBLE);
        findViewById(R.id.imgBtReceive).setVisibility(View.GONE);
        imbgPlus.setVisibility(View.GONE);
        imbgMenu.setVisibility(View.GONE);

        // A value that is not a JSON array leaves the list empty.
        items = new JSONArray();
        // If parsing fails partway, say element 2 is not an object, rows 0 and 1 stay built and
        // checks holds only those two, while items still holds the whole array; submit then
        // rewrites elements 0 and 1 and returns the rest as received.
        try {
            items = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.VERTICAL);
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(item.optString("title"));
                // optString turns a number into text, so both "1" and 1 check the box; "true" or
                // "yes" leave it unchecked.
                checkBox.setChecked("1".equals(item.optString("check")));
                row.addView(checkBox);
                EditText edtDesc = null;
                // Only the key's presence counts: an element with "desc": "" still gets an empty
                // field, and one without the key never gets one.
                if (item.has("desc")) {
                    edtDesc = new EditText(this);
                    edtDesc.setText(item.optString("desc"));
                    row.addView(edtDesc);
                }
                checks.add(checkBox);
                // A null is added when there is no field, so descs stays as long as checks and the
                // indices line up.
                descs.add(edtDesc);
                layoutData.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back and Submit both arrive here and are told apart by view id.
     */
    @OnClick({R.id.imbgBack, R.id.btnSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imbgBack:
                onBackPressed();
                break;
            case R.id.btnSubmit:
                try {
                    // The checked state is kept as "1" or "0", as CheckListActivity sends it.
                    for (int i = 0; i < checks.size(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        item.put("check", checks.get(i).isChecked() ? "1" : "0");
                        if (descs.get(i) != null) {
                            // The text is trimmed; elements that had no "desc" on arrival never
                            // gain one.
                            item.put("desc", descs.get(i).getText().toString().trim());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result is sent even when a JSONException stopped the loop partway, so
                // elements after the failing one go back as received.
                setResult(RESULT_OK, new Intent().putExtra("data", items.toString()));
                finish();
                break;
        }
    }
}
