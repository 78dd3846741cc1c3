/*
 * Sends page and event statistics through MobclickAgent and logs each call under the UMCount tag.
 * Page starts are recorded in startedPages by name, and a pause only ends a page whose start was
 * recorded. This keeps start and end calls paired even when the start was skipped offline.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Umeng analytics wrappers. Events and page starts are skipped when the network is unavailable, so events and
 * page visits made offline are not recorded.
 */
public class UmenMobclickAgentUtils {

    public static int volume = 0;

    private static final String TAG = "UMCount";

    private static final Set<String> startedPages = new HashSet<String>();

    /**
     * umeng统计activity 获取焦点
     */
    public static void onUmenResume(Context context,String activityName) {
        if (FunctionUtils.isNetworkAvailable(context)) {
            // A set, so resuming the same name twice keeps one entry and a single pause clears it.
            startedPages.add(activityName);
            Log.d(TAG, activityName + " onPageStart");
            MobclickAgent.onPageStart(activityName);
            MobclickAgent.onResume(context);
        }
    }

    /**
     * umeng统计activity 转入后台
     */
    public static void onUmenPause(Context context,String activityName) {
        // remove returns true only when the name was recorded. For example, a resume made offline
        // followed by a pause made online sends nothing.
        if (startedPages.remove(activityName)) {
            Log.d(TAG, activityName + " onUmenPause");
            MobclickAgent.onPageEnd(activityName);
            MobclickAgent.onPause(context);
        }
    }

    /**
     * 事件统计，无自定义字段
     */
    public static void onEvent(Context mContext, String eventId) {
        if (FunctionUtils.isNetworkAvailable(mContext)) {
            MobclickAgent.onEvent(mContext, eventId);
            Log.d(TAG, "eventId：" + eventId);
        }
    }

    /**
     * 事件统计，有自定义字段
     */
    public static void onEvent(Context mContext, String eventId, Map<String, String> map) {
        if (FunctionUtils.isNetworkAvailable(mContext)) {
            MobclickAgent.onEvent(mContext, eventId, map);
            Log.d(TAG, "eventId:" + eventId + " | map：" + map.toString());
        }
    }

    /**
     * 事件统计，有单个自定义字段
     */
    public static void onEvent(Context mContext, String eventId, String key, String value) {
        if (FunctionUtils.isNetworkAvailable(mContext)) {
            // Wraps the single pair into a one-entry map; for example, key bt_shr and value "1"
            // give {bt_shr=1}.
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            MobclickAgent.onEvent(mContext, eventId, map);
            Log.d(TAG, "eventId:" + eventId + " | map：" + map.toString());
        }
    }
}
