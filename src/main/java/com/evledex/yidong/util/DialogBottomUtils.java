/*
 * Shows a full-width dialog pinned to the bottom of the screen. It uses either a caller-supplied
 * layout or, when none is given, a built-in share panel whose four targets each start a share
 * through UmengShareUtils and then close the dialog. All constructors funnel into init, which
 * fills the content and then sizes, animates and positions the window. The static dp2px and px2dp
 * helpers convert between density-independent and physical pixels.
 */
package com.evledex.yidong.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evledex.yidong.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 底部对话框
 */
public class DialogBottomUtils extends Dialog {
    /**
     * Kept so the share buttons can pass it to the share call as an Activity.
     */
    private Context mContext;
    public DialogBottomUtils(Context context) {
        super(context, R.style.dialog);
        mContext =context;
        init(context,null);
    }

    public DialogBottomUtils(Context context, View layout) {
        super(context, R.style.dialog);
        mContext =context;
        init(context,layout);
    }

    public DialogBottomUtils(Context context, int themeResId,View layout) {
        super(context, themeResId);
        mContext =context;
        init(context,layout);
    }

    public DialogBottomUtils(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,View layout) {
        super(context, cancelable, cancelListener);
        mContext =context;
        init(context,layout);
    }

    /**
     * Runs during construction, before show, so the window parameters set here are already in
     * place when the dialog first appears.
     */
    private void init(Context context,View layout){
        if(layout ==null) {
            // A null layout selects the share panel; the click and share listeners below exist
            // only in this branch.
            View view = getLayoutInflater().inflate(R.layout.dialog_shear, null);
            setContentView(view);
            Button btnCance = (Button) view.findViewById(R.id.btn_cance);
            LinearLayout btnFirend = (LinearLayout) view.findViewById(R.id.layout_wxfirend);
            LinearLayout btnWechat = (LinearLayout) view.findViewById(R.id.layout_wechat);
            LinearLayout btnQQ = (LinearLayout) view.findViewById(R.id.layout_qq);
            LinearLayout btnSina = (LinearLayout) view.findViewById(R.id.layout_sina);
            btnCance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogBottomUtils.this.dismiss();
                }
            });

            // One listener serves all four targets; only a successful result gets a response, a
            // toast, while start, error and cancel are ignored.
            final UMShareListener umListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    ToastManager.showToase("分享成功");

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            };
            btnSina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast requires the dialog to have been built with an Activity context;
                    // any other Context throws ClassCastException on tap. The dialog closes right
                    // after the share starts, without waiting for the listener.
                    UmengShareUtils.share((Activity) mContext, SHARE_MEDIA.SINA, umListener);
                    DialogBottomUtils.this.dismiss();

                }
            });
            btnFirend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengShareUtils.share((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, umListener);
                    DialogBottomUtils.this.dismiss();
                }
            });
            btnWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengShareUtils.share((Activity) mContext, SHARE_MEDIA.WEIXIN, umListener);
                    DialogBottomUtils.this.dismiss();

                }
            });
            btnQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengShareUtils.share((Activity) mContext, SHARE_MEDIA.QQ, umListener);
                    DialogBottomUtils.this.dismiss();

                }
            });
        }else{
            setContentView(layout);
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//这里调该dialog内容的宽，高
        // Height is fixed at 250dp whatever the content, converted with dp2px; at density 2.0 that
        // is 500 pixels.
        params.height = dp2px(context, 250);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogWindowAnim);//添加动画
        window.setGravity(Gravity.BOTTOM);//调整dialog位置

    }

    /**
     * dp转成pix
     *
     * @param context
     * @param dp
     * @return int
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5, plus 0.5 is 5.0, cast to 5 rather than 4.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转成dp
     *
     * @param px
     * @return
     */
    public static int px2dp(Context context, float px) {
        // Inverse of dp2px with the same rounding: 301px at density 2.0 gives 150.5, plus 0.5 is
        // 151.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
