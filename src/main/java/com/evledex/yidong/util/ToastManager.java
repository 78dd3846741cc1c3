/*
 * Static helpers for short messages and a confirm popup. show and showToase display a long toast
 * through EToast2 on the top activity reported by MyApplication, while makeText keeps one reused
 * system Toast that it cancels a second after the latest call. currcontext is a shared static
 * Activity reference that NewUpdateDialog.finishApp reads to finish the current screen.
 */
package com.evledex.yidong.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mic.etoast2.EToast2;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Toast功能管控类
 *
 */
public class ToastManager {
    // 当前运行的Activity
    public static Activity currcontext = null;

    public static Activity context = null;

    private static Toast mToastNow;
    private static Handler mHandler = new Handler();
    /**
     * Cancels the shared toast; it is only posted after mToastNow has been assigned.
     */
    private static Runnable r = new Runnable() {
        public void run() {
            mToastNow.cancel();
        }
    };

    /**
     * 显示消息
     * @param toastStr
     */
    public static void show(String toastStr) {
        EToast2.makeText(MyApplication.getApplication().getTopActivity(), toastStr, Toast.LENGTH_LONG).show();
    }

    private static void makeText(Context mContext, String text) {
        try {
            // Removing the pending cancel before posting a new one restarts the one-second window.
            // Rapid calls therefore update the same toast's text, and it closes one second after
            // the last call.
            mHandler.removeCallbacks(r);
            if (mToastNow != null) {
                mToastNow.setText(text);
            } else {
                mToastNow = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                mToastNow.setText(text);
            }
            mHandler.postDelayed(r, 1000);

            mToastNow.show();
        } catch (Exception e) {
        }

    }

    public static void showToase(int str) {
        // Resolves the string resource id through the application and delegates to the String
        // overload.
        showToase(MyApplication.getApplication().getString(str));
    }
    public static void showToase(String str) {
        EToast2.makeText(MyApplication.getApplication().getTopActivity(), str, Toast.LENGTH_LONG).show();
    }

    public interface ClickCallback {
        void cancel();
        void onOkClick();
    }

    /**
     * The popup fills the parent window, is focusable and is centered on parent. The view with id
     * btn_cancel shows okWord and calls onOkClick only while the popup is showing. btn_ok shows
     * cancelWord and calls cancel on every click, dismissing the popup first if it is showing.
     */
    public static void showTipPopWithoutNotice(Context context, View parent,
                                               String msg, String okWord, String cancelWord, final ClickCallback clickCallback) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null, false);
        TextView tipTv = (TextView) dialogView.findViewById(R.id.tv_tip);
        tipTv.setText(msg);
        final PopupWindow tipPw = new PopupWindow(dialogView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
        tipPw.setFocusable(true);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setText(okWord);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (tipPw != null && tipPw.isShowing()){
                    tipPw.dismiss();
                    clickCallback.onOkClick();
                }
            }
        });
        TextView btnOk = (TextView) dialogView.findViewById(R.id.btn_ok);
        btnOk.setText(cancelWord);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (tipPw != null && tipPw.isShowing()) {
                    tipPw.dismiss();
                }
                clickCallback.cancel();
            }
        });
        AutoUtils.auto(dialogView);
        tipPw.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
