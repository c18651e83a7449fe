/*
 * Shows the signed-in user's surveys from the local SQLite database in a searchable list and runs
 * each survey's menu actions: edit, delete, checklist, assign and duplicate. loadSurveys rebuilds
 * the shared surveys list and its adapter. That list is narrowed by filter and reloaded by
 * broadcasts, swipe-refresh and clearing the search box. SurveyDownloadTask turns a server survey
 * JSON into local survey, issue and subcategory rows, and queues each issue image on the shared
 * Fetch downloader. onActivityResult builds a survey-and-issues JSON from a checklist result, and
 * uploadSurvey posts it and stores the returned server id. onCreateView must run before the rest,
 * because it creates the database helper, session, API service, dialog and downloader they all
 * use.
 */
package com.symevo.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symevo.activities.AddSurveyActivity;
import com.symevo.activities.AssignToActivity;
import com.symevo.activities.CheckListActivity;
import com.symevo.activities.LoginActivity;
import com.symevo.adapter.SurveyListAdapter;
import com.symevo.net.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.dialog.LocalFetchCallback;
import app.dialog.LocalResultHandler;
import app.dialog.LocalSurveyLoader;
import app.dialog.LocalSyncCallback;
import app.dialog.LocalUpdateHandler;
import app.model.Issue;
import app.model.Survey;
import app.session.AppUtils;
import app.session.PrefStore;
import app.util.SurveyUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import es.dmoral.toasty.Toasty;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalSurveyFragment extends Fragment implements SurveyListAdapter.OnSurveyListListener {

    /**
     * Log tag for downloadIssueFiles, which logs each blank download URL it skips.
     */
    public static final String TAG = LocalSurveyFragment.class.getSimpleName();
    /**
     * Binding returned by ButterKnife in onCreateView; onDestroyView releases it, and the bound
     * view fields are null after that.
     */
    public Unbinder unbinder;

    @BindView(R.id.local_survey_recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.edtSearch)
    public AppCompatEditText edtSearch;

    @BindView(R.id.emptyView)
    public LinearLayout emptyView;

    /**
     * Built by loadSurveys only when at least one survey exists, so it stays null, or keeps its
     * last value, while the list is empty. This is why callers check surveys.size() before calling
     * clearSurveys.
     */
    public SurveyListAdapter surveyAdapter;
    /**
     * Full, reversed list of the current user's surveys from the last loadSurveys call. filter
     * always searches this list, not the adapter's possibly narrowed one.
     */
    public ArrayList<Survey> surveys;
    /**
     * Issues of the survey being uploaded, loaded by onActivityResult from the database.
     */
    public ArrayList<Issue> issues;
    /**
     * Registered in onCreateView for both refresh actions and unregistered in onDestroyView; each
     * broadcast reloads the list from the database.
     */
    public BroadcastReceiver refreshReceiver;

    public SurveyDbHelper database;
    /**
     * Spinner shown before each network call or background task and dismissed in the matching
     * callback.
     */
    public ProgressDialog progressDialog;
    /**
     * Camera and storage permissions requested together with request code 122 in onCreateView.
     */
    public String[] permissions;

    public PrefStore session;

    public ApiService surveyApi;
    /**
     * Image names gathered from the issues by onActivityResult and passed to uploadSurvey; cleared
     * before each fill.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Fetch instance configured in onCreateView; downloadFile queues every issue image on it.
     */
    public Fetch imageDownloader;
    /**
     * Stays null until SurveyDownloadTask meets an issue with images; downloadFile records request
     * ids only once this list exists.
     */
    public ArrayList<Integer> downloadIds = null;

    /**
     * Kept parallel to downloadIds: one entry per queued request, added as false at the same index
     * as its id.
     */
    public ArrayList<Boolean> downloadStatuses = null;


    public LocalSurveyFragment() {
        // Required empty public constructor
    }

    /**
     * Handles the popup menu of one survey row, given the survey and its adapter position. It
     * returns true for every item id, unknown ones included, so the click always counts as
     * handled.
     */
    public boolean handleSurveyMenu(final Survey survey, final int position, MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.item_edit:

                // Opens the editor in edit mode for the local row id; the editor reads the row
                // itself, so only the id is passed.
                Intent editSurvey = new Intent(getActivity(), AddSurveyActivity.class);
                editSurvey.putExtra("survey_edit", true);
                editSurvey.putExtra("id", survey.id);
                startActivity(editSurvey);

                return true;

            case R.id.item_delete:

                // Deletes the survey row, its issues (through the helper and again by survey_id),
                // and its subcategory rows. All of these match on the local id.
                database.getReadableDatabase().delete("survey", "id=" + survey.id, null);
                database.deleteIssuesOfSurvey(survey.id);
                database.getReadableDatabase().delete("subSurveyCategoryMaster", "survey_id=" + survey.id, null);
                database.getReadableDatabase().delete("issue", "survey_id=" + survey.id, null);
                // The adapter's list can be a separate filtered list, because filter assigns a new
                // one. So the row is removed by position from the adapter's list and by object
                // from the full list.
                surveyAdapter.surveys.remove(position);
                surveys.remove(survey);
                surveyAdapter.notifyDataSetChanged();

                // Deleting the last survey switches to the empty state: the list and search box
                // are hidden and the empty view is shown.
                if (surveys.size() <= 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    edtSearch.setVisibility(View.GONE);
                }

                Toasty.success(getActivity(), R.string.delete, Toast.LENGTH_SHORT, true).show();

                return true;

            case R.id.item_checkList:

                // The checklist needs network access. The survey travels as Gson JSON, and request
                // code 100 routes the result back to onActivityResult.
                if (AppUtils.isNetworkConnected(getActivity())) {

                    String surveyString = new Gson().toJson(survey);
                    Intent checkList = new Intent(getActivity(), CheckListActivity.class);
                    checkList.putExtra("checkList", true);
                    checkList.putExtra("survey", surveyString);
                    startActivityForResult(checkList, 100);

                } else {
                    Toasty.warning(getActivity(), getResources().getString(R.string.errorInternet), Toast.LENGTH_SHORT, true).show();
                }

                return true;

            case R.id.item_assign:

                if (AppUtils.isNetworkConnected(getActivity())) {

                    // Only surveys that the database reports as live may be assigned; the others
                    // get the errorAssignSurvey warning.
                    if (database.hasLiveSurvey(survey.id)) {

                        String surveyString = new Gson().toJson(survey);
                        Intent assignIntent = new Intent(getActivity(), AssignToActivity.class);
                        assignIntent.putExtra("survey_assign", true);
                        assignIntent.putExtra("survey", surveyString);
                        startActivity(assignIntent);

                    } else {

                        Toasty.warning(getActivity(), getResources().getString(R.string.errorAssignSurvey), Toast.LENGTH_SHORT, true).show();
                    }

                } else {
                    Toasty.warning(getActivity(), getResources().getString(R.string.errorInternet), Toast.LENGTH_SHORT, true).show();
                }

                return true;

            case R.id.item_dublicate:

                if (AppUtils.isNetworkConnected(getActivity())) {

                    if (database.hasLiveSurvey(survey.id)) {

                        // Storage access is needed because duplicating writes downloaded images to
                        // external storage. Below Android M permissions are granted at install, so
                        // the flag is set at once.
                        boolean canAccessStorage = false;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // When the check fails, both storage permissions are requested
                                // with code 2 and nothing is duplicated this time.
                                // onRequestPermissionsResult does not restart the action, so the
                                // user picks Duplicate again after granting.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            } else {
                                canAccessStorage = true;
                            }
                        } else {
                            canAccessStorage = true;
                        }


                        if (canAccessStorage) {

                            // The server duplicates the survey by its uniqueId under the bearer
                            // token. The spinner is shown first, and the callback receives this
                            // fragment.
                            String uniqueId = survey.uniqueId;
                            progressDialog.show();
                            surveyApi.duplicateSurvey(session.getBearerToken(), uniqueId).enqueue(new LocalFetchCallback(this));

                        }

                    } else {

                        Toasty.warning(getActivity(), getResources().getString(R.string.errorAssignSurvey), Toast.LENGTH_SHORT, true).show();
                    }

                } else {
                    Toasty.warning(getActivity(), getResources().getString(R.string.errorInternet), Toast.LENGTH_SHORT, true).show();
                }

                return true;

            default:
                // Unknown items are still reported as handled.
                return true;

        }
    }

    /**
     * Reads every survey row of the current user into Survey objects, reverses the list and binds
     * a new adapter. The list shows the rows in the opposite order to the cursor, so rows returned
     * as ids 1, 2, 3 show as 3, 2, 1. isSwipe only decides whether the refresh spinner is stopped.
     */
    public final void loadSurveys(boolean isSwipe) {

        ArrayList<Survey> surveyList = new ArrayList<>();
        // The user id is bound as a query argument, so only this surveyor's rows are returned.
        Cursor cursor = database.getWritableDatabase().rawQuery("SELECT  * FROM survey WHERE surveyor_id=?",
                new String[]{String.valueOf(session.getUserId())});
        // On an empty result moveToFirst is false, the loop is skipped and the list stays empty.
        if (cursor.moveToFirst()) {
            do {
                Survey survey = new Survey();
                // Each column name must match the table schema exactly, including surway_logo and
                // is_the_sale_law_1973.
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
                survey.surveyLogo = cursor.getString(cursor.getColumnIndex("surway_logo"));
                survey.isTheSaleLaw1973 = cursor.getString(cursor.getColumnIndex("is_the_sale_law_1973"));
                survey.isConsultants = cursor.getString(cursor.getColumnIndex("is_consultants"));
                survey.reviewsAndSummary = cursor.getString(cursor.getColumnIndex("reviews_and_summary"));
                survey.notTested = cursor.getString(cursor.getColumnIndex("not_tested"));
                survey.generalInfo = cursor.getString(cursor.getColumnIndex("general_info"));
                survey.otherInfo = cursor.getString(cursor.getColumnIndex("other_info"));
                survey.surveyDate = cursor.getString(cursor.getColumnIndex("survey_date"));
                survey.assignToId = cursor.getInt(cursor.getColumnIndex("assign_to_id"));
                survey.status = cursor.getString(cursor.getColumnIndex("status"));
                survey.liveId = cursor.getString(cursor.getColumnIndex("live_id"));
                survey.parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
                survey.serverId = cursor.getInt(cursor.getColumnIndex("server_id"));
                survey.created = cursor.getString(cursor.getColumnIndex("created"));
                survey.createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
                surveyList.add(survey);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Replaces the shared list, so later filter and delete calls work on this fresh load.
        surveys = surveyList;
        if (surveys.size() > 0) {
            Collections.reverse(surveys);
            edtSearch.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            edtSearch.setVisibility(View.GONE);
        }

        // Only the swipe, search-clear and filter-reset paths pass true. They stop the spinner
        // that the swipe listener started.
        if (isSwipe) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (surveys.size() > 0) {

            // A new adapter and layout manager are set on every load rather than updating the old
            // adapter.
            surveyAdapter = new SurveyListAdapter(getActivity(), surveys, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(surveyAdapter);

            edtSearch.setVisibility(View.VISIBLE);


        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            edtSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A single unregister call removes the receiver from both filters it was registered with;
        // unbind then nulls the bound views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        unbinder.unbind();
    }

    /**
     * Background task that stores one server survey JSON as a new local survey with its issues and
     * subcategories, queueing issue images for download as it goes. onPostExecute broadcasts
     * action.issueList.update, which makes refreshReceiver reload the list, and dismisses the
     * spinner. The Context argument is not kept.
     */
    public class SurveyDownloadTask extends AsyncTask<String, Void, String> {

        public JsonObject surveyJson;
        /**
         * Local row id returned by insertSurvey; every issue and new subcategory of this survey is
         * linked to it.
         */
        public long surveyId;

        public SurveyDownloadTask(Context context, JsonObject surveyJson) {
            this.surveyJson = surveyJson;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {

            Survey survey = new Survey();

            // Each key read here must be present and non-null. A missing key gives null and a JSON
            // null cannot be read as a string, so either one ends the task with an exception.
            survey.uniqueId = surveyJson.get("unique_id").getAsString();
            // The copy is owned by the current user rather than the server's surveyor, so
            // loadSurveys for this user shows it.
            survey.surveyorId = session.getUserId();
            survey.address = surveyJson.get("address").getAsString();
            survey.ownerName = surveyJson.get("owner_name").getAsString();
            survey.propertyDesc = surveyJson.get("property_desc").getAsString();
            survey.legalThingA = surveyJson.get("legal_thing_a").getAsString();
            survey.ownerEmail = surveyJson.get("owner_email").getAsString();
            survey.ownerPhone = surveyJson.get("owner_phone").getAsString();
            survey.legalThingIsa = surveyJson.get("legal_thing_isa").getAsString();
            survey.surveyorNote = surveyJson.get("surveyor_note").getAsString();
            survey.isTheSaleLaw1973 = surveyJson.get("is_the_sale_law_1973").getAsString();
            survey.isConsultants = surveyJson.get("is_consultants").getAsString();
            survey.reviewsAndSummary = surveyJson.get("reviews_and_summary").getAsString();
            survey.notTested = surveyJson.get("not_tested").getAsString();
            survey.generalInfo = surveyJson.get("general_info").getAsString();
            survey.otherInfo = surveyJson.get("other_info").getAsString();

            // The server date is reformatted with AppUtils.formatDisplayDate before it is stored.
            String serverDate = surveyJson.get("survey_date").getAsString();
            String convertedDate = AppUtils.formatDisplayDate(serverDate);
            survey.surveyDate = convertedDate;

            survey.created = surveyJson.get("created").getAsString();
            survey.createdAt = surveyJson.get("created_at").getAsString();
            survey.surveyLogo = surveyJson.get("surway_logo").getAsString();
            // liveId "0" and status "new" mark the row as a fresh local copy. serverId keeps the
            // server's "id", and parent_id is copied as is.
            survey.liveId = "0";
            survey.parentId = surveyJson.get("parent_id").getAsInt();
            survey.serverId = surveyJson.get("id").getAsInt();
            survey.status = "new";

            // The survey row is inserted first, because each issue below needs its local id.
            surveyId = database.insertSurvey(survey);

            // The "issue" array is required; an empty array adds a survey with no issues.
            JsonArray surveyIssue = surveyJson.getAsJsonArray("issue").getAsJsonArray();

            if (surveyIssue.size() > 0) {
                for (int i = 0; i < surveyIssue.size(); i++) {

                    // These stay empty unless the issue JSON supplies them.
                    String childCategoryName = "", subCatUniqueName = "", subCatUniqueId = "";

                    JsonObject issueJsonObject = surveyIssue.get(i).getAsJsonObject();

                    StringBuilder imageNames = new StringBuilder();
                    String imagePriority = "";

                    // "refefile" is optional. Without it, or with an empty array, the issue is
                    // stored with empty images and image priority.
                    if (issueJsonObject.has("refefile")) {

                        JsonArray imagesArray = issueJsonObject.getAsJsonArray("refefile").getAsJsonArray();

                        if (imagesArray.size() > 0) {

                            int downloadLength = imagesArray.size();
                            String[] downloadUrls = new String[downloadLength];

                            if (imagesArray.size() > 0) {

                                for (int j = 0; j < imagesArray.size(); j++) {
                                    // Each image entry must have a "file_url"; the URLs are
                                    // collected in array order.
                                    downloadUrls[j] = imagesArray.get(j).getAsJsonObject().get("file_url").getAsString();
                                }
                                if (downloadUrls.length > 0) {
                                    // These lists are made once, so the downloads of every
                                    // issue of the survey are tracked.
                                    if (downloadIds == null) downloadIds = new ArrayList<>();
                                    if (downloadStatuses == null) downloadStatuses = new ArrayList<>();
                                    // Called on the background thread; it only queues the
                                    // requests, and Fetch does the downloading.
                                    downloadIssueFiles(downloadUrls);
                                }

                            }


                            // The stored image names and the priority JSON are both built from the
                            // same refefile array by AppUtils.
                            imageNames = AppUtils.joinImageNames(imagesArray);

                            imagePriority = AppUtils.buildImagePriorityJson(imagesArray);

                        }


                    }

                    int categoryId = issueJsonObject.get("category_id").getAsInt();


                    // A JSON null for the id or name is stored as "", the same as a missing key.
                    if (issueJsonObject.has("sub_cat_unique_id")) {

                        subCatUniqueId = !(issueJsonObject.get("sub_cat_unique_id") instanceof JsonNull) ?
                                issueJsonObject.get("sub_cat_unique_id").getAsString() : "";
                    }
                    if (issueJsonObject.has("sub_cat_unique_name")) {

                        subCatUniqueName = !(issueJsonObject.get("sub_cat_unique_name") instanceof JsonNull) ?
                                issueJsonObject.get("sub_cat_unique_name").getAsString() : "";
                    }

                    // A "subCategoryName" key wins even when null, which gives "". Otherwise the
                    // subcategory name is used only when a unique id exists: no subCategoryName,
                    // id "x1" and name "Roof" give childCategory "Roof".
                    if (issueJsonObject.has("subCategoryName")) {

                        childCategoryName = !(issueJsonObject.get("subCategoryName") instanceof JsonNull) ?
                                issueJsonObject.get("subCategoryName").getAsString() : "";
                    } else if (!TextUtils.isEmpty(subCatUniqueId)) {
                        childCategoryName = subCatUniqueName;
                    }

                    int localIssueId = issueJsonObject.get("local_id").getAsInt();
                    String uniqueId = issueJsonObject.get("unique_id").getAsString();

                    Issue issue = new Issue();

                    // The issue is linked to the new local survey row, not the server survey id.
                    issue.surveyId = String.valueOf(surveyId);
                    issue.uniqueId = uniqueId;
                    issue.surveyorId = session.getUserId();
                    issue.category = issueJsonObject.get("categoryName").getAsString();
                    issue.categoryId = categoryId;
                    issue.childCategory = childCategoryName;
                    issue.childCategoryId = issueJsonObject.get("child_category_id").getAsInt();
                    issue.location = issueJsonObject.get("location").getAsString();
                    issue.issueDetail = issueJsonObject.get("issue_detail").getAsString();
                    issue.recommendation = issueJsonObject.get("recommendation").getAsString();
                    issue.quote = issueJsonObject.get("quote").getAsString();
                    issue.note = issueJsonObject.get("note").getAsString();
                    // unit_cost is read as a string and parsed with Float.parseFloat; a
                    // non-numeric value throws NumberFormatException and ends the task.
                    issue.unitCost = Float.parseFloat(issueJsonObject.get("unit_cost").getAsString());
                    issue.numberOfUnit = issueJsonObject.get("number_of_unit").getAsString();
                    issue.totalCost = issueJsonObject.get("total_cost").getAsString();
                    issue.images = imageNames.toString();
                    issue.imagePriority = imagePriority;
                    issue.liveId = "0";
                    issue.status = "new";
                    issue.created = issueJsonObject.get("created").getAsString();
                    issue.createdAt = issueJsonObject.get("created_at").getAsString();
                    issue.catImg = issueJsonObject.get("img_hint").getAsString();
                    issue.subCatUniqueId = subCatUniqueId;

                    database.insertIssue(issue);

                    // Issues with a subcategory id also create or refresh the local subcategory
                    // row. An existing row is updated in place, and a new one is inserted under
                    // this survey's local id, narrowed to int.
                    if (!TextUtils.isEmpty(subCatUniqueId)) {


                        if (SurveyUtils.subCategoryExists(database, subCatUniqueId)) {

                            SurveyUtils.updateSubCategory(database, subCatUniqueName, "", categoryId, subCatUniqueId, "", "", "", "0", "");

                        } else {

                            SurveyUtils.insertSubCategory(database, subCatUniqueName, "0", categoryId, (int) surveyId,
                                    subCatUniqueId, "", "", "", "", "");

                        }


                    }


                }
            }

            // onPostExecute receives this null; the task's work is in the database rows.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // refreshReceiver listens for this action, so the list reloads and shows the new copy.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action.issueList.update"));
            progressDialog.dismiss();
        }
    }

    /**
     * Queues a download for each non-blank URL; blank ones are logged and skipped.
     */
    private void downloadIssueFiles(String[] downloadUrls) {

        for (String downloadUrl : downloadUrls) {

            if (!TextUtils.isEmpty(downloadUrl)) {
                downloadFile(downloadUrl);
            } else {
                Log.e(TAG, "doInBackground: downloadUrl : " + downloadUrl);
            }

        }

    }

    /**
     * Saves one image to the SurveyCapture folder on external storage. The file name is "JPEG_",
     * then the URL text between the last '/' and the last '.', then "_.jpg", so ".../img/abc.png"
     * becomes "JPEG_abc_.jpg".
     */
    void downloadFile(String urlString) {

        try {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path = rootPath + "/SurveyCapture/";

            String name = "JPEG_" + urlString.substring(urlString.lastIndexOf('/') + 1, urlString.lastIndexOf('.')) + "_" + ".jpg";

            File file = new File(path, name);
            Request downloadRequest = new Request(urlString, file.getAbsolutePath());
            // High priority, any network type, up to 5 automatic retries, and the download starts
            // as soon as it is queued.
            downloadRequest.setPriority(Priority.HIGH);
            downloadRequest.setNetworkType(NetworkType.ALL);
            downloadRequest.setAutoRetryMaxAttempts(5);
            downloadRequest.downloadOnEnqueue = true;

            // Tracking happens only when SurveyDownloadTask has created the lists; the new request
            // starts as not finished.
            if (downloadIds != null) {
                downloadIds.add(downloadRequest.id);
                downloadStatuses.add(false);
            }

            // Both handlers get this fragment, so progress and results for every queued image are
            // reported to it.
            imageDownloader.enqueue(downloadRequest, new LocalUpdateHandler(this), new LocalResultHandler(LocalSurveyFragment.this));

        } catch (Exception e) {
            // Any failure while building or queueing the request is printed and only that file is
            // skipped.
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            String checkListJson = data.getStringExtra("checkList");
            Survey survey = (new Gson()).fromJson(data.getStringExtra("survey"), Survey.class);

            // Issues come from the database by the local survey id, so the upload carries the
            // stored issues, not data from the Intent.
            issues = database.getIssuesForSurvey(String.valueOf(survey.id));
            JSONObject requestJson = new JSONObject();
            JSONObject surveyObject = new JSONObject();
            JSONArray issueArray = new JSONArray();

            try {

                for (int j = 0; j < issues.size(); j++) {

                    JSONObject issueJson = new JSONObject();

                    issueJson.put("id", issues.get(j).id);
                    issueJson.put("unique_id", issues.get(j).uniqueId);
                    issueJson.put("survey_id", issues.get(j).surveyId);
                    issueJson.put("surveyor_id", issues.get(j).surveyorId);
                    issueJson.put("category_id", issues.get(j).categoryId);
                    issueJson.put("category", issues.get(j).category);
                    issueJson.put("child_category_id", issues.get(j).childCategoryId);
                    issueJson.put("child_category", issues.get(j).childCategory);
                    // The child category name is sent under both child_category and
                    // sub_cat_unique_name.
                    issueJson.put("sub_cat_unique_name", issues.get(j).childCategory);
                    issueJson.put("sub_cat_unique_id", issues.get(j).subCatUniqueId);
                    issueJson.put("location", issues.get(j).location);
                    issueJson.put("issue_detail", issues.get(j).issueDetail);
                    issueJson.put("recommendation", issues.get(j).recommendation);
                    issueJson.put("quote", issues.get(j).quote);
                    issueJson.put("note", issues.get(j).note);
                    issueJson.put("unit_cost", issues.get(j).unitCost);
                    issueJson.put("number_of_unit", issues.get(j).numberOfUnit);
                    issueJson.put("total_cost", issues.get(j).totalCost);
                    issueJson.put("cat_img", issues.get(j).catImg);
                    issueJson.put("images", issues.get(j).images);
                    issueJson.put("images_description", issues.get(j).imagesDescription);
                    Issue issue = issues.get(j);
                    // imagePriority is stored as a JSON object holding an "image_priority" array.
                    // An empty or invalid string throws JSONException, which is caught, so an
                    // empty array is sent: "" gives [].
                    JSONArray priorityArray = new JSONArray();
                    try {
                        JSONObject priorityJson = new JSONObject(issue.imagePriority);
                        if (priorityJson.has("image_priority")) {
                            priorityArray = priorityJson.getJSONArray("image_priority");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    issueJson.put("image_priority", priorityArray);
                    issueJson.put("created", issues.get(j).created);
                    issueJson.put("status", issues.get(j).status);

                    issueArray.put(issueJson);
                }

                // The survey fields come from the Survey sent back in the Intent, not from a fresh
                // database read.
                surveyObject.put("id", survey.id);
                surveyObject.put("unique_id", survey.uniqueId);
                surveyObject.put("surveyor_id", survey.surveyorId);
                surveyObject.put("owner_name", survey.ownerName);
                surveyObject.put("owner_email", survey.ownerEmail);
                surveyObject.put("owner_phone", survey.ownerPhone);
                surveyObject.put("property_desc", survey.propertyDesc);
                surveyObject.put("address", survey.address);
                surveyObject.put("legal_thing_a", survey.legalThingA);
                surveyObject.put("legal_thing_isa", survey.legalThingIsa);
                surveyObject.put("surveyor_note", survey.surveyorNote);
                surveyObject.put("surway_logo", survey.surveyLogo);
                surveyObject.put("is_the_sale_law_1973", survey.isTheSaleLaw1973);
                surveyObject.put("is_consultants", survey.isConsultants);
                surveyObject.put("reviews_and_summary", survey.reviewsAndSummary);
                surveyObject.put("not_tested", survey.notTested);
                surveyObject.put("general_info", survey.generalInfo);
                surveyObject.put("other_info", survey.otherInfo);
                surveyObject.put("survey_date", survey.surveyDate);
                surveyObject.put("created", survey.created);
                surveyObject.put("status", survey.status);
                surveyObject.put("parent_id", survey.parentId);

                // The request body has the shape {"issues": [...], "survey": {...}}.
                requestJson.put("issues", issueArray);
                requestJson.put("survey", surveyObject);

                // Each issue's "images" value is a comma-separated list of names. The lists are
                // joined with "," and split again, and blanks are dropped. For example
                // "a.jpg,b.jpg", "" and "c.jpg" give "a.jpg,b.jpg,c.jpg,", which splits to three
                // names because split drops the trailing empty piece. An issue whose images field
                // was null has no "images" key, because put with null removes the mapping, and
                // optString reads it as "".
                if (requestJson.has("issues")) {
                    StringBuilder builder = new StringBuilder();
                    JSONArray issues = requestJson.getJSONArray("issues");
                    for (int j = 0; j < issues.length(); j++) {

                        JSONObject issue = issues.getJSONObject(j);
                        String images = issue.optString("images");

                        if (!TextUtils.isEmpty(images)) {
                            builder.append(images);
                            builder.append(",");
                        }

                    }

                    String[] imageNames = builder.toString().split(",");

                    // imagePaths is a field; it is emptied first, so names from earlier
                    // checklist results are not passed to uploadSurvey again.
                    imagePaths.clear();
                    for (String imageName : imageNames) {
                        if (!TextUtils.isEmpty(imageName)) {
                            imagePaths.add(imageName);
                        }
                    }

                }

                // The checklist JSON goes up as the checkList argument, and the local survey id
                // is used to record the server reply.
                uploadSurvey(requestJson.toString(), imagePaths, checkListJson, String.valueOf(survey.id));

            } catch (JSONException e) {
                // A JSONException while building the request is printed, and nothing is uploaded.
                e.printStackTrace();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_survey_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        //check for permission

        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // If any one of the three permissions is missing, all three are requested with code 122.
        // onRequestPermissionsResult takes no action for that code.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED
                || writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 122);
        }

        //for dialog and surveysList

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.loding));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        surveyApi = ApiFactory.createApi();

        // requireNonNull throws when the fragment is not attached to an activity.
        session = new PrefStore(Objects.requireNonNull(getActivity()));

        database = new SurveyDbHelper(getActivity());

        surveys = new ArrayList<>();
        issues = new ArrayList<>();

        // Downloads may use any network type, and LocalSurveyLoader, given this fragment, is set
        // as the downloader's notification manager.
        FetchConfiguration.Builder builder = new FetchConfiguration.Builder(getActivity());
        builder.setGlobalNetworkType(NetworkType.ALL);
        builder.notificationManager = new LocalSurveyLoader(LocalSurveyFragment.this, getActivity());

        FetchConfiguration config = builder.build();
        imageDownloader = Fetch.Impl.getInstance(config);

        // Settings are fetched only while the database's input preference is empty. The stored
        // "setting_update" value, "" by default, is sent, and the callback gets this fragment.
        if (TextUtils.isEmpty(database.getInputPref())) {
            progressDialog.show();
            surveyApi.getSettings(session.prefs.getString("setting_update", "")).enqueue(new LocalSyncCallback(LocalSurveyFragment.this));
        }

        loadSurveys(false);

        // The adapter is cleared only when surveys existed, since it is built only then. Reloading
        // is skipped once the views are unbound and recyclerView is null.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (surveys.size() > 0) {
                    surveyAdapter.clearSurveys();
                }
                if (recyclerView != null) {
                    loadSurveys(false);
                }
            }
        };

        // The same receiver serves both actions, so an issue update or a survey-list broadcast
        // gives the same full reload.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
                new IntentFilter("action.issueList.update"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver,
                new IntentFilter("action.surveyList.survey"));

        // Reloads with isSwipe true, so loadSurveys stops the spinner started here.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            if (surveys.size() > 0) {
                surveyAdapter.clearSurveys();
            }
            if (recyclerView != null) {
                loadSurveys(true);
            }
        });


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-empty text filters in memory. Clearing the box reloads from the database,
                // which restores the full list after a filter.
                if (s.length() > 0) {
                    filter(s.toString());
                } else {
                    if (surveys.size() > 0) {
                        surveyAdapter.clearSurveys();
                    }
                    if (recyclerView != null) {
                        loadSurveys(true);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Keeps the surveys where any of the compared fields contains the text, ignoring case. "main"
     * matches an address of "12 Main St" and an owner named "Germaine".
     */
    private void filter(String text) {

        ArrayList<Survey> surveyList = new ArrayList<>();
        for (Survey item : surveys) {
            // The other compared fields must be non-null, or toLowerCase throws. created and the
            // phone go through String.valueOf, so a null reads as "null", and typing "null" matches it.
            if (
                    (String.valueOf(item.created).toLowerCase().contains(text.toLowerCase())
                            || item.address.toLowerCase().contains(text.toLowerCase())
                            || item.ownerName.toLowerCase().contains(text.toLowerCase())
                            || String.valueOf(item.ownerPhone).toLowerCase().contains(text.toLowerCase())
                            || item.propertyDesc.toLowerCase().contains(text.toLowerCase())
                            || item.otherInfo.toLowerCase().contains(text.toLowerCase())
                            || item.reviewsAndSummary.toLowerCase().contains(text.toLowerCase())
                            || item.surveyDate.toLowerCase().contains(text.toLowerCase())
                            || item.generalInfo.toLowerCase().contains(text.toLowerCase())
                    )) {
                surveyList.add(item);
            }
        }

        // replace the shown items with the matching ones
        // (a new list, so surveys keeps the full list for the next search)
        surveyAdapter.surveys = surveyList;
        surveyAdapter.notifyDataSetChanged();

    }

    /**
     * permission result
     *
     * @param requestCode  get result code
     * @param permissions  get result permissions
     * @param grantResults get grant permissions permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 2, from the Duplicate item, is examined; its result starts nothing, so the
        // user repeats the action.
        if (requestCode == 2) {
            boolean writeStorage = grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Posts the survey JSON and checklist JSON with the bearer token. Image names are sent as
     * multipart parts named "images[]" when the list is non-empty and the file check passes;
     * otherwise only the JSON is sent. All three callbacks handle the reply the same way: the
     * "code" field in the body, not the HTTP status, picks success, logout or an error toast.
     */
    public final void uploadSurvey(String surveyJson, ArrayList<String> imagePaths, String checkList, final String localSurveyId) {

        progressDialog.show();
        Call<JsonElement> surveyUploadCall;
        File imageFile = null;

        // A null or empty list skips the multipart path entirely.
        if (imagePaths != null && imagePaths.size() > 0) {

            MultipartBody.Part[] uploadImagesParts = new MultipartBody.Part[imagePaths.size()];

            for (int index = 0; index < imagePaths.size(); index++) {

                // Each name is used as a file path as it stands; the request body reads the file
                // when the request is sent.
                imageFile = new File(imagePaths.get(index));
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                uploadImagesParts[index] = MultipartBody.Part.createFormData("images[]", imageFile.getName(), imageBody);

            }

            // imageFile here is the file built last in the loop; when it is missing, the JSON-only
            // call below is used.
            if (imageFile.exists()) {

                surveyUploadCall = surveyApi.uploadSyncMultipart(session.getBearerToken(), uploadImagesParts, surveyJson, checkList, 0);
                surveyUploadCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        // The spinner is dismissed first on every reply; dismissing it again in
                        // the branches below has no further effect.
                        progressDialog.dismiss();

                        if (response.isSuccessful()) {

                            JsonElement body = response.body();

                            // The body must contain "code" and "messages"; 200 counts as success
                            // and 401 signs the user out.
                            int code = body.getAsJsonObject().get("code").getAsInt();
                            String message = body.getAsJsonObject().get("messages").getAsString();

                            switch (code) {

                                case HttpURLConnection.HTTP_OK:

                                    JsonObject mainObjectJs = body.getAsJsonObject();

                                    JsonElement dataObject = mainObjectJs.get("data");
                                    // The server returns the survey's id and updated_at under
                                    // "data"; both are stored against the local survey id.
                                    int serverSurveyId = dataObject.getAsJsonObject().get("id").getAsInt();
                                    String updatedAt = dataObject.getAsJsonObject().get("updated_at").getAsString();

                                    //update server id of survey
                                    database.updateSurveyServerId(Integer.parseInt(localSurveyId), serverSurveyId);

                                    //update last updated at of server at sharedpref
                                    session.saveLastUpdated(localSurveyId, updatedAt);

                                    //issue list update
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action.issueList.update"));

                                    Toasty.success(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                                    break;
                                // On 401 the session is cleared and the login screen opens in a
                                // new, cleared task, so the user cannot go back into this screen.
                                case HttpURLConnection.HTTP_UNAUTHORIZED:

                                    Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                                    session.clearAll();
                                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(loginIntent);

                                    break;
                                // Any other code shows the server's message and changes nothing
                                // locally.
                                default:

                                    progressDialog.dismiss();
                                    Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                                    break;
                            }


                        } else {
                            // A non-2xx HTTP reply only logs the error body and shows the user
                            // nothing.
                            progressDialog.dismiss();

                            try {
                                Log.e("onResponse: ", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        Log.e("onFailure: ", String.valueOf(t.getMessage()));
                        Toasty.error(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            } else {

                // Same handling as the multipart call, without the image parts.
                surveyUploadCall = surveyApi.uploadSync(session.getBearerToken(), surveyJson, checkList, 0);
                surveyUploadCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        progressDialog.dismiss();

                        if (response.isSuccessful()) {

                            JsonElement body = response.body();

                            int code = body.getAsJsonObject().get("code").getAsInt();
                            String message = body.getAsJsonObject().get("messages").getAsString();

                            switch (code) {

                                case HttpURLConnection.HTTP_OK:

                                    JsonObject mainObjectJs = body.getAsJsonObject();
                                    JsonElement dataObject = mainObjectJs.get("data");
                                    int serverSurveyId = dataObject.getAsJsonObject().get("id").getAsInt();
                                    String updatedAt = dataObject.getAsJsonObject().get("updated_at").getAsString();

                                    //update server id of survey
                                    database.updateSurveyServerId(Integer.parseInt(localSurveyId), serverSurveyId);

                                    //update last updated at of server at sharedpref
                                    session.saveLastUpdated(localSurveyId, updatedAt);

                                    //issue list update
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action.issueList.update"));

                                    Toasty.success(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                                    break;
                                case HttpURLConnection.HTTP_UNAUTHORIZED:

                                    Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                                    session.clearAll();
                                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(loginIntent);

                                    break;
                                default:

                                    progressDialog.dismiss();
                                    Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                                    break;
                            }

                        } else {
                            progressDialog.dismiss();
                            try {
                                Log.e("onResponse: ", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {

                        Log.e("onFailure: ", String.valueOf(t.getMessage()));
                        Toasty.error(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }

        } else {
            // No image names were collected, so only the survey and checklist JSON are sent.
            surveyUploadCall = surveyApi.uploadSync(session.getBearerToken(), surveyJson, checkList, 0);
            surveyUploadCall.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    progressDialog.dismiss();

                    if (response.isSuccessful()) {

                        JsonElement body = response.body();

                        int code = body.getAsJsonObject().get("code").getAsInt();
                        String message = body.getAsJsonObject().get("messages").getAsString();

                        switch (code) {

                            case HttpURLConnection.HTTP_OK:

                                JsonObject mainObjectJs = body.getAsJsonObject();
                                JsonElement dataObject = mainObjectJs.get("data");
                                int serverSurveyId = dataObject.getAsJsonObject().get("id").getAsInt();
                                String updatedAt = dataObject.getAsJsonObject().get("updated_at").getAsString();

                                //update server id of survey
                                database.updateSurveyServerId(Integer.parseInt(localSurveyId), serverSurveyId);

                                //update last updated at of server at sharedpref
                                session.saveLastUpdated(localSurveyId, updatedAt);

                                //issue list update
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action.issueList.update"));


                                Toasty.success(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                                break;
                            case HttpURLConnection.HTTP_UNAUTHORIZED:

                                Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                                session.clearAll();
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginIntent);

                                break;
                            default:

                                progressDialog.dismiss();
                                Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();
                                break;
                        }

                    } else {
                        progressDialog.dismiss();
                        try {
                            Log.e("onResponse: ", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {

                    Log.e("onFailure: ", String.valueOf(t.getMessage()));
                    Toasty.error(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
