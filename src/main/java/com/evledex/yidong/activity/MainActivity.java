/*
 * Hosts the app's three-page home screen: a pager that doesn't swipe, driven by a custom bottom
 * tab bar, where picking the second tab with no stored session opens login and snaps back to the
 * first tab. A login broadcast to MainReceiver then refetches the profile through ApiReqeust,
 * whose reply comes back to mHandler and is saved to or cleared from preferences, and moves the
 * pager to the remembered tab. Creation binds the audio service, rewrites cached lesson entries in
 * status 2 as status 3 and requests storage and camera permissions. Each resume may check for
 * updates, and destruction stops running download tasks before releasing the receiver and the
 * audio service.
 */
package com.evledex.yidong.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hdl.m3u8.M3U8DownloadTask;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.audio.service.AudioService;
import com.evledex.yidong.base.fragment.BaseFragment;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.bean.VersionBean;
import com.evledex.yidong.download.RefactorDownloadTask;
import com.evledex.yidong.fragment.CurriculumFragment;
import com.evledex.yidong.fragment.FirstPage;
import com.evledex.yidong.fragment.MePage;
import com.evledex.yidong.ui.NoScrollViewPager;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.CrashHandler;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.evledex.yidong.util.UpdateManagerUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sltpaya.tablayout.TabLayoutBuilder;
import org.sltpaya.tablayout.XTabLayout;
import org.xutils.common.Callback;

public class MainActivity extends BaseActivity {
    private TabLayoutBuilder tabLayout;
    private NoScrollViewPager viewPager;
    private DialogCenterUtils dialog;
    private SharedPreferencesUtils spUtils;
    private MainReceiver receiver;
    /**
     * Index of the tab the user tried to open while logged out, or -1 for none. MainReceiver reads
     * it after a login broadcast, and only values above 0 move the pager.
     */
    private int clickPosition = -1;
    private ApiReqeust apiReqeust;
    /**
     * Request codes handed to ApiReqeust; they come back as msg.what in mHandler and tell the
     * reply types apart.
     */
    private final int NET_MY_DATA = 1;
    private final int NET_EXIT_APP = 2;
    private final int NET_UPDATE_APP = 0x3;
    UpdateManagerUtil updateManagerUtil;

    /**
     * Receives every ApiReqeust reply. An arg1 of -1 marks a failure whose obj is the message
     * text; it is shown as a toast and the switch is never reached.
     */
    private HandlerListener mHandler = new HandlerListener(){
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            //显示Toast
            if (msg.arg1 == -1) {
                String obj = (String) msg.obj;
                showToase(obj);
                return;
            }
            switch (msg.what) {
                case NET_MY_DATA:
                    UserBean ub = (UserBean) msg.obj;
                    // A profile reply without data clears the stored preferences; otherwise the
                    // whole bean is turned into JSON and saved as the user info.
                    if (ub.getData() == null){
                        if (spUtils != null){
                            spUtils.clear();
                        }
                    } else {
                        spUtils.saveUserInfo(new Gson().toJson(ub));
                    }
                    break;
                case NET_UPDATE_APP:
                    VersionBean vb = (VersionBean) msg.obj;
                    if (vb == null) {
                        return;
                    }
                    // The server's version number is parsed as an int and compared with the
                    // installed version code, so a non-numeric value throws NumberFormatException
                    // here.
                    if (FunctionUtils.versionCode(MainActivity.this) < Integer.parseInt(vb.getData().getVersionNumber())) {
                        if (!TextUtils.isEmpty(vb.getData().getVersionIntro())) {
                            vb.getData().getVersionIntro();
                        }
                        if ("1".equals(vb.getData().getIsForce())) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViewpager must run first: it creates spUtils and viewPager, which initTablayout
        // wires the tabs to and its listeners read.
        initViewpager();
        initTablayout();
        Intent service = new Intent(self, AudioService.class);
        // Passing this as the connection means the activity is itself the ServiceConnection; with
        // flags 0 the bind doesn't create the service if it isn't already running.
        bindService(service,this, 0);

        //将缓存记录中状态为 2 的条目改为状态 3
        List<DownloadBeanGreenDao> daos = application.getLessonCacheManager().queryCacheList();
        // Each matching entry is saved on its own through updateCache; an empty cache list changes
        // nothing.
        for (DownloadBeanGreenDao dao : daos) {
            if (dao.status == 2) {
                dao.status = 3;
                application.getLessonCacheManager().updateCache(dao);
            }
        }

        // Stores the analytics channel in a static field of AppUtils, so later code can read it
        // without a Context.
        AppUtils.channel = AnalyticsConfig.getChannel(this);
    }

    private void initViewpager() {
        spUtils = new SharedPreferencesUtils(MainActivity.this);
        updateManagerUtil = new UpdateManagerUtil(MainActivity.this);
        viewPager = (NoScrollViewPager) findViewById(R.id.home_viewpager);
        viewPager.setScroll(false);
        // The three fragments are built once, and the adapter hands back these same instances.
        // List order (FirstPage, CurriculumFragment, MePage) must match the tab order in
        // DataConstant.
        final ArrayList<BaseFragment> arrayList = new ArrayList<>();
        arrayList.add(new FirstPage());
        arrayList.add(new CurriculumFragment());
        arrayList.add(new MePage());
        FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return arrayList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return arrayList.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs doesn't destroy
        // and rebuild fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0, false);
    }

    private void initTablayout() {
        // apiReqeust has to exist before getMyUserData runs at the end of this method.
        apiReqeust = new ApiReqeust(mHandler,MainActivity.this);
        tabLayout = (TabLayoutBuilder) findViewById(R.id.tab_layout);
        tabLayout.removeAllTabs();
        tabLayout.removeAllItemViews();
        // One tab per TITLE entry, so NORMAL_RES_ID and SELECT_RES_ID need at least as many
        // entries. TEXTCOLOR[0] is the normal text colour and TEXTCOLOR[1] the selected one, as
        // onTabSelected also uses them.
        for (int i = 0; i < DataConstant.Define.TABLAYOUT.TITLE.length; i++) {
            View view = getTabView(i);
            tabLayout.addTab(new TabLayoutBuilder.ItemStatus(DataConstant.Define.TABLAYOUT.TITLE[i], DataConstant.Define.TABLAYOUT.NORMAL_RES_ID[i], DataConstant.Define.TABLAYOUT.SELECT_RES_ID[i],
                    DataConstant.Define.TABLAYOUT.TEXTCOLOR[0], DataConstant.Define.TABLAYOUT.TEXTCOLOR[1]), view);
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.build();
        // Starts on the first tab, matching the pager's item 0 and the selected icon getTabView
        // gives only to tab 0.
        tabLayout.selectTab(tabLayout.getTabAt(0), true);

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int position = tab.getPosition();
                //点击栏目时的登录逻辑
                if (position == 1 && TextUtils.isEmpty(spUtils.getYiDongSession())) {
                    clickPosition = position;
                    // Re-selects the first tab, resets the blocked tab's icon and colour to normal
                    // so it doesn't look chosen, and opens login. The blocked index stays in
                    // clickPosition for the login broadcast.
                    tabLayout.getTabAt(0).select();
                    tabLayout.changeTabStatus(DataConstant.Define.TABLAYOUT.TITLE[position], DataConstant.Define.TABLAYOUT.TITLE[position], DataConstant.Define.TABLAYOUT.NORMAL_RES_ID[position], DataConstant.Define.TABLAYOUT.TEXTCOLOR[0], position);
                    TransUtils.trans2LoginDetail(MainActivity.this);
                } else {
                    tabLayout.changeTabStatus(DataConstant.Define.TABLAYOUT.TITLE[position], DataConstant.Define.TABLAYOUT.TITLE[position], DataConstant.Define.TABLAYOUT.SELECT_RES_ID[position],
                            DataConstant.Define.TABLAYOUT.TEXTCOLOR[1], position);
                    viewPager.setCurrentItem(position, false);
                    // Each tab that does open logs its own analytics event.
                    if(position == 0){
                        UmenMobclickAgentUtils.onEvent(MainActivity.this,"event_1_home");
                    }else if(position ==   1){
                        UmenMobclickAgentUtils.onEvent(MainActivity.this,"event_1_course");
                    }else if(position ==   2){
                        UmenMobclickAgentUtils.onEvent(MainActivity.this,"event_1_my");
                    }
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                int position = tab.getPosition();
                //已登录时点击栏目：不更新标签状态
                if ((position == 2 || position == 1) && !TextUtils.isEmpty(spUtils.getYiDongSession())) {
                } else {
                    //点击其他：更新标签状态
                    tabLayout.changeTabStatus(DataConstant.Define.TABLAYOUT.TITLE[position], DataConstant.Define.TABLAYOUT.TITLE[position], DataConstant.Define.TABLAYOUT.SELECT_RES_ID[position],
                            position);
                }
            }
        });
        // The receiver registered here is unregistered in onDestroy.
        register();
        //获取用户信息
        getMyUserData();

        // Runs on every creation; the results come back in onRequestPermissionsResult.
        testOrgPermission();
    }

    private void getMyUserData() {
        HashMap<String, Object> map = new HashMap<>();
        // Empty parameter map; the reply reaches mHandler tagged NET_MY_DATA.
        apiReqeust.getSuccessRequest(UserBean.class,map, "app/me",NET_MY_DATA);
    }
    private void updateVersion() {
        // Checks only while the application reports it isn't in the foreground and no update
        // download is running; the broadcast path in MainReceiver skips the foreground test and
        // passes true.
        if (!MyApplication.getApplication().isForeground() && !updateManagerUtil.isDownloading()) {
            updateManagerUtil.checkUpdateNew(false);
        }

    }

    private void exitApp() {
        HashMap<String, Object> map = new HashMap<>();
        // Uses the same ApiReqeust and handler as the profile request, tagged NET_EXIT_APP.
        apiReqeust.getSuccessRequest(UserBean.class,map, "app/logout",NET_EXIT_APP);
    }

    /**
     * The LinearLayout only serves as the parent for inflation: attachToRoot false gives the item
     * LinearLayout params, which are copied and set to bottom gravity. Only tab 0 starts with its
     * selected icon; every label starts in the normal colour.
     */
    private View getTabView(int i) {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        View inflate = LayoutInflater.from(this).inflate(R.layout.tab_item, linearLayout, false);
        ImageView img = (ImageView) inflate.findViewById(R.id.layout_tab_img);
        TextView text = (TextView) inflate.findViewById(R.id.layout_tab_text);
        if (i == 0) {
            img.setImageResource(DataConstant.Define.TABLAYOUT.SELECT_RES_ID[i]);
        } else {
            img.setImageResource(DataConstant.Define.TABLAYOUT.NORMAL_RES_ID[i]);
        }
        text.setText(DataConstant.Define.TABLAYOUT.TITLE[i]);
        text.setTextColor(DataConstant.Define.TABLAYOUT.TEXTCOLOR[0]);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(inflate.getLayoutParams());
        params1.gravity = Gravity.BOTTOM;
        inflate.setLayoutParams(params1);
        return inflate;
    }

    private void register() {
        // Reuses one receiver, so registering again doesn't create a second instance.
        if (receiver == null) {
            receiver = new MainReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evledex.yidong.login.succ");
        filter.addAction("com.evledex.yidong.exit.succ");
        filter.addAction("com.evledex.yidong.apk.update");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Before super.onDestroy, the executor behind every download task is stopped: cancellable
        // requests are cancelled and M3U8 tasks stopped. Null or other executor types are left
        // alone, and the map itself isn't emptied.
        Map<String, RefactorDownloadTask> taskMap;
        if (application.getDownloadManager()!= null &&
                ( taskMap = application.getDownloadManager().getAllTaskMap()) != null && taskMap.size() > 0 ){
            Iterator<Map.Entry<String, RefactorDownloadTask>> iterator = taskMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RefactorDownloadTask> entry = iterator.next();
                RefactorDownloadTask task = entry.getValue();
                Object et = task.getExecutTask();
                if (et != null) {
                    if (et instanceof Callback.Cancelable) {
                        Callback.Cancelable audioTask = (Callback.Cancelable) et;
                        audioTask.cancel();
                    } else if (et instanceof M3U8DownloadTask){
                        M3U8DownloadTask videoTask = (M3U8DownloadTask) et;
                        videoTask.stop();
                    }
                }
            }
        }

        super.onDestroy();
        // Unregistering and unbinding sit in a try block so a failure there, such as an
        // unregistered receiver, is only printed and doesn't crash teardown.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }

            // The player is reset and the service unbound only when a service instance is
            // available.
            if (getAudioServiceInstance() != null) {
                getAudioServiceInstance().resetAudioPlayer();
                unbindService(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVersion();

        //友盟统计
        MobclickAgent.onResume(this);

        // The floating window is refreshed 500 ms after resume, and skipped if no audio service
        // instance exists by then.
        uiThread.postDelayed(() -> {
            if (getAudioServiceInstance() != null) {
                getAudioServiceInstance().updateAudioFloatingWindow();
            }
        },500);

    }


    @Override
    public void onPause() {
        super.onPause();

        //友盟统计
        MobclickAgent.onPause(this);
    }

    /**
     * Request code for the single permission request in this activity; it shares the value 2 with
     * NET_EXIT_APP, but the two are used in separate places.
     */
    final private int PERMISSION_CAMERA = 2;
    @TargetApi(Build.VERSION_CODES.M)
    private void testOrgPermission() {
        // Below Android 6 nothing is requested, so the grant branch of onRequestPermissionsResult,
        // with the config save and crash handler setup, isn't reached from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, write storage, is checked. For example, storage granted with
        // camera denied still takes this branch; storage denied takes the dialog branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//已授权
            // ccd and the crash handler setup run only after a grant, using the application
            // context so the activity isn't held.
            application.ccd();
            String json;
            switch (requestCode){
                case PERMISSION_CAMERA:
                    // For this request code a fixed JSON config string is saved, the same one on
                    // every grant.
                    json = "{\n" +
                            "  \"success\": true,\n" +
                            "  \"code\": \"9901\",\n" +
                            "  \"data\": {\n" +
                            "    \"id\": \"1\",\n" +
                            "    \"key\": \"FreeTime\",\n" +
                            "    \"value\": \"10\",\n" +
                            "    \"name\": \"免费时间\",\n" +
                            "    \"desc\": \"非会员免费观看时间\"\n" +
                            "  },\n" +
                            "  \"message\": \"操作成功\",\n" +
                            "  \"error\": null,\n" +
                            "  \"exception\": null\n" +
                            "}";
                    spUtils.saveAppConfig (json);
                    break;
            }

            CrashHandler catchHandler  = CrashHandler.getInstance() ;
            catchHandler.init( this.getApplicationContext() );
        } else {//选择禁止
            // Fallback label for any other request code; PERMISSION_CAMERA replaces it with the
            // camera label.
            String permissionSre = "信息相关";
            switch (requestCode){
                case PERMISSION_CAMERA:
                    permissionSre = "相机";
                    break;
            }
            // The dialog can't be dismissed by back or outside taps. The positive button opens the
            // system details page for this package through a package: URI, and the negative one
            // just closes it.
            new AlertDialog.Builder(this)
                    .setMessage("该程序需要打开手机" + permissionSre + "权限，否则将无法使用部分功能！谢谢您的配合！")
                    .setPositiveButton("去打开权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setCancelable(false).create().show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;

        // Back never finishes this activity: the whole task moves to the background and the event
        // is consumed. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //按下返回键
            //退回后台运行
            moveTaskToBack(true);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private boolean isExit = false;

    /**
     * Double-press guard. The first call shows a toast, sets isExit and posts message 4660 with a
     * 2000 ms delay; a second call before that message arrives moves the task back. For example,
     * presses at 0 s and 1.5 s send the app to the background, but a second press at 2.5 s only
     * shows the toast again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            ToastManager.showToase("再按一次返回桌面");
            exitHandler.sendEmptyMessageDelayed(4660, 2000);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Clears isExit when the delayed 4660 message arrives, closing the double-press window.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4660) {
                isExit = false;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep links are parsed only when the running activity gets a new intent, not from the
        // intent that created it.
        parserAndOpenProductActivity(intent);
    }

    //打开课程详情
    private void parserAndOpenProductActivity(Intent intent) {
        // Missing query parameters become null fields in the entity. Only an isVideo of exactly
        // "1" opens the video detail page; for example, ?courseId=5&isVideo=1 does so with a null
        // lessonId. Any other value, or none, opens the audio page.
        Uri uri = intent.getData();
        if (uri != null) {
            String courseId = uri.getQueryParameter("courseId"); // 课程Id
            String lessonId = uri.getQueryParameter("lessonId");// 讲Id
            String isVideo = uri.getQueryParameter("isVideo");//是否是视频
            TransEntity entity = new TransEntity();
            entity.courseId = courseId;
            entity.lessonId = lessonId;
            if (TextUtils.equals(isVideo, "1")) {
                TransUtils.trans2ProductDetail(self, entity);
            } else {
                TransUtils.trans2AudioProductActivity(self, entity);
            }
        }
    }

    /**
     * Inner class, so it reads the activity's spUtils, viewPager, updateManagerUtil and
     * clickPosition directly.
     */
    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.evledex.yidong.login.succ".equals(intent.getAction())) {
                // After login the profile is refetched only if a session is now stored. The pager
                // is then moved straight to the remembered tab without going through the tab bar's
                // selection listener.
                if (!TextUtils.isEmpty(spUtils.getYiDongSession())) {
                    getMyUserData();
                    if (clickPosition > 0) {
                        viewPager.setCurrentItem(clickPosition, false);
                    }
                }
            } else if ("com.evledex.yidong.apk.update".equals(intent.getAction())) {
                // An update broadcast forces a check with true unless an update download is
                // already running, whatever the foreground state.
                if (!updateManagerUtil.isDownloading()) {
                    updateManagerUtil.checkUpdateNew(true);
                }
            } else if ("com.evledex.yidong.exit.succ".equals(intent.getAction())) {
                // An exit broadcast returns the pager to the home page.
                viewPager.setCurrentItem(0, false);
            }
        }
    }

}
