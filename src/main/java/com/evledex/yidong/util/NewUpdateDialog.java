/*
 * Shows a non-cancelable two-button dialog whose body is rendered from HTML, and forwards clicks
 * on either button to the ButtonListener supplied by the caller. When mandatory equals "是", the
 * left button gets no listener, and the back key closes the dialog and then ends the app through
 * finishApp; otherwise back just dismisses. onCreate skips building the layout when the owning
 * BaseActivity is already destroyed.
 */
package com.evledex.yidong.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;

public class NewUpdateDialog extends Dialog implements
        android.view.View.OnClickListener {
    private String contentStr;
    private String yesTxt, noTxt, mandatory;
    private TextView tvLeft, tvRight;
    private TextView contentText;
    private NewUpdateDialog.ButtonListener buttonListener;
    private Context mContext;

    private boolean isForceUpdate = false;

    /**
     * @param context
     * @param dialogVersionText 内容文本
     * @param yesTxt            右边按钮文字
     * @param noTxt             左边按钮文字
     * @param mandatory         是否是强制更新
     * @param updatelistener    包含一个参数 view的回调方法
     */
    public NewUpdateDialog(Context context, String dialogVersionText, String yesTxt, String noTxt, String mandatory,
                           NewUpdateDialog.ButtonListener updatelistener) {
        super(context, R.style.round_dialog);
        mContext = context;
        this.contentStr = dialogVersionText;
        this.yesTxt = yesTxt;
        this.noTxt = noTxt;
        this.mandatory = mandatory;
        buttonListener = updatelistener;
        // Outside touches and the default back cancel cannot close it; onKeyDown decides what back
        // does.
        setCancelable(false);// 外部不可取消
    }

    public NewUpdateDialog(Context context, String dialogVersionText, String yesTxt, String noTxt, String mandatory,
                           NewUpdateDialog.ButtonListener updatelistener,boolean isForceUpdate) {
        super(context, R.style.round_dialog);
        mContext = context;
        this.contentStr = dialogVersionText;
        this.yesTxt = yesTxt;
        this.noTxt = noTxt;
        this.mandatory = mandatory;
        buttonListener = updatelistener;
        this.isForceUpdate = isForceUpdate;
        setCancelable(false);// 外部不可取消
    }



    @Override
    public void onClick(View v) {
        // Fast repeated taps and a null listener are ignored. The listener receives the clicked
        // view and tells the buttons apart by its id.
        if (!FunctionUtils.isFastDoubleClick() && buttonListener != null) {
            buttonListener.onClick(v);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isDestroyed exists only from API 17, so the check is skipped on older versions and for
        // contexts that are not a BaseActivity.
        boolean isDestroyed = mContext instanceof BaseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((BaseActivity) mContext).isDestroyed();
        // When destroyed, the dialog is dismissed without inflating, so the view fields stay null.
        if (isDestroyed)
            dismiss();
        else {
            setContentView(R.layout.new_update_layout);
            contentText = (TextView) findViewById(R.id.content_text);
            tvLeft = (TextView) findViewById(R.id.cancelBt);
            tvRight = (TextView) findViewById(R.id.okBt);
            View root = findViewById(R.id.content_parent);
            tvLeft.setText(noTxt);
            // For a mandatory update the left button gets no listener and is made unclickable,
            // leaving only the right button active.
            if("是".equals(mandatory)){
                tvLeft.setClickable(false);
            } else {
                tvLeft.setOnClickListener(this);
            }
            tvRight.setText(yesTxt);
            // contentStr is parsed as HTML, so tags in the version text are rendered as
            // formatting.
            contentText.setText(Html.fromHtml(contentStr));
            tvRight.setOnClickListener(this);

            AutoViewUtils.auto(root);
        }
    }

    public interface ButtonListener {
        public abstract void onClick(View v);
    }

    /**
     * Works only after onCreate has inflated the layout, and the text is set as plain text, not
     * HTML.
     */
    public void setContent(String content) {
        contentText.setText(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back on a mandatory update is consumed after closing the app. On other updates the
        // dialog is dismissed and the event still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if("是".equals(mandatory)){
                dismiss();
                finishApp();
                return true;
            } else {
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes the activity held in ToastManager.currcontext when it is set and not already
     * finishing. Otherwise, or if finishing throws, the app's own process is killed.
     */
    private void finishApp() {
        try {
            if (ToastManager.currcontext != null && !ToastManager.currcontext.isFinishing()){
                ToastManager.currcontext.finish();
            }else{
                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
        }
    }

}
