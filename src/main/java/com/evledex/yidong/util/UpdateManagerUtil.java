/*
 * Checks the server for a newer Android build, asks the user to update, downloads the APK to
 * external storage on a background thread, and starts the system installer once the file's package
 * name and signatures match the installed app. checkUpdateNew fetches the version and opens the
 * prompt from createDialog; that dialog either installs a file already downloaded for the same or
 * newer version or calls showDownloadDialog. The download thread and the UI share progress,
 * cancelUpdate and isDownloading, and the thread reports only by messages to mHandler, which
 * updates the progress dialog, saves the downloaded version and calls installApk. The server
 * response must set urlInfo and updateVersion before a download or install can run.
 */
package com.evledex.yidong.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.VersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Title: UpdateManagerUtil
 * <p>
 * Description: app版本更新
 * </p>
 */
public class UpdateManagerUtil {

    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /* 安装失效 */
    private static final int INSTALL_VALID = 3;
    /* 重新下载 */
    private static final int REDOWNLOAD = 4;
    /* 弹出提示框 */
    private static final int SHOWDIALOG = 5;
    /* 下载失败 */
    private static final int DOWNLOAD_FAILED = 6;

    /**
     * Set by the progress dialog's cancel callback and polled by the download loop after each
     * buffer write; downloadApk resets it to false before each new download.
     */
    private boolean cancelUpdate = false;

    private String type = "update";
    /**
     * Set from the server's isForce field; it hides the cancel button in createDialog and is
     * passed to the progress dialog when that dialog is first created.
     */
    private boolean isForceUpdate = false;

    private Context mContext;
    /* 当前版本号 */
    private int curVersionCode = 0;
    /* 更新保存地址 */
    private String mSavePath;
    /* 安装包文件名 */
    private String fileName = "yidong.apk";

    // 进度
    private int progress;

    private Dialog loadDialog;
    private ProgressBar mProgress;
    /**
     * Stored by showNoticeDialog and later handed to the progress dialog, so it must be set before
     * the first showLoadingDialog call to take effect there.
     */
    private String mandatory;
    /**
     * Set only when a download finishes; once true, createDialog shows the prompt again even if it
     * is already on screen.
     */
    private boolean isDownSucc = false;
    /**
     * True from the start of a download; after a completed download it stays true until
     * INSTALL_VALID arrives, and it is cleared at once only when the download ends without
     * finishing.
     */
    private boolean isDownloading = false;
    //更新检测标志位
    private boolean isChecking = false;

    //广播接收标志，支持多页面更新接受
    private String boradcastKey = "com.yidong.update";

    private SharedPreferencesUtils spUtils;
    private static UpdateManagerUtil updateManager;
    private String dialogVersionText;

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setChecking(boolean isChecking) {
        this.isChecking = isChecking;
    }

    // 正在检测且为强制更新
    public boolean isCheckingAndForce() {
        // True only while a check is running and the server marked the version as forced.
        if (isChecking && isForceUpdate) {
            return true;
        } else {
            return false;
        }
    }

    // 服务器返回的安装包地址
    private String urlInfo = "";
    /**
     * Created once on the first createDialog call and reused; its close listener captures this
     * instance, so later calls only change the text state and visibility.
     */
    DialogCenterUtils dialogCenter;
    NewUpdateDialog dialog;

    /**
     * Server version from the last successful check; 0 until then, which the install-or-download
     * choice in createDialog compares against.
     */
    private int updateVersion = 0;

    /**
     * The APK is saved as yidong.apk in a yidong folder at the root of external storage; the
     * version code read here is only logged.
     */
    public UpdateManagerUtil(Context context) {
        mContext = context;
        curVersionCode = getVersionCode(context);
        spUtils = new SharedPreferencesUtils(context);
        String sdpath = Environment.getExternalStorageDirectory() + "/";
        mSavePath = sdpath + "yidong";
        Log.d("当前软件版本", "" + curVersionCode);
    }

    /**
     * Same setup as the other constructor, but with a caller-supplied broadcast key that the
     * cancel path of showNoticeDialog inspects.
     */
    public UpdateManagerUtil(Context context, String boradcastKey) {
        mContext = context;
        curVersionCode = getVersionCode(context);
        spUtils = new SharedPreferencesUtils(context);
        this.boradcastKey = boradcastKey;
        String sdpath = Environment.getExternalStorageDirectory() + "/";
        mSavePath = sdpath + "yidong";
        Log.d("当前软件版本", "" + curVersionCode);
    }

    /**
     * The request runs asynchronously; showToast controls only whether the already-up-to-date
     * message is shown.
     */
    public void checkUpdateNew(final boolean showToast) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "ANDROID");

        new ApiReqeust(new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                try {
                    // A what of -1 marks a failed request, and such a response is ignored without
                    // any message.
                    if (-1 != msg.what) {
                        VersionBean vb = (VersionBean) msg.obj;
                        if (vb != null) {
                            // A version string that is not a number throws here and ends the
                            // handler in the catch block, so nothing is saved or shown.
                            updateVersion = Integer.parseInt(vb.getData().getVersionNumber());
                            //先保存服务器版本
                            spUtils.saveServerApkState(updateVersion);
                            // The server version is also kept on the application object so other
                            // screens can read it.
                            MyApplication.getApplication().versionCodeUpdate = updateVersion;
                            // Comparison uses FunctionUtils.versionCode, not curVersionCode; for
                            // example an installed 12 against a server 13 opens the prompt, while
                            // 13 against 13 only shows the optional toast.
                            if (FunctionUtils.versionCode(mContext) < updateVersion) {
                                String updatecontext = "";
                                if (!TextUtils.isEmpty(vb.getData().getVersionIntro())) {
                                    updatecontext = vb.getData().getVersionIntro();
                                }
                                if (!TextUtils.isEmpty(vb.getData().getApkFile())) {
                                    urlInfo = vb.getData().getApkFile();
                                }
                                // Only the exact string "1" forces the update; any other value,
                                // including null, is treated as optional.
                                if ("1".equals(vb.getData().getIsForce())) {
                                    isForceUpdate = true;
                                    createDialog(updatecontext, true);
                                } else {
                                    isForceUpdate = false;
                                    createDialog(updatecontext, false);
                                }
                            } else {
                                if (showToast)
                                    ToastManager.showToase("已是最新版本无需更新");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).getSuccessRequest(VersionBean.class, map, "app/version/getVersion", 1);
    }

    /**
     * 获取软件版本号
     */
    private int getVersionCode(Context context) {
        // Reads the version of the fixed package "com.evledex.yidong" and returns 0 if that
        // package is not found.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo("com.evledex.yidong", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * updateState true hides the left cancel button, so the prompt can only be closed by updating.
     */
    private void createDialog(String content, boolean updateState) {
        if (dialogCenter == null) {
            dialogCenter = new DialogCenterUtils(mContext, R.style.dialog, content, updateState,
                    new DialogCenterUtils.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // The confirm path only closes the prompt; the other path reuses the saved APK
                    // when its stored version is at least the server's and the file still exists,
                    // and otherwise starts a new download.
                    if (confirm) {
                        dialogCenter.dismiss();
                    } else {
                        // 安装程序是否被删了
                        File apkfile = new File(mSavePath, fileName);
                        // 如果服务器版本比下载的版本号还高，需要重新下载
                        if (spUtils.getUpdateApkState() >= updateVersion && apkfile.exists())
                            installApk();
                        else
                            showDownloadDialog(mContext);
                        dialogCenter.dismiss();
                    }
                }
            });
        }
        dialogCenter.setLeftButton("取消");
        dialogCenter.setRightButton("更新");
        // Shows the dialog when it is hidden or no download has completed yet, so before any
        // finished download it is shown even if already visible.
        if (!dialogCenter.isShowing() || !isDownSucc){
            dialogCenter.show();
        }
        if (updateState) {
            dialogCenter.setGoneView(dialogCenter.LEFT_BUTTON);
        }
    }

    /**
     * 显示软件更新对话框
     */
    public void showNoticeDialog(String yesTxt, String noTxt, String mandatory) {
        // Any open progress dialog is closed before the notice is built; construction or show
        // failures are only logged.
        this.mandatory = mandatory;
        dismissLoadDialog();
        try {
            dialog = new NewUpdateDialog(mContext, dialogVersionText, yesTxt, noTxt, mandatory, new NewUpdateDialog.ButtonListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.okBt) {
                        dialog.dismiss();
                        showDownloadDialog(mContext);
                    } else if (v.getId() == R.id.cancelBt) {
                        if (!TextUtils.isEmpty(boradcastKey)) {
                            if (boradcastKey.contains("home")) {//首页
                            }
                        }
                        // Choosing cancel ends the current check so isCheckingAndForce returns
                        // false afterwards.
                        isChecking = false;
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showReDownloadDialog(Context context) {

    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog(Context context) {
        // Opens the progress dialog before the thread starts so the first progress message has a
        // dialog to update.
        try {
            showLoadingDialog();
            downloadApk();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return;
    }

    public void dismissLoadDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isCancelUpdate() {
        return cancelUpdate;
    }

    public void setCancelUpdate(boolean cancelUpdate) {
        this.cancelUpdate = cancelUpdate;
    }


    DownloadProgressDialog progressDialog;

    /**
     * The dialog is built once, so the mandatory text and force flag it receives are those current
     * at the first call; later calls only show it again.
     */
    public void showLoadingDialog() {
        if (progressDialog == null)
            progressDialog = new DownloadProgressDialog(mContext, mandatory, isForceUpdate, new DownloadProgressDialog.CancelListener() {
                @Override
                public void onCancel() {
                    cancelUpdate = true;
                }
            });
        progressDialog.show();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() {
        // Cleared before the thread starts so a cancel from an earlier download does not stop the
        // new one at once.
        cancelUpdate = false;
        new downloadApkThread().start();
    }

    /***
     * 安装包存在时启动安装
     *
     */
    private void installApk() {
        // Returns silently when the file is gone; a file whose package or signatures differ is
        // deleted and reported as a failed download.
        File apkfile = new File(mSavePath, fileName);
        if (!apkfile.exists()) {
            return;
        }
        if (!hasSameSignature(apkfile)) {
            apkfile.delete();
            mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /**
             * 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
             */
            data = FileProvider.getUriForFile(mContext, "com.evledex.yidong.fileprovider", apkfile);
            // From Android 7.0 the file is shared through a FileProvider content URI, and the
            // installer needs read permission on it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile),
                    "application/vnd.android.package-archive");

        }
        // NEW_TASK lets the installer start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // After 5000 ms the downloading and checking flags are cleared, whether or not the user
        // went on with the install.
        mHandler.sendEmptyMessageDelayed(INSTALL_VALID, 5000);
    }

    /**
     * 校验安装包与当前应用的包名及签名是否一致
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo("com.evledex.yidong", PackageManager.GET_SIGNATURES);
            // A file that cannot be parsed, has no signatures or belongs to another package name
            // is rejected.
            if (archiveInfo == null || archiveInfo.signatures == null || installedInfo.signatures == null
                    || !installedInfo.packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            Set<Signature> archiveSigs = new HashSet<>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSigs = new HashSet<>(Arrays.asList(installedInfo.signatures));
            // Comparing as sets ignores order and duplicates; an empty signature set never
            // matches.
            return !archiveSigs.isEmpty() && archiveSigs.equals(installedSigs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the system screen where the user allows this app to install unknown apps, which
     * installs on Android 8.0 and later need.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
        mContext.startActivity(intent);
    }

    /**
     * Description: 异步下载apk文件
     */
    private class downloadApkThread extends Thread {
        /**
         * Does nothing when external storage is not mounted, and then sends no message, so the
         * progress dialog stays open.
         */
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            boolean finished = false;
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    isDownloading = true;
                    URL url = new URL(urlInfo);
                    // 创建连接
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // Only HTTP 200 starts writing; any other status is reported as a failed
                    // download.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 获取文件大小
                        int length = conn.getContentLength();
                        // 创建输入流
                        inputStream = conn.getInputStream();
                        File file = new File(mSavePath);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            // mkdir creates only the last folder level, which is enough because
                            // the save path is one level below the storage root.
                            file.mkdir();
                        }
                        File apkFile = new File(mSavePath, fileName);
                        // An old file of the same name is deleted first so a new download never
                        // appends to it.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        fos = new FileOutputStream(apkFile);
                        int count = 0;
                        // 缓存
                        byte[] buf = new byte[1024];
                        // 写入到文件中
                        do {
                            int numread = inputStream.read(buf);
                            count += numread;
                            // 计算进度条位置
                            progress = (int) (count * 100.0F / length);
                            // 更新进度
                            mHandler.sendEmptyMessage(DOWNLOAD);
                            // A read of 0 or less is taken as the end of the stream, which marks
                            // the download finished and hands the install over to the handler.
                            if (numread <= 0) {
                                // 下载完成通知安装
                                finished = true;
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);// 点击取消就停止下载.
                        // The streams are closed here and again in finally; a second close on
                        // these streams has no further effect.
                        fos.close();
                        inputStream.close();
                    } else {
                        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    }
                }
            } catch (MalformedURLException e) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            } catch (Exception e) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // After a completed download the flag stays set until INSTALL_VALID, so
                // isDownloading reports true while the installer is opening.
                if (!finished) {
                    isDownloading = false;
                }
            }
        }
    }

    /***
     * handler 事件处理
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler handles messages on the looper of the thread that created this
        // object, so these UI updates run on that thread, not on the download thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // 设置进度条位置
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    isDownSucc = true;
                    dismissLoadDialog();
                    // The downloaded version is saved before installing so a later prompt for the
                    // same version can reuse the file instead of downloading again.
                    spUtils.saveUpdateApkState(updateVersion);
                    installApk();
                    break;
                case INSTALL_VALID:
                    isDownloading = false;
                    isChecking = false;
                    break;
                case REDOWNLOAD:
                    showReDownloadDialog(mContext);
                    break;
                case DOWNLOAD_FAILED:
                    ToastManager.showToase("下载失败");
                    dismissLoadDialog();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Drops the context and notice dialog; other methods use mContext afterwards, so this should
     * only be called once the instance is no longer used.
     */
    public void releaseAll() {
        mContext = null;
        dialog = null;
    }

}
