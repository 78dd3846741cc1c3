// Stand-in for the X5 browser's CookieSyncManager (com.tencent.smtt.sdk, not served by Maven Central): only the members this app uses.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The app's web pages run in the platform WebView, so cookies live in the platform's
 * CookieManager; syncing hands on to it.
 */
public class CookieSyncManager {

    private static final CookieSyncManager instance = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return instance;
    }

    public static CookieSyncManager getInstance() {
        return instance;
    }

    /** Writes the cookies held in memory to storage. */
    public void sync() {
        CookieManager.getInstance().flush();
    }
}
