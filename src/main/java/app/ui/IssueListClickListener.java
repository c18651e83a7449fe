/*
 * Forwards a click on an issue row to the adapter's OnIssueClickListener with the row position and
 * the Issue captured at construction. The view holder argument is not stored.
 */
package app.ui;

import android.view.View;

import com.symevo.adapter.IssueListAdapter;

import app.model.Issue;

public class IssueListClickListener implements View.OnClickListener {


    private final int position;
    private final Issue item;
    private final IssueListAdapter.OnIssueClickListener callback;


    public IssueListClickListener(IssueListAdapter.ViewHolder holder, IssueListAdapter.OnIssueClickListener onIssueClickListener, int position, Issue item) {
        this.callback = onIssueClickListener;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        callback.onIssueClick(position, item);
    }
}
