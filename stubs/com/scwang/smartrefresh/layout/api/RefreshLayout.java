// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, not served by Maven Central): only the members this app uses.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as its listeners see it.
 */
public interface RefreshLayout {

    /** Ends the running load-more at once. */
    void finishLoadMore();

    /** Ends the running load-more after the given delay in milliseconds. */
    void finishLoadMore(int delayed);
}
