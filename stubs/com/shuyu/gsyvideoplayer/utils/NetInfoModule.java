// Stand-in for GSYVideoPlayer's NetInfoModule (not served by Maven Central): only the members this
// app calls.
package com.shuyu.gsyvideoplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Watches the network connection and reports each change of the connection type to its listener,
 * on the main thread. The state passed is "NONE" without a connected network, else the type name
 * of the active network in capitals ("WIFI", "MOBILE", ...).
 * <p>
 * onHostResume starts listening; the current state is reported once right away (as the sticky
 * connectivity broadcast does on a device), then on every change. onHostPause stops listening.
 */
public class NetInfoModule {

    public interface NetChangeListener {
        void changed(String state);
    }

    private final Context mContext;
    private final NetChangeListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mRegistered;
    private String mLastState;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report();
        }
    };

    private final Runnable mFirstReport = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public NetInfoModule(Context context, NetChangeListener listener) {
        // The receiver lives on the application context, so a host that never calls onHostPause
        // (a service) leaks no activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void onHostResume() {
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        mLastState = null;
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mMainHandler.post(mFirstReport);
    }

    public void onHostPause() {
        if (!mRegistered) {
            return;
        }
        mRegistered = false;
        mMainHandler.removeCallbacks(mFirstReport);
        mContext.unregisterReceiver(mReceiver);
    }

    private void report() {
        if (!mRegistered) {
            return;
        }
        String state = currentState();
        if (state.equals(mLastState)) {
            return;
        }
        mLastState = state;
        mListener.changed(state);
    }

    private String currentState() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // the host may give a network without a type name
        String name = info.getTypeName();
        return name == null ? "UNKNOWN" : name.toUpperCase(Locale.US);
    }
}
