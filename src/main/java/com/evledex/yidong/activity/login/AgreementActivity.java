/*
 * Sets a fixed header title, makes the header back button finish the screen, and reports the page
 * to UmenMobclickAgentUtils on resume and pause.
 */
package com.evledex.yidong.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

/**
 * 使用条款和隐私政策: the terms that the login screen asks the user to accept (text in the layout).
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        TextView tvTitle = findViewById(R.id.header_title);
        tvTitle.setText("使用条款和隐私政策");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here matches the one in onPause and the header title, so the resume and
        // pause reports refer to the same page.
        UmenMobclickAgentUtils.onUmenResume(this, "使用条款和隐私政策");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "使用条款和隐私政策");
    }
}
