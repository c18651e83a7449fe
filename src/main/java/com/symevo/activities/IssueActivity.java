/*
 * Shows one survey's issues grouped into category sections, lets the user search, add, edit and
 * delete them, and uploads the survey with all its issues to the server. onCreate reads the survey
 * from the launch intent and stores its id in the session. It then fills the list through
 * loadIssues, loads the upload data through reloadData, and shows the last sync time and the cost
 * total. A local broadcast receiver repeats that load whenever another screen posts a refresh or
 * update action, and deleting an item calls the same receiver directly. Sync and Complete both go
 * through syncIssues, which builds one JSON body and passes it with any image paths to
 * uploadIssues; the two differ only in the isComplete flag, 0 or 1.
 */
package com.symevo.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.adapter.IssueListAdapter;
import com.symevo.net.R;
import com.google.common.collect.Collections2;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.listener.IssueRefreshCallback;
import app.listener.IssueSaveCallback;
import app.listener.IssueUpdateCallback;
import app.listener.SyncStatusCallback;
import app.model.Issue;
import app.model.PatternFilter;
import app.model.SectionRecord;
import app.model.Survey;
import app.session.AppUtils;
import app.session.PrefStore;
import app.ui.SectionRecyclerAdapter;

import es.dmoral.toasty.Toasty;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list adapter's click listener, so onIssueClickWithView opens the edit and delete
 * menu for a row.
 */
public class IssueActivity extends AppCompatActivity implements IssueListAdapter.OnIssueClickListener {
    public static final String TAG = IssueActivity.class.getSimpleName();
    @BindView(R.id.imbgBack)
    public ImageButton imbgBack;
    @BindView(R.id.imbgPlus)
    public ImageButton imbgPlus;
    @BindView(R.id.imbgMenu)
    public ImageButton imbgMenu;
    @BindView(R.id.txtSync)
    public TextView txtSync;
    @BindView(R.id.imgBackRed)
    public ImageView imgBackRed;
    @BindView(R.id.txtHeading)
    public TextView txtHeading;
    @BindView(R.id.txtDate)
    public TextView txtDate;
    @BindView(R.id.txtDesc)
    public TextView txtDesc;
    @BindView(R.id.txtAddIssue)
    public Button txtAddIssue;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.imgEdit)
    public ImageView imgEdit;
    @BindView(R.id.edtSearch)
    public EditText edtSearch;
    @BindView(R.id.txtLastSync)
    public TextView txtLastSync;
    @BindView(R.id.txtTotal)
    public TextView txtTotal;
    @BindView(R.id.txtComplete)
    public TextView txtComplete;
    /**
     * Non-cancellable spinner shown before the logout and upload requests; this class never
     * dismisses it itself.
     */
    public ProgressDialog progressDialog;
    public PrefStore session;
    public ApiService apiService;
    public SurveyDbHelper dbHelper;
    /**
     * surveyIssues is the full set that syncIssues sends and is reloaded from the database before
     * each sync. issues is what the list currently shows, either every stored issue or a search
     * result, and each loadIssues call replaces it.
     */
    public ArrayList<Issue> surveyIssues, issues;
    public Survey survey;
    /**
     * status comes from the launch intent, and "closed" in any case hides the add, sync and
     * complete controls. serverId is the intent's int server_id as text.
     */
    public String status, uniqueId, serverId;
    /**
     * Sections for the adapter, one per distinct categoryId; loadIssues only appends to this list
     * and never empties it itself.
     */
    public ArrayList<SectionRecord> issueGroups;
    public SectionRecyclerAdapter issueAdapter;
    /**
     * Rebuilt by each multipart upload with one slot per file path; a path whose file does not
     * exist leaves its slot null.
     */
    public MultipartBody.Part[] imageParts;
    public BroadcastReceiver refreshReceiver;
    /**
     * Raw id from the launch intent. showLastSync and updateTotalCost use this field, while the
     * other methods read the id back through session.getSurveyId().
     */
    public String surveyId;
    public NumberFormat numberFormat;
    /**
     * Sum of total_cost over the survey's stored issues, set by updateTotalCost.
     */
    public double totalCost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        apiService = ApiFactory.createApi();
        session = new PrefStore(this);
        dbHelper = new SurveyDbHelper(this);
        issueGroups = new ArrayList<>();
        issues = new ArrayList<>();

        // Formats the cost total with the grouping and decimal marks of the device's default
        // locale.
        numberFormat = NumberFormat.getInstance(Locale.getDefault());
        imgEdit.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);
        imbgBack.setVisibility(View.VISIBLE);
        imbgPlus.setVisibility(View.GONE);
        imgBackRed.setVisibility(View.GONE);
        imbgMenu.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Only a launch with an id extra fills the header and the survey id; the rest of the setup
        // runs either way.
        if (intent.hasExtra("id")) {
            surveyId = intent.getStringExtra("id");
            // getIntExtra falls back to 0, so a missing server_id becomes the text "0".
            serverId = String.valueOf(intent.getIntExtra("server_id", 0));
            // Stored in the session so that the list, search and sync code, which all read
            // session.getSurveyId(), work on this survey.
            session.editor.putString("survey_id", surveyId);
            session.editor.apply();

            txtHeading.setText(intent.getStringExtra("owner_name"));
            txtDate.setText(intent.getStringExtra("survey_date"));
            txtDesc.setText(intent.getStringExtra("address"));
            uniqueId = intent.getStringExtra("unique_id");
            status = intent.getStringExtra("status");
            // A closed survey is read-only here and its add, sync and complete controls are
            // hidden. When online, the server is also queried through getSyncEnable, and
            // SyncStatusCallback handles the reply.
            if (status.equalsIgnoreCase("closed")) {
                if (AppUtils.isNetworkConnected(IssueActivity.this)) {
                    apiService.getSyncEnable(session.getBearerToken(), uniqueId, serverId).enqueue(new SyncStatusCallback(this));
                }
                txtAddIssue.setVisibility(View.INVISIBLE);
                txtSync.setVisibility(View.INVISIBLE);
                txtComplete.setVisibility(View.INVISIBLE);
            }
        }

        surveyIssues = new ArrayList<>();
        // Passing null lists every stored issue of the survey rather than a search result.
        loadIssues(null);


        // The receiver ignores its intent, which is why onIssueClickWithView can call onReceive
        // with null. It clears the adapter only when sections exist, because issueAdapter stays
        // null until a loadIssues call has built at least one section.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (issueGroups.size() > 0) {
                    issueAdapter.clear();
                }
                loadIssues(null);
                // Reloads surveyIssues and survey so that a later sync sends the changed rows,
                // then recomputes the cost total.
                reloadData();
                updateTotalCost();
            }
        };

        // The same receiver instance handles both the refresh and the update action and is removed
        // once in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("action.issueList.refresh"));
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("action.issueList.update"));

        // Must run before any sync, because syncIssues reads surveyIssues and survey, which this
        // call fills.
        reloadData();


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text reloads the full list. Otherwise the survey's stored issues are
                // filtered by a PatternFilter built from the lower-cased text.
                if (TextUtils.isEmpty(editable.toString())) {

                    refreshIssues(IssueActivity.this, null);

                } else {

                    Collection<Issue> filteredIssue = Collections2.filter(
                            dbHelper.getIssuesForSurvey(session.getSurveyId()),
                            new PatternFilter(
                                    editable.toString().toLowerCase()));

                    // Collections2.filter returns a live filtered view, so it is copied into a
                    // list before being shown.
                    ArrayList<Issue> filteredList = new ArrayList<>(filteredIssue);
                    loadIssues(filteredList);
                }

            }

        });

        showLastSync();
        updateTotalCost();
    }

    @Override
    public void onDestroy() {
        // Unregisters the one receiver that was registered for both actions.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @OnClick({R.id.imbgBack, R.id.imbgMenu, R.id.txtAddIssue, R.id.txtSync, R.id.txtComplete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imbgBack:
                onBackPressed();
                break;
            case R.id.imbgMenu:
                // Change password opens its screen. Logout calls the server when online, with
                // IssueRefreshCallback handling the reply, and clears the local session straight
                // away when offline.
                PopupMenu popup = new PopupMenu(this, imbgMenu);
                popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
                popup.setOnMenuItemClickListener(menuItem -> {
                    switch (menuItem.getItemId()) {
                        case R.id.action_change_password:
                            Intent intent = new Intent(IssueActivity.this, ChangePasswordActivity.class);
                            startActivity(intent);
                            break;

                        case R.id.action_logout:
                            if (AppUtils.isNetworkConnected(IssueActivity.this)) {
                                progressDialog.show();
                                apiService.logout(session.getBearerToken()).enqueue(new IssueRefreshCallback(IssueActivity.this));
                            } else {
                                logout();
                            }
                            break;
                    }
                    return true;
                });
                popup.show();
                break;
            case R.id.txtAddIssue:
                // AddIssueActivity gets the survey id from the session rather than from the
                // surveyId field.
                Intent addIssueIntent = new Intent(IssueActivity.this,
                        AddIssueActivity.class);
                addIssueIntent.putExtra("id", session.getSurveyId());
                startActivity(addIssueIntent);
                break;
            case R.id.txtSync:
                if (AppUtils.isNetworkConnected(IssueActivity.this)) {
                    // The rows are reloaded just before the request is built, so edits since the
                    // last load are included; isComplete 0 marks a plain sync.
                    surveyIssues = dbHelper.loadIssuesForSurvey(session.getSurveyId());
                    syncIssues("", 0);
                } else {
                    AppUtils.showToast(IssueActivity.this, getResources().getString(R.string.errorInternet));
                }
                break;
            case R.id.txtComplete:
                // Complete asks for confirmation first, then sends the same request as Sync with
                // isComplete 1; it also needs a connection.
                AlertDialog.Builder completeSync = new AlertDialog.Builder(IssueActivity.this);
                completeSync.setTitle(getResources().getString(R.string.dialogCompleteSyncTitle));
                completeSync.setMessage(getResources().getString(R.string.dialogCompleteSyncMessage));
                completeSync.setPositiveButton(getResources().getString(R.string.dialogCompleteSyncYes), (dialog, which) -> {
                    if (AppUtils.isNetworkConnected(IssueActivity.this)) {
                        surveyIssues = dbHelper.loadIssuesForSurvey(session.getSurveyId());
                        syncIssues("", 1);
                    } else {
                        AppUtils.showToast(IssueActivity.this, getResources().getString(R.string.errorInternet));
                    }
                });
                completeSync.setNegativeButton(getResources().getString(R.string.dialogCompleteSyncNo), (dialog, which) -> dialog.dismiss());
                completeSync.create().show();

                break;
        }
    }

    /**
     * Picks the server call that fits: a multipart request carrying the image files when filePaths
     * has entries, otherwise a plain request. Multipart uses IssueUpdateCallback and the plain
     * request uses IssueSaveCallback, and each callback gets isComplete. The progress dialog is
     * shown before either request is queued.
     */
    public final void uploadIssues(String surveyParams, ArrayList<String> filePaths, String updateId, int isComplete) {
        progressDialog.show();

        if (filePaths != null && filePaths.size() > 0) {
            imageParts = new MultipartBody.Part[filePaths.size()];
            for (int i = 0; i < filePaths.size(); i++) {
                File imageFile;
                imageFile = new File(filePaths.get(i));
                if (imageFile.exists()) {
                    RequestBody filePart = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    imageParts[i] = MultipartBody.Part.createFormData("images[]", imageFile.getName(), filePart);
                }
            }

            apiService.uploadSyncMultipart(session.getBearerToken(), imageParts, surveyParams, updateId, isComplete)
                    .enqueue(new IssueUpdateCallback(IssueActivity.this, isComplete));
        } else {
            apiService.uploadSync(session.getBearerToken(), surveyParams, updateId, isComplete)
                    .enqueue(new IssueSaveCallback(IssueActivity.this, isComplete));
        }
    }

    /**
     * Builds {"issues": [...], "survey": {...}} from surveyIssues and survey, then uploads it.
     * updateId is sent as the update id. A JSONException anywhere is only printed, and nothing is
     * uploaded.
     */
    public void syncIssues(String updateId, int isComplete) {
        // This local array shadows the issues field for the rest of the method.
        JSONArray issues = new JSONArray();
        JSONObject requestJson = new JSONObject();
        JSONObject surveyJson = new JSONObject();
        ArrayList<String> imagePaths = new ArrayList<>();

        try {
            // Each stored issue becomes one JSON object keyed by the server's field names, with
            // the issue's values copied as stored.
            for (int i = 0; i < surveyIssues.size(); i++) {
                Issue surveyIssue = surveyIssues.get(i);

                JSONObject singleIssue = new JSONObject();
                singleIssue.put("id", surveyIssue.id);
                singleIssue.put("unique_id", surveyIssue.uniqueId);
                singleIssue.put("survey_id", surveyIssue.surveyId);
                singleIssue.put("surveyor_id", surveyIssue.surveyorId);
                singleIssue.put("category_id", surveyIssue.categoryId);
                singleIssue.put("category", surveyIssue.category);
                singleIssue.put("child_category_id", surveyIssue.childCategoryId);
                singleIssue.put("child_category", surveyIssue.childCategory);
                singleIssue.put("sub_cat_unique_name", surveyIssues.get(i).childCategory);
                singleIssue.put("sub_cat_unique_id", surveyIssues.get(i).subCatUniqueId);
                singleIssue.put("location", surveyIssue.location);
                singleIssue.put("issue_detail", surveyIssue.issueDetail);
                singleIssue.put("recommendation", surveyIssue.recommendation);
                singleIssue.put("quote", surveyIssue.quote);
                singleIssue.put("note", surveyIssue.note);
                singleIssue.put("unit_cost", surveyIssue.unitCost);
                singleIssue.put("number_of_unit", surveyIssue.numberOfUnit);
                singleIssue.put("total_cost", surveyIssue.totalCost);
                singleIssue.put("cat_img", surveyIssue.catImg);
                singleIssue.put("images", surveyIssue.images);
                singleIssue.put("images_description", surveyIssue.imagesDescription);

                // The stored text is parsed as a JSON object and its image_priority array is sent.
                // Empty text, a missing key or unparsable text send an empty array, and a parse
                // error affects only this issue.
                JSONArray imagePriority = new JSONArray();
                try {
                    if (!TextUtils.isEmpty(surveyIssue.imagePriority)) {
                        final JSONObject priority = new JSONObject(surveyIssue.imagePriority);
                        if (priority.has("image_priority")) {
                            imagePriority = priority.getJSONArray("image_priority");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                singleIssue.put("image_priority", imagePriority);

                singleIssue.put("created", surveyIssue.created);
                singleIssue.put("status", surveyIssue.status);

                issues.put(singleIssue);
            }

            //Survey
            surveyJson.put("id", survey.id);
            // survey must already have been loaded by reloadData. The server reads these keys,
            // including surway_logo, by their exact spelling.
            surveyJson.put("unique_id", survey.uniqueId);
            surveyJson.put("surveyor_id", survey.surveyorId);
            surveyJson.put("owner_name", survey.ownerName);
            surveyJson.put("owner_email", survey.ownerEmail);
            surveyJson.put("owner_phone", survey.ownerPhone);
            surveyJson.put("property_desc", survey.propertyDesc);
            surveyJson.put("address", survey.address);
            surveyJson.put("legal_thing_a", survey.legalThingA);
            surveyJson.put("legal_thing_isa", survey.legalThingIsa);
            surveyJson.put("surveyor_note", survey.surveyorNote);
            surveyJson.put("surway_logo", survey.surveyLogo);
            surveyJson.put("is_the_sale_law_1973", survey.isTheSaleLaw1973);
            surveyJson.put("is_consultants", survey.isConsultants);
            surveyJson.put("reviews_and_summary", survey.reviewsAndSummary);
            surveyJson.put("not_tested", survey.notTested);
            surveyJson.put("general_info", survey.generalInfo);
            surveyJson.put("other_info", survey.otherInfo);

            surveyJson.put("survey_date", survey.surveyDate);
            surveyJson.put("created", survey.created);
            surveyJson.put("status", survey.status);
            surveyJson.put("parent_id", survey.parentId);

            requestJson.put("issues", issues);
            requestJson.put("survey", surveyJson);

            // Collects the image paths of every issue from its images field, which holds
            // comma-separated paths.
            if (requestJson.has("issues")) {
                StringBuilder imageName = new StringBuilder();
                JSONArray issuesArray = requestJson.getJSONArray("issues");

                for (int i = 0; i < issuesArray.length(); i++) {
                    JSONObject issueJson = issuesArray.getJSONObject(i);
                    // JSONObject.put with a null value removes the key, so an issue with null
                    // images reads as "".
                    String images = issueJson.optString("images");
                    if (!TextUtils.isEmpty(images)) {
                        imageName.append(images).append(",");
                    }

                }

                // Example: images a.jpg,b.jpg on one issue and c.jpg on another build
                // a.jpg,b.jpg,c.jpg, which splits into three paths. String.split drops the
                // trailing empty piece, and the check below skips empty pieces left by doubled
                // commas.
                String[] imageParams = imageName.toString().split(",");
                for (String filePath : imageParams) {
                    if (!TextUtils.isEmpty(filePath)) {
                        imagePaths.add(filePath);
                    }
                }
            }

            // An empty path list sends the plain request; otherwise the multipart one is sent.
            uploadIssues(requestJson.toString(), imagePaths, updateId, isComplete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //issue List
    public final void loadIssues(ArrayList<Issue> filtered) {
        // A null argument lists all of the survey's stored issues, while a list argument shows
        // only those issues. Nothing is grouped when the survey has no stored issues, even for a
        // search result.
        ArrayList<String> subCatUniqueIds = new ArrayList<>();
        if (dbHelper.getIssuesForSurvey(session.getSurveyId()).size() > 0) {
            ArrayList<Issue> loadedIssues = null;
            if (filtered == null) {
                // issues is non-empty only after a load that built sections, so issueAdapter
                // exists when clear() is called.
                if (issues.size() > 0) {
                    issueAdapter.clear();
                }
                loadedIssues = dbHelper.getIssuesForSurvey(session.getSurveyId());
            } else {
                if (issues.size() > 0) {
                    issueAdapter.clear();
                }
                loadedIssues = filtered;
            }

            this.issues = loadedIssues;
            ArrayList<Integer> categoryIds = new ArrayList<>();
            // First pass: one section per distinct categoryId, titled with the category name of
            // the first issue that has that id.
            for (int i = 0; i < issues.size(); i++) {
                SectionRecord section = new SectionRecord();
                if (!categoryIds.contains(issues.get(i).categoryId)) {
                    categoryIds.add(issues.get(i).categoryId);
                    section.title = issues.get(i).category;

                    issueGroups.add(section);
                }
            }

            // Second pass: a section takes the issues whose category equals its title, ignoring
            // case. subCatUniqueIds is shared by all sections and holds childCategory names, so
            // each childCategory appears once in the whole list, as its first matching issue.
            for (int j = 0; j < issueGroups.size(); j++) {
                ArrayList<Issue> existingIssues = new ArrayList<>();
                ArrayList<Issue> sectionIssues = new ArrayList<>();
                for (int k = 0; k < issues.size(); k++) {
                    if (issueGroups.get(j).title.equalsIgnoreCase(issues.get(k).category)) {

                        existingIssues.add(issues.get(k));

                        // Only the issue just added can pass this check, because every earlier
                        // entry of existingIssues had its childCategory recorded when it was
                        // added; subCatIssue is therefore issues.get(k).
                        for (int m = 0; m < existingIssues.size(); m++) {
                            if (!subCatUniqueIds.contains(existingIssues.get(m).childCategory)) {
                                subCatUniqueIds.add(existingIssues.get(m).childCategory);
                                Issue subCatIssue = existingIssues.get(m);
                                // Count the survey's issues of the same sub-category, or of the same child category when it is set
                                String query;
                                String[] queryArgs;
                                // With child category id 0 the count matches sub_cat_unique_id;
                                // otherwise it matches child_category_id. For example, three
                                // stored rows of this survey with child_category_id 5 give the
                                // shown issue an issueCount of 3.
                                if (subCatIssue.childCategoryId == 0) {
                                    query = "SELECT  * FROM issue WHERE survey_id=? AND sub_cat_unique_id=?";
                                    queryArgs = new String[]{String.valueOf(subCatIssue.surveyId),
                                            String.valueOf(subCatIssue.subCatUniqueId)};
                                } else {
                                    query = "SELECT  * FROM issue WHERE survey_id=? AND child_category_id="
                                            + subCatIssue.childCategoryId;
                                    queryArgs = new String[]{String.valueOf(subCatIssue.surveyId)};
                                }
                                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);
                                // moveToFirst fails on an empty result, so a query that returns no
                                // rows counts as 0.
                                int subCatCount = cursor != null && cursor.moveToFirst() ? cursor.getCount() : 0;
                                if (cursor != null) {
                                    cursor.close();
                                }
                                issues.get(k).issueCount = subCatCount;
                                sectionIssues.add(issues.get(k));
                            }
                        }
                    }
                }

                // A section whose issues all repeat a childCategory seen earlier gets an empty
                // item list.
                issueGroups.get(j).items = sectionIssues;
            }
        }

        // Each load that has sections creates a new adapter; with no sections, the previous
        // adapter stays attached.
        if (issueGroups.size() > 0) {
            issueAdapter = new SectionRecyclerAdapter(this, issueGroups);
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(issueAdapter);
        }
    }

    @Override
    public void onIssueClickWithView(int position, Issue issue, View view) {
        // Delete removes the issue row from the database and runs the refresh receiver directly,
        // rebuilding the list, the sync data and the total. Edit opens AddIssueActivity with
        // issue_edit set to true and the issue id.
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.item_delete:
                    String[] images = issue.images.split(",");
                    if (images.length > 0) {
                        for (String imageName : images) {
                            Log.e(TAG, "onMenuClick: " + imageName);
                        }
                    }
                    dbHelper.deleteIssue(issue.id);
                    // The receiver ignores its intent, so null is passed.
                    refreshReceiver.onReceive(this, null);
                    Toasty.success(IssueActivity.this, R.string.delete, Toast.LENGTH_SHORT, true).show();
                    break;
                case R.id.item_edit:
                    Intent intent = new Intent(IssueActivity.this, AddIssueActivity.class);
                    intent.putExtra("issue_edit", true);
                    intent.putExtra("id", issue.id);
                    startActivity(intent);
                    break;
            }
            return true;
        });
        popup.show();
    }

    public static void refreshIssues(IssueActivity issueActivity, ArrayList issues) {
        // Static entry point used by the search box; a null list reloads every stored issue.
        issueActivity.loadIssues(issues);
    }

    @Override
    public void onIssueClick(int position, Issue issue) {

    }

    public void logout() {
        // Clears every stored session value, then starts login in a fresh task and closes all
        // activities of this task so none stays on the back stack.
        session.clearAll();
        Intent loginIntent = new Intent(IssueActivity.this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        finishAffinity();
        Toasty.error(IssueActivity.this, R.string.logout, Toast.LENGTH_SHORT, true).show();
    }

    public final void reloadData() {
        // surveyIssues is always reloaded, but survey is fetched only when the session holds a
        // survey id; otherwise it keeps its earlier value.
        surveyIssues = dbHelper.loadIssuesForSurvey(session.getSurveyId());
        if (!session.getSurveyId().equalsIgnoreCase("")) {
            survey = dbHelper.getSurvey(session.getSurveyId());
        }
    }

    public final void showLastSync() {
        // The last sync time is stored per survey id as yyyy-MM-dd HH:mm:ss text, and the label is
        // hidden when there is none.
        if (TextUtils.isEmpty(session.getLastUpdated(surveyId))) {
            txtLastSync.setVisibility(View.GONE);
        } else {
            txtLastSync.setVisibility(View.VISIBLE);
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(session.getLastUpdated(surveyId));
                // The label text has one %s, which receives the time rendered as dd/MM/yyyy
                // HH:mm:ss. If the stored text does not parse, the label stays visible with its
                // previous text.
                final String syncStr = "סונכרנו לאחרונה %s";
                String showDate = AppUtils.formatDate("dd/MM/yyyy HH:mm:ss", date);
                txtLastSync.setText(String.format(syncStr, showDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateTotalCost() {
        // surveyId must hold a decimal integer for parseInt, and the parsed number is then placed
        // into the SQL.
        int surveyIdValue = Integer.parseInt(surveyId);
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery("SELECT total_cost FROM issue WHERE survey_id=" + surveyIdValue, null);
        double total = 0.0;
        // Each row's total_cost text goes through AppUtils.parseAmount before being added, and a
        // survey with no rows totals 0. For example, rows that parse to 10 and 2.5 give 12.5.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                total += AppUtils.parseAmount(cursor.getString(cursor.getColumnIndex("total_cost")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        totalCost = total;
        // Shown with the default-locale format, so 1234.5 reads 1,234.5 in an English locale.
        txtTotal.setText(numberFormat.format(totalCost));
    }
}
