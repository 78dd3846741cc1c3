// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, not served by Maven Central): only the members this app uses.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * A container around one content view (the child given in the layout). Nothing pulls it here, so
 * no refresh or load-more ever starts: the listener is never told, and there is nothing to finish.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enabled) {
    }

    public void setRefreshFooter(ClassicsFooter footer) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    }

    @Override
    public void finishLoadMore() {
    }

    @Override
    public void finishLoadMore(int delayed) {
    }
}
