/*
 * Shows a fixed payment-failure result screen with the header "支付结果". The back icon closes it
 * without a message, while the button shows a "支付失败" toast and then closes it. The icon view is
 * looked up but not otherwise used.
 */
package com.evledex.yidong.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.util.ToastManager;

/**
 * 支付失败
 */
public class PayFail extends BaseActivity {
    private ImageView iv_back;
    private ImageView icon;
    private TextView tv_title;
    private TextView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_fail);
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_back.setOnClickListener(view -> {
            finish();
        });
        icon = (ImageView) findView(R.id.icon);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_title.setText("支付结果");
        btn = (TextView) findView(R.id.btn);
        btn.setOnClickListener(view -> {
            ToastManager.showToase("支付失败");
            finish();
        });
    }
}
