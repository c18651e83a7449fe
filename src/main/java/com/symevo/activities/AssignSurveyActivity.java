/*
 * Shows the surveys assigned to the signed-in user and lets the user accept or decline each one.
 * onCreate sets up a Fetch downloader, shows a non-cancelable spinner and requests the "assign"
 * list, with the response going to AssignSurveyListCallback. The adapter reports taps through
 * onAccept and onDenied, which call the API with callbacks that carry this activity and the list
 * position. SaveSurveyTask turns one survey-detail JSON object into a local survey row plus issue
 * and sub-category rows, queues each issue image through downloadPhoto, and then broadcasts
 * "action.surveyList.survey" and dismisses the spinner. The task shares mDbHelper, session,
 * lastSavedId and mProgressDialog with the activity.
 */
package com.symevo.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.adapter.SurveyAssignListAdapter;
import com.symevo.net.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.SurveyUtils;

import java.io.File;
import java.util.ArrayList;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.listener.AssignSurveyAcceptCallback;
import app.listener.AssignSurveyListCallback;
import app.listener.AssignSurveyLoader;
import app.listener.AssignSurveyRemoveCallback;
import app.listener.ListSizeLogCallback;
import app.model.Issue;
import app.model.Survey;
import app.model.SurveyRecord;
import app.session.AppUtils;
import app.session.PrefStore;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

/**
 * Acts as the adapter's accept/decline listener, so every row action comes back through onAccept
 * or onDenied with the row's adapter position.
 */
public class AssignSurveyActivity extends AppCompatActivity implements SurveyAssignListAdapter.OnSurveyAssignListener {
    public static final String TAG = AssignSurveyActivity.class.getSimpleName();
    public ProgressDialog mProgressDialog;
    public PrefStore session;
    public SurveyDbHelper mDbHelper;
    /**
     * Set by SaveSurveyTask from the survey insert or update, and written as the survey id of
     * every issue saved after it in the same run.
     */
    public long lastSavedId;
    public SurveyAssignListAdapter adapter;
    public ArrayList<SurveyRecord> surveyList; // list of surveys
    @BindView(R.id.imbgBack)
    public ImageButton imbgBack;
    @BindView(R.id.imbgPlus)
    public ImageButton imbgPlus;
    @BindView(R.id.imbgMenu)
    public ImageButton imbgMenu;
    @BindView(R.id.imgBtReceive)
    public ImageButton imgBtReceive;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    public LinearLayout emptyView;
    public ApiService apiService;
    public Fetch fetch;
    public boolean isEmptyRefFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_survay);
        ButterKnife.bind(this);
        imbgBack.setVisibility(View.VISIBLE);
        imgBtReceive.setVisibility(View.GONE);
        imbgPlus.setVisibility(View.GONE);
        imbgMenu.setVisibility(View.GONE);

        apiService = ApiFactory.createApi();
        session = new PrefStore(AssignSurveyActivity.this);
        mDbHelper = new SurveyDbHelper(AssignSurveyActivity.this);
        surveyList = new ArrayList<>();
        //downloading image file
        FetchConfiguration.Builder builder = new FetchConfiguration.Builder(AssignSurveyActivity.this);
        builder.setGlobalNetworkType(NetworkType.ALL);
        // The Fetch notification manager is an AssignSurveyLoader that holds this activity, so
        // download progress is reported through that class.
        builder.notificationManager = new AssignSurveyLoader(AssignSurveyActivity.this, this);
        FetchConfiguration downloadConfig = builder.build();
        // Fetch.Impl.getInstance builds the downloader from this configuration; downloadPhoto
        // enqueues all its requests on this instance.
        fetch = Fetch.Impl.getInstance(downloadConfig);
        // Asks Fetch for the downloads that are still running and hands that list to
        // ListSizeLogCallback.
        fetch.getDownloadsWithStatus(Status.DOWNLOADING, new ListSizeLogCallback(AssignSurveyActivity.this));
        //end downloading
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loding));
        // The spinner cannot be cancelled by the user; it stays up until code dismisses it, for
        // example in SaveSurveyTask.onPostExecute.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
        // The "assign" argument selects which list the server returns; the bearer token comes from
        // the stored session.
        apiService.getSurveyList(session.getBearerToken(), "assign").enqueue(new AssignSurveyListCallback(this));
    }

    @OnClick({R.id.imbgBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imbgBack:
                startActivity(new Intent(AssignSurveyActivity.this, TabActivity.class));
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back does not return here from TabActivity.
                finishAffinity();
                break;
        }
    }

    @Override
    public void onDenied(int position, SurveyRecord surveyRecord) {
        // A null record is ignored and no request is sent.
        if (surveyRecord != null) {
            int surveyId = surveyRecord.surveyId;
            // Sends the "decline" action for this survey id; the callback gets the position,
            // presumably to drop the row once the server answers.
            apiService.actionOnAssign(session.getBearerToken(), surveyId, "decline").enqueue(new AssignSurveyRemoveCallback(AssignSurveyActivity.this, position));
        }
    }

    @Override
    public void onAccept(int position, SurveyRecord surveyRecord) {
        int permissionCheck = 1;
        //ask for permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when both storage permissions are denied; if either one is
            // granted, the accept goes ahead without asking.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = 0;
                // Request code 2 is the value onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(AssignSurveyActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        // When permission was just requested, the accept stops here, so the user has to tap accept
        // again after granting.
        if (permissionCheck != 0) {
            if (surveyRecord != null) {
                // The record's surveyId goes to the server; the same id and the
                // adapter position go to the callback.
                int surveyId = surveyRecord.surveyId;
                //let getting survey detail
                mProgressDialog.show();
                apiService.getSurveyDetail(session.getBearerToken(), surveyId).enqueue(new AssignSurveyAcceptCallback(this, surveyId, position));
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives no results.
        if (grantResults.length == 0) {
            return;
        }
        // Code 2 matches the storage request made in onAccept; only the first result is read.
        if (requestCode == 2) {
            int permissionResult = grantResults[0];
        }
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TabActivity.class));
        finishAffinity();
    }

    /**
     * Runs the database writes for one accepted survey off the main thread; json is the
     * survey-detail object and the constructor's context argument is not stored.
     */
    public class SaveSurveyTask extends AsyncTask<String, Void, String> {
        public JsonObject json;

        public SaveSurveyTask(Context applicationContext, JsonObject json) {
            this.json = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Survey survey = new Survey();
                // Each required key is read directly, so a missing key or a JSON null throws; the
                // catch below then stops the rest of the save, and rows already written stay in
                // the database.
                survey.setUniqueId(json.get("unique_id").getAsString());
                survey.setSurveyorId(session.getUserId());
                survey.setAddress(json.get("address").getAsString());
                survey.setOwnerName(json.get("owner_name").getAsString());
                survey.setPropertyDesc(json.get("property_desc").getAsString());
                survey.setLegalThingA(json.get("legal_thing_a").getAsString());
                survey.setOwnerEmail(json.get("owner_email").getAsString());
                survey.setOwnerPhone(json.get("owner_phone").getAsString());
                survey.setLegalThingIsa(json.get("legal_thing_isa").getAsString());
                survey.setSurveyorNote(json.get("surveyor_note").getAsString());
                survey.setIsTheSaleLaw1973(json.get("is_the_sale_law_1973").getAsString());
                survey.setIsConsultants(json.get("is_consultants").getAsString());
                survey.setReviewsAndSummary(json.get("reviews_and_summary").getAsString());
                survey.setNotTested(json.get("not_tested").getAsString());
                survey.setGeneralInfo(json.get("general_info").getAsString());
                survey.setOtherInfo(json.get("other_info").getAsString());
                // The survey date is converted by AppUtils.formatDisplayDate before it is stored,
                // unlike the created fields that are kept as received.
                survey.setSurveyDate(AppUtils.formatDisplayDate(json.get("survey_date").getAsString()));
                survey.setCreated(json.get("created").getAsString());
                survey.setCreatedAt(json.get("created_at").getAsString());
                survey.setSurveyLogo(json.get("surway_logo").getAsString());
                // A new local copy is marked with liveId "0", parent id 0 and status "new"; the
                // server id is kept so a later accept of the same survey updates this row.
                survey.setLiveId("0"); // is_synced
                survey.setParentId(0); // localId
                survey.setServerId(json.get("id").getAsInt()); // serverId
                survey.setStatus("new");//syncStatus

                // update the survey if it is already stored locally, otherwise insert it
                if (SurveyUtils.surveyExistsWithServerId(mDbHelper, json.get("id").getAsInt())) {
                    // Whatever the update or insert returns is kept in lastSavedId and becomes
                    // each issue's survey id below.
                    lastSavedId = mDbHelper.updateSurveyByServerId(survey);
                } else {
                    lastSavedId = mDbHelper.insertSurvey(survey);
                }

                /***********save issue***********/
                JsonArray issuesArray = json.getAsJsonArray("issue").getAsJsonArray();


                if (issuesArray.size() > 0) {
                    Issue issue = null;
                    for (int i = 0; i < issuesArray.size(); i++) {
                        JsonObject issueJson = (JsonObject) issuesArray.get(i);
                        JsonArray imageList = null;
                        StringBuilder images = new StringBuilder();
                        String imagePriority = "";
                        // issue child array refefile
                        if (issueJson.has("refefile")) {
                            imageList = issueJson.getAsJsonArray("refefile").getAsJsonArray();
                            if (imageList.size() > 0) {
                                //downloading image and stored in sdcard
                                int length = imageList.size();
                                String[] imgUrlArray = new String[length];
                                //make a string array of image url
                                for (int x = 0; x < imageList.size(); x++) {
                                    JsonObject node = (JsonObject) imageList.get(x);
                                    imgUrlArray[x] = node.get("file_url").getAsString();
                                }
                                if (length > 0) {
                                    for (int imagePos = 0; imagePos < length; imagePos++) {
                                        String url = imgUrlArray[imagePos];
                                        if (!TextUtils.isEmpty(url)) {
                                            downloadPhoto(url);
                                        }
                                    }
                                } else {
                                    isEmptyRefFiles = true;
                                }
                                //downloading end
                                images = AppUtils.joinImageNames(imageList);
                                imagePriority = AppUtils.buildImagePriorityJson(imageList);
                            }
                        }
                        int issueLocalId = issueJson.get("local_id").getAsInt();
                        String issueUniqueId = issueJson.get("unique_id").getAsString();
                        issue = new Issue();
                        issue.setSurveyId(String.valueOf(lastSavedId));
                        issue.setUniqueId(issueUniqueId);
                        issue.setSurveyorId(session.getUserId());
                        issue.setCategory(issueJson.get("categoryName").getAsString());
                        int categoryId = issueJson.get("category_id").getAsInt();
                        issue.setCategoryId(categoryId);
                        String subCatUniqueId = "";
                        if (issueJson.has("sub_cat_unique_id")) {
                            // The sub-category fields may be missing or JSON null; either case
                            // leaves an empty string, and child_category_id falls back to 0.
                            subCatUniqueId = !(issueJson.get("sub_cat_unique_id").isJsonNull()) ? issueJson.get("sub_cat_unique_id").getAsString() : "";
                        }
                        String subCatUniqueName = "";
                        if (issueJson.has("sub_cat_unique_name")) {
                            subCatUniqueName = !(issueJson.get("sub_cat_unique_name").isJsonNull()) ? issueJson.get("sub_cat_unique_name").getAsString() : "";
                        }
                        String subCategoryName = "";
                        if (issueJson.has("subCategoryName")) {
                            subCategoryName = !(issueJson.get("subCategoryName").isJsonNull()) ? issueJson.get("subCategoryName").getAsString() : "";
                        } else if (!TextUtils.isEmpty(subCatUniqueId)) {
                            subCategoryName = subCatUniqueName;
                        }
                        String issueDetail = issueJson.get("issue_detail").getAsString();
                        String recommendation = issueJson.get("recommendation").getAsString();
                        String quote = issueJson.get("quote").getAsString();
                        issue.setChildCategory(subCategoryName);
                        int childCategoryId = 0;
                        if (issueJson.has("child_category_id")) {
                            childCategoryId = !(issueJson.get("child_category_id").isJsonNull()) ? issueJson.get("child_category_id").getAsInt() : 0;
                        }
                        issue.setChildCategoryId(childCategoryId);
                        issue.setLocation(issueJson.get("location").getAsString());
                        issue.setIssueDetail(issueDetail);
                        issue.setRecommendation(recommendation);
                        issue.setQuote(quote);
                        issue.setNote(issueJson.get("note").getAsString());
                        // unit_cost arrives as text and is parsed with Float.parseFloat; a value
                        // such as "12.5" becomes 12.5f, and a non-numeric value throws and ends
                        // the save.
                        issue.setUnitCost(Float.parseFloat(issueJson.get("unit_cost").getAsString()));
                        issue.setNumberOfUnit(issueJson.get("number_of_unit").getAsString());
                        issue.setTotalCost(issueJson.get("total_cost").getAsString());
                        issue.setImages(images.toString()); //joinImageNames
                        issue.setImagePriority(imagePriority);
                        //is_synced
                        issue.setLiveId("0");
                        //syncstatus
                        issue.setStatus("new");
                        //Created
                        issue.setCreated(issueJson.get("created").getAsString());
                        //Created At
                        issue.setCreatedAt(issueJson.get("created_at").getAsString());
                        //img_hint
                        issue.setCatImg(issueJson.get("img_hint").getAsString());
                        /*sub_cat_unique_id*/
                        issue.setSubCatUniqueId(subCatUniqueId);
                        // One issue row is inserted per array element on every run, whether or not
                        // the survey row was updated or newly inserted.
                        mDbHelper.insertIssue(issue);
                        // The sub-category is written only for a non-empty unique id: an existing
                        // one is updated with the new name and category, otherwise a new one is
                        // inserted and tied to lastSavedId.
                        if (!TextUtils.isEmpty(subCatUniqueId)) {
                            //checking if child category already in issue and child category list
                            if (SurveyUtils.subCategoryExists(mDbHelper, subCatUniqueId)) {
                                //issue and child category list both available hence update them
                                SurveyUtils.updateSubCategory(mDbHelper, subCatUniqueName, "", categoryId, subCatUniqueId, "", "", "", "0", "");
                            } else {
                                //Insert a new Child category
                                SurveyUtils.insertSubCategory(mDbHelper, subCatUniqueName, "0", categoryId, (int) lastSavedId, subCatUniqueId, "", "", "", "", "");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Every failure in the save ends here, and onPostExecute still runs afterwards.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The list broadcast and the spinner dismissal happen even when the save threw part
            // way through.
            LocalBroadcastManager.getInstance(AssignSurveyActivity.this).sendBroadcast(new Intent("action.surveyList.survey"));
            mProgressDialog.dismiss();
        }
    }

    /**
     * The file name is the text between the URL's last '/' and last '.'. For example,
     * ".../files/abc123.png" becomes "JPEG_abc123_.jpg" in SurveyCapture on external storage,
     * whatever the original extension. If the last '.' comes before the last '/', substring
     * throws; the exception is caught and nothing is queued.
     */
    public void downloadPhoto(String url) {
        try {
            String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SurveyCapture/";
            String fileName = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
            String imageName = "JPEG" + "_" + fileName + "_.jpg";
            File file = new File(directory, imageName);
            // The file is saved to the computed path in SurveyCapture.
            final Request downloadRequest = new Request(url, file.getAbsolutePath());
            downloadRequest.setPriority(Priority.HIGH);
            downloadRequest.setNetworkType(NetworkType.ALL);
            // High priority and any network type; Fetch retries a failed download up to 5 times.
            downloadRequest.setAutoRetryMaxAttempts(5);
            // downloadOnEnqueue lets Fetch start the download as soon as it is queued.
            downloadRequest.downloadOnEnqueue = true;
            // Both the enqueue success and error callbacks only log; nothing else tracks whether
            // the file arrived.
            fetch.enqueue(downloadRequest, go -> Log.e(TAG, "call: " + go.toString()),
                    error -> Log.e(TAG, "call: " + error.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
