/*
 * Shows a non-cancelable progress dialog for a download. Callers drive its bar through setProgress
 * once the dialog has been created. Both show and onCreate check whether the owning BaseActivity
 * is already destroyed, and skip or dismiss the dialog in that case. Unless isForceUpdate is set,
 * the back key notifies the CancelListener, resets the bar and closes the dialog; when mandatory
 * equals the literal compared in onKeyDown, it also finishes the current activity or kills the
 * process.
 */
package com.evledex.yidong.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 下载进度对话框
 */
public class DownloadProgressDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ProgressBar progressBar;


    private CancelListener listener;
    private boolean isForceUpdate = false;//是否强制更新
    /**
     * Text flag that onKeyDown compares against a fixed literal to decide whether backing out also
     * closes the app.
     */
    private String mandatory;//是否强制更新

    public DownloadProgressDialog(Context context, String mandatory,CancelListener listener) {
        super(context, R.style.round_dialog);
        this.listener = listener;
        mContext = context;
        this.mandatory = mandatory;
        // Not cancelable, so the back key acts only through the onKeyDown override below.
        setCancelable(false);

    }
    public DownloadProgressDialog(Context context, String mandatory,boolean isForceUpdate,CancelListener listener) {
        super(context, R.style.round_dialog);
        this.isForceUpdate = isForceUpdate;
        this.listener = listener;
        mContext = context;
        this.mandatory = mandatory;
        setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        if (!FunctionUtils.isFastDoubleClick()) {

        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void show() {
        // A destroyed activity has no valid window token, so the dialog is not shown.
        if ((mContext instanceof BaseActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((BaseActivity) mContext).isDestroyed()) {
            return;
        }
        super.show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repeats the check from show in case the activity was destroyed between show and
        // creation; in that branch no layout is set and progressBar stays null.
        if (  (mContext instanceof BaseActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((BaseActivity) mContext).isDestroyed()){
           dismiss();
        }else {
        setContentView(R.layout.layout_popwindow_download);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        AutoRelativeLayout root = (AutoRelativeLayout) findViewById(R.id.root);
        AutoViewUtils.auto(root);
        }

    }


    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Works only after onCreate has inflated the layout; the value is measured against the
        // ProgressBar's maximum as defined there.
        progressBar.setProgress(progress);

    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // While isForceUpdate is true the back key skips all of this and goes straight to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isForceUpdate) {
            if (listener != null) {
                listener.onCancel();
            }
            progressBar.setProgress(0);
            // finishApp runs before dismiss, so finishing the activity or killing the process is
            // already requested when the dialog closes.
            if("是".equals(mandatory)){finishApp();}
            dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 强制关闭应用
     */
    private void finishApp() {

        try {
            // Finishing the current activity is preferred; the process is killed only when there
            // is no activity to finish or finishing throws.
            if (ToastManager.currcontext != null && !ToastManager.currcontext.isFinishing()) {
                ToastManager.currcontext.finish();
            } else {
                Process.killProcess(Process.myPid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Process.killProcess(Process.myPid());
        }

    }

    public interface CancelListener {
        void onCancel();
    }
}
