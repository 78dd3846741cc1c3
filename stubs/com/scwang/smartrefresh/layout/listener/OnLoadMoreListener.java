// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, not served by Maven Central): only the members this app uses.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
