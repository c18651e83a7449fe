package app.paging.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.paging.base.PagingBase;

/**
 * EndlessScrollController
 *
 * A small controller that adds "Load more" behavior (endless scrolling) to a RecyclerView.
 *
 * Features:
 * - Attaches a {@link RecyclerView.OnScrollListener} to detect when the user reached the end.
 * - Optionally wraps the provided adapter with a {@link FooterAdapter} so we can show a footer.
 * - Handles GridLayoutManager footer span via {@link FooterSpanLookup}.
 * - Notifies an external {@link PagingListener} when more data should be loaded.
 *
 *
 We notify via:
 listener.loadMore();
 *
 */
public final class EndlessScrollController extends PagingBase {
    /**
     * The RecyclerView must already have its adapter and layout manager when the constructor runs,
     * because both are read before it returns.
     */
    public final RecyclerView recyclerView;
    public final PagingListener listener;
    public final int threshold;
    /**
     * footerAdapter and spanSizeLookup stay null unless useFooterLoading is true.
     */
    public FooterAdapter footerAdapter;
    public FooterSpanLookup spanSizeLookup;

    // Scroll listener: triggers load-more check on scroll.
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // This runs on every scroll step, so repeated calls are filtered by the isLoading check in
        // checkAndLoadMore.
        @Override public void onScrolled(RecyclerView rv, int dx, int dy) {
            checkAndLoadMore();
        }

    };

    // Data observer to react to adapter data changes and update footer visibility
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        // Only the wrapper is attached to the RecyclerView, so changes on the original adapter
        // reach the view only if they are forwarded here.
        @Override
        public void onChanged() {
            footerAdapter.notifyDataSetChanged();
            syncFooterState(EndlessScrollController.this);
        }

        // The range is forwarded with unchanged positions. This holds because the footer always
        // sits after every wrapped item.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            footerAdapter.notifyItemRangeInserted(positionStart, itemCount);
            syncFooterState(EndlessScrollController.this);
        }

        // Same forwarding rule as above: the wrapped positions equal the wrapper positions.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            footerAdapter.notifyItemRangeChanged(positionStart, itemCount);
            syncFooterState(EndlessScrollController.this);
        }
    };

    /**
     * Constructor: set up scroll listener and optionally footer adapter + span lookup.
     *
     * @param recyclerView the recycler view to control
     * @param listener     paging callbacks
     * @param threshold    how many items before the end should trigger next load
     * @param useFooterLoading whether to wrap the adapter with a footer
     * @param footer       factory for creating footer view
     * @param footerSpanProvider provides how many spans footer should occupy in grid
     */
    public EndlessScrollController(
            RecyclerView recyclerView,
            PagingListener listener,
            int threshold,
            boolean useFooterLoading,
            FooterFactory footer,
            FooterSpanProvider footerSpanProvider
    ) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.threshold = threshold;

        // attach scroll listener
        recyclerView.addOnScrollListener(scrollListener);

        // If user requested footer (loading indicator inside list), wrap the adapter
        if (useFooterLoading) {
            // A null adapter here fails at registerAdapterDataObserver. The observer goes on the
            // original adapter because callers keep notifying that one, not the wrapper.
            RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
            footerAdapter = new FooterAdapter(currentAdapter, footer);

            // Observe changes on the original adapter so visibility/pagination stays synchronized
            currentAdapter.registerAdapterDataObserver(dataObserver);

            // Replace recyclerView adapter with the wrapper
            recyclerView.setAdapter(footerAdapter);

            // footerSpanProvider is read only for GridLayoutManager, and there it must not be null
            // because every footer span query calls it. The original lookup is kept as delegate,
            // so the other items keep their span sizes.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // Make footer span full width in grid layouts via a span size lookup.
                GridLayoutManager.SpanSizeLookup original = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanSizeLookup();

                spanSizeLookup = new FooterSpanLookup(
                        original,
                        footerSpanProvider,
                        footerAdapter
                );

                ((GridLayoutManager) recyclerView.getLayoutManager())
                        .setSpanSizeLookup(spanSizeLookup);
            }
        }

        // Check immediately to see if loading is needed (for short lists)
        checkAndLoadMore();
    }

    /**
     * Ensures that the footer visibility matches the last page state.
     * If the caller knows there are no more pages, hide the footer.
     * Then check whether to load more.
     *
     * @param controller the controller instance
     */
    public static void syncFooterState(EndlessScrollController controller) {
        // This needs a non-null footerAdapter. It is only reached through dataObserver, which is
        // registered only when the footer is used.
        FooterAdapter footerAdapter = controller.footerAdapter;
        // show footer only if not last page
        boolean showFooter = !controller.listener.isLastPage();
        // Showing or hiding the footer changes the item count by one, so the whole wrapper is
        // refreshed. It runs only when the state actually flips.
        if (footerAdapter.footerVisible != showFooter) {
            footerAdapter.footerVisible = showFooter;
            footerAdapter.notifyDataSetChanged();
        }
        // This check runs after the footer update, so a list that is still short after a page
        // arrives requests the next page at once.
        controller.checkAndLoadMore();
    }

    /**
     * Checks whether the list is near the bottom and notifies the listener to load more.
     * Supports LinearLayoutManager and StaggeredGridLayoutManager.
     */
    public void checkAndLoadMore() {
        // Both counts include the footer row when it is visible. Example: 50 items, 10 children,
        // first visible 35, threshold 5 gives 50 - 10 = 40 <= 35 + 5, so a load is requested.
        int visibleCount = recyclerView.getChildCount();
        int totalCount = recyclerView.getLayoutManager().getItemCount();

        // This stays 0 for a StaggeredGridLayoutManager unless getChildCount() is positive. Any layout manager
        // other than the two handled types throws.
        int firstVisible = 0;

        // Determine the first visible item position depending on layout manager type.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // LinearLayoutManager (or GridLayoutManager which subclasses it)
            firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (recyclerView.getLayoutManager().getChildCount() > 0) {
                StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                // first visible item of each span
                int[] pos = lm.findFirstVisibleItemPositions(null);
                // Only span 0 is used, so other spans may already be further down the list.
                firstVisible = pos[0]; // take the first span's value
            }
        } else {
            // Unsupported layout manager type
            throw new IllegalStateException(
                    "LayoutManager needs to subclass LinearLayoutManager or StaggeredGridLayoutManager");
        }

        // If the end of the list is within the threshold (or the list is empty), not currently
        // loading and not at last page, tell the listener to load more.
        if ((totalCount - visibleCount) <= (firstVisible + threshold) || totalCount == 0) {
            // loadMore must make isLoading true before it returns, or the next scroll event
            // triggers another load. Nothing is requested once isLastPage is true.
            if (!listener.isLoading() && !listener.isLastPage()) {
                listener.loadMore();
            }
        }
    }
}
