/*
 * Entry screen for signing in with a phone number. After validation, an SMS login code is sent and
 * CodeLoginActivity is opened in login mode, with this screen closing right away. A second path
 * asks the server for a third-party login URL and opens it in PubWebViewActivity for a result. On
 * RESULT_OK the user profile is fetched and stored, and a profile with no phone opens
 * BindPhoneActivity. Server replies arrive in mHandler by message code, while screen results
 * arrive in onActivityResult by request code.
 */
package com.evledex.yidong.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.PubWebViewActivity;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.bean.LoginBean;
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.StringTextUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    /**
     * 第三方登录页面
     */
    private final int OTHER_LOGIN = 1;
    /**
     * 验证码登录页面
     */
    private final int CODE_LOGIN = 2;
    /**
     * 获取第三方登录地址
     */
    private final int OTHER_LOGIN_SUCC = 0;
    /**
     * 发送手机验证码
     */
    private final int SEND_PHONE_CODE = 1;
    /**
     * 获取用户信息
     */
    private final int NET_MY_DATA = 2;

    /**
     * Replies arrive in mHandler keyed by OTHER_LOGIN_SUCC, SEND_PHONE_CODE and NET_MY_DATA.
     * OTHER_LOGIN and CODE_LOGIN are screen request codes read only in onActivityResult, so equal
     * values across the two groups do not clash.
     */
    private ApiReqeust apiReqeust;
    private SharedPreferencesUtils spUtils;
    private CheckBox ivCbManual;
    private TextView tvManual;
    private TextView tvOtherLogin;

    /**
     * Set when the code button is pressed and passed on to CodeLoginActivity after the SMS
     * succeeds.
     */
    private String phoneStr;


    private EditText etPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initView() {
        spUtils = new SharedPreferencesUtils(this);
        apiReqeust = new ApiReqeust(mHandler, this);
        ivCbManual = findViewById(R.id.iv_cb_manual);
        tvManual = findViewById(R.id.tv_manual);
        etPhone = findViewById(R.id.et_phone);
        tvOtherLogin = findViewById(R.id.tv_other_login);
        // The third-party login entry starts invisible and disabled.
        tvOtherLogin.setVisibility(View.INVISIBLE);
        tvOtherLogin.setEnabled(false);
    }

    private void initData() {
        String str = "未注册易懂的手机号，登录时将自动注册，并代表您已阅读并同意 使用条款和隐私政策";
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7FADFF"));
        // The final nine characters of str are the terms-and-privacy phrase. All three spans cover
        // length - 9 to the end, so changing the text must keep that phrase at the tail.
        spannableString.setSpan(colorSpan, str.length() - 9, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, str.length() - 9, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Tapping the phrase opens AgreementActivity. updateDrawState does not call super, so the
        // ClickableSpan default link colour and underline are replaced by the black7f colour; the
        // visible underline comes from the UnderlineSpan.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.black7f));
            }
        }, str.length() - 9, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvManual.setText(spannableString);
        //使用TextView可以点击就得这语句
        tvManual.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A GET with type "0". The reply is a LoginBean whose data string is the URL loaded by the web
     * screen.
     */
    private void getPhoneVCode(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","0");

        apiReqeust.getSuccessRequest(LoginBean.class, params, "app/getHeJiaoYuLoginUriForAndroid", OTHER_LOGIN_SUCC);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Validation runs in order: empty input, phone format, agreement checkbox. The SMS is
            // sent only when all three pass, and each failure shows its own toast.
            case R.id.btn_get_code:
                phoneStr = etPhone.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    showToase("请输入手机号！");
                } else if (!StringTextUtils.isChinaPhoneLegal(phoneStr)) {
                    showToase("请输入正确手机号！");
                } else if (!ivCbManual.isChecked()) {
                    showToase("请阅读并同意使用条款和隐私政策");
                } else{
                    sendPhoneCode();
                }
                break;
            case R.id.tv_other_login:
                getPhoneVCode();
                break;
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode() {
        // Uses the LOGIN template; on success the handler opens the code screen in login mode.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneStr);
        params.put("smsTemplateCode", "LOGIN");

        apiReqeust.postSuccessRequest(BaseBean.class, params, "app/sendSMS", SEND_PHONE_CODE);
    }


    /**
     * 获取个人信息
     */
    private void getMyUserData() {
        // No parameters; the reply fills the stored user in the NET_MY_DATA branch.
        HashMap<String, Object> params = new HashMap<>();
        apiReqeust.getSuccessRequest(UserBean.class, params, "app/me", NET_MY_DATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts. A third-party return triggers the profile fetch, and a code-login
        // return closes this screen.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case OTHER_LOGIN:
                        getMyUserData();
                        break;
                    case CODE_LOGIN:
                        finish();
                        break;
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private HandlerListener mHandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            // An arg1 of -1 marks a failure, and obj holds the error text that each listed request
            // shows as a toast.
            if (msg.arg1 == -1) {
                String errMsg = (String) msg.obj;
                switch (msg.what) {
                    case OTHER_LOGIN_SUCC:
                        showToase(errMsg);
                        break;
                    case SEND_PHONE_CODE:
                        showToase(errMsg);
                        break;
                    case NET_MY_DATA:
                        showToase(errMsg);
                        break;
                }
            } else {
                switch (msg.what) {
                    case OTHER_LOGIN_SUCC:
                        LoginBean loginBean1 = (LoginBean) msg.obj;
                        Intent intentWEB = new Intent(LoginActivity.this, PubWebViewActivity.class);
                        // The URL goes in as mUrlStr with type 0. The web screen is opened for a
                        // result so that RESULT_OK leads to the profile fetch.
                        intentWEB.putExtra("mUrlStr",loginBean1.data);
                        intentWEB.putExtra("type",0);
                        Log.d("登录地址 = ",loginBean1.data);
                        startActivityForResult(intentWEB,OTHER_LOGIN);
                        break;
                    case SEND_PHONE_CODE:
                        showToase("验证码发送成功");
                        Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                        intent.putExtra("phone", phoneStr);
                        // Type 1 selects CodeLoginActivity's login branch. This screen closes
                        // immediately after launching it, leaving the code screen on top.
                        intent.putExtra("type",1);
                        startActivityForResult(intent, CODE_LOGIN);
                        finish();
                        break;
                    case NET_MY_DATA:
                        UserBean user = (UserBean) msg.obj;
                        // The profile is stored only when data is present. If that profile has an
                        // empty phone, BindPhoneActivity opens before this screen closes, and the
                        // screen closes in every case.
                        if (user.getData() != null)
                            spUtils.saveUserInfo(new Gson().toJson(user));

                        if(user.getData() != null && TextUtils.isEmpty(user.getData().getPhone())){
                            Intent intent1 = new Intent(LoginActivity.this,BindPhoneActivity.class);
                            startActivity(intent1);
                        }
                        finish();
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        //友盟-------------------------
        UmenMobclickAgentUtils.onUmenResume(this,"登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟-------------------------
        UmenMobclickAgentUtils.onUmenPause(this,"登录");
    }
}
