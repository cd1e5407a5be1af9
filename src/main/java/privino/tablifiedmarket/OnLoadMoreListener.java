package privino.tablifiedmarket;

/**
 * Called by PlaceholderAdapter when the list is scrolled near its end.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
