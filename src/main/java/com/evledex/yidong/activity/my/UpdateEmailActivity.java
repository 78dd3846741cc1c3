/*
 * Edit-email screen: it fills the field from the "email" extra, checks the text when Save is
 * tapped and hands a valid address back to the caller as the "email" result extra, with no server
 * call on that path. Cancel closes without setting a result, and the delete icon only empties the
 * field. mHandler and updateDatas handle a profile update request under NET_UPDATE_USER_DATA_SUCC:
 * a failed reply shows the server's message, while a successful one shows 修改成功 and finishes with
 * result -1.
 */
package com.evledex.yidong.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.StringTextUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.util.HashMap;

/**
 * 编辑邮箱
 **/
public class UpdateEmailActivity extends BaseActivity {
    private Button btnRight;
    private Button btnBank;
    private ImageView ivBank;
    private TextView tvTitle;
    private EditText etText;
    private ImageView ivDelete;
    private ApiReqeust apiReqeust;
    /**
     * Request code passed to apiReqeust and matched against msg.what in mHandler.
     */
    private final int NET_UPDATE_USER_DATA_SUCC = 1;
    private SharedPreferencesUtils spUtils;
    private String nameStr;
    private String emailStr;

    private HandlerListener mHandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            // 数据请求失败/成功
            if (msg.arg1 == -1) {
                switch (msg.what) {
                    case NET_UPDATE_USER_DATA_SUCC:
                        showToase((String) msg.obj);
                        break;
                    default:
                        break;
                }
            } else {
                switch (msg.what) {
                    case NET_UPDATE_USER_DATA_SUCC:
                        showToase("修改成功");
                        // -1 equals RESULT_OK; no data intent is attached on this path.
                        setResult(-1);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_email);
        initView();
        initData();
    }


    private void initView() {
        emailStr = getIntent().getStringExtra("email");
        apiReqeust = new ApiReqeust(mHandler, this);
        spUtils = new SharedPreferencesUtils(this);
        btnRight = findViewById(R.id.btn_right_text);
        btnBank = findViewById(R.id.btn_left_text);
        tvTitle = findViewById(R.id.tv_title);
        etText = findViewById(R.id.et_text);
        ivDelete = findViewById(R.id.iv_delete);
        ivBank = findViewById(R.id.iv_back);

        // The back icon is hidden and the text buttons take its place, so the bar offers Cancel
        // and Save.
        ivBank.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnBank.setVisibility(View.VISIBLE);
        tvTitle.setText("编辑邮箱");
        btnRight.setText("保存");
        btnBank.setText("取消");
        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field is emptied; nothing is saved or returned.
                etText.setText("");
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameStr = etText.getText().toString();
                // Empty text shows 请输入邮箱 and text failing StringTextUtils.isEmail shows 请输入正确的邮箱,
                // so only text that passes both checks reaches the result.
                if (TextUtils.isEmpty(nameStr)) {
                    showToase("请输入邮箱");
                } else if (!StringTextUtils.isEmail(nameStr)) {
                    showToase("请输入正确的邮箱");
                } else {
                    // The typed text is returned as is, under the same "email" key used for the
                    // incoming extra.
                    Intent ii = new Intent();
                    ii.putExtra("email", nameStr);
                    setResult(RESULT_OK, ii);
                    finish();
                }
            }
        });
    }

    private void updateDatas() {
        HashMap<String, Object> map = new HashMap<>();
        // The typed text is sent under the key nameStr to app/updateUser, and the reply comes back
        // to mHandler.
        map.put("nameStr", nameStr);
        apiReqeust.putSuccessRequest(BaseBean.class, map, "app/updateUser", NET_UPDATE_USER_DATA_SUCC);
    }


    private void initData() {
        // A missing, empty or 未填写 value leaves the field blank instead of filling it.
        if (!TextUtils.isEmpty(emailStr) && !emailStr.equals("未填写")) {
            etText.setText(emailStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page name for this screen, paired with onUmenPause in onPause.
        UmenMobclickAgentUtils.onUmenResume(this, "编辑邮箱");
    }

    @Override
    public void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "编辑邮箱");
    }
}
