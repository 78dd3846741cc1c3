/*
 * Shows a centered, 290dp-wide dialog with a single confirm button whose tap is passed to the
 * listener given at construction. Outside touches don't close it, and a confirm tap does not close
 * it either, so the listener decides when the dialog goes away.
 */
package com.evledex.yidong.util;

import android.app.Dialog;
import android.content.Context;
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
public class DialogCenterUtilsFloatingPermission extends Dialog implements
        View.OnClickListener {
    public int LEFT_BUTTON = 1;
    public int RIGHT_BUTTON = 2;
    private Context mContext;
    private TextView contentTxt;
    private TextView title;
    private String content;
    private boolean isForceUpdate = false;//是否强制更新
    private OnCloseListener listener;
    private String leftName;
    private String rightName;
    private TextView btn_ok;

    public DialogCenterUtilsFloatingPermission(Context context, int theme, OnCloseListener listener) {
        super(context, theme);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_floating_permission);
        // Only outside touches are blocked; setCancelable is not called here, so the back key
        // still cancels the dialog by Dialog's default behaviour.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is converted from 290dp to pixels; the height is left to the theme and layout.
        lp.width = ScreenUtil.dip2px(mContext, 290);
        getWindow().setAttributes(lp);

        initView();

    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private void initView() {
        title = (TextView) this.findViewById(R.id.title);
        contentTxt = (TextView) this.findViewById(R.id.content);
        btn_ok = (TextView) this.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // Skipped while content is null or empty, which leaves the text from the layout in place.
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    // Always reports confirm as true, since this is the only button handled.
                    listener.onClick(this, true);
                }
                break;
        }
    }

}
