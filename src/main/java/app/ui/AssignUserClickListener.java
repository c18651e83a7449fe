/*
 * Forwards a click on a user row to the adapter's OnUserAssignListener, passing the row position
 * and the user list captured at construction. The view holder argument is not kept.
 */
package app.ui;

import android.view.View;

import com.symevo.adapter.AssignUserAdapter;

import java.util.ArrayList;

public class AssignUserClickListener implements View.OnClickListener {

    private final int position;
    private final ArrayList users;
    private final AssignUserAdapter.OnUserAssignListener callback;


    public AssignUserClickListener(AssignUserAdapter.ViewHolder viewHolder, AssignUserAdapter.OnUserAssignListener callback, int position, ArrayList users) {
        this.callback = callback;
        this.position = position;
        this.users = users;
    }

    @Override
    public void onClick(View v) {
        callback.onUserAssign(position, users);
    }
}
