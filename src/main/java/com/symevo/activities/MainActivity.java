/*
 * Uploads surveys kept on the device as soon as the screen opens. With network, it queries the
 * local survey table for the logged-in surveyor's rows whose live_id and assign_to_id are both 0.
 * It turns a survey and its issues into one JSON request, gathers the image paths named by the
 * issues, and sends them with the session's bearer token. With images the upload is multipart and
 * answered by a MainLoadCallback; otherwise it is plain and answered by a MainResponseCallback,
 * both given this activity. When nothing is pending it shows an up-to-date toast and closes.
 */
package com.symevo.activities;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import com.symevo.net.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.listener.MainLoadCallback;
import app.listener.MainResponseCallback;
import app.model.Issue;
import app.model.Survey;
import app.session.AppUtils;
import app.session.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MainActivity extends AppCompatActivity {

    public SurveyDbHelper databaseHelper;
    /**
     * Holds the JSON text of the request last built; it is the value handed to submitSurvey.
     */
    public String payload;
    public PrefStore session;
    public ProgressDialog progressDialog;
    public ApiService apiService;
    public List<Survey> surveyList;
    public List<Issue> issueList;
    /**
     * surveyJson, requestJson and issuesArray are replaced with new objects for each survey in the
     * loop, so data from a survey whose build failed does not reach the next one.
     */
    public JSONObject surveyJson, requestJson;
    public JSONArray issuesArray;
    public int localSurveyId,surveyorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("טעינה....");
        // Not cancelable, so the user cannot dismiss the spinner with back while an upload runs.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        apiService = ApiFactory.createApi();
        session = new PrefStore(this);
        databaseHelper = new SurveyDbHelper(this);
        issueList = new ArrayList<>();
        surveyList = new ArrayList<>();

        if (AppUtils.isNetworkConnected(MainActivity.this)) {

            syncPendingSurveys();

        } else {
            // Without network the toast shows and the activity stays open; nothing is read from
            // the database.
            AppUtils.showToast(MainActivity.this,getResources().getString(R.string.errorInternet));
        }
    }

    public void syncPendingSurveys(){

        // Surveys of this surveyor that are neither uploaded nor assigned
        String surveyorId = session.getUserId();
        ArrayList<Survey> unsyncedSurveys = new ArrayList<>();
        // The surveyor id is bound as a query argument and is not joined into the SQL text.
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM survey WHERE surveyor_id=? AND live_id=0 AND assign_to_id=0",
                new String[]{String.valueOf(surveyorId)});
        // An empty result leaves the list empty, which leads to the up-to-date branch below.
        if (cursor.moveToFirst()) {
            do {
                Survey survey = new Survey();
                survey.id = cursor.getInt(cursor.getColumnIndex("id"));
                survey.uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
                survey.surveyorId = cursor.getString(cursor.getColumnIndex("surveyor_id"));
                survey.ownerName = cursor.getString(cursor.getColumnIndex("owner_name"));
                survey.ownerEmail = cursor.getString(cursor.getColumnIndex("owner_email"));
                survey.ownerPhone = cursor.getString(cursor.getColumnIndex("owner_phone"));
                survey.propertyDesc = cursor.getString(cursor.getColumnIndex("property_desc"));
                survey.address = cursor.getString(cursor.getColumnIndex("address"));
                survey.legalThingA = cursor.getString(cursor.getColumnIndex("legal_thing_a"));
                survey.legalThingIsa = cursor.getString(cursor.getColumnIndex("legal_thing_isa"));
                survey.surveyorNote = cursor.getString(cursor.getColumnIndex("surveyor_note"));
                // Column names must match the table exactly, including the spelling of
                // surway_logo, which is also the JSON key sent below.
                survey.surveyLogo = cursor.getString(cursor.getColumnIndex("surway_logo"));
                survey.isTheSaleLaw1973 = cursor.getString(cursor.getColumnIndex("is_the_sale_law_1973"));
                survey.isConsultants = cursor.getString(cursor.getColumnIndex("is_consultants"));
                survey.reviewsAndSummary = cursor.getString(cursor.getColumnIndex("reviews_and_summary"));
                survey.notTested = cursor.getString(cursor.getColumnIndex("not_tested"));
                survey.generalInfo = cursor.getString(cursor.getColumnIndex("general_info"));
                survey.otherInfo = cursor.getString(cursor.getColumnIndex("other_info"));
                survey.surveyDate = cursor.getString(cursor.getColumnIndex("survey_date"));
                survey.assignToId = cursor.getInt(cursor.getColumnIndex("assign_to_id"));
                survey.created = cursor.getString(cursor.getColumnIndex("created"));
                survey.createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
                // live_id is read as text even though the query compares it with 0.
                survey.liveId = cursor.getString(cursor.getColumnIndex("live_id"));
                survey.parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
                survey.serverId = cursor.getInt(cursor.getColumnIndex("server_id"));
                unsyncedSurveys.add(survey);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before any JSON is built, so the database read is finished before
        // the upload starts.
        cursor.close();
        surveyList = unsyncedSurveys;

        // Collects image file paths for the upload; the list is passed to submitSurvey as is.
        final ArrayList<String> imagePaths = new ArrayList<String>();

        if(surveyList.size()>0) {

            for (int i = 0; i < surveyList.size(); i++) {

                surveyJson = new JSONObject();
                requestJson = new JSONObject();
                issuesArray = new JSONArray();

                try {
                    surveyJson.put("id", surveyList.get(i).id);
                    surveyJson.put("unique_id", surveyList.get(i).uniqueId);
                    surveyJson.put("surveyor_id", surveyList.get(i).surveyorId);
                    surveyJson.put("owner_name", surveyList.get(i).ownerName);
                    surveyJson.put("owner_email", surveyList.get(i).ownerEmail);
                    surveyJson.put("owner_phone", surveyList.get(i).ownerPhone);
                    surveyJson.put("property_desc", surveyList.get(i).propertyDesc);
                    surveyJson.put("address", surveyList.get(i).address);
                    surveyJson.put("legal_thing_a", surveyList.get(i).legalThingA);
                    surveyJson.put("legal_thing_isa", surveyList.get(i).legalThingIsa);
                    surveyJson.put("surveyor_note", surveyList.get(i).surveyorNote);
                    surveyJson.put("surway_logo", surveyList.get(i).surveyLogo);
                    surveyJson.put("is_the_sale_law_1973", surveyList.get(i).isTheSaleLaw1973);
                    surveyJson.put("is_consultants", surveyList.get(i).isConsultants);
                    surveyJson.put("reviews_and_summary", surveyList.get(i).reviewsAndSummary);
                    surveyJson.put("not_tested", surveyList.get(i).notTested);
                    surveyJson.put("general_info", surveyList.get(i).generalInfo);
                    surveyJson.put("other_info", surveyList.get(i).otherInfo);
                    surveyJson.put("survey_date", surveyList.get(i).surveyDate);
                    surveyJson.put("live_id", surveyList.get(i).liveId);
                    surveyJson.put("created", surveyList.get(i).created);
                    surveyJson.put("status", surveyList.get(i).status);
                    surveyJson.put("parent_id", surveyList.get(i).parentId);

                    // The survey object is nested under the key survey; the issues array goes
                    // under issues after the loop below.
                    requestJson.put("survey", surveyJson);

                    // Issues are looked up by the local survey id, turned to text.
                    issueList = databaseHelper.loadIssuesForSurvey(String.valueOf(surveyList.get(i).id));
                    for (int j = 0; j < issueList.size(); j++) {
                        Issue issue = issueList.get(j);

                        JSONObject issueJson = new JSONObject();
                        issueJson.put("id", issue.id);
                        issueJson.put("unique_id", issue.uniqueId);
                        issueJson.put("survey_id", issue.surveyId);
                        issueJson.put("surveyor_id", issue.surveyorId);
                        issueJson.put("category_id", issue.categoryId);
                        issueJson.put("category", issue.category);
                        issueJson.put("child_category_id", issue.childCategoryId);
                        issueJson.put("child_category", issue.childCategory);
                        issueJson.put("sub_cat_unique_name", issue.childCategory);
                        issueJson.put("sub_cat_unique_id", issue.subCatUniqueId);
                        issueJson.put("location", issue.location);
                        issueJson.put("issue_detail", issue.issueDetail);
                        issueJson.put("recommendation", issue.recommendation);
                        issueJson.put("quote", issue.quote);
                        issueJson.put("note", issue.note);
                        issueJson.put("unit_cost", issue.unitCost);
                        issueJson.put("number_of_unit", issue.numberOfUnit);
                        issueJson.put("total_cost", issue.totalCost);
                        issueJson.put("cat_img", issue.catImg);
                        // images holds the issue's image paths as one text value; the loop after
                        // the issues splits it on commas.
                        issueJson.put("images", issue.images);
                        issueJson.put("images_description", issue.imagesDescription);
                        // image_priority defaults to an empty array. imagePriority is read as JSON
                        // text with that key: '{"image_priority":[2,1]}' sends [2,1], while an
                        // empty value, text without the key, or text that fails to parse sends [];
                        // a parse failure is only logged.
                        JSONArray priorityArray = new JSONArray();
                        try {
                            if (!TextUtils.isEmpty(issue.imagePriority)) {
                                JSONObject priorityJson = new JSONObject(issue.imagePriority);
                                if (priorityJson.has("image_priority")) {
                                    priorityArray = priorityJson.getJSONArray("image_priority");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        issueJson.put("image_priority", priorityArray);
                        issueJson.put("created", issue.created);
                        issueJson.put("status", issue.status);


                        issuesArray.put(issueJson);

                    }

                    requestJson.put("issues", issuesArray);

                    if (requestJson.has("issues")) {
                        StringBuilder buffer = new StringBuilder();
                        JSONArray array = requestJson.getJSONArray("issues");
                        // Joins every issue's images text with commas and splits again, so one
                        // issue may list several paths. Example: issues with "a.jpg,b.jpg" and
                        // "c.jpg" give "a.jpg,b.jpg,c.jpg,", and split yields three names because
                        // it drops the trailing empty piece; empty pieces from doubled commas are
                        // skipped at the add.
                        for (int j = 0; j < array.length(); j++) {
                            // If "images" was null, the put above left the key out, and optString
                            // reads it as "".
                            String imageName = array.getJSONObject(j).optString("images");
                            if (!TextUtils.isEmpty(imageName)) {
                                buffer.append(imageName).append(",");
                            }
                        }
                        String[] imageNames = buffer.toString().split(",");
                        for (String img : imageNames) {
                            if (!TextUtils.isEmpty(img)) {
                                imagePaths.add(img);
                            }
                        }
                    }

                    // The text is built only after the issues are added, so the payload carries
                    // both the survey and its issues.
                    payload = requestJson.toString();

                    // Only the first survey that is built without error is handled per run
                    if (AppUtils.isNetworkConnected(MainActivity.this)) {
                        // Passes the collected paths with an empty live id and syncAll 0.
                        submitSurvey(payload, imagePaths, "", 0);
                    } else {
                        AppUtils.showToast(MainActivity.this, getResources().getString(R.string.errorInternet));
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }else {
            // Nothing pending: the toast is shown and the activity finishes at once.
            Toasty.error(MainActivity.this, R.string.uptodate, Toast.LENGTH_SHORT, true).show();
            MainActivity.this.finish();
        }
    }

    /**
     * Rebuilt on each multipart submit; its length equals the number of paths given.
     */
    public MultipartBody.Part[] imageParts;

    /**
     * Chooses the upload form from the image list: a null or empty list sends the payload alone
     * through uploadSync, and any paths send it through uploadSyncMultipart. liveId and syncAll
     * are passed through unchanged, and the progress dialog is shown first in every case.
     */
    public final void submitSurvey(String payLoadTxt, ArrayList<String> imageList, String liveId, int syncAll) {

        progressDialog.show();

        if (imageList != null) {
            if (imageList.size() > 0) {

                imageParts = new MultipartBody.Part[imageList.size()];

                for (int j = 0; j < imageList.size(); j++) {
                    File photo = new File(imageList.get(j));
                    if (photo.exists()) {
                        RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), photo);
                        imageParts[j] = MultipartBody.Part.createFormData("images[]", photo.getName(), imageBody);
                    }
                }
                apiService.uploadSyncMultipart(session.getBearerToken(),imageParts, payLoadTxt, liveId,syncAll)
                        .enqueue(new MainLoadCallback(MainActivity.this));
            } else {
                apiService.uploadSync(session.getBearerToken(),payLoadTxt, liveId,syncAll)
                        .enqueue(new MainResponseCallback(MainActivity.this));
            }
        } else {
            apiService.uploadSync(session.getBearerToken(),payLoadTxt, liveId,syncAll)
                    .enqueue(new MainResponseCallback(MainActivity.this));
        }
    }
}
