/*
 * Shows one of three panels (bind phone, bind success or continue binding), chosen by an integer
 * passed in the launching intent. Tapping either bind button asks the server for a login address
 * through ApiReqeust. The reply comes back to mhandler, which opens PubWebViewActivity with that
 * address and waits for its result. The "type" extra in that result then selects the panel again,
 * using the same 1/2/3 mapping as at startup.
 */
package com.evledex.yidong.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.evledex.yidong.R;
import com.evledex.yidong.activity.PubWebViewActivity;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.LoginBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;

import java.util.HashMap;

public class LoginBindPhoneActivity extends BaseActivity {
    private ApiReqeust apiReqeust;
    private SharedPreferencesUtils spUtils;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind_phone);
        initView();
        initData();
    }

    /**
     * Alternative panels: for type 1, 2 or 3, exactly one of them is made visible and the other
     * two are hidden.
     */
    View layoutBindPhone;
    View layoutBindPhoneSucc;
    View layoutContinue;

    /**
     * 1：显示绑定手机页面
     * 2：显示绑定成功页面
     * 3：显示继续绑定页面
     */
    private int type=1;

    private void initView() {
        spUtils = new SharedPreferencesUtils(this);
        apiReqeust = new ApiReqeust(mhandler, this);

        layoutBindPhone = findViewById(R.id.layout_bind_phone);
        layoutBindPhoneSucc = findViewById(R.id.layout_bind_phone_succ);
        layoutContinue = findViewById(R.id.layout_bind_phone_continue);
        // "startType" overrides the field default of 1. A missing extra yields 0, which matches no
        // branch, so the panels keep the visibility the layout gives them.
        type = getIntent().getIntExtra("startType",0);
        if (type== 1 ) {
            layoutContinue.setVisibility(View.GONE);
            layoutBindPhoneSucc.setVisibility(View.GONE);
            layoutBindPhone.setVisibility(View.VISIBLE);
        }else if (type== 2 ) {
            layoutContinue.setVisibility(View.GONE);
            layoutBindPhoneSucc.setVisibility(View.VISIBLE);
            layoutBindPhone.setVisibility(View.GONE);
        }else if (type== 3 ) {
            layoutContinue.setVisibility(View.VISIBLE);
            layoutBindPhoneSucc.setVisibility(View.GONE);
            layoutBindPhone.setVisibility(View.GONE);
        }
    }


    private void initData() {
    }

    /**
     * Both bind buttons start the same login-address request, while the cancel, switch and done
     * buttons all simply close this screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind://绑定手机号码
            case R.id.btn_bind_continue://继续绑定手机号码
                getPhoneVCode();
                break;
            case R.id.btn_switch://取消
            case R.id.btn_cance://取消
                this.finish();
                break;
            case R.id.btn_wancheng://完成
                this.finish();
                break;
        }
    }

    /**
     * 获取登录地址请求码值
     */
    private final int OTHER_LOGIN_SUCC = 0;

    private void getPhoneVCode() {
        HashMap<String, Object> map = new HashMap<>();
        // Sends type "1" with the request. The reply is parsed as LoginBean and delivered to
        // mhandler under OTHER_LOGIN_SUCC.
        map.put("type", "1");
        apiReqeust.getSuccessRequest(LoginBean.class, map, "app/getHeJiaoYuLoginUriForAndroid", OTHER_LOGIN_SUCC);
    }

    private HandlerListener mhandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            // An arg1 of -1 marks a failed request, and obj then carries the message text shown as
            // a toast. Otherwise obj is the parsed LoginBean.
            if (msg.arg1 == -1) {
                switch (msg.what) {
                    case OTHER_LOGIN_SUCC:
                        showToase((String) msg.obj);
                        break;
                }
            } else {
                switch (msg.what) {
                    case OTHER_LOGIN_SUCC://获取登录地址成功
                        LoginBean lon = (LoginBean) msg.obj;
                        Intent intentWEB = new Intent(LoginBindPhoneActivity.this, PubWebViewActivity.class);
                        // The login address in lon.data is passed to the web page under "mUrlStr".
                        // Request code 0 links the page's result back to onActivityResult.
                        intentWEB.putExtra("mUrlStr", lon.data);
                        intentWEB.putExtra("type", 1);
                        Log.d("登录地址 = ", lon.data);
                        startActivityForResult(intentWEB, 0);
                        break;
                }
            }

        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. The returned "type" then picks the panel by the same
        // rules as initView: for example, 2 shows the success panel, and 0 or any other value
        // leaves the panels unchanged.
        if (resultCode == RESULT_OK)
        switch (requestCode) {
            case 0:
                type = data.getIntExtra("type",0);
                if (type== 1 ) {
                    layoutContinue.setVisibility(View.GONE);
                    layoutBindPhoneSucc.setVisibility(View.GONE);
                    layoutBindPhone.setVisibility(View.VISIBLE);
                }else if (type== 2 ) {
                    layoutContinue.setVisibility(View.GONE);
                    layoutBindPhoneSucc.setVisibility(View.VISIBLE);
                    layoutBindPhone.setVisibility(View.GONE);
                }else if (type== 3 ) {
                    layoutContinue.setVisibility(View.VISIBLE);
                    layoutBindPhoneSucc.setVisibility(View.GONE);
                    layoutBindPhone.setVisibility(View.GONE);
                }
                break;
        }
    }
}
