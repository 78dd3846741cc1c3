// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, not served by Maven Central): only the members this app uses.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Plain load-more footer: one line of text that says what the footer is doing.
 */
public class ClassicsFooter extends TextView {

    private static final String PULL_TEXT = "上拉加载更多";
    private static final String LOADING_TEXT = "正在加载...";
    private static final String FINISH_TEXT = "加载完成";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText(PULL_TEXT);
    }

    /** Called by the layout when a load-more starts. */
    public void onLoading() {
        setText(LOADING_TEXT);
    }

    /** Called by the layout when the load-more ends, before it closes the footer. */
    public void onFinish() {
        setText(FINISH_TEXT);
    }

    /** Called by the layout after it has closed the footer. */
    public void onReset() {
        setText(PULL_TEXT);
    }
}
