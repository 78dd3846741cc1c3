/*
 * Binds a phone number to the current account before finishing sign-in. When the button is
 * pressed, the input is checked, then the server is asked whether the number may be bound. If it
 * may, an SMS with the change-phone template is sent. CodeLoginActivity is then opened in its
 * rebind mode, and a RESULT_OK from it closes this screen. Every network reply comes back through
 * mHandler, keyed by the request code passed with the call.
 */
package com.evledex.yidong.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.bean.DataBaseBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.StringTextUtils;

import java.util.HashMap;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {
    /**
     * 登录接口
     */
    private final int CODE_LOGIN = 2;
    /**
     * 发送手机验证码
     */
    private final int SEND_PHONE_CODE = 1;

    /**
     * 判断手机号 状态
     */
    private final int SELECT_PHONE_STATE = 2;

    /**
     * Built with mHandler and this activity; each request's outcome is delivered to
     * mHandler.dispatchMessage with the code passed at the call site as msg.what.
     */
    private ApiReqeust apiReqeust;
    private SharedPreferencesUtils spUtils;
    private CheckBox ivCbManual;
    private TextView tvManual;

    /**
     * Captured when the button is pressed and reused later by sendPhoneCode and by the intent to
     * the code screen, so it must be set before selectPhoneState runs.
     */
    private String phoneStr;


    private EditText etPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        initData();
    }

    private void initView() {
        spUtils = new SharedPreferencesUtils(this);
        apiReqeust = new ApiReqeust(mHandler, this);
        ivCbManual = findViewById(R.id.iv_cb_manual);
        tvManual = findViewById(R.id.tv_manual);
        etPhone = findViewById(R.id.et_phone);
    }

    private void initData() {
        String str = "未注册易懂的手机号，登录时将自动注册，并代表您以阅读并同意 使用条款和隐私政策";
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#7FADFF"));
        // The last nine characters of str are the terms-and-privacy phrase. Both spans run from
        // length - 9 to the end, so a text edit must keep that phrase, at that length, at the
        // tail.
        spannableString.setSpan(colorSpan, str.length() - 9, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, str.length() - 9, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvManual.setText(spannableString);
    }


    /**
     * The checks run in order: empty input, phone format, agreement checkbox. Each failure shows
     * only its own toast, and only when all three pass does the bind-eligibility query go out.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                phoneStr = etPhone.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    showToase("请输入手机号！");
                } else if (!StringTextUtils.isChinaPhoneLegal(phoneStr)) {
                    showToase("请输入正确手机号！");
                } else if (!ivCbManual.isChecked()) {
                    showToase("请阅读并同意使用条款和隐私政策");
                } else{
                    selectPhoneState();
                }
                break;
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode() {
        // Uses the CHANGE_PWD_OR_PHONE template rather than LOGIN, and is reached only after the
        // eligibility check has answered true.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneStr);
        params.put("smsTemplateCode", "CHANGE_PWD_OR_PHONE");

        apiReqeust.postSuccessRequest(BaseBean.class, params, "app/sendSMS", SEND_PHONE_CODE);
    }
    /**
     * 判断手机号 状态
     */
    private void selectPhoneState() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneStr);
        // The reply is parsed as DataBaseBean; the handler reads its data field as a Boolean.
        apiReqeust.postSuccessRequest(DataBaseBean.class, params, "app/phoneCanBind", SELECT_PHONE_STATE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the CODE_LOGIN request code closes this screen. CodeLoginActivity
        // sets RESULT_OK after its rebind and profile reload succeed.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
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

    @SuppressLint("HandlerLeak")
    private HandlerListener mHandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            // An arg1 of -1 marks a failed request, with obj holding the error text. Otherwise obj
            // is the parsed reply of the class given with the request.
            if (msg.arg1 == -1) {
                String errMsg = (String) msg.obj;

                switch (msg.what) {
                    case SEND_PHONE_CODE:
                    case SELECT_PHONE_STATE:
                        showToase(errMsg);
                        break;
                }
            } else {
                switch (msg.what) {
                    case SEND_PHONE_CODE:
                        showToase("验证码发送成功");
                        // A type of 2 makes CodeLoginActivity take its rebind branch, since it
                        // logs in only when type is 1.
                        Intent intent = new Intent(BindPhoneActivity.this, CodeLoginActivity.class);
                        intent.putExtra("phone", phoneStr);
                        intent.putExtra("type",2);
                        startActivityForResult(intent, CODE_LOGIN);
                        break;
                    case SELECT_PHONE_STATE:
                        DataBaseBean data = (DataBaseBean) msg.obj;
                        // data.data is cast and unboxed directly, so it must be a non-null
                        // Boolean. True means the number may be bound and triggers the SMS; false
                        // asks the user for another number.
                        if((Boolean) data.data)
                            sendPhoneCode();
                        else
                            showToase("请更换手机号绑定");
                        break;
                }
            }
        }
    };
}
