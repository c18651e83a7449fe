/*
 * Sends a click on an issue row's menu control to onIssueClickWithView, passing the captured
 * position and Issue together with the clicked view. The view holder argument is not kept.
 */
package app.ui;

import android.view.View;

import com.symevo.adapter.IssueListAdapter;

import app.model.Issue;

public class IssueListMenuClickListener implements View.OnClickListener {

    private final int position;
    private final Issue item;
    private final IssueListAdapter.OnIssueClickListener callback;


    public IssueListMenuClickListener(IssueListAdapter.ViewHolder viewHolder, IssueListAdapter.OnIssueClickListener onIssueClickListener, int position, Issue item) {
        this.callback = onIssueClickListener;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        callback.onIssueClickWithView(position, item, view);
    }
}
