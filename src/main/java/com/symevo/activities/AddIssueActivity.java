/*
 * Edits one issue of a survey through a two-page form and saves it to the local database, either
 * as a new row or over the stored one. onCreate resolves the survey, scans its issues for the
 * edited one and for location suggestions, and loads the categories. It then fills the form either
 * from the stored issue via loadIssue or from the first category via selectCategory. Choosing a
 * category reloads subCategories, and choosing a sub-category copies its texts and price into the
 * form and rebuilds the reference images. Photos collect in imagePaths and imageDetails, and Save
 * joins everything into an Issue, stores it, broadcasts a refresh and closes.
 */
package com.symevo.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.symevo.adapter.ImageListAdapter;
import com.symevo.adapter.SubCatImgListAdapter;
import com.symevo.fragments.SurveySubCategoryDialogFragment;
import com.symevo.net.R;

import app.util.SurveyUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.model.ChecklistRecord;
import app.model.ContactRecord;
import app.model.Issue;
import app.session.AppUtils;
import app.session.PrefStore;
import app.util.EditTextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for adding an issue to a survey (extra "id", the survey id as a String) or editing one
 * (extras "issue_edit" and "id", the issue id as an int). Page 0 of viewSwitchSearch holds the
 * category, sub-category, location and texts, page 1 the note, costs and photos.
 */
public class AddIssueActivity extends AppCompatActivity {
    /**
     * Request code sent with both photo pickers and matched in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 301;
    @BindView(R.id.imbgBack)
    public ImageButton imbgBack;
    @BindView(R.id.imbgPlus)
    public ImageButton imbgPlus;
    @BindView(R.id.imbgMenu)
    public ImageButton imbgMenu;
    @BindView(R.id.spCategory)
    public Spinner spCategory;
    @BindView(R.id.spSubCategory)
    public Spinner spSubCategory;
    @BindView(R.id.edtLocation)
    public AutoCompleteTextView edtLocation;
    @BindView(R.id.edtProblem)
    public EditText edtProblem;
    @BindView(R.id.edtRecommendation)
    public EditText edtRecommendation;
    @BindView(R.id.edtQuote)
    public EditText edtQuote;
    @BindView(R.id.edtNote)
    public EditText edtNote;
    @BindView(R.id.edtUnitCost)
    public EditText edtUnitCost;
    @BindView(R.id.edtNumberOfUnits)
    public EditText edtNumberOfUnits;
    @BindView(R.id.edtTotal)
    public EditText edtTotal;
    @BindView(R.id.viewSwitchSearch)
    public ViewSwitcher viewSwitchSearch;
    @BindView(R.id.recyclerViewImage)
    public RecyclerView recyclerViewImage;
    @BindView(R.id.recyclerSubCatImgs)
    public RecyclerView mRecyclerSubCatImgs;

    public SurveyDbHelper dbHelper;
    public PrefStore session;
    public ApiService apiService;
    public ProgressDialog progressDialog;
    /**
     * Kept as text, taken from the intent or the session; it is parsed to an int only when a
     * sub-category is inserted.
     */
    public String surveyId;
    public boolean editMode = false;
    /**
     * Only meaningful when editMode is true; it is read from the "id" int extra and is 0 when that
     * extra is missing.
     */
    public int issueId;
    public ArrayList<ChecklistRecord> categories;
    /**
     * Replaced on every selectCategory. Index i matches position i of spSubCategory's adapter,
     * which is built from this list's names.
     */
    public ArrayList<ContentValues> subCategories = new ArrayList<>();
    /** The positions already applied, so the spinners' own selection callbacks do not refill the form. */
    public int shownCategory = -1, shownSubCategory = -1;
    /**
     * Parallel lists: the photo at index i in imagePaths has its description at index i in
     * imageDetails, and Save joins both in that order.
     */
    public ArrayList<String> imagePaths = new ArrayList<>(), imageDetails = new ArrayList<>();
    public ImageListAdapter imageAdapter;
    public SubCatImgListAdapter subCatImgAdapter;

    /**
     * While the second page is showing, Back returns to the first page instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (viewSwitchSearch.getDisplayedChild() == 1) {
            viewSwitchSearch.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_issue);
        ButterKnife.bind(this);
        apiService = ApiFactory.createApi();
        session = new PrefStore(this);
        dbHelper = new SurveyDbHelper(this);
        imbgBack.setVisibility(View.VISIBLE);
        imbgMenu.setVisibility(View.VISIBLE);
        // The plus button adds a sub-category of this survey to the chosen category.
        imbgPlus.setVisibility(View.VISIBLE);
        imbgPlus.setOnClickListener(view -> showSubCategoryDialog());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Tapping a photo only toggles its selection in the adapter.
        imageAdapter = new ImageListAdapter(imagePaths, imageDetails, (position, filePath) -> imageAdapter.toggleSelection(position));
        recyclerViewImage.setAdapter(imageAdapter);

        TextWatcher totalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after either cost field changes, including changes made by setText. For
                // example, a unit cost of 12.5 and 4 units give "50"; an empty field counts as 0,
                // so the total becomes "0".
                edtTotal.setText(formatAmount(readAmount(edtUnitCost) * readAmount(edtNumberOfUnits)));
            }
        };
        edtUnitCost.addTextChangedListener(totalWatcher);
        edtNumberOfUnits.addTextChangedListener(totalWatcher);

        // Editing finds the issue among the survey's issues; IssueActivity stored that survey id.
        Intent intent = getIntent();
        Issue issue = null;
        if (intent.getBooleanExtra("issue_edit", false)) {
            editMode = true;
            issueId = intent.getIntExtra("id", 0);
            surveyId = session.getSurveyId();
        } else {
            surveyId = intent.getStringExtra("id");
        }
        // The survey's earlier locations are offered while typing.
        ArrayList<String> locations = new ArrayList<>();
        // A single pass finds the edited issue by id and also collects each non-empty location
        // once, in the order the issues come back.
        for (Issue surveyIssue : dbHelper.getIssuesForSurvey(surveyId)) {
            if (editMode && surveyIssue.id == issueId) {
                issue = surveyIssue;
            }
            if (!TextUtils.isEmpty(surveyIssue.location) && !locations.contains(surveyIssue.location)) {
                locations.add(surveyIssue.location);
            }
        }
        edtLocation.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, locations));

        categories = dbHelper.getCategories();
        ArrayAdapter<ChecklistRecord> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategory.setAdapter(categoryAdapter);
        // An edit whose issue is not among the survey's issues closes the screen before any
        // listener is attached.
        if (editMode && issue == null) {
            finish();
            return;
        }
        if (issue != null) {
            loadIssue(issue);
        } else if (!categories.isEmpty()) {
            // A new issue starts on the first category, whose first sub-category fills the texts;
            // with no categories the form stays blank.
            selectCategory(0);
        }

        // The listeners are attached after the initial selection. The position check drops the
        // callback for a selection already applied in code, so loadIssue's texts are not
        // overwritten by sub-category defaults.
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != shownCategory) {
                    selectCategory(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != shownSubCategory) {
                    // When the user picks another sub-category, the texts are refilled and
                    // anything typed is discarded.
                    selectSubCategory(position, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the category's sub-categories and fills the form from the first one.
     */
    public void selectCategory(int position) {
        // shownCategory is set before setSelection so that the callback which follows sees the
        // position as already shown.
        shownCategory = position;
        spCategory.setSelection(position);
        ChecklistRecord category = categories.get(position);
        subCategories = dbHelper.getSubCategories(category.value, category.key, surveyId);
        ArrayList<String> names = new ArrayList<>();
        for (ContentValues subCategory : subCategories) {
            names.add(subCategory.getAsString("name"));
        }
        ArrayAdapter<String> subCategoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubCategory.setAdapter(subCategoryAdapter);
        // The new adapter invalidates the old position, so -1 makes sure the next selection is
        // applied.
        shownSubCategory = -1;
        if (subCategories.isEmpty()) {
            // With no sub-categories the reference images are cleared, while the texts keep their
            // current values.
            showReferenceImages(null, null);
        } else {
            selectSubCategory(0, true);
        }
    }

    /**
     * Selects a sub-category and shows its reference images; with fill, its detail,
     * recommendation, quote and default price replace the form's.
     */
    public void selectSubCategory(int position, boolean fill) {
        shownSubCategory = position;
        spSubCategory.setSelection(position);
        // position must index subCategories; callers pass 0 or a position taken from this same
        // list.
        ContentValues subCategory = subCategories.get(position);
        if (fill) {
            edtProblem.setText(subCategory.getAsString("issueDetail"));
            edtRecommendation.setText(subCategory.getAsString("recommendation"));
            edtQuote.setText(subCategory.getAsString("quote"));
            // Setting the unit cost fires the total watcher, so the total follows the default
            // price.
            edtUnitCost.setText(subCategory.getAsString("defaultPrice"));
        }
        showReferenceImages(subCategory.getAsString("refFile"), null);
    }

    /**
     * refFile is the JSON array [{file_url, description}]; the images whose URL is in the
     * comma-joined selected list start selected.
     */
    public void showReferenceImages(String refFile, String selected) {
        ArrayList<ContactRecord> images = new ArrayList<>();
        try {
            // A null or empty refFile parses as "[]" and shows no images. On a parse error, the
            // images read before it are kept.
            JSONArray files = new JSONArray(TextUtils.isEmpty(refFile) ? "[]" : refFile);
            for (int i = 0; i < files.length(); i++) {
                ContactRecord image = new ContactRecord();
                // ContactRecord carries the image: name holds the file URL and phone holds its
                // description. Save reads name back as the URL.
                image.name = files.getJSONObject(i).optString("file_url");
                image.phone = files.getJSONObject(i).optString("description");
                images.add(image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new adapter on every call drops any earlier selection; only the selected list below
        // restores one.
        subCatImgAdapter = new SubCatImgListAdapter(images, (position, image) -> subCatImgAdapter.toggleSelection(position));
        // Matching is exact on whole URLs. For example, selected "u1,u3" against images u1, u2 and
        // u3 selects positions 0 and 2; a null selected selects none.
        List<String> selectedUrls = Arrays.asList(TextUtils.isEmpty(selected) ? new String[0] : selected.split(","));
        for (int i = 0; i < images.size(); i++) {
            if (selectedUrls.contains(images.get(i).name)) {
                subCatImgAdapter.toggleSelection(i);
            }
        }
        mRecyclerSubCatImgs.setAdapter(subCatImgAdapter);
    }

    /**
     * Puts a stored issue into the form: its category and sub-category are selected without
     * refilling the texts from them.
     */
    public void loadIssue(Issue issue) {
        // If no category matches by id, or by label ignoring case, the first category is used.
        int categoryPosition = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).value.equals(String.valueOf(issue.categoryId)) || categories.get(i).label.equalsIgnoreCase(issue.category)) {
                categoryPosition = i;
                break;
            }
        }
        if (!categories.isEmpty()) {
            // This fills the texts from the category's first sub-category; the issue's own values
            // overwrite them below.
            selectCategory(categoryPosition);
        }
        for (int i = 0; i < subCategories.size(); i++) {
            ContentValues subCategory = subCategories.get(i);
            // A non-zero childCategoryId is matched against server_id, while 0 means a
            // sub-category created for this survey, matched by unique_id. With no match, the first
            // sub-category chosen by selectCategory stays selected.
            if (issue.childCategoryId != 0 ? subCategory.getAsString("server_id").equals(String.valueOf(issue.childCategoryId))
                    : issue.subCatUniqueId != null && issue.subCatUniqueId.equals(subCategory.getAsString("unique_id"))) {
                // fill is false so the sub-category's defaults do not replace the issue's texts.
                selectSubCategory(i, false);
                break;
            }
        }
        // Rebuilt with the issue's catImg so that its chosen reference images show as selected.
        showReferenceImages(subCategories.isEmpty() ? null : subCategories.get(spSubCategory.getSelectedItemPosition()).getAsString("refFile"), issue.catImg);
        edtLocation.setText(issue.location);
        edtProblem.setText(issue.issueDetail);
        edtRecommendation.setText(issue.recommendation);
        edtQuote.setText(issue.quote);
        edtNote.setText(issue.note);
        // unitCost is a float, formatted without grouping so the watcher can read it back. This
        // line and the next each recompute the total.
        edtUnitCost.setText(formatAmount(issue.unitCost));
        edtNumberOfUnits.setText(issue.numberOfUnit);
        // Set last, so the stored total replaces the value the watcher has just computed.
        edtTotal.setText(issue.totalCost);
        // Each image's description is the one image_priority holds for its path.
        JSONArray priorities = new JSONArray();
        try {
            if (!TextUtils.isEmpty(issue.imagePriority)) {
                // A missing image_priority key gives null, which the loop below checks for.
                priorities = new JSONObject(issue.imagePriority).optJSONArray("image_priority");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Paths are comma separated and empty pieces are skipped, so "a.jpg,,b.jpg" adds two
        // photos.
        for (String path : TextUtils.isEmpty(issue.images) ? new String[0] : issue.images.split(",")) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String description = "";
            // If several entries name the same path, the last one's description wins; a path with
            // no entry gets "".
            for (int i = 0; priorities != null && i < priorities.length(); i++) {
                JSONObject priority = priorities.optJSONObject(i);
                if (priority != null && path.equals(priority.optString("image_path"))) {
                    description = priority.optString("description");
                }
            }
            imagePaths.add(path);
            imageDetails.add(description);
        }
        // imagePaths and imageDetails grow by the same count, which keeps them aligned.
        imageAdapter.notifyDataSetChanged();
    }

    public void showSubCategoryDialog() {
        // A sub-category can only be added under a chosen category.
        if (spCategory.getSelectedItem() == null) {
            AppUtils.showToast(this, getResources().getString(R.string.errorEmptyField));
            return;
        }
        SurveySubCategoryDialogFragment dialog = new SurveySubCategoryDialogFragment();
        // The dialog reports the entered name and is dismissed before the row is written.
        dialog.listener = name -> {
            dialog.dismiss();
            addSubCategory(name);
        };
        dialog.show(getSupportFragmentManager(), "subCategory");
    }

    /**
     * Stores a sub-category of this survey under the chosen category with a fresh unique id, and
     * selects it.
     */
    public void addSubCategory(String name) {
        ChecklistRecord category = categories.get(spCategory.getSelectedItemPosition());
        String uniqueId = SurveyUtils.newUniqueId(session.getUserId());
        // server_id "0" marks a sub-category made on this device. category_id takes the category's
        // key, and the texts, price and refFile all start empty.
        SurveyUtils.insertSubCategory(dbHelper, name, "0", Integer.parseInt(category.key), Integer.parseInt(surveyId), uniqueId, "", "", "", "", "");
        // Reloading the category brings the new row into subCategories. Selecting it with fill
        // then clears the texts and unit cost, so the total becomes 0.
        selectCategory(spCategory.getSelectedItemPosition());
        for (int i = 0; i < subCategories.size(); i++) {
            if (uniqueId.equals(subCategories.get(i).getAsString("unique_id"))) {
                selectSubCategory(i, true);
            }
        }
    }

    /**
     * Page one needs a category, a sub-category and a location.
     */
    public boolean isFirstPageValid() {
        // getSelectedItem is null when the spinner's list is empty, for example a category with no
        // sub-categories.
        if (spCategory.getSelectedItem() == null || spSubCategory.getSelectedItem() == null) {
            AppUtils.showToast(this, getResources().getString(R.string.errorEmptyField));
            return false;
        }
        if (EditTextUtils.getText(edtLocation).isEmpty()) {
            edtLocation.setError(getResources().getString(R.string.errorEmptyField));
            edtLocation.requestFocus();
            edtLocation.setHintTextColor(getResources().getColor(R.color.colorButton));
            return false;
        }
        return true;
    }

    /** An empty field counts as 0. */
    public double readAmount(EditText editText) {
        String text = EditTextUtils.getText(editText);
        return text.isEmpty() ? 0 : AppUtils.parseAmount(text);
    }

    /** Without grouping, so AppUtils.parseAmount reads it back, e.g. 1500 or 12.5. */
    public String formatAmount(double amount) {
        // The default locale picks the decimal separator, and NumberFormat keeps at most three
        // fraction digits, so 1.23456 shows as "1.235".
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        format.setGroupingUsed(false);
        return format.format(amount);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imbgBack:
                // The header back button first returns from page 1 to page 0, as the system Back
                // does.
                if (viewSwitchSearch.getDisplayedChild() == 1) {
                    viewSwitchSearch.setDisplayedChild(0);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.imbgMenu:
                PopupMenu popup = new PopupMenu(this, imbgMenu);
                popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_logout:
                            // When online, the local session is cleared only after the server
                            // accepts the logout, and a failed call just closes the progress
                            // dialog. When offline, the session is cleared at once.
                            if (AppUtils.isNetworkConnected(this)) {
                                progressDialog.show();
                                apiService.logout(session.getBearerToken()).enqueue(new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                        progressDialog.dismiss();
                                        if (response.isSuccessful()) {
                                            logout();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {
                                        progressDialog.dismiss();
                                    }
                                });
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
            case R.id.btNext:
                // Page 2 opens only once page 1 passes its checks.
                if (isFirstPageValid()) {
                    viewSwitchSearch.showNext();
                }
                break;
            case R.id.pickImageCamera:
                // Camera and gallery both go through ImageEditActivity and differ only in
                // pickType; the results come back to onActivityResult.
                startActivityForResult(new Intent(this, ImageEditActivity.class).putExtra("pickType", "camera"), REQUEST_IMAGE);
                break;
            case R.id.pickImageGallery:
                startActivityForResult(new Intent(this, ImageEditActivity.class).putExtra("pickType", "gallery"), REQUEST_IMAGE);
                break;
            case R.id.btSave:
                if (!isFirstPageValid()) {
                    // A failed check sends the user back to page 1, where the missing field is
                    // marked.
                    viewSwitchSearch.setDisplayedChild(0);
                    break;
                }
                ChecklistRecord category = (ChecklistRecord) spCategory.getSelectedItem();
                // The sub-category is taken by spinner position from subCategories, which the
                // first-page check has shown is not empty.
                ContentValues subCategory = subCategories.get(spSubCategory.getSelectedItemPosition());
                // Like downloaded issues: category_id is the server category id, child_category_id
                // the server sub-category id, or 0 for this survey's own one, found by its unique id.
                Issue issue = new Issue();
                issue.surveyId = surveyId;
                issue.uniqueId = SurveyUtils.newUniqueId(session.getUserId());
                issue.surveyorId = session.getUserId();
                issue.category = category.label;
                // categoryId comes from the category's value, while addSubCategory stores the key
                // as category_id.
                issue.categoryId = Integer.parseInt(category.value);
                issue.childCategory = subCategory.getAsString("name");
                // server_id is "0" for a sub-category made on this device, so such an issue is
                // stored with childCategoryId 0 and found again by subCatUniqueId.
                issue.childCategoryId = Integer.parseInt(subCategory.getAsString("server_id"));
                issue.subCatUniqueId = subCategory.getAsString("unique_id");
                issue.location = EditTextUtils.getText(edtLocation);
                issue.issueDetail = EditTextUtils.getText(edtProblem);
                issue.recommendation = EditTextUtils.getText(edtRecommendation);
                issue.quote = EditTextUtils.getText(edtQuote);
                issue.note = EditTextUtils.getText(edtNote);
                issue.unitCost = (float) readAmount(edtUnitCost);
                issue.numberOfUnit = EditTextUtils.getText(edtNumberOfUnits);
                issue.totalCost = EditTextUtils.getText(edtTotal);
                // cat_img: the chosen reference images of the sub-category
                ArrayList<String> selectedUrls = new ArrayList<>();
                for (ContactRecord image : subCatImgAdapter.getSelectedImages()) {
                    selectedUrls.add(image.name);
                }
                // Only the URLs are kept, comma joined; loadIssue passes them back to
                // showReferenceImages to restore the selection.
                issue.catImg = TextUtils.join(",", selectedUrls);
                issue.images = TextUtils.join(",", imagePaths);
                issue.imagesDescription = TextUtils.join(",", imageDetails);
                // {"image_priority":[{image_path, priority, description}]}, as AppUtils builds it for
                // downloaded images, but with the photos' own paths.
                JSONArray priorities = new JSONArray();
                try {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // Every photo gets priority 1, and index i pairs imagePaths with
                        // imageDetails.
                        priorities.put(new JSONObject().put("image_path", imagePaths.get(i)).put("priority", 1).put("description", imageDetails.get(i)));
                    }
                    issue.imagePriority = new JSONObject().put("image_priority", priorities).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // created and createdAt are set to now on every save, edits included, as are
                // liveId "0" and status "new" below.
                issue.created = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                issue.createdAt = AppUtils.currentTimestamp();
                issue.liveId = "0";
                issue.status = "new";
                // An edit keeps the issue's unique id, survey and surveyor.
                if (editMode) {
                    // issue.id carries the edited row's id into updateIssueById.
                    issue.id = issueId;
                    dbHelper.updateIssueById(issue);
                } else {
                    dbHelper.insertIssue(issue);
                }
                // Sent before finish so that any receiver registered for this action can refresh
                // its issue list.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.issueList.refresh"));
                finish();
                break;
        }
    }

    /**
     * Clears all stored preferences, then starts login in a fresh task so no earlier screen stays
     * behind it.
     */
    public void logout() {
        session.clearAll();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * A photo from ImageEditActivity is added to the list with its description.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, missing data or an empty imageFile adds nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("imageFile"))) {
            String description = data.getStringExtra("imageDescription");
            imagePaths.add(data.getStringExtra("imageFile"));
            // A missing description becomes "" so that the two lists stay the same length.
            imageDetails.add(description == null ? "" : description.trim());
            imageAdapter.notifyDataSetChanged();
        }
    }
}
