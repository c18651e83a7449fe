package app.paging.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.symevo.net.R;

/**
 * Factory responsible for creating and binding footer views.
 * The default factory inflates the loading row layout.
 */
public interface FooterFactory {
    /**
     * Creates the RecyclerView ViewHolder used for the footer.
     *
     * @param parent the parent ViewGroup
     * @param viewType the view type allocated for the footer
     * @return a ViewHolder instance for the footer
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    /**
     * Binds the footer view at the given position.
     *
     * @param holder the ViewHolder for the footer
     * @param position the adapter position where the footer is located
     */
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * The default footer factory inflates the loading row view.
     */
    FooterFactory DEFAULT = new FooterFactory() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it, because RecyclerView attaches item views itself.
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_row, parent, false);

            // An empty anonymous subclass is enough, since ViewHolder is abstract and the footer
            // holds no fields.
            return new RecyclerView.ViewHolder(footer) {};

        }

        // The default footer has no per-position data, so binding does nothing.
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    };
}
