/*
 * Shows the current survey's issues that belong to one sub-category, reading every issue of the
 * survey id held in PrefStore from SurveyDbHelper and keeping those that match the sub-category
 * keys from the intent. loadIssues rebuilds the list and the adapter whole. It runs at creation,
 * after a delete, and whenever a local broadcast of either list action arrives, so any screen that
 * broadcasts one of them refreshes this list. The receiver registered in onCreate is unregistered
 * in onDestroy, so the two must stay paired.
 */
package com.symevo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symevo.adapter.IssueListAdapter;
import com.symevo.net.R;

import java.util.ArrayList;

import app.db.SurveyDbHelper;
import app.model.Issue;
import app.session.PrefStore;

import es.dmoral.toasty.Toasty;

/**
 * Lists the current survey's issues of one sub-category, opened from a sub-category row of
 * IssueActivity. Each issue's menu edits it in AddIssueActivity or deletes it.
 */
public class SectionIssueActivity extends AppCompatActivity implements IssueListAdapter.OnIssueClickListener {
    public RecyclerView recyclerIssues;
    public TextView emptyView;
    public TextView txtTitle;
    public PrefStore session;
    public SurveyDbHelper dbHelper;
    /**
     * Replaced, not cleared, on every load, so an adapter built earlier keeps its own old list.
     */
    public ArrayList<Issue> issues = new ArrayList<>();
    public int childCategoryId;
    public String subCatUniqueId;
    public BroadcastReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_issue);
        recyclerIssues = findViewById(R.id.recyclerIssues);
        emptyView = findViewById(R.id.emptyView);
        txtTitle = findViewById(R.id.txtTitle);
        findViewById(R.id.imbgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imgBtReceive).setVisibility(View.GONE);
        findViewById(R.id.imbgPlus).setVisibility(View.GONE);
        findViewById(R.id.imbgMenu).setVisibility(View.GONE);

        session = new PrefStore(this);
        dbHelper = new SurveyDbHelper(this);
        // The sub-category arrives as a String id; 0 means it is matched by sub_cat_unique_id.
        childCategoryId = Integer.parseInt(getIntent().getStringExtra("child_category_id"));
        subCatUniqueId = getIntent().getStringExtra("sub_cat_unique_id");
        // Runs after the views are found because loadIssues writes to txtTitle, recyclerIssues and
        // emptyView, and before the receiver exists, so this first load never runs twice.
        loadIssues();

        // The intent's action and extras are ignored; both actions lead to the same full reload.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadIssues();
            }
        };
        IntentFilter filter = new IntentFilter("action.issueList.refresh");
        filter.addAction("action.issueList.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Without this, the manager would keep the finished activity referenced and call
        // loadIssues on its dead views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    // The same rule IssueActivity counts by: child_category_id, or sub_cat_unique_id when it is 0.
    public final void loadIssues() {
        issues = new ArrayList<>();
        for (Issue issue : dbHelper.getIssuesForSurvey(session.getSurveyId())) {
            // With childCategoryId 11, only issues with childCategoryId 11 are kept, whatever
            // their unique id; with 0 and "sub_7", only issues whose subCatUniqueId is "sub_7" are
            // kept. TextUtils.equals counts two nulls as equal, so 0 with no unique id extra keeps
            // the issues that have none.
            if (childCategoryId == 0 ? TextUtils.equals(issue.subCatUniqueId, subCatUniqueId)
                    : issue.childCategoryId == childCategoryId) {
                issues.add(issue);
            }
        }
        // With no match the title keeps its previous text, so deleting the last issue leaves the
        // old title above the empty view.
        if (issues.size() > 0) {
            txtTitle.setText(issues.get(0).childCategory);
        }
        // A new adapter on each load also resets the scroll position to the top.
        recyclerIssues.setAdapter(new IssueListAdapter(issues, this));
        emptyView.setVisibility(issues.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIssueClickWithView(int position, Issue issue, View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.item_delete:
                    // Deletes at once, with no confirmation, by the id of the row that was tapped.
                    dbHelper.deleteIssue(issue.id);
                    // Updates this list right away; the broadcast below also reaches this
                    // activity's own receiver, so loadIssues runs once more when it is delivered.
                    loadIssues();
                    // IssueActivity below recounts its sub-categories.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action.issueList.refresh"));
                    Toasty.success(this, R.string.delete, Toast.LENGTH_SHORT, true).show();
                    break;
                case R.id.item_edit:
                    Intent intent = new Intent(this, AddIssueActivity.class);
                    intent.putExtra("issue_edit", true);
                    // The list is not reloaded on return from the editor; it changes only if a
                    // list broadcast arrives.
                    intent.putExtra("id", issue.id);
                    startActivity(intent);
                    break;
            }
            // Every item, known or not, counts as handled.
            return true;
        });
        popup.show();
    }

    /**
     * A plain row tap does nothing; only the callback that carries the row's view opens the menu.
     */
    @Override
    public void onIssueClick(int position, Issue issue) {

    }
}
