/*
 * Shows a small centred alert as a DialogFragment. onCreateDialog builds an untitled Dialog with a
 * transparent background and the dialogAnim window animation from layout_dialog_alert, and onStart
 * then sizes and centres its window. Tapping the text view dismisses the fragment.
 */
package com.evledex.yidong.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.util.DisplayUtils;

public class SimpleAlertDialog extends DialogFragment {
    /**
     * Passed to setCanceledOnTouchOutside; nothing in this class changes it, so a touch outside
     * the dialog never closes it.
     */
    private boolean isCache = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // 去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCache);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_alert, null);
        TextView mTv = (TextView) view.findViewById(R.id.dialog_alert_tv);
        mTv.setOnClickListener(clickLis);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim; // 添加动画
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // These run after super.onStart has shown the dialog, so the attributes apply to the
        // visible window. getDialog returns null when the fragment is not shown as a dialog.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Width is 70% of the screen width, truncated: a screen 1080 pixels wide gives 756
            // pixels.
            layoutParams.width = (int) (dm.widthPixels * 0.7);   // 设置宽度

            // Height is fixed at 360 dp passed through DisplayUtils.dip2px, whatever the content
            // needs.
            layoutParams.height = DisplayUtils.dip2px(getActivity(), 360.0F);   // 设置高度

            layoutParams.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };



}
