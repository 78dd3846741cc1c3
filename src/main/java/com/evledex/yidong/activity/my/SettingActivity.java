/*
 * Settings screen: each onResume refreshes the installed version name, whether a newer version
 * code is known, the notification permission icon and the image cache size. onClick switches on
 * the view id to go back, clear the cache after a confirm dialog, open the system notification
 * settings, show the about page, check for updates or log out. Logout sends a request through
 * apiReqeust whose answer comes back in mHandler; on success it removes the stored session and
 * preferences, sends an exit broadcast and closes the screen. The exit button is only visible when
 * a user is logged in at creation.
 */
package com.evledex.yidong.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.GlideCatchUtil;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SPUtils;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.evledex.yidong.util.UpdateManagerUtil;

import java.util.HashMap;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout parentView;
    private TextView tvCache;
    private Button mBtExit;
    private DialogCenterUtils dialog;
    UpdateManagerUtil updateManagerUtil;
    /**
     * Request code passed to apiReqeust and matched against msg.what in mHandler.
     */
    private final int NET_EXIT_APP = 1;
    private Context mContext;
    private ApiReqeust apiReqeust;
    private ImageView ivBank;
    private TextView tvVersionNum;
    private TextView tvUpdateState;
    private ImageView ivCheck;
    private SharedPreferencesUtils spUtils;

    /**
     * arg1 of -1 marks a failed request whose obj is the message text to show; any other arg1
     * counts as success.
     */
    private HandlerListener mHandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            // 数据请求失败/成功
            if (msg.arg1 == -1) {
                switch (msg.what) {
                    case NET_EXIT_APP:
                        showToase((String) msg.obj);
                        break;
                    default:
                        break;
                }
            } else {
                switch (msg.what) {
                    case NET_EXIT_APP:
                        //清理本地数据
                        SPUtils.removePreferece(MyApplication.getApplication().getYiDongSession());
                        SPUtils.removePreferece("ProductDetailActivity");
                        spUtils.clear();
                        Intent intent = new Intent();
                        // Components registered for this action can react to the logout; this
                        // screen itself just finishes.
                        intent.setAction("com.evledex.yidong.exit.succ");
                        sendBroadcast(intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }


    private void initView() {
        mContext = this;
        updateManagerUtil = new UpdateManagerUtil(this);
        parentView = (LinearLayout) findViewById(R.id.layout_parent);
        tvCache = (TextView) findViewById(R.id.tv_cache_size);
        mBtExit = (Button) findView(R.id.btn_exit);
        apiReqeust = new ApiReqeust(mHandler, this);
        spUtils = new SharedPreferencesUtils(this);
        ivBank = (ImageView) findViewById(R.id.iv_back);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        tvVersionNum = (TextView) findViewById(R.id.tv_version_num);
        tvUpdateState = (TextView) findViewById(R.id.tv_update_state);

        ivBank.setOnClickListener(this);
        // Checked once at creation, so the button's visibility does not change while the screen
        // stays open.
        if (application.isUserLogin()) {
            mBtExit.setVisibility(View.VISIBLE);
        } else {
            mBtExit.setVisibility(View.GONE);
        }
    }

    private void initData() {
    }

    /**
     * 提示app有新版本
     */
    private void updateVersion() {
        // The silent check (false) runs only when isForeground() is false and no download is
        // running, so an update in progress is not started again.
        if (!MyApplication.getApplication().isForeground() && !updateManagerUtil.isDownloading()) {
            updateManagerUtil.checkUpdateNew(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVersion();
        UmenMobclickAgentUtils.onUmenResume(this, "设置");
        tvVersionNum.setText(FunctionUtils.getVersionName(this));
        int versionCode = FunctionUtils.versionCode(this);
        // Compares the version code stored in the application with the installed one, e.g. 12
        // against 10 shows 有新版本, while 10 or less shows 暂无更新.
        if (MyApplication.getApplication().versionCodeUpdate > versionCode) {
            tvUpdateState.setText("有新版本");
        } else {
            tvUpdateState.setText("暂无更新");
        }
        // Done on each resume so coming back from the system notification settings or after
        // clearing the cache shows current values.
        checkNotifySetting();
        getCacheSize();
    }

    /**
     * 缓存大小
     */
    private void getCacheSize() {
        GlideCatchUtil glideCacheUtil = GlideCatchUtil.getInstance();
        String cacheSize = glideCacheUtil.getCacheSize(this);
        tvCache.setText(cacheSize);
    }


    /**
     * 清除所有缓存
     */
    private void createDialog() {
        // Built once and reused on later clicks.
        if (dialog == null) {
            dialog = new DialogCenterUtils(this, R.style.dialog, "您是否要清除缓存?", new DialogCenterUtils.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // The cache is cleared on the branch where the listener reports confirm as
                    // false; the other branch only dismisses.
                    if (!confirm) {
                        showToase("清理成功");
                        GlideCatchUtil glideCacheUtil = GlideCatchUtil.getInstance();
                        glideCacheUtil.clearImageAllCache(SettingActivity.this);
                        // The label is set directly rather than measured again after clearing.
                        tvCache.setText("0.0B");
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
        }
        dialog.show();
    }


    /**
     * 退出登录
     */
    private void exitApp() {
        // Empty parameter map; the reply reaches mHandler with what equal to NET_EXIT_APP.
        HashMap<String, Object> map = new HashMap<>();
        apiReqeust.getSuccessRequest(UserBean.class, map, "app/logout", NET_EXIT_APP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_clear_cache:
                createDialog();
                break;
            case R.id.iv_check://消息通知
                // Opens the app's notification settings, passing both the
                // android.provider.extra.APP_PACKAGE key and the app_package and app_uid pair so
                // different system settings screens can find the app.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the notification screen throws, such as when no activity handles
                    // that action, the app details screen is opened instead.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
            case R.id.layout_about_us:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_app_version: //版本号
                // The manual check passes true and is skipped while a download is already running.
                if (!updateManagerUtil.isDownloading()) {
                    updateManagerUtil.checkUpdateNew(true);
                }
                break;
            case R.id.btn_exit:
                // 退出账户
                exitApp();
                break;
            default:
                break;
        }
    }

    /**
     * 检测推送权限
     */
    private void checkNotifySetting() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // The switch icon mirrors whether notifications are enabled for this app; the device
        // details are only written to the log.
        boolean isOpened = manager.areNotificationsEnabled();
        if (isOpened) {
            Log.d("通知权限已经被打开", "\n手机型号:" + android.os.Build.MODEL
                    + "\nSDK版本:" + android.os.Build.VERSION.SDK
                    + "\n系统版本:" + android.os.Build.VERSION.RELEASE + "\n软件包名:" + this.getPackageName());
            ivCheck.setImageResource(R.mipmap.icon_switch_true);
        } else {
            ivCheck.setImageResource(R.mipmap.icon_switch_false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause for the 设置 page, paired with onUmenResume in onResume.
        UmenMobclickAgentUtils.onUmenPause(this, "设置");
    }
}
