/*
 * Inflates activity_test after the base setup and adds nothing else: no title, listeners or
 * analytics calls, unlike the other simple screens.
 */
package com.evledex.yidong.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;

/**
 * 测试页面 (TransUtils.trans2TestActivity): an empty screen.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
