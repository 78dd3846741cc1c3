// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout, not served by Maven Central): only the members this app uses.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

/**
 * Plain load-more footer. SmartRefreshLayout here never loads more, so it is never shown.
 */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
