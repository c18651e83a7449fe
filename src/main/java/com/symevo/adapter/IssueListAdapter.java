/*
 * Lists Issue records, showing each one's category, child category and location, with a red button
 * that is hidden for closed issues. Row taps go to IssueListClickListener and red-button taps to
 * IssueListMenuClickListener. Both listeners get the holder, the caller's OnIssueClickListener,
 * the position and the issue. The interface offers one callback that includes the tapped view and
 * one that does not.
 */
package com.symevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symevo.net.R;

import java.util.List;

import app.model.Issue;
import app.ui.IssueListClickListener;
import app.ui.IssueListMenuClickListener;

public class IssueListAdapter extends RecyclerView.Adapter<IssueListAdapter.ViewHolder> {


    public OnIssueClickListener listener;
    public List<Issue> issues;

    /**
     * The list is raw-typed, and its elements are read as Issue in onBindViewHolder, so any other
     * element type fails there with ClassCastException.
     */
    public IssueListAdapter(List issues, OnIssueClickListener listener) {
        this.issues = issues;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_issue_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int currentPosition) {

        final Issue issue = issues.get(currentPosition);

        holder.txtSelectTheChapter.setText(issue.category);
        holder.txtSelectTheSection.setText(issue.childCategory);
        holder.txtInsertLocation.setText(issue.location);
        // Both listeners are created again on every bind, so they always carry the issue and
        // position of this bind.
        holder.layout.setOnClickListener(new IssueListClickListener(holder,listener,currentPosition,issue));
        holder.imgBackRed.setOnClickListener(new IssueListMenuClickListener(holder,listener,currentPosition,issue));
        // equalsIgnoreCase matches closed in any letter case, and a null status throws
        // NullPointerException here. INVISIBLE keeps the button's space, so rows keep the same
        // layout.
        if (issue.status.equalsIgnoreCase("closed")){
            holder.imgBackRed.setVisibility(View.INVISIBLE);
        } else {
            // The visible state has to be set explicitly, or a holder reused from a closed issue
            // would keep the button hidden.
            holder.imgBackRed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    public interface OnIssueClickListener {
        void onIssueClick(int currentPosition, Issue issue);
        void onIssueClickWithView(int currentPosition, Issue issue,View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        public LinearLayout layout;
        @BindView(R.id.txtSelectTheChapter)
        public TextView txtSelectTheChapter;
        @BindView(R.id.txtSelectTheSection)
        public TextView txtSelectTheSection;
        @BindView(R.id.txtInsertLocation)
        public TextView txtInsertLocation;
        @BindView(R.id.imgBackRed)
        public ImageButton imgBackRed;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
