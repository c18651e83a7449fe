/*
 * Tells the paging adapter how many columns the loading footer spans. The value is read from the
 * activity's RecyclerView layout manager each time it is asked.
 */
package app.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symevo.activities.AssignToActivity;

import app.paging.adapter.FooterSpanProvider;

/**
 * The loading footer of the user list spans every column of a grid, and one cell otherwise.
 */
public class AssignToViewTypeProvider implements FooterSpanProvider {

    private final AssignToActivity activity;

    public AssignToViewTypeProvider(AssignToActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getFooterSpan() {
        RecyclerView.LayoutManager layoutManager = activity.recyclerView.getLayoutManager();
        // Checked on each call, so a swapped layout manager takes effect. A 3-column
        // GridLayoutManager gives 3, and a LinearLayoutManager or a missing manager gives 1.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }
}
