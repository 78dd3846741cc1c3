// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by Maven Central): only the members this app uses.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
