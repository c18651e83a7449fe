package app.paging.adapter;

/**
 * Provides the span size used by the footer (footer spanning across grid rows).
 */
public interface FooterSpanProvider {
    /**
     * Returns the span size for the footer in a GridLayoutManager context.
     * Example: return 2 if the grid has 2 spans and you want the footer to occupy both.
     *
     * @return the number of spans the footer should occupy
     */
    int getFooterSpan();
}
