package com.evledex.yidong.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jyjt.ydyl.greendao.gen.DaoMaster;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.UserVipBean;
import com.evledex.yidong.download.DownloadManager;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.DbMananger;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.greendao.database.Database;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * The application object. It keeps what every screen shares: the session, the user's VIP state,
 * the member config with the free (trial) time, the download store and download manager, the
 * folder downloaded lessons are saved in, and the stack of open activities.
 */
public class MyApplication extends Application {

    private static MyApplication application;

    /**
     * Version code of the newest APK on the server, set by UpdateManagerUtil after each check.
     * 0 until a check has answered.
     */
    public int versionCodeUpdate;

    private static final String DB_NAME = "yidong.db";
    private static final int NET_GET_SWITCH = 1;
    private static final int NET_GET_USER_VIP = 2;

    private SharedPreferencesUtils spUtils;
    private Database db;
    private File lessonCacheDir;

    /** 会员配置（app/vipConfig/getSwitch） */
    private MemberConfigBean memberConfig;
    /** 用户会员状态（app/userVip/getUserVip） */
    private UserVipBean userVipBean;

    /** Open activities, oldest first. */
    private final ArrayList<Activity> activityStack = new ArrayList<>();
    /** For each activity, the one that was on top when it was created. */
    private final WeakHashMap<Activity, WeakReference<Activity>> parentActivities = new WeakHashMap<>();
    private WeakReference<Activity> resumedActivity;
    private int startedActivities = 0;
    private boolean foreground = false;

    private final ArrayList<OnActivityLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();

    /**
     * Lifecycle events of every activity, passed on to the listeners registered with
     * setOnActivityLifecycleCallbacks.
     */
    public interface OnActivityLifecycleCallbacks {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    public static MyApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        spUtils = new SharedPreferencesUtils(this);

        // xUtils3: x.http() (audio downloads) needs the application first
        x.Ext.init(this);
        // 友盟统计：appkey 与渠道取自清单的 UMENG_APPKEY / UMENG_CHANNEL
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        ccd();
        memberConfig = readStoredMemberConfig();
        registerActivityLifecycleCallbacks(new ActivityStackCallbacks());
    }

    /* ******************************** 登录 / 会员 ******************************** */

    public String getYiDongSession() {
        return spUtils.getYiDongSession();
    }

    /**
     * Logged in means a non-empty session is stored, as in BaseActivity.isLogin.
     */
    public boolean isUserLogin() {
        return !TextUtils.isEmpty(getYiDongSession());
    }

    /**
     * Loads the member config (switches, free time) from the server, keeps it and stores it,
     * then runs the callback on the main thread whatever the answer. A failed request keeps the
     * config known before.
     */
    public void initGetSwitch(final Runnable runnable) {
        HandlerListener listener = new HandlerListener(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                if (msg.what == NET_GET_SWITCH && msg.arg1 == 1 && msg.obj instanceof MemberConfigBean) {
                    MemberConfigBean bean = (MemberConfigBean) msg.obj;
                    if (bean.data != null) {
                        memberConfig = bean;
                        spUtils.put(SharedPreferencesUtils.MEMBERCONFIG, new Gson().toJson(bean));
                    }
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        };
        new ApiReqeust(listener, this).getRequest(MemberConfigBean.class, new HashMap<String, Object>(),
                "app/vipConfig/getSwitch", NET_GET_SWITCH);
    }

    /**
     * Loads the signed-in user's VIP state, then runs the callback on the main thread. Without a
     * session nothing is asked and the state is cleared; a failed request also clears it, so only
     * a VIP state the server has just confirmed counts.
     */
    public void initGetUserVip(final Runnable runnable) {
        if (!isUserLogin()) {
            userVipBean = null;
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        HandlerListener listener = new HandlerListener(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                if (msg.what == NET_GET_USER_VIP) {
                    if (msg.arg1 == 1 && msg.obj instanceof UserVipBean) {
                        userVipBean = (UserVipBean) msg.obj;
                    } else {
                        userVipBean = null;
                    }
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        };
        new ApiReqeust(listener, this).getRequest(UserVipBean.class, new HashMap<String, Object>(),
                "app/userVip/getUserVip", NET_GET_USER_VIP);
    }

    public UserVipBean getUserVipBean() {
        return userVipBean;
    }

    /**
     * VIP means: signed in, and the last VIP answer has an end date that is set (not 0) and not
     * yet passed. Same rule as LessonVideoPermissionCheckUtil.
     */
    public boolean isVipUser() {
        UserVipBean bean = userVipBean;
        if (!isUserLogin() || bean == null || bean.data == null) {
            return false;
        }
        long endVipDate = bean.data.endVipDate;
        return endVipDate != 0 && endVipDate >= System.currentTimeMillis();
    }

    /**
     * The member config from the server; before the server has answered, the one stored last
     * time, else the default app config MainActivity saves ("FreeTime"), else an empty config.
     */
    public MemberConfigBean getMemberConfig() {
        if (memberConfig != null) {
            return memberConfig;
        }
        MemberConfigBean config = new MemberConfigBean();
        config.data = new ArrayList<>();
        MemberConfigBean.Data appConfigEntry = readAppConfigEntry(config);
        if (appConfigEntry != null) {
            config.data.add(appConfigEntry);
        }
        return config;
    }

    /**
     * Free (trial) seconds for non-members: the "FreeTime" entry of the member config. Like
     * LessonVideoPermissionCheckUtil, a value that is not a number gives 30 and no entry gives 0.
     */
    public int getFreeTimeValue() {
        MemberConfigBean config = getMemberConfig();
        if (config.data != null) {
            for (MemberConfigBean.Data data : config.data) {
                if (data != null && TextUtils.equals("FreeTime", data.key)) {
                    try {
                        return Integer.parseInt(data.value);
                    } catch (NumberFormatException e) {
                        return 30;
                    }
                }
            }
        }
        return 0;
    }

    /** Member config stored by an earlier getSwitch (also written by PubWebViewActivity). */
    private MemberConfigBean readStoredMemberConfig() {
        Object json = spUtils.getSharedPreference(SharedPreferencesUtils.MEMBERCONFIG, "");
        if (json instanceof String && !TextUtils.isEmpty((String) json)) {
            try {
                MemberConfigBean bean = new Gson().fromJson((String) json, MemberConfigBean.class);
                if (bean != null && bean.data != null) {
                    return bean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The single config entry of "app_config" ({"data":{"id","key","value","name","desc"}}),
     * saved by MainActivity once the storage permission is granted.
     */
    private MemberConfigBean.Data readAppConfigEntry(MemberConfigBean config) {
        String appConfig = spUtils.getAppConfig();
        if (TextUtils.isEmpty(appConfig)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(appConfig).optJSONObject("data");
            if (data == null) {
                return null;
            }
            MemberConfigBean.Data entry = config.new Data();
            entry.id = data.optString("id", null);
            entry.key = data.optString("key", null);
            entry.value = data.optString("value", null);
            entry.name = data.optString("name", null);
            entry.desc = data.optString("desc", null);
            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ******************************** 下载 / 缓存 ******************************** */

    /**
     * greenDAO database of the download records, opened on first use.
     */
    public synchronized Database getDb() {
        if (db == null) {
            db = new DaoMaster.DevOpenHelper(this, DB_NAME).getWritableDb();
        }
        return db;
    }

    /**
     * The download record store; the same object as DbMananger.getInstance.
     */
    public DbMananger getLessonCacheManager() {
        return DbMananger.getInstance(this);
    }

    public DownloadManager getDownloadManager() {
        return DownloadManager.getInstance(this);
    }

    /**
     * (Re)creates the folder downloaded lessons are saved in: "yidong/cache" on the external
     * storage. Called at start and again once the storage permission is granted; while external
     * storage cannot be written, the app's own files folder is used.
     */
    public void ccd() {
        File dir = new File(Environment.getExternalStorageDirectory(), "yidong" + File.separator + "cache");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && (dir.isDirectory() || dir.mkdirs())) {
            lessonCacheDir = dir;
        } else {
            dir = new File(getFilesDir(), "cache");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            lessonCacheDir = dir;
        }
    }

    /**
     * Folder of the downloaded lesson files ("<lessonId>.ts" video, "<lessonId>.3gp" audio).
     */
    public File getLessonCacheDir() {
        if (lessonCacheDir == null || !lessonCacheDir.isDirectory()) {
            ccd();
        }
        return lessonCacheDir;
    }

    public boolean isLessonCacheExsit(String fileName) {
        return new File(getLessonCacheDir(), fileName).exists();
    }

    public void deleteLessonCache(String fileName) {
        File file = new File(getLessonCacheDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /* ******************************** Activity 栈 ******************************** */

    /**
     * The activity that was on top when the given one was opened (skipping ones closed since),
     * or null. Works also from the given activity's onDestroy.
     */
    public BaseActivity getParentActivity(Activity activity) {
        Activity parent = parentOf(activity);
        while (parent != null && !activityStack.contains(parent)) {
            parent = parentOf(parent);
        }
        return parent instanceof BaseActivity ? (BaseActivity) parent : null;
    }

    private Activity parentOf(Activity activity) {
        WeakReference<Activity> ref = parentActivities.get(activity);
        return ref == null ? null : ref.get();
    }

    /**
     * The activity shown now (last resumed), else the newest open one, else the application.
     */
    public Context getTopActivity() {
        Activity resumed = resumedActivity == null ? null : resumedActivity.get();
        if (resumed != null) {
            return resumed;
        }
        if (!activityStack.isEmpty()) {
            return activityStack.get(activityStack.size() - 1);
        }
        return this;
    }

    /**
     * False when the app has just come to the front (first start, or back from the background):
     * the screens check for a new version then. True while the user moves between the app's own
     * screens.
     */
    public boolean isForeground() {
        return foreground;
    }

    public void setOnActivityLifecycleCallbacks(OnActivityLifecycleCallbacks callbacks) {
        if (!lifecycleCallbacks.contains(callbacks)) {
            lifecycleCallbacks.add(callbacks);
        }
    }

    public void removeOnActivityLifecycleCallbacks(OnActivityLifecycleCallbacks callbacks) {
        lifecycleCallbacks.remove(callbacks);
    }

    private OnActivityLifecycleCallbacks[] listeners() {
        return lifecycleCallbacks.toArray(new OnActivityLifecycleCallbacks[0]);
    }

    /**
     * Keeps the activity stack and the foreground state, and passes every event on.
     */
    private class ActivityStackCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!activityStack.isEmpty()) {
                parentActivities.put(activity, new WeakReference<>(activityStack.get(activityStack.size() - 1)));
            }
            activityStack.add(activity);
            for (OnActivityLifecycleCallbacks l : listeners()) {
                l.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Another screen of the app was still visible: the user is moving inside the app.
            foreground = startedActivities > 0;
            startedActivities++;
            for (OnActivityLifecycleCallbacks l : listeners()) {
                l.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
            for (OnActivityLifecycleCallbacks l : listeners()) {
                l.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (OnActivityLifecycleCallbacks l : listeners()) {
                l.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
            for (OnActivityLifecycleCallbacks l : listeners()) {
                l.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (OnActivityLifecycleCallbacks l : listeners()) {
                l.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityStack.remove(activity);
            if (resumedActivity != null && resumedActivity.get() == activity) {
                resumedActivity = null;
            }
            for (OnActivityLifecycleCallbacks l : listeners()) {
                l.onActivityDestroyed(activity);
            }
        }
    }
}
