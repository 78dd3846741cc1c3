/*
 * Holds one lazily created, process-wide instance that keeps a context and the application object.
 * getInstance uses a double-checked lock, so concurrent first calls build only one instance.
 */
package com.evledex.yidong.ui;

import android.content.Context;

import com.evledex.yidong.app.MyApplication;

public class CacheFileManager {
    private MyApplication application;
    private Context context;
    private static CacheFileManager mInstance;

    public CacheFileManager(Context context) {
        this.context = context;
        application = MyApplication.getApplication();
    }

    /**
     * Only the context passed on the first call is kept. Later calls return that same instance
     * whatever context they pass.
     */
    public static CacheFileManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CacheFileManager.class) {
                if (mInstance == null) {
                    mInstance = new CacheFileManager(context);
                }
            }
        }
        return mInstance;
    }
}
