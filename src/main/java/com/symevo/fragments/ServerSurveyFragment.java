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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.symevo.activities.LoginActivity;
import com.symevo.adapter.ServerSurveyListAdapter;
import com.symevo.net.R;

import j.t.d.k_2;
import j.y.v;

import java.io.File;
import java.io.IOException;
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

import l.h.c.l_2;
import l.h.c.o_2;
import l.h.c.q_2;
import l.h.c.r_2;
import l.j.a.g;
import l.j.a.p_2;
import l.j.a.u;
import l.j.a.w;

import m.a.a.e;

import t.x;

/**
 * Lists surveys fetched from the server. SyncTask writes one survey and its issues into the local
 * database and queues downloads of their reference files.
 */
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
    public ArrayList<ItemRecord> surveys;
    public ServerSurveyListAdapter adapter;


    public ProgressDialog progressDialog;

    public SurveyDbHelper database;

    public ApiService apiService;

    public g downloader;

    public long insertedId;
    public boolean missingReferenceFiles;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.server_survey_fragment, container, false);
        // Must run before any bound field is used. The view fields stay null until this call.
        unbinder = ButterKnife.bind(this, v);

        apiService = ApiFactory.createApi();
        session = new PrefStore(k());
        database = new SurveyDbHelper(k());
        surveys = new ArrayList<>();

        // The downloader is built once per view with the same network-type setting that each
        // request in downloadReferenceFile sets again.
        l.j.a.h.a builder = new l.j.a.h.a(f());
        builder.a(p_2.ALL);
        builder.m = new ServerSurveyLoader(this, f());

        downloader = g.a_4.a(builder.a());
        downloader.a(w.DOWNLOADING, new ListResultLogger(this));

        // Not cancelable so the first sync cannot be interrupted by the user. Every callback path
        // dismisses it when showProgress is true.
        progressDialog = new ProgressDialog(f());
        progressDialog.setMessage(q().getString(R.string.loding)); // Setting Message
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Only the first load shows the blocking dialog. Pull-to-refresh passes false and relies
        // on the swipe spinner instead.
        syncSurveys(true);

        swipeContainer.setOnRefreshListener(
                () -> {
                    // surveys becomes non-empty only right before setAdapter() runs, so the first
                    // test keeps adapter from being used while it is still null.
                    if (surveys.size() > 0 && adapter.surveyList.size() > 0) {
                        adapter.surveyList.clear();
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
    public void x() {
        // Releases the ButterKnife bindings made in onCreateView. The unbinder throws if it is
        // called twice.
        super.F = true;
        unbinder.unbind();
    }





    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }


    /**
     * Fetches the survey list with the session token. Both the success and error paths stop the
     * refresh spinner, and the dialog is touched only when showProgress is true.
     */
    public final void syncSurveys(boolean showProgress) {
        if (showProgress)
            progressDialog.show();
        t.b<o_2> call = apiService.getSurveys(session.getToken(), "local_sync");
        call.a(new t.d<o_2>() {
            @Override
            public void a( t.b<o_2> call, x<o_2> response) {

                // On this branch the "code" field of the body, not the transport status, decides
                // what is shown.
                if (response.a()) {
                    if (showProgress)
                        progressDialog.dismiss();
                    swipeContainer.setRefreshing(false);

                    int code = response.b.d().a("code").b();
                    String message = response.b.d().a("messages").f();

                    switch (code) {
                        case 401:
                            // A 401 code means the session is no longer accepted: the user is
                            // logged out and sent to login.
                            e.a(f(), message, Toast.LENGTH_SHORT, true).show();

                            session.logout();
                            final Intent intent = new Intent(f(), LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back
                            // cannot return to this screen after logout.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;

                        case 200:
                            // A "data" value of the q_2 type is treated the same as an empty list.
                            if (response.b.d().a("data") instanceof q_2) {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                l_2 workers = response.b.d().a("data").c();
                                if (workers.size() > 0) {

                                    for (int i = 0; i < workers.size(); i++) {
                                        r_2 obj = workers.get(i).d();
                                        // Keys missing from an item leave these defaults of 0 and
                                        // "", so a partial item still produces a record.
                                        int id = 0, assign_to_id = 0, surveyor_id = 0;
                                        String uniqueid = "", owner_name = "", owner_email = "", owner_phone = "",
                                                address = "", property_desc = "", created_at = "", survey_date = "", assign_by = "", surveyMessage = "",
                                                created_tz = "", created_a = "", last_sync_at_a = "", created_exp = "";
                                        if (obj.c("id")) {
                                            id = obj.a("id").b();
                                        }
                                        if (obj.c("assign_to_id")) {
                                            assign_to_id = obj.a("assign_to_id").b();
                                        }
                                        if (obj.c("surveyor_id")) {
                                            surveyor_id = obj.a("surveyor_id").b();
                                        }
                                        if (obj.c("unique_id")) {
                                            uniqueid = obj.a("unique_id").f();
                                        }
                                        if (obj.c("owner_name")) {
                                            owner_name = obj.a("owner_name").f();
                                        }
                                        if (obj.c("owner_email")) {
                                            owner_email = obj.a("owner_email").f();
                                        }
                                        if (obj.c("owner_phone")) {
                                            owner_phone = obj.a("owner_phone").f();
                                        }
                                        if (obj.c("address")) {
                                            address = obj.a("address").f();
                                        }
                                        if (obj.c("property_desc")) {
                                            property_desc = obj.a("property_desc").f();
                                        }
                                        if (obj.c("created_at")) {
                                            created_at = obj.a("created_at").f();
                                        }
                                        if (obj.c("survey_date")) {
                                            survey_date = obj.a("survey_date").f();
                                        }
                                        if (obj.c("assign_by")) {
                                            assign_by = obj.a("assign_by").f();
                                        }
                                        if (obj.c("message")) {
                                            surveyMessage = obj.a("message").f();
                                        }
                                        if (obj.c("created_tz")) {
                                            created_tz = obj.a("created_tz").f();
                                        }
                                        if (obj.c("created_a")) {
                                            created_a = obj.a("created_a").f();
                                        }

                                        if (obj.c("last_sync_at_a")) {
                                            last_sync_at_a = obj.a("last_sync_at_a").f();
                                        }
                                        if (obj.c("created_exp")) {
                                            created_exp = obj.a("created_exp").f();
                                        }
                                        ItemRecord record = new ItemRecord();
                                        // The server survey id is carried in count.
                                        record.count = id;
                                        record.title = owner_name;
                                        record.description = address;
                                        record.note = survey_date;
                                        record.description = created_a;
                                        surveys.add(record);
                                    }

                                    if (surveys.size() > 0) {//check list array size is greater than 0
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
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

                        // Any other code shows the empty view without a message.
                        default:
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            break;
                    }


                } else {
                    // An unsuccessful response only logs the error body. Nothing is shown to the
                    // user.
                    if (showProgress)
                        progressDialog.dismiss();
                    swipeContainer.setRefreshing(false);

                    try {
                        Log.e("onResponse: ", response.c.l());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

           
            @Override
            public void a( t.b<o_2> call, Throwable t) {
                // Transport failure: the exception message is shown as a toast and logged.
                if (showProgress)
                    progressDialog.dismiss();
                swipeContainer.setRefreshing(false);
                e.a(f(), t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("onFailure: ", t.getMessage());
            }
        });
    }

    private void setAdapter() {
        // A new adapter and layout manager are created on every successful sync that returns
        // items.
        adapter = new ServerSurveyListAdapter(this, k(), surveys);
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(f());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemAnimator(new k_2());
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
     * Stores one survey object and its issues locally. It writes the fragment's insertedId, which
     * onPostExecute reads to pick the message.
     */
    public class SyncTask extends AsyncTask<String, String, String> {

        public r_2 response;

        public SyncTask(Context context, r_2 response) {
            this.response = response;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... args) {
            Survey survey = new Survey();
            survey.baseJobId = response.a("unique_id").f();
            survey.orgId = session.getOrgId();
            survey.address = response.a("address").f();
            survey.ownerName = response.a("owner_name").f();
            survey.propertyDesc = response.a("property_desc").f();
            survey.legalThingA = response.a("legal_thing_a").f();
            survey.ownerEmail = response.a("owner_email").f();
            survey.ownerPhone = response.a("owner_phone").f();
            survey.legalThingIsa = response.a("legal_thing_isa").f();
            survey.surveyorNote = response.a("surveyor_note").f();
            survey.isTheSaleLaw1973 = response.a("is_the_sale_law_1973").f();
            survey.isConsultants = response.a("is_consultants").f();
            survey.reviewsAndSummary = response.a("reviews_and_summary").f();
            survey.notTested = response.a("not_tested").f();
            survey.generalInfo = response.a("general_info").f();
            survey.otherInfo = response.a("other_info").f();
            survey.surveyDate = AppUtils.formatDisplayDate(response.a("survey_date").f());
            survey.created = response.a("created").f();
            survey.createdAt = response.a("created_at").f();
            survey.surveyLogo = response.a("surway_logo").f();
            // Surveys stored from the server start with isPrint "0", keyURL 0 and type "new".
            survey.isPrint = "0";
            survey.keyURL = 0;
            survey.formId = response.a("id").b();
            survey.type = "new";
            // Either updates the row matching the server id or inserts a new one. The result
            // becomes the parent id of every issue below.
            if (v.a(database, response.a("id").b())) {
                insertedId = database.updateSurveyByServerId(survey);
            } else {
                insertedId = database.insertSurvey(survey);
            }
            // Each issue is inserted separately, and an update broadcast is sent after each one.
            l_2 issueAry = response.b("issue").c();
            if (issueAry.size() > 0) {
                for (int i = 0; i < issueAry.size(); i++) {
                    r_2 issueObj = (r_2) issueAry.get(i);
                    l_2 refefile = null;
                    String ImagePriority = "";
                    StringBuilder joinImageNames = new StringBuilder();



                    if (issueObj.c("refefile")) {
                        refefile = issueObj.b("refefile").c();
                        if (refefile.size() > 0) {
                            String[] downloadUrls = new String[refefile.size()];
                            for (int j = 0; j < refefile.size(); j++)
                                downloadUrls[j] = ((r_2) refefile.get(j)).a("file_url").f();
                            if (downloadUrls.length > 0) {
                                for (String downloadUrl : downloadUrls) {
                                    // Empty file_url values are only logged and are not
                                    // downloaded.
                                    if (!TextUtils.isEmpty(downloadUrl)){
                                        downloadReferenceFile(downloadUrl);
                                    }else {
                                        Log.e(TAG, "doInBackground: downloadUrl : "+downloadUrl);
                                    }
                                }
                                for (String aDownloadUrl : downloadUrls)
                                    joinImageNames.append    (aDownloadUrl).append("!:!");
                            } else {
                                missingReferenceFiles = true;
                            }
                            //  Save image priority to local JSON Array
                            joinImageNames = AppUtils.joinImageNames(refefile);
                            ImagePriority = AppUtils.buildImagePriorityJson(refefile);
                        }
                    }

                    // category_id_local stays 0 when no categoryMaster row has this server id. If
                    // several rows match, the last row's id wins.
                    int category_id_local = 0;
                    int category_id = 0;
                    issueObj.a("category_id").b();

                    category_id = issueObj.a("category_id").b();

                    // Look up the local id of the category by its server id
                    Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM categoryMaster WHERE server_id=" + category_id, null);
                    if (cursor.moveToFirst()) {
                        do {
                            category_id_local = cursor.getInt(cursor.getColumnIndex("id"));
                        } while (cursor.moveToNext());
                    }

                    String subCatUniqueId = "",
                            uniqueSubCategoryName = "";

                    if (issueObj.c("sub_cat_unique_id")) {
                        // Values of the q_2 type are skipped and leave the empty string.
                        if (!(issueObj.a("sub_cat_unique_id") instanceof q_2)) {
                            subCatUniqueId = issueObj.a("sub_cat_unique_id").f();
                        }
                    }

                    if (issueObj.c("sub_cat_unique_name")) {
                        if (!(issueObj.a("sub_cat_unique_name") instanceof q_2))
                            uniqueSubCategoryName = issueObj.a("sub_cat_unique_name").f();
                    }

                    String subCategoryName = "";
                    // When the subCategoryName key is absent, the name falls back to
                    // sub_cat_unique_name, but only if a sub-category unique id was found.
                    if (issueObj.c("subCategoryName")) {
                        if (!(issueObj.a("subCategoryName") instanceof q_2)) {
                            subCategoryName = issueObj.a("subCategoryName").f();
                        }
                    } else {
                        if (!TextUtils.isEmpty(subCatUniqueId)) {
                            subCategoryName = uniqueSubCategoryName;
                        }
                    }

                    int child_category_id = 0;
                    if (issueObj.c("child_category_id")) {
                        String childCategoryId = issueObj.a("child_category_id").f();
                        // child_category_id is read as a number only when its text is non-empty.
                        // Otherwise it stays 0.
                        if (!TextUtils.isEmpty(childCategoryId)) {
                            child_category_id = issueObj.a("child_category_id").b();
                        }
                    }

                    // These keys are read without a presence check, unlike the optional ones
                    // above.
                    String uniqueId = issueObj.a("unique_id").f(),
                            categoryName = issueObj.a("categoryName").f(),
                            location = issueObj.a("location").f(),
                            issue_detail = issueObj.a("issue_detail").f(),
                            recommendation = issueObj.a("recommendation").f(),
                            quote = issueObj.a("quote").f(),
                            unitCost = issueObj.a("unit_cost").f(),
                            note = issueObj.a("note").f(),
                            noOfUnit = issueObj.a("number_of_unit").f(),
                            totalCost = issueObj.a("total_cost").f(),
                            created = issueObj.a("created").f(),
                            hint = issueObj.a("img_hint").f(),
                            createdAt = issueObj.a("created_at").f();

                    Issue issue = new Issue();
                    issue.parentId = String.valueOf(insertedId);
                    issue.issueUniqeId = uniqueId;
                    issue.orgId = session.getOrgId();
                    issue.catName = categoryName;
                    issue.catId = category_id;
                    issue.subCatName = subCategoryName;
                    issue.subCatId = child_category_id;
                    issue.location = location;
                    issue.issueDetail = issue_detail;
                    issue.recommendation = recommendation;
                    issue.quote = quote;
                    issue.note = note;
                    // unit_cost must be a numeric string, because Float.parseFloat throws
                    // NumberFormatException otherwise. Number of units and total cost stay as
                    // strings.
                    issue.unitCost = Float.parseFloat(unitCost);
                    issue.noOfUnit = noOfUnit;
                    issue.totalCost = totalCost;
                    issue.imageGallery = joinImageNames.toString();
                    issue.imagePriority = ImagePriority;
                    // New local issues start with submitToServer "0" and type "new".
                    issue.submitToServer = "0";
                    issue.type = "new";
                    issue.created = created;
                    issue.createdAt = createdAt;
                    issue.imageHint = hint;
                    issue.subCatUniqueId = subCatUniqueId;

                    database.insertIssue(issue);
                    // Insert or update the sub-category
                    if (!TextUtils.isEmpty(subCatUniqueId)) {
                        // isInserted chooses between the two v.a overloads. Only the second one is
                        // also given the survey's insertedId.
                        boolean isInserted = v.a(database, subCatUniqueId);
                        if (isInserted) {
                            v.a(database, uniqueSubCategoryName, "", category_id_local,
                                    subCatUniqueId, issue_detail, recommendation, quote, "0","");
                        } else {
                            v.a(database, uniqueSubCategoryName,
                                    "0", category_id_local, (int) insertedId, subCatUniqueId,
                                    issue_detail, recommendation, quote, "","");
                        }
                    }
                    // Send broadcast to issue list
                    j.q.a.a.a(Objects.requireNonNull(f()))
                            .a(new Intent("action.issueList.update"));
                }
            }

            return null;
        }


        @Override
        public void onPostExecute(String resp) {
            super.onPostExecute(resp);
            // Objects.requireNonNull throws NullPointerException here if f() returns null.
            Context context = Objects.requireNonNull(f());
            (insertedId > 0
                    ? e.b(context, "הסנכרון נעשה", Toast.LENGTH_SHORT, true)
                    : e.a(context, "סליחה סקר זה אינו זמין במקומי", Toast.LENGTH_SHORT, true)).show();
            j.q.a.a.a(f()).a(new Intent("action.surveyList.survey"));
            j.q.a.a.a(f()).a(new Intent("action.issueList.update"));
            // Dismisses the dialog whether or not this task's caller showed it.
            progressDialog.dismiss();
        }
    }

    /**
     * Saves to "SurveyApp/" under external storage. The name is built from the text between the
     * last '/' and the last '.', so "…/files/abc.png" becomes "JPEG_abc_.jpg", always with a .jpg
     * extension.
     */
    private void downloadReferenceFile(String downloadUrl) {
        try {
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/SurveyApp/";

            Uri.parse(downloadUrl);
            // File name between the last '/' and the last '.'
            String fileName   = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1, downloadUrl.lastIndexOf('.'));
            String outputName = "JPEG_" + fileName + "_.jpg";

            File outputFile = new File(storagePath, outputName);
            // Build download request
            u request = new u(downloadUrl, outputFile.getAbsolutePath());
            request.a(l.j.a.q_2.HIGH);                                      // set download priority level
            request.a(p_2.ALL);                      // set network types on which download will occur.
            request.a(5);
            request.i = true;

            // start request
            downloader.a(request, new UserResultHandler(this), new FormResultHandler(this));
        } catch (Exception e) {
            // Any exception here is only printed. The issue loop in SyncTask goes on to the next
            // URL.
            e.printStackTrace();
        }
    }
}
