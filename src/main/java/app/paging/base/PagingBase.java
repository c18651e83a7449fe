/*
 * Declares the callbacks a paging controller checks before requesting another page.
 */
package app.paging.base;

public abstract class PagingBase {
    public interface PagingListener {
        boolean isLoading();
        boolean isLastPage();
        void loadMore();
    }
}
