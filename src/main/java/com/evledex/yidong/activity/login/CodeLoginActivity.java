/*
 * Verifies an SMS code for a phone number passed in by the opening screen. It then either logs in
 * (type 1) or rebinds the account's phone (any other type). The resend button's countdown starts
 * at once, since the opener has already sent a code. The code view stores the completed entry, and
 * the submit button checks it before calling the server. A successful login, or a rebind followed
 * by a profile reload, stores the user JSON, reports RESULT_OK, broadcasts the login-success
 * action and closes. A not-logged-in error from any request redirects to login instead.
 */
package com.evledex.yidong.activity.login;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jyn.vcview.VerificationCodeView;
import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.SmsButtonUtil;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.util.HashMap;

/**
 * 动态验证码登录,修改绑定手机号
 */
public class CodeLoginActivity extends BaseActivity {
    /**
     * 登录接口
     */
    private final int CODE_LOGIN = 1;

    /**
     * 修改绑定验证码
     */
    private final int NET_UPDATE_CODE_LOGIN = 2;
    /**
     * 发送手机验证码
     */
    private final int NET_SEND_PHONE_CODE = 4;

    /**
     * 获取用户信息
     */
    private final int NET_GET_USER_INFO = 3;
    private ApiReqeust apiReqeust;
    private SharedPreferencesUtils spUtils;
    private TextView tvPhone;
    private Button btnGetCode;

    /**
     * Taken from the phone extra; used for the masked label, for resending, and by both submit
     * calls.
     */
    private String phoneStr;
    //短信验证码
    private String phoneCodeStr;
    private VerificationCodeView verCodeVview;
    private SmsButtonUtil smsButtonUtil;

    /**
     * 1 为验证码登录   其他为修改绑定手机号
     */
    private int type=0;

    /**
     * Kept in a field so onDestroy can unregister the exact instance registered in onCreate.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        initView();
        initDara();

        // Registered on the system clipboard service; onDestroy removes it and clears the field.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
            }
        };
        cmb.addPrimaryClipChangedListener(clipChangedListener);
    }

    private void initView() {
        // Defaults to 0 when the extra is absent, which selects the rebind branch on submit.
        type=getIntent().getIntExtra("type",0);
        spUtils = new SharedPreferencesUtils(this);
        apiReqeust = new ApiReqeust(mHandler, this);
        phoneStr = getIntent().getStringExtra("phone");

        tvPhone = findViewById(R.id.tv_phone_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        verCodeVview = findViewById(R.id.verificationcodeview);
        // onTime(true) restores the blue background with white text used for getting a code; false
        // switches to the gray background and gray text used while waiting to resend.
        smsButtonUtil = new SmsButtonUtil(btnGetCode, new SmsButtonUtil.onTimeListener() {
            @Override
            public void onTime(boolean type) {
                if (type) {// 获取验证码
                    btnGetCode.setTextColor(getResources().
                            getColor(R.color.white));
                    btnGetCode.setBackgroundResource(R.drawable.btn_bg_round_90_blue);
                } else {// 重新 发送
                    btnGetCode.setBackgroundResource(R.drawable.bg_round_90_gray);
                    btnGetCode.setTextColor(getResources().
                            getColor(R.color.gray_88));
                }
            }
        });
        // The pattern has one integer placeholder that SmsButtonUtil fills during the countdown.
        smsButtonUtil.setCountDownText("%ds后重新获取");
        // Started immediately because the previous screen already sent a code before opening this
        // one.
        smsButtonUtil.startCountDown();

        verCodeVview.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {

            @Override
            public void onComplete(final String content) {
                // phoneCodeStr stays null until the view reports a finished entry, and the submit
                // check treats null as an invalid code.
                phoneCodeStr=content;
            }
        });
    }

    private void initDara() {
        // Keeps the first three characters and everything from index 7, so 13812345678 shows as
        // 138****5678. A non-empty phone shorter than seven characters would make substring throw.
        if (!TextUtils.isEmpty(phoneStr))
            tvPhone.setText("已发送信息到您的手机号为" + phoneStr.substring(0, 3) + "****" + phoneStr.substring(7));
    }

    /**
     * 短信验证码登录
     */
    private void codeLogin() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneStr);
        params.put("token", phoneCodeStr);
        apiReqeust.postSuccessRequest(UserBean.class, params, "app/loginWithPhoneCode", CODE_LOGIN);
    }
    /**
     * 修改手机验证码
     */
    private void updateCodePhone() {
        // Sent as PUT to app/improveInformation. On success the handler does not finish the
        // screen; it chains getMyUserData instead.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneStr);
        params.put("token", phoneCodeStr);
        apiReqeust.putSuccessRequest(UserBean.class, params, "app/improveInformation", NET_UPDATE_CODE_LOGIN);
    }

    /**
     * 获取个人信息
     */
    private void getMyUserData() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends no parameters; on success it reuses the login success path to store the refreshed
        // user.
        apiReqeust.getSuccessRequest(UserBean.class, params, "app/me", NET_GET_USER_INFO);
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_code:
                sendPhoneCode();
                break;
            case R.id.btn_code_login:
                // A missing code, or one shorter than six characters, is rejected locally and no
                // request is made. Otherwise type 1 logs in and every other type rebinds.
                if (phoneCodeStr == null || phoneCodeStr.length() < 6) {
                    showToase("短信验证码不正确");
                }
                else if (type==1){
                    codeLogin();
                }
                else {
                    updateCodePhone();
                }
                break;
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode() {
        // Resending uses the LOGIN template even when this screen is rebinding. On success the
        // handler restarts the countdown.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneStr);
        params.put("smsTemplateCode", "LOGIN");

        apiReqeust.postSuccessRequest(BaseBean.class, params, "app/sendSMS", NET_SEND_PHONE_CODE);
    }

    private HandlerListener mHandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            if (msg.arg1 == -1) {
                String errMsg = (String) msg.obj;
                // A not-logged-in error from any request opens the login screen and broadcasts the
                // exit action. It returns before the per-request toasts, so no error text is
                // shown.
                if("用户未登录".equals(errMsg)){
                    TransUtils.trans2LoginDetail(CodeLoginActivity.this);

                    Intent intent = new Intent();
                    intent.setAction("com.evledex.yidong.exit.succ");
                    sendBroadcast(intent);
                    return;
                }

                // Only login and rebind failures show their error text. Send and profile failures
                // show nothing here.
                switch (msg.what) {
                    case CODE_LOGIN:
                        showToase(errMsg);
                        break;
                    case NET_UPDATE_CODE_LOGIN:
                        showToase(errMsg);
                        break;
                }
            } else {
                switch (msg.what) {
                    // Login, and the profile fetch that follows a rebind, end the same way. The
                    // user JSON is stored only when data is present, RESULT_OK goes to the opener,
                    // the login-success action is broadcast, and the screen closes.
                    case CODE_LOGIN: case NET_GET_USER_INFO:
                        UserBean userBean = (UserBean) msg.obj;
                        if (userBean.getData() != null)
                            spUtils.saveUserInfo(new Gson().toJson(userBean));
                        showToase("登录成功");
                        setResult(RESULT_OK);

                        Intent intent = new Intent();
                        intent.setAction("com.evledex.yidong.login.succ");
                        sendBroadcast(intent);

                        finish();
                        break;
                    case NET_SEND_PHONE_CODE:
                        // Restarts the countdown only after the server confirms the new SMS.
                        smsButtonUtil.startCountDown();
                        break;
                    case NET_UPDATE_CODE_LOGIN:
                        // A successful rebind reloads the profile so the stored user reflects the
                        // new number; closing happens in the NET_GET_USER_INFO branch.
                        getMyUserData();
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        //友盟-------------------------
        UmenMobclickAgentUtils.onUmenResume(this,"短信验证码");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟-------------------------
        UmenMobclickAgentUtils.onUmenPause(this,"短信验证码");
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown and unregisters the clipboard listener before super.onDestroy.
        // Nulling the field keeps a second pass from removing it again.
        smsButtonUtil.cancelCountDown();
        if (clipChangedListener != null) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.removePrimaryClipChangedListener(clipChangedListener);
            clipChangedListener = null;
        }
        super.onDestroy();
    }
}
