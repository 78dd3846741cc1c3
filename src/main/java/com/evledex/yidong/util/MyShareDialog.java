/*
 * Shows a bottom-anchored share dialog with three share buttons and a cancel button, logs an
 * analytics event and then starts a share through UmengShareUtils for the chosen target.
 * onCreateDialog builds the window and wires every button to clickLis. onStart and
 * onConfigurationChanged stretch the window to the screen width at the bottom. The flag set by
 * isVideo picks which analytics event id is logged, and the lesson given to the constructor, when
 * present, is passed to the share call.
 */
package com.evledex.yidong.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.bean.ProductDetailBean;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

@SuppressLint("ValidFragment")
public class MyShareDialog extends DialogFragment{

    /**
     * True by default, so event_v_share is logged unless isVideo(false) has been called before a
     * button is clicked.
     */
    private boolean flag = true;
    View view;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, and
     * each share then uses the overload without a lesson.
     */
    private ProductDetailBean.Data.LessonResponseList lesson;
    public MyShareDialog() {}

    public MyShareDialog(ProductDetailBean.Data.LessonResponseList lesson){
        this.lesson = lesson;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with no title and a fully transparent background, so only the inflated
        // layout's own background is visible.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));// 去掉默认drawable
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_share, null);
        LinearLayout llWeChat = (LinearLayout) view.findViewById(R.id.dialog_share_wechat);
        LinearLayout llQQ = (LinearLayout) view.findViewById(R.id.dialog_share_qq);
        LinearLayout llWeibo = (LinearLayout) view.findViewById(R.id.dialog_share_weibo);
        TextView  tcCancel = (TextView) view.findViewById(R.id.dialog_share_cancel);

        llWeChat.setOnClickListener(clickLis);
        llQQ.setOnClickListener(clickLis);
        llWeibo.setOnClickListener(clickLis);
        tcCancel.setOnClickListener(clickLis);

        // The animation style is set on the window attributes before showing; onStart later reads
        // and rewrites the same attributes object for size and gravity.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        dialog.setContentView(view);
        return dialog;
    }



    /**
     * Field initializers run when the fragment is constructed, so clickLis and umListener are
     * already set when onCreateDialog uses them, even though they are declared below it.
     */
    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that AppUtils reports as a fast repeat are ignored entirely. Any other click
            // dismisses the dialog first, so the cancel button needs no case of its own and falls
            // to default.
            if (!AppUtils.isFastDoubleClick()) {
                dismiss();
                switch (v.getId()) {
                    case R.id.dialog_share_wechat://微信
                        // If the target app's package is not installed, the user gets a toast and
                        // no event or share happens; the dialog is already dismissed at this
                        // point.
                        if (!AppUtils.isApplicationAvilible(getActivity(), "com.tencent.mm")) {
                            ToastManager.show("没有安装微信!");
                            return;
                        } else {
                            if(flag){
                                // The last value differs per button: "1" here, "3" for the second
                                // button and "2" for the third. The event id and key switch
                                // together with flag.
                                UmenMobclickAgentUtils.onEvent(getContext(), "event_v_share", "bt_shr", "1");
                            }else{
                                UmenMobclickAgentUtils.onEvent(getContext(), "event_a_share", "bt_a_shr", "1");
                            }
                            if (null != lesson){
                                UmengShareUtils.share(getActivity(), SHARE_MEDIA.WEIXIN, umListener,lesson);
                            }else {
                                UmengShareUtils.share(getActivity(), SHARE_MEDIA.WEIXIN, umListener);
                            }
                        }
                        break;
                    case R.id.dialog_share_qq://QQ
                        if (!AppUtils.isApplicationAvilible(getActivity(), "com.tencent.mobileqq")) {
                            ToastManager.show("没有安装QQ!");
                            return;
                        } else {
                            if(flag){
                                UmenMobclickAgentUtils.onEvent(getContext(), "event_v_share", "bt_shr", "3");
                            }else{
                                UmenMobclickAgentUtils.onEvent(getContext(), "event_a_share", "bt_a_shr", "3");
                            }
                            if (null != lesson){
                                UmengShareUtils.share(getActivity(), SHARE_MEDIA.QQ, umListener,lesson);
                            }else {
                                UmengShareUtils.share(getActivity(), SHARE_MEDIA.QQ, umListener);
                            }
                        }
                        break;
                    case R.id.dialog_share_weibo://微博
                        if (!AppUtils.isApplicationAvilible(getActivity(), "com.sina.weibo")) {
                            ToastManager.show("没有安装微博!");
                            return;
                        } else {
                            if(flag){
                                UmenMobclickAgentUtils.onEvent(getContext(), "event_v_share", "bt_shr", "2");
                            }else{
                                UmenMobclickAgentUtils.onEvent(getContext(), "event_a_share", "bt_a_shr", "2");
                            }
                            if (null != lesson){
                                UmengShareUtils.share(getActivity(), SHARE_MEDIA.SINA, umListener,lesson);
                            }else {
                                UmengShareUtils.share(getActivity(), SHARE_MEDIA.SINA, umListener);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only a completed share gives feedback, a success toast; the start, error and cancel
     * callbacks do nothing.
     */
    private UMShareListener umListener = new UMShareListener() {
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

    /**
     * 设置对话框显示宽度与手机屏幕宽度保持一致
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Width follows the current display in pixels, e.g. 1080 on a 1080-pixel-wide screen.
            // Height is a fixed 200 dp converted by DisplayUtils, and gravity pins the window to
            // the bottom edge.
            params.width = dm.widthPixels;
            int h = DisplayUtils.dip2px(getActivity(), 200);
            params.height = h;
            params.gravity = Gravity.BOTTOM;

            dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        // Repeats the onStart sizing so that after a rotation the width is taken from the new
        // display metrics.
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels;
            int h = DisplayUtils.dip2px(getActivity(), 200);
            params.height = h;
            params.gravity = Gravity.BOTTOM;

            dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        }
    }


    /**
     * Must be called before a share button is clicked to affect logging; false switches to the
     * event_a_share event id and the bt_a_shr key.
     */
    public void isVideo(boolean b) {
        this.flag = b;
    }
}
