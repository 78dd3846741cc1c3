/*
 * Shows a centered confirm/cancel dialog, 290dp wide, that neither the back key nor an outside
 * touch can close. Message text and button labels come from the constructors and the chained
 * setters and are applied only in onCreate through initView, so they must be set before the dialog
 * is first shown. Button taps go to an optional OnCloseListener with a confirm flag. The cancel
 * button also closes the dialog, while the confirm button leaves closing to the listener.
 */
package com.evledex.yidong.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evledex.yidong.R;

/**
 * 居中对话框
 */
public class DialogCenterUtils extends Dialog implements
        View.OnClickListener {
    public int LEFT_BUTTON = 1;
    public int RIGHT_BUTTON = 2;
    private Context mContext;
    private TextView contentTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private String content;
    private boolean isForceUpdate = false;//是否强制更新
    private OnCloseListener listener;
    private String leftName;
    private String rightName;

    public DialogCenterUtils(Context context) {
        super(context);
        mContext = context;
    }

    public DialogCenterUtils(Context context, int theme, String content) {
        super(context, theme);
        mContext = context;
        this.content = content;
    }

    public DialogCenterUtils(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }
    public DialogCenterUtils(Context context, int theme, String content, boolean isForceUpdate, OnCloseListener listener) {
        super(context, theme);
        mContext = context;
        this.content = content;
        this.listener = listener;
        this.isForceUpdate = isForceUpdate;

    }

    protected DialogCenterUtils(Context context, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * type为1时只显示取消按钮，否则只显示确定按钮
     *
     * @param type
     */
    public void setGoneView(int type) {
        // Uses the views bound in initView, so it only works after the dialog has been shown once;
        // before that the view fields are null.
        if (type == 1) {
            submitTxt.setVisibility(View.GONE);
            cancelTxt.setVisibility(View.VISIBLE);
        } else {
            submitTxt.setVisibility(View.VISIBLE);
            cancelTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label of the btn_ok view, which initView reads only when the dialog is created.
     */
    public DialogCenterUtils setLeftButton(String name) {
        this.leftName = name;
        return this;
    }

    /**
     * Sets the label of the btn_cancel view; like setLeftButton it must be called before the first
     * show.
     */
    public DialogCenterUtils setRightButton(String name) {
        this.rightName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Together with setCancelable(false) below, this means the dialog closes only through
        // dismiss, such as the one the cancel button calls.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Width is 290dp converted to pixels for the current screen; height stays as the theme and
        // layout give it.
        lp.width = ScreenUtil.dip2px(mContext, 290);
        getWindow().setAttributes(lp);
        setCancelable(false);

        initView();

    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private void initView() {
        contentTxt = (TextView) this.findViewById(R.id.content);
        submitTxt = (TextView) this.findViewById(R.id.btn_ok);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) this.findViewById(R.id.btn_cancel);
        cancelTxt.setOnClickListener(this);


        // A null or empty value keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }
        if (!TextUtils.isEmpty(leftName)) {
            submitTxt.setText(leftName);
        }
        if (!TextUtils.isEmpty(rightName)) {
            cancelTxt.setText(rightName);
        }

    }

    @Override
    public void onClick(View v) {
        // The confirm branch does not dismiss, so a listener that wants the dialog gone must call
        // dismiss on the dialog it is passed; with no listener the confirm button does nothing
        // visible.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                // Cancel closes the dialog even without a listener, after the listener, if any,
                // has run.
                dismiss();
                break;
        }
    }

}
