/*
 * Fills the header, app name and version text once in onCreate, and reports the page to
 * UmenMobclickAgentUtils on resume and pause under the same name as the title.
 */
package com.evledex.yidong.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

/**
 * 关于我们: app name and version name.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView tvTitle = findViewById(R.id.header_title);
        TextView tvAppName = findViewById(R.id.tv_about_app_name);
        TextView tvVersion = findViewById(R.id.tv_about_version);
        tvTitle.setText("关于我们");
        // The app name comes from the string resource, so it follows the build's resources and is
        // not fixed here.
        tvAppName.setText(getString(R.string.app_name));
        // The version is read at runtime through FunctionUtils.getVersionName and shown after the
        // fixed label.
        tvVersion.setText("版本号：" + FunctionUtils.getVersionName(this));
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
        UmenMobclickAgentUtils.onUmenResume(this, "关于我们");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "关于我们");
    }
}
