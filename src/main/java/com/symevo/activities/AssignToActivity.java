/*
 * Shows a searchable, paged list of users that a survey can be assigned to, and asks for
 * confirmation before assigning one. onCreate loads page 1 with a progress dialog, reads the
 * survey from the intent, and requests page 1 again after every edit of the search box. loadUsers
 * appends rows to the shared users list and builds a new AssignUserAdapter. When the reply reports
 * more than one page, it also attaches an EndlessScrollController that is handed this activity as
 * its PagingBase.PagingListener. loadMore posts loadMoreRunnable after loadDelay, and the runnable
 * requests the next page while currentPage stays within totalPages. A reply whose body code is 401
 * clears the session and returns to login.
 */
package com.symevo.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symevo.adapter.AssignUserAdapter;
import com.symevo.net.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiFactory;
import app.api.ApiService;
import app.db.SurveyDbHelper;
import app.listener.AssignToClickListener;
import app.listener.AssignToViewTypeProvider;
import app.listener.AssignUserLoadCallback;
import app.listener.DismissClickListener;
import app.model.Survey;
import app.paging.adapter.EndlessScrollController;
import app.paging.adapter.FooterAdapter;
import app.paging.adapter.FooterFactory;
import app.paging.adapter.FooterSpanLookup;
import app.paging.base.PagingBase;
import app.session.AppUtils;
import app.session.PrefStore;
import app.util.EditTextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row taps through AssignUserAdapter.OnUserAssignListener and paging calls through
 * PagingBase.PagingListener. Paging state lives in public fields that loadUsers, the runnable and
 * the listener methods all read and write.
 */
public class AssignToActivity extends AppCompatActivity implements AssignUserAdapter.OnUserAssignListener, PagingBase.PagingListener {
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.imbgBack)
    public ImageButton imbgBack;
    @BindView(R.id.imbgPlus)
    public ImageButton imbgPlus;
    @BindView(R.id.imbgMenu)
    public ImageButton imbgMenu;
    @BindView(R.id.imgBtReceive)
    public ImageButton imgBtReceive;
    @BindView(R.id.edtSearch)
    public EditText edtSearch;

    public ApiService apiService;
    public ProgressDialog progressDialog;
    public PrefStore session;
    public SurveyDbHelper dbHelper;
    /**
     * Each row is a map whose keys full_name, email and id all hold Strings. Every successful
     * non-empty page-1 reply adds to this list, and each new AssignUserAdapter is built on it.
     */
    public ArrayList<HashMap<String, Object>> users;
    /**
     * Null until the first page-1 reply with rows. The search watcher reads adapter.users only
     * after checking that users is non-empty, which keeps it from touching a null adapter.
     */
    public AssignUserAdapter adapter;
    /**
     * These three fields are filled only when the launching intent carries the survey_assign
     * extra. Otherwise surveyId stays 0 and both strings stay null.
     */
    public int surveyId;
    public String surveyName;
    public String surveyUniqueId;


    /**
     * totalPages is copied from lastPage each time isLastPage runs. loadUsers resets currentPage
     * to 1, and loadMoreRunnable advances it.
     */
    public int totalPages, currentPage;
    /**
     * Taken from last_page in the latest successful page-1 reply.
     */
    public int lastPage;
    public Handler handler;
    /**
     * True while a delayed page load is pending, and left true once the runnable passes the last
     * page. isLoading reports it.
     */
    public boolean loading = false;
    /**
     * Holds the latest controller so the next page-1 load can detach it before attaching a new
     * one.
     */
    public PagingBase paginator;
    /**
     * Delay in milliseconds between loadMore and the run of loadMoreRunnable.
     */
    public long loadDelay = 2000;
    public int visibleThreshold = 4;
    /**
     * While false, the controller gets FooterFactory.DEFAULT; when true, it gets a
     * LoadingFooterAdapter.
     */
    public boolean useLoadingFooter = false;
    public boolean hasMore = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_to);

        // Must follow setContentView, because binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loding));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        apiService = ApiFactory.createApi();
        session = new PrefStore(this);
        dbHelper = new SurveyDbHelper(this);
        users = new ArrayList<>();
        // Built with no arguments in onCreate, so it uses the main thread's looper and
        // loadMoreRunnable runs on the UI thread.
        handler = new Handler();

        // The first load shows the dialog and keeps existing rows. It reads none of the survey
        // fields set below.
        loadUsers("", true);

        imbgBack.setVisibility(View.VISIBLE);
        imgBtReceive.setVisibility(View.GONE);
        imbgPlus.setVisibility(View.GONE);
        imbgMenu.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The survey arrives as JSON in the survey extra and is parsed only when the survey_assign
        // extra is also present.
        if (intent.hasExtra("survey_assign")) {
            Survey survey = new Gson().fromJson(intent.getStringExtra("survey"), Survey.class);
            surveyName = survey.ownerName;
            surveyId = survey.id;
            surveyUniqueId = survey.uniqueId;
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (users.size() > 0) {
                    if (adapter.users.size() > 0) {
                        adapter.users.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                // Every edit sends a fresh page-1 request without the dialog, so the reply's rows
                // replace what the adapter held.
                loadUsers(String.valueOf(s), false);
            }
        });
    }


    @OnClick(R.id.imbgBack)
    public void onViewClicked(View view) {
        // Only the back button is bound to this handler.
        switch (view.getId()) {
            case R.id.imbgBack:
                onBackPressed();
                break;
        }
    }


    /**
     * Always requests page 1 for searchText. With progress true, a dialog is shown and
     * existing rows are kept; with false, the adapter's rows are cleared before the new ones
     * arrive. New rows are appended to users.
     */
    public final void loadUsers(String searchText, final boolean progress) {

        if (progress)
            progressDialog.show();

        // The page is fixed at 1. Later pages come only from loadMoreRunnable.
        apiService.getUsers(session.getBearerToken(), searchText, 1).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (progress)
                    progressDialog.dismiss();
                if (response.isSuccessful()) {
                    JsonElement apiResponse = response.body();
                    String status = apiResponse.getAsJsonObject().get("status").getAsString();
                    // The code field in the JSON body, not the HTTP status, picks the branch. For
                    // example, an HTTP 200 whose body code is 401 still signs the user out.
                    int code = apiResponse.getAsJsonObject().get("code").getAsInt();
                    String messages = EditTextUtils.getString(apiResponse, "messages");
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            // Rows are read from data.data, and the page count from
                            // data.last_page.
                            JsonObject dataObject = apiResponse.getAsJsonObject().get("data").getAsJsonObject();
                            JsonArray dataArray = dataObject.getAsJsonArray("data").getAsJsonArray();
                            lastPage = dataObject.get("last_page").getAsInt();
                            // currentPage is reset before isLastPage is called, so its check uses
                            // this reply. Its return value is ignored: the call only copies
                            // lastPage into totalPages. Example: with last_page 3, totalPages
                            // becomes 3, currentPage is 1, and the call returns false.
                            currentPage = 1;
                            isLastPage();

                            // An empty reply leaves the current rows, adapter and paginator as
                            // they are.
                            if (dataArray.size() > 0) {
                                if (!progress) {
                                    if (adapter.users.size() > 0) {
                                        adapter.users.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                for (int i = 0; i < dataArray.size(); i++) {
                                    JsonObject userJson = (JsonObject) dataArray.get(i);

                                    HashMap<String, Object> user = new HashMap<>();
                                    user.put("full_name", userJson.get("full_name").getAsString());
                                    user.put("email", userJson.get("email").getAsString());
                                    user.put("id", userJson.get("id").getAsString());
                                    // Rows are added to users on both the dialog and the search
                                    // path.
                                    users.add(user);

                                }

                                if (users.size() > 0) {
                                    // Detach the previous paginator from the list before binding a new one
                                    if (paginator != null) {
                                        // This undoes the old controller's setup: its scroll
                                        // listener, the FooterAdapter wrapper and its data
                                        // observer, and any GridLayoutManager span lookup. The new
                                        // controller then starts from the bare adapter rather than
                                        // wrapping the old wrapper.
                                        EndlessScrollController controller = (EndlessScrollController) paginator;
                                        controller.recyclerView.removeOnScrollListener(controller.scrollListener);
                                        if (controller.recyclerView.getAdapter() instanceof FooterAdapter) {
                                            RecyclerView.Adapter wrappedAdapter =
                                                    ((FooterAdapter) controller.recyclerView.getAdapter()).wrappedAdapter;
                                            wrappedAdapter.unregisterAdapterDataObserver(controller.dataObserver);
                                            controller.recyclerView.setAdapter(wrappedAdapter);
                                        }
                                        if (controller.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                                            FooterSpanLookup spanLookup = controller.spanSizeLookup;
                                            if (spanLookup != null) {
                                                ((GridLayoutManager) controller.recyclerView.getLayoutManager())
                                                        .setSpanSizeLookup(spanLookup.delegate);
                                            }
                                        }
                                    }
                                    // Cancels a delayed page load that is still pending from
                                    // before this reply, so it cannot request a page of the
                                    // earlier result set.
                                    handler.removeCallbacks(loadMoreRunnable);
                                    adapter = new AssignUserAdapter(users, AssignToActivity.this);
                                    // Cleared so the new controller can ask for page 2.
                                    loading = false;
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);

                                    // Paging is attached only when there is more than one page.
                                    // For example, last_page 3 gets a controller, while last_page
                                    // 1 gets none. The adapter and layout manager were just set,
                                    // so both checks pass here.
                                    if (lastPage > 1) {
                                        if (recyclerView.getAdapter() == null) {
                                            throw new IllegalStateException("Adapter needs to be set!");
                                        }
                                        if (recyclerView.getLayoutManager() == null) {
                                            throw new IllegalStateException("LayoutManager needs to be set on the RecyclerView");
                                        }
                                        paginator = new EndlessScrollController(recyclerView, AssignToActivity.this,
                                                visibleThreshold, hasMore,
                                                useLoadingFooter ? new LoadingFooterAdapter() : FooterFactory.DEFAULT,
                                                new AssignToViewTypeProvider(AssignToActivity.this));
                                    }
                                }
                            }
                            break;
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            Toasty.error(AssignToActivity.this, messages, Toast.LENGTH_SHORT, true).show();
                            // The session is cleared before login opens. NEW_TASK plus CLEAR_TASK,
                            // followed by finishAffinity, removes this screen and the rest of its
                            // task, so back cannot return to it.
                            session.clearAll();
                            Intent intent = new Intent(AssignToActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finishAffinity();
                            break;
                        default:
                            if (progress)
                                progressDialog.dismiss();
                            Toasty.error(AssignToActivity.this, messages, Toast.LENGTH_SHORT, true).show();
                            break;
                    }
                } else {
                    // A non-2xx HTTP reply only logs the error body and shows no toast.
                    if (progress)
                        progressDialog.dismiss();
                    try {
                        Log.e("onResponse: ", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable throwable) {
                if (progress)
                    progressDialog.dismiss();
                // Network or parsing failures show the exception message as an error toast.
                Toasty.error(AssignToActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT, true).show();
            }
        });


    }

    @Override
    public void onUserAssign(final int position, ArrayList<HashMap<String, Object>> users) {
        // The id was stored as a String in loadUsers, so it is parsed back to an int here. A
        // non-numeric id would throw NumberFormatException.
        final int userId = Integer.parseInt(String.valueOf(users.get(position).get("id")));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.assignSurvey));
        builder.setMessage(getResources().getString(R.string.assignSurveyMassege));
        // Not cancelable, so the dialog closes only through yes or no. Yes passes userId to
        // AssignToClickListener.
        builder.setCancelable(false);
        builder.setPositiveButton(
                getResources().getString(R.string.yes),
                new AssignToClickListener(AssignToActivity.this, userId));
        builder.setNegativeButton(
                getResources().getString(R.string.no),
                new DismissClickListener(AssignToActivity.this));
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * currentPage is advanced before the bound check. Example with totalPages 3: runs two and
     * three request pages 2 and 3. The fourth run makes currentPage 4, fails the check and sets
     * loading, so no more pages are requested. Later pages use the text in edtSearch.
     */
    public Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            currentPage++;


            if (currentPage < totalPages + 1) {
                if (AppUtils.isNetworkConnected(AssignToActivity.this)) {
                    // The reply goes to AssignUserLoadCallback, which is given this activity, not
                    // to the callback inside loadUsers.
                    apiService.getUsers(session.getBearerToken(), edtSearch.getText().toString(), currentPage).enqueue(new AssignUserLoadCallback(AssignToActivity.this));
                } else {
                    // When offline, the page is not loaded: currentPage goes back and loading is
                    // cleared, so the next scroll asks for the same page again.
                    Toast.makeText(AssignToActivity.this, "Kindly connect to internet & try again.", Toast.LENGTH_SHORT).show();
                    currentPage--;
                    loading = false;
                }
            } else {
                loading = true;
            }
        }
    };

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public synchronized void loadMore() {
        loading = true;
        // loading is set before the post, so the controller sees a load in progress during the
        // whole delay.
        handler.postDelayed(loadMoreRunnable, loadDelay);
    }

    @Override
    public boolean isLastPage() {
        // Indicate whether the loaded data is the deadend.
        totalPages = lastPage;
        return currentPage == totalPages;
    }

    /**
     * Builds the optional footer row, which shows how many rows the current adapter holds.
     */
    public class LoadingFooterAdapter implements FooterFactory {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder footerHolder, int position) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) footerHolder;
            loadingViewHolder.loadingText.setText(String.format("Total items loaded: %d.\nLoading more...", adapter.getItemCount()));
            // On a staggered grid, the footer is stretched across every column instead of taking
            // one cell.
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams layoutParams =
                        (StaggeredGridLayoutManager.LayoutParams) loadingViewHolder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_loading_list_item, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    /**
     * Holds the footer's text view so binding does not look it up again.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = itemView.findViewById(R.id.tv_loading_text);
        }
    }


}
