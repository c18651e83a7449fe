/*
 * Shows the surveys that the server returns for the signed-in user, and stores a chosen survey
 * locally. syncSurveys sends the bearer token from PrefStore to the survey list endpoint and turns
 * each JSON entry into an ItemRecord added to surveys. It hands that list to a
 * ServerSurveyListAdapter, which reports row actions back to this fragment; pulling to refresh
 * empties the adapter's list and fetches again. SyncTask writes one full survey JSON into
 * SurveyDbHelper along with its issues and sub-categories, queues each reference file on the
 * shared Fetch instance and broadcasts list updates. Its background step sets insertedId, which
 * its main-thread step reads to pick the result toast, and both paths dismiss the shared
 * progressDialog.
 */
package com.symevo.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symevo.activities.LoginActivity;
import com.symevo.adapter.ServerSurveyListAdapter;
import com.symevo.net.R;

import androidx.recyclerview.widget.DefaultItemAnimator;
import app.util.SurveyUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Objects;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.dialog.FormResultHandler;
import app.dialog.ListResultLogger;
import app.dialog.ServerSurveyLoader;
import app.dialog.UserResultHandler;
import app.model.Issue;
import app.model.ItemRecord;
import app.model.Survey;
import app.session.AppUtils;
import app.session.PrefStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerSurveyFragment extends Fragment implements ServerSurveyListAdapter.OnSurveyActionListener {


    public static final String TAG = ServerSurveyFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    public LinearLayout emptyView;
    public Unbinder unbinder;

    @BindView(R.id.swipe_container)
    public SwipeRefreshLayout swipeContainer;



    public PrefStore session;
    /**
     * syncSurveys only adds to this list and never empties it, and setAdapter passes the same list
     * to each new adapter.
     */
    public ArrayList<ItemRecord> surveys;
    public ServerSurveyListAdapter adapter;


    public ProgressDialog progressDialog;

    public SurveyDbHelper database;

    public ApiService apiService;

    public Fetch downloader;

    /**
     * Row id returned by the last survey insert or update in SyncTask.doInBackground. Every issue
     * stores it as its surveyId, and onPostExecute uses it to choose between the success and the
     * error toast; no task resets it.
     */
    public long insertedId;
    public boolean missingReferenceFiles;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.server_survey_fragment, container, false);
        // Binding must come before any use of recyclerView, emptyView or swipeContainer below, and
        // the returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        apiService = ApiFactory.createApi();
        session = new PrefStore(getContext());
        database = new SurveyDbHelper(getContext());
        surveys = new ArrayList<>();

        // The download manager is built from the activity with every network type allowed and a
        // ServerSurveyLoader as its notification manager; downloadReferenceFile later uses this
        // single instance.
        FetchConfiguration.Builder builder = new FetchConfiguration.Builder(getActivity());
        builder.setGlobalNetworkType(NetworkType.ALL);
        builder.notificationManager = new ServerSurveyLoader(this, getActivity());

        downloader = Fetch.Impl.getInstance(builder.build());
        // Asks Fetch for the downloads already in the DOWNLOADING state and passes that list to a
        // ListResultLogger for this fragment.
        downloader.getDownloadsWithStatus(Status.DOWNLOADING, new ListResultLogger(this));

        // The dialog has to exist before syncSurveys(true) below shows it, so these steps must
        // stay in this order.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.loding)); // Setting Message
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The first load shows the blocking spinner; refreshes pass false because the swipe
        // indicator already shows progress.
        syncSurveys(true);

        swipeContainer.setOnRefreshListener(
                () -> {
                    // surveys only becomes non-empty in the same branch that calls setAdapter, so
                    // testing it first keeps a still-null adapter from being touched, for example
                    // on a pull before any rows have loaded.
                    if (surveys.size() > 0 && adapter.surveys.size() > 0) {
                        adapter.surveys.clear();
                        adapter.notifyDataSetChanged();
                    }
                    syncSurveys(false);
                }
        );
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light);

        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView, so recyclerView, emptyView and swipeContainer
        // are null after this.
        unbinder.unbind();
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Fetches the survey list asynchronously with the "local_sync" argument. Retrofit delivers
     * onResponse and onFailure on the main thread, so the views are changed directly there. Every
     * branch stops the swipe indicator, and the dialog is dismissed only when showProgress had it
     * shown.
     */
    public final void syncSurveys(boolean showProgress) {
        if (showProgress)
            progressDialog.show();
        Call<JsonElement> call = apiService.getSurveyList(session.getBearerToken(), "local_sync");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse( Call<JsonElement> call, Response<JsonElement> response) {

                if (response.isSuccessful()) {
                    if (showProgress)
                        progressDialog.dismiss();
                    swipeContainer.setRefreshing(false);

                    // The switch follows the code field inside the JSON body, not the HTTP status,
                    // which has to be a success to reach this branch. The messages field holds the
                    // text used for the error toast.
                    int code = response.body().getAsJsonObject().get("code").getAsInt();
                    String message = response.body().getAsJsonObject().get("messages").getAsString();

                    switch (code) {
                        // A body code of 401 signs the user out: session data is cleared and
                        // LoginActivity starts with NEW_TASK and CLEAR_TASK, which drops the back
                        // stack so back cannot return here.
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            Toasty.error(getActivity(), message, Toast.LENGTH_SHORT, true).show();

                            session.clearAll();
                            final Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;

                        case HttpURLConnection.HTTP_OK:
                            // A JSON null "data" value is treated the same as an empty list.
                            if (response.body().getAsJsonObject().get("data") instanceof JsonNull) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                // Any data value other than JSON null is read as an array, and an
                                // empty array falls through to the empty view below.
                                JsonArray surveyArray = response.body().getAsJsonObject().get("data").getAsJsonArray();
                                if (surveyArray.size() > 0) {

                                    for (int i = 0; i < surveyArray.size(); i++) {
                                        JsonObject surveyJson = surveyArray.get(i).getAsJsonObject();
                                        // Each key missing from an entry keeps these defaults, 0
                                        // for the ids and the empty string for text, so a sparse
                                        // entry still produces a record.
                                        int id = 0, assign_to_id = 0, surveyor_id = 0;
                                        String uniqueid = "", owner_name = "", owner_email = "", owner_phone = "",
                                                address = "", property_desc = "", created_at = "", survey_date = "", assign_by = "", surveyMessage = "",
                                                created_tz = "", created_a = "", last_sync_at_a = "", created_exp = "";
                                        if (surveyJson.has("id")) {
                                            id = surveyJson.get("id").getAsInt();
                                        }
                                        if (surveyJson.has("assign_to_id")) {
                                            assign_to_id = surveyJson.get("assign_to_id").getAsInt();
                                        }
                                        if (surveyJson.has("surveyor_id")) {
                                            surveyor_id = surveyJson.get("surveyor_id").getAsInt();
                                        }
                                        if (surveyJson.has("unique_id")) {
                                            uniqueid = surveyJson.get("unique_id").getAsString();
                                        }
                                        if (surveyJson.has("owner_name")) {
                                            owner_name = surveyJson.get("owner_name").getAsString();
                                        }
                                        if (surveyJson.has("owner_email")) {
                                            owner_email = surveyJson.get("owner_email").getAsString();
                                        }
                                        if (surveyJson.has("owner_phone")) {
                                            owner_phone = surveyJson.get("owner_phone").getAsString();
                                        }
                                        if (surveyJson.has("address")) {
                                            address = surveyJson.get("address").getAsString();
                                        }
                                        if (surveyJson.has("property_desc")) {
                                            property_desc = surveyJson.get("property_desc").getAsString();
                                        }
                                        if (surveyJson.has("created_at")) {
                                            created_at = surveyJson.get("created_at").getAsString();
                                        }
                                        if (surveyJson.has("survey_date")) {
                                            survey_date = surveyJson.get("survey_date").getAsString();
                                        }
                                        if (surveyJson.has("assign_by")) {
                                            assign_by = surveyJson.get("assign_by").getAsString();
                                        }
                                        if (surveyJson.has("message")) {
                                            surveyMessage = surveyJson.get("message").getAsString();
                                        }
                                        if (surveyJson.has("created_tz")) {
                                            created_tz = surveyJson.get("created_tz").getAsString();
                                        }
                                        if (surveyJson.has("created_a")) {
                                            created_a = surveyJson.get("created_a").getAsString();
                                        }

                                        if (surveyJson.has("last_sync_at_a")) {
                                            last_sync_at_a = surveyJson.get("last_sync_at_a").getAsString();
                                        }
                                        if (surveyJson.has("created_exp")) {
                                            created_exp = surveyJson.get("created_exp").getAsString();
                                        }
                                        // Only id, owner_name, survey_date and a description reach
                                        // the record. description first takes address and then
                                        // created_a, so created_a is the value that remains; the
                                        // other parsed fields are not stored here.
                                        ItemRecord record = new ItemRecord();
                                        record.surveyId = id;
                                        record.title = owner_name;
                                        record.description = address;
                                        record.surveyDate = survey_date;
                                        record.description = created_a;
                                        surveys.add(record);
                                    }

                                    if (surveys.size() > 0) {//check list array size is greater than 0
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                        // Each successful fetch builds a fresh adapter over the
                                        // whole surveys list rather than updating the old one.
                                        setAdapter();
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                            break;

                        // Any other body code hides the list and shows the empty view, with no
                        // message.
                        default:
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            break;
                    }


                } else {
                    // A non-2xx HTTP response leaves the views unchanged and only logs the error
                    // body. Reading that body can throw IOException, which is printed.
                    if (showProgress)
                        progressDialog.dismiss();
                    swipeContainer.setRefreshing(false);

                    try {
                        Log.e("onResponse: ", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

           
            @Override
            public void onFailure( Call<JsonElement> call, Throwable t) {
                if (showProgress)
                    progressDialog.dismiss();
                swipeContainer.setRefreshing(false);
                Toasty.error(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                // getMessage can be null, and String.valueOf turns that into the text "null" in
                // the log.
                Log.e("onFailure: ", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Replaces any earlier adapter and layout manager. The adapter gets this fragment as its
     * OnSurveyActionListener, so row actions come back here.
     */
    private void setAdapter() {
        adapter = new ServerSurveyListAdapter(this, getContext(), surveys);
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: { // Note : If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int val = grantResults[0];
                }
                break;
            }
        }
    }

    /**
     * Stores one survey from the server locally. doInBackground runs off the main thread and does
     * every database write and download request; onPostExecute then runs on the main thread and
     * reports the result. The context argument is not kept.
     */
    public class SyncTask extends AsyncTask<String, String, String> {

        public JsonObject surveyJson;

        public SyncTask(Context context, JsonObject surveyJson) {
            this.surveyJson = surveyJson;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {
            // Every key read with get(...) here must be present: Gson's get returns null for a
            // missing key, and the getAsString or getAsInt after it then throws, which ends the
            // task before anything is written.
            Survey survey = new Survey();
            survey.uniqueId = surveyJson.get("unique_id").getAsString();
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
            // survey_date is passed through AppUtils.formatDisplayDate before it is stored; the
            // other text fields are stored as the server sent them.
            survey.surveyDate = AppUtils.formatDisplayDate(surveyJson.get("survey_date").getAsString());
            survey.created = surveyJson.get("created").getAsString();
            survey.createdAt = surveyJson.get("created_at").getAsString();
            survey.surveyLogo = surveyJson.get("surway_logo").getAsString();
            // Surveys stored from the server start with liveId "0", parentId 0 and status "new".
            survey.liveId = "0";
            survey.parentId = 0;
            survey.serverId = surveyJson.get("id").getAsInt();
            survey.status = "new";
            // The server id decides whether the stored survey is updated or a new one is inserted.
            // insertedId takes the value returned by whichever ran, so the issues below link to
            // it.
            if (SurveyUtils.surveyExistsWithServerId(database, surveyJson.get("id").getAsInt())) {
                insertedId = database.updateSurveyByServerId(survey);
            } else {
                insertedId = database.insertSurvey(survey);
            }
            // The issue key must hold an array. Each element becomes one local Issue, and an empty
            // array goes straight to the return.
            JsonArray issuesArray = surveyJson.getAsJsonArray("issue").getAsJsonArray();
            if (issuesArray.size() > 0) {
                for (int i = 0; i < issuesArray.size(); i++) {
                    JsonObject issueObj = (JsonObject) issuesArray.get(i);
                    JsonArray refFiles = null;
                    String imagePriority = "";
                    StringBuilder imageNames = new StringBuilder();



                    if (issueObj.has("refefile")) {
                        refFiles = issueObj.getAsJsonArray("refefile").getAsJsonArray();
                        if (refFiles.size() > 0) {
                            // One URL per reference file, read from file_url; a refefile entry
                            // without that key throws here.
                            String[] downloadUrls = new String[refFiles.size()];
                            for (int j = 0; j < refFiles.size(); j++)
                                downloadUrls[j] = ((JsonObject) refFiles.get(j)).get("file_url").getAsString();
                            if (downloadUrls.length > 0) {
                                for (String downloadUrl : downloadUrls) {
                                    // Empty URLs are logged and not downloaded. Every other URL is
                                    // queued at once through downloadReferenceFile while this loop
                                    // goes on.
                                    if (!TextUtils.isEmpty(downloadUrl)){
                                        downloadReferenceFile(downloadUrl);
                                    }else {
                                        Log.e(TAG, "doInBackground: downloadUrl : "+downloadUrl);
                                    }
                                }
                                for (String aDownloadUrl : downloadUrls)
                                    imageNames.append    (aDownloadUrl).append("!:!");
                            } else {
                                missingReferenceFiles = true;
                            }
                            //  Save image priority to local JSON Array
                            imageNames = AppUtils.joinImageNames(refFiles);
                            // The image names and the priority JSON are both built by AppUtils
                            // from the refefile array. An issue with no reference files keeps an
                            // empty images string and an empty imagePriority.
                            imagePriority = AppUtils.buildImagePriorityJson(refFiles);
                        }
                    }

                    int category_id_local = 0;
                    int category_id = 0;
                    issueObj.get("category_id").getAsInt();

                    // category_id is the server's category id and is stored on the issue as it is;
                    // the query below finds the matching local id, which is used for the
                    // sub-category rows.
                    category_id = issueObj.get("category_id").getAsInt();

                    // Look up the local id of the category by its server id
                    Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM categoryMaster WHERE server_id=" + category_id, null);
                    // If several categoryMaster rows share this server_id, the last row read wins;
                    // with no match, category_id_local stays 0.
                    if (cursor.moveToFirst()) {
                        do {
                            category_id_local = cursor.getInt(cursor.getColumnIndex("id"));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // Both values default to the empty string, and a key that is present but holds
                    // JSON null also leaves them empty.
                    String subCatUniqueId = "",
                            uniqueSubCategoryName = "";

                    if (issueObj.has("sub_cat_unique_id")) {
                        // JSON null values are skipped and leave the empty string.
                        if (!(issueObj.get("sub_cat_unique_id") instanceof JsonNull)) {
                            subCatUniqueId = issueObj.get("sub_cat_unique_id").getAsString();
                        }
                    }

                    if (issueObj.has("sub_cat_unique_name")) {
                        if (!(issueObj.get("sub_cat_unique_name") instanceof JsonNull))
                            uniqueSubCategoryName = issueObj.get("sub_cat_unique_name").getAsString();
                    }

                    String subCategoryName = "";
                    // subCategoryName prefers its own key, and that key holding null gives the
                    // empty string. Without the key it falls back to uniqueSubCategoryName, but
                    // only when subCatUniqueId is non-empty: with sub_cat_unique_id "7" and
                    // sub_cat_unique_name "Roof" it becomes "Roof", and without sub_cat_unique_id
                    // it stays empty.
                    if (issueObj.has("subCategoryName")) {
                        if (!(issueObj.get("subCategoryName") instanceof JsonNull)) {
                            subCategoryName = issueObj.get("subCategoryName").getAsString();
                        }
                    } else {
                        if (!TextUtils.isEmpty(subCatUniqueId)) {
                            subCategoryName = uniqueSubCategoryName;
                        }
                    }

                    int child_category_id = 0;
                    if (issueObj.has("child_category_id")) {
                        // The value is read as text first, so an empty string gives 0 instead of a
                        // NumberFormatException from getAsInt, while "12" gives 12.
                        String childCategoryId = issueObj.get("child_category_id").getAsString();
                        if (!TextUtils.isEmpty(childCategoryId)) {
                            child_category_id = issueObj.get("child_category_id").getAsInt();
                        }
                    }

                    // Every issue must have all of these keys; a missing one makes
                    // get(...).getAsString() throw and stops the task.
                    String uniqueId = issueObj.get("unique_id").getAsString(),
                            categoryName = issueObj.get("categoryName").getAsString(),
                            location = issueObj.get("location").getAsString(),
                            issue_detail = issueObj.get("issue_detail").getAsString(),
                            recommendation = issueObj.get("recommendation").getAsString(),
                            quote = issueObj.get("quote").getAsString(),
                            unitCost = issueObj.get("unit_cost").getAsString(),
                            note = issueObj.get("note").getAsString(),
                            noOfUnit = issueObj.get("number_of_unit").getAsString(),
                            totalCost = issueObj.get("total_cost").getAsString(),
                            created = issueObj.get("created").getAsString(),
                            hint = issueObj.get("img_hint").getAsString(),
                            createdAt = issueObj.get("created_at").getAsString();

                    Issue issue = new Issue();
                    // Links the issue to the local survey row through insertedId, as text, not to
                    // the server id.
                    issue.surveyId = String.valueOf(insertedId);
                    issue.uniqueId = uniqueId;
                    issue.surveyorId = session.getUserId();
                    issue.category = categoryName;
                    issue.categoryId = category_id;
                    issue.childCategory = subCategoryName;
                    issue.childCategoryId = child_category_id;
                    issue.location = location;
                    issue.issueDetail = issue_detail;
                    issue.recommendation = recommendation;
                    issue.quote = quote;
                    issue.note = note;
                    // unit_cost is read as a number; an empty or other text, which
                    // Float.parseFloat rejects, gives 0. Number of units and total cost stay as
                    // strings.
                    try {
                        issue.unitCost = Float.parseFloat(unitCost);
                    } catch (NumberFormatException e) {
                        issue.unitCost = 0;
                    }
                    issue.numberOfUnit = noOfUnit;
                    issue.totalCost = totalCost;
                    issue.images = imageNames.toString();
                    issue.imagePriority = imagePriority;
                    // New local issues start with liveId "0" and status "new".
                    issue.liveId = "0";
                    issue.status = "new";
                    issue.created = created;
                    issue.createdAt = createdAt;
                    issue.catImg = hint;
                    issue.subCatUniqueId = subCatUniqueId;

                    database.insertIssue(issue);
                    // Insert or update the sub-category
                    if (!TextUtils.isEmpty(subCatUniqueId)) {
                        // exists chooses between updateSubCategory and insertSubCategory. Only the
                        // second one is also given the survey's insertedId.
                        boolean exists = SurveyUtils.subCategoryExists(database, subCatUniqueId);
                        if (exists) {
                            SurveyUtils.updateSubCategory(database, uniqueSubCategoryName, "", category_id_local,
                                    subCatUniqueId, issue_detail, recommendation, quote, "0","");
                        } else {
                            SurveyUtils.insertSubCategory(database, uniqueSubCategoryName,
                                    "0", category_id_local, (int) insertedId, subCatUniqueId,
                                    issue_detail, recommendation, quote, "","");
                        }
                    }
                    // Send broadcast to issue list
                    LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()))
                            .sendBroadcast(new Intent("action.issueList.update"));
                }
            }

            return null;
        }


        @Override
        public void onPostExecute(String resp) {
            // An insertedId greater than 0 selects the success toast; 0 or any negative id selects
            // the error toast.
            super.onPostExecute(resp);
            // Objects.requireNonNull throws NullPointerException here if getActivity() returns null.
            Context context = Objects.requireNonNull(getActivity());
            (insertedId > 0
                    ? Toasty.success(context, "הסנכרון נעשה", Toast.LENGTH_SHORT, true)
                    : Toasty.error(context, "סליחה סקר זה אינו זמין במקומי", Toast.LENGTH_SHORT, true)).show();
            // The survey list and the issue list are both told to reload, and the dialog is
            // dismissed last.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action.surveyList.survey"));
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action.issueList.update"));
            progressDialog.dismiss();
        }
    }

    /**
     * Saves to "SurveyCapture/" under external storage. The name is built from the text between the
     * last '/' and the last '.', so "…/files/abc.png" becomes "JPEG_abc_.jpg", always with a .jpg
     * extension.
     */
    private void downloadReferenceFile(String downloadUrl) {
        try {
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/SurveyCapture/";

            Uri.parse(downloadUrl);
            // File name between the last '/' and the last '.'
            String fileName   = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1, downloadUrl.lastIndexOf('.'));
            // The name is cut from between the last '/' and the last '.'. A URL with no '.', or
            // whose last '.' comes before its last '/', makes substring throw, and the catch below
            // then skips that file. Two URLs ending in .../a/photo.png and .../b/photo.png both
            // map to JPEG_photo_.jpg.
            String outputName = "JPEG_" + fileName + "_.jpg";

            File outputFile = new File(storagePath, outputName);
            // Build download request
            Request request = new Request(downloadUrl, outputFile.getAbsolutePath());
            request.setPriority(Priority.HIGH);                                      // set download priority level
            request.setNetworkType(NetworkType.ALL);                      // set network types on which download will occur.
            // Fetch retries a failed download automatically up to 5 times.
            request.setAutoRetryMaxAttempts(5);
            // downloadOnEnqueue makes the download start as soon as it is queued.
            request.downloadOnEnqueue = true;

            // start request
            downloader.enqueue(request, new UserResultHandler(this), new FormResultHandler(this));
        } catch (Exception e) {
            // Any failure, from building the name to queuing the request, is only printed, so one
            // bad URL does not stop the issue loop in SyncTask.
            e.printStackTrace();
        }
    }
}
