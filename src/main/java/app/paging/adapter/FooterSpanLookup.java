package app.paging.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * FooterSpanLookup adapts a delegate SpanSizeLookup and makes footer call {@link FooterSpanProvider#getFooterSpan()} span size.
 */
public class FooterSpanLookup extends GridLayoutManager.SpanSizeLookup {
     /**
      * The lookup that was on the grid before wrapping. Every non-footer position is answered by
      * it.
      */
     public final GridLayoutManager.SpanSizeLookup delegate;
    public final FooterSpanProvider footerSpan;
    public final FooterAdapter footerAdapter;

    public FooterSpanLookup(GridLayoutManager.SpanSizeLookup delegate, FooterSpanProvider footerSpan, FooterAdapter footerAdapter) {
        this.delegate = delegate;
        this.footerSpan = footerSpan;
        this.footerAdapter = footerAdapter;
    }

    /**
     * Returns span size for the given adapter position.
     * If the position is footer, return footerSpan.getFooterSpan(), otherwise delegate.
     *
     * @param position adapter position
     * @return number of spans occupied by the item
     */
    @Override
    public int getSpanSize(int position) {
        // This reads the adapter's current visibility, so a hidden footer never gets the
        // provider's span. Example: 2 spans, 7 items plus the footer puts the footer at position 7
        // with span 2.
        if (footerAdapter.isFooterPosition(position)) {
            return footerSpan.getFooterSpan();
        }
        return delegate.getSpanSize(position);
    }
}
