/*
 * Base activity that prepares a loading dialog and a preferences helper in onCreate, then binds to
 * the audio service 250 ms later through GsyAudioPlayer, with this activity as the
 * ServiceConnection. When the service connects, onServiceConnected stores the AIDL interface, also
 * in GsyAudioPlayer.mService, and a weak reference to the in-process AudioService. The
 * floating-window methods read that reference through getAudioServiceInstance.
 * toggleFloatingWindow either shows or refreshes the audio floating window, or shows a permission
 * dialog that opens system settings and sets a flag. onResume consumes that flag and shows the
 * window once permission is granted. onDestroy cancels a pending bind or unbinds.
 */
package com.evledex.yidong.base.vc;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.lantenia.yidong.IAudioAidlInterface;

import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.player.GsyAudioPlayer;
import com.evledex.yidong.audio.service.AudioService;
import com.evledex.yidong.audio.util.ServiceToken;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.other.SerializableMap;
import com.evledex.yidong.ui.FloatViewManager;
import com.evledex.yidong.util.DialogCenterUtilsFloatingPermission;
import com.evledex.yidong.util.DialogEmptyUtils;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.PermissionUtil;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Activity基类
 */
public class BaseActivity extends AutoLayoutActivity implements ServiceConnection {

    /**
     * Set true in onResume only when FunctionUtils.isTopApp reports this app's package on top, and
     * reset in every onPause.
     */
    protected boolean isFront = false;//程序是否处于前台
    protected DialogEmptyUtils dialog;//加载框
    /**
     * Defaults to false and is only read and written through isAllow4G and setAllow4G.
     */
    protected boolean isAllow4G = false;
    /**
     * Created in onCreate, so isLogin must not be called before onCreate has run.
     */
    public SharedPreferencesUtils sharedPreferencesUtils;
    protected Context context;
    public MyApplication application;
    /**
     * Both self and context point to this activity once onCreate has run.
     */
    public BaseActivity self;

    protected IAudioAidlInterface audioAidlInterface;
    /**
     * Held weakly, so getAudioServiceInstance returns null before a successful onServiceConnected
     * or after the service object is collected.
     */
    protected WeakReference<AudioService> audioServiceInstance;

    /**
     * Stays null until bindServiceTask has run; onDestroy unbinds only when it is non-null.
     */
    private ServiceToken serviceToken = null;
    /**
     * Passes this both as the context and as the ServiceConnection, so the bind result comes back
     * to onServiceConnected below. It is kept as one field so the same Runnable can be removed
     * from uiThread in onDestroy.
     */
    private final Runnable bindServiceTask = () -> serviceToken = GsyAudioPlayer.bindToService(this, this);


    /**
     * Built lazily on the first toggleFloatingWindow call that lacks permission, then reused with
     * the listener chosen at that time.
     */
    private DialogCenterUtilsFloatingPermission floatingPermissionDialog;


    FloatViewManager floatViewManager;
    /**
     * Static, so every subclass instance shares this Handler, which is tied to the Looper of the
     * thread that first loads the class.
     */
    protected static Handler uiThread = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window background, so the layout itself must paint the whole screen.
        getWindow().setBackgroundDrawable(null);
        // Runs before context and self are assigned, so createDialog must use this rather than
        // those fields.
        createDialog();
        context = this;
        self = this;
        application = MyApplication.getApplication();
        sharedPreferencesUtils = new SharedPreferencesUtils(this);

        // Binding is deferred by 250 ms; if the activity is destroyed sooner, onDestroy removes
        // the task and no bind happens.
        uiThread.postDelayed(bindServiceTask, 250);

        Log.d("CXP_LOG", this.getClass().getSimpleName());

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Set when the user accepts the permission dialog and is sent to system settings; the next
     * onResume checks it and clears it.
     */
    private boolean isRequestFloatingWindowPermission = false;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onResume() {
        super.onResume();
        if (FunctionUtils.isTopApp(self, "com.evledex.yidong")) {
            // 程序正处于前台
            isFront = true;

            if (isRequestFloatingWindowPermission) {
                if (floatingPermissionDialog != null && floatingPermissionDialog.isShowing()) {
                    // If permission is still missing, the dialog stays visible, and the flag is
                    // cleared below anyway.
                    if (PermissionUtil.checkPermission(self)) {
                        floatingPermissionDialog.dismiss();


                        // A window already marked as showing is forced visible and refreshed;
                        // otherwise it is shown the normal way.
                        if (getAudioServiceInstance().isFloatingWindowShowing()) {
                            getAudioServiceInstance().showAudioFloatingWindowForce();
                            getAudioServiceInstance().updateAudioFloatingWindow();
                        } else {
                            getAudioServiceInstance().showAudioFloatingWindow();
                        }
                    }
                }

                // Cleared whether or not permission was granted, so later resumes skip this check
                // until the dialog button is pressed again.
                isRequestFloatingWindowPermission = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a bind that is still pending from running on a destroyed activity.
        uiThread.removeCallbacks(bindServiceTask);

        // Unbinds only when the delayed bind actually ran, then drops the token so a repeat call
        // cannot unbind twice.
        if (serviceToken != null) {
            GsyAudioPlayer.unbindFromService(serviceToken);
            serviceToken = null;
        }
    }

    /**
     * The return type is inferred at the call site, so callers need no explicit cast.
     */
    protected <T extends View> T findView(@IdRes int id) {
        return super.findViewById(id);
    }

    /**
     * Shows the number itself as text, not a string resource: showToase(3) displays "3".
     */
    protected void showToase(int msg) {
        showToase(msg + "");
    }

    protected void showToase(String msg) {
        // Creates the toast with no text, then sets the message on the same Toast before showing
        // it.
        Toast toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    private void createDialog() {
        // Guarded so that each activity instance builds its loading dialog only once.
        if (dialog == null) {
            dialog = new DialogEmptyUtils(this, R.style.dialog);
            View view = getLayoutInflater().inflate(R.layout.dialog_loading, null);
            floatViewManager = (FloatViewManager) view.findViewById(R.id.floatview_manager);
            // The loading animation is started once at build time and reused each time showDialog
            // is called.
            floatViewManager.showLoadingView();
            dialog.setContentView(view);
        }
    }

    protected void showDialog() {
        // Depends on the dialog built in onCreate.
        dialog.show();
    }

    protected void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isLogin() {
        // Counts as logged in only when the stored session is neither null nor an empty string.
        return !TextUtils.isEmpty(sharedPreferencesUtils.getYiDongSession());
    }

    public boolean isAllow4G() {
        return isAllow4G;
    }

    public void setAllow4G(boolean allow4G) {
        isAllow4G = allow4G;
    }

    /**
     * An empty hook that subclasses may override.
     */
    public void onRefreshCurActivity(){

    }

    public void startActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void startActivity(Class clazz, String id) {
        Intent intent = new Intent(this, clazz);
        Bundle b = new Bundle();
        // The id is passed under the key "str", which the target activity must read with the same
        // key.
        b.putString("str", id);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void startActivity(Class clazz, String id, TransEntity transEntity) {
        Intent intent = new Intent(this, clazz);
        Bundle b = new Bundle();
        b.putString("str", id);
        // The entity travels as a Serializable under "EXTRA_BUY_TRANSENTITY", next to the id under
        // "str".
        b.putSerializable("EXTRA_BUY_TRANSENTITY", transEntity);
        intent.putExtras(b);
        startActivity(intent);
    }

    protected void startActivity(Class clazz, Map<String, Object> maps) {
        Intent intent = new Intent(this, clazz);
        // Wraps the map so it can travel as one Serializable under the key "map".
        SerializableMap myMap = new SerializableMap();
        myMap.setMap(maps);
        Bundle b = new Bundle();
        b.putSerializable("map", myMap);
        intent.putExtras(b);
        startActivity(intent);
    }



    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // asInterface gives either the local object or a proxy, depending on whether the binder is
        // in this process.
        audioAidlInterface = IAudioAidlInterface.Stub.asInterface(service);
        GsyAudioPlayer.mService = audioAidlInterface;
        try {

            // The cast works only when the binder is the service's in-process AudioAidl. Otherwise
            // the exception is printed, audioServiceInstance keeps its earlier value, and
            // audioAidlInterface is still set.
            AudioService audioService = ((AudioService.AudioAidl) service).getService();
            audioServiceInstance = new WeakReference<>(audioService);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves both service fields as they are.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
    }

    public AudioService getAudioServiceInstance() {
        return audioServiceInstance == null ? null : audioServiceInstance.get();
    }

    /**
     * 显示悬浮框(判断是否開啟了系统弹框权限)
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void toggleFloatingWindow() {
        // On API 23 and above permission is checked with Settings.canDrawOverlays; below that,
        // with PermissionUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (getAudioServiceInstance() != null) {
                    if (getAudioServiceInstance().isFloatingWindowShowing()) {
                        getAudioServiceInstance().updateAudioFloatingWindow();
                    } else {
                        // The window is shown only when the player state is 5 or 2; in any other
                        // state nothing happens.
                        if (getAudioServiceInstance().getAudioPlayerState() == 5 || getAudioServiceInstance().getAudioPlayerState() == 2) {
                            getAudioServiceInstance().showAudioFloatingWindow();
                            /**
                             * 悬浮窗口显示后，延迟更新其状态
                             */
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getAudioServiceInstance().updateAudioFloatingWindow();
                                }
                            }, 500);
                        }
                    }
                }

            } else {
                if (floatingPermissionDialog == null) {
                    floatingPermissionDialog = new DialogCenterUtilsFloatingPermission(self, R.style.dialog, new DialogCenterUtilsFloatingPermission.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean isPositiveCode) {
                            if (isPositiveCode) {
                                // Opens the overlay-permission screen for this package, then sets
                                // the flag that onResume checks on return.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                // NEW_TASK launches settings as its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                isRequestFloatingWindowPermission = true;
                            }
                        }
                    });

                }
                floatingPermissionDialog.show();
            }
        } else {
            //版本号低于6.0 需要申请权限
            if (!PermissionUtil.checkPermission(self)) {
                if (floatingPermissionDialog == null) {
                    floatingPermissionDialog = new DialogCenterUtilsFloatingPermission(self, R.style.dialog, new DialogCenterUtilsFloatingPermission.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean isPositiveCode) {
                            if (isPositiveCode) {
                                // Below API 23, sends the user to this app's details page in
                                // settings instead.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                isRequestFloatingWindowPermission = true;
                            }
                        }
                    });

                }
                floatingPermissionDialog.show();
            }
        }
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }


    public void onDataSetChanged(){

    }


    public void updateFloatingViewState() {

            // Refreshes the window only when the service is connected; otherwise it does nothing.
            if (getAudioServiceInstance() != null) {
                getAudioServiceInstance().updateAudioFloatingWindow();
            }

    }


    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        // Each call overwrites the resources' configuration with defaults, so a system font scale
        // such as 1.3 becomes 1.0 and text ignores the user's font-size setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
