package app.paging.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter and adds one footer row after its items. Positions 0 to n-1 map directly to the
 * wrapped adapter.
 */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final RecyclerView.Adapter wrappedAdapter;
    public final FooterFactory footer;

    /**
     * Starts visible. Any change alters getItemCount by one, so the caller must notify afterwards,
     * as syncFooterState does.
     */
    public boolean footerVisible = true;

    public FooterAdapter(RecyclerView.Adapter wrappedAdapter, FooterFactory footer) {
        this.wrappedAdapter = wrappedAdapter;
        this.footer=footer;
    }

    /**
     * Returns item count including the footer if visible.
     *
     * @return number of items (original adapter items + 1 when footer visible)
     */
    @Override
    public int getItemCount() {
        if (footerVisible) {
            // Example: 20 wrapped items with the footer shown gives 21, and the footer sits at
            // position 20.
            return wrappedAdapter.getItemCount() + 1;
        } else {
            return wrappedAdapter.getItemCount();
        }
    }

    /**
     * Returns whether the position corresponds to the footer (last position when visible).
     *
     * @param position the adapter position
     * @return true if this position is the footer
     */
    public boolean isFooterPosition(int position){
        // True only for the last position while the footer is shown. When it is hidden, no
        // position matches.
        return footerVisible && position == (footerVisible? getItemCount() -1 : -1);
    }

    // stable id for footer is -1; wrapped items keep original ids.
    @Override
    public long getItemId(int position) {
        // Wrapped items keep the ids their own adapter returns.
        return isFooterPosition(position) ? RecyclerView.NO_ID : wrappedAdapter.getItemId(position);
    }

    /**
     * Create view holder, delegating to the footer factory for footer view type.
     *
     * @param parent the parent ViewGroup
     * @param viewType the view type (may be footer type)
     * @return ViewHolder for the position
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This value must match the one returned at the footer position. If the wrapped adapter
        // uses the same view type, its rows get footer holders.
        if (viewType == Integer.MAX_VALUE - 50) {
            return footer.onCreateViewHolder(parent, viewType);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Bind view holder; delegate footer binding to footer factory or wrapped adapter.
     *
     * @param holder the view holder
     * @param position the position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            footer.onBindViewHolder(holder, position);
        } else {
            // The position is passed on unchanged, which is valid because the footer is always
            // last.
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * Return the view type for the provided position.
     * Returns a fixed view type for the footer and delegates others to the wrapped adapter.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return Integer.MAX_VALUE - 50;
        } else {
            return wrappedAdapter.getItemViewType(position);
        }
    }


}
