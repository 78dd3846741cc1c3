/*
 * Lets the user edit a nickname: onCreate builds the screen, then fills the field with the
 * nickname held in the stored user info. Saving returns the typed text to the calling activity as
 * the "name" extra with RESULT_OK and closes, so storing the new name is up to the caller.
 * Cancelling finishes without setting a result. A handler given to the API helper receives request
 * outcomes by message code and either shows the error text or reports success and closes.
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
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.util.HashMap;

public class UpdateNameActivity extends BaseActivity{

	private Button btnRight;
	private Button btnBank;
	private TextView tvTitle;
	private EditText etText;
	private ImageView ivDelete;
	private ImageView ivBank;
	private SharedPreferencesUtils spUtils;

	private String nameStr;
	/**
	 * Message code that ties a request to its branch in mHandler's switch statements.
	 */
	private final int NET_UPDATE_USER_DATA_SUCC = 0x01;
	private ApiReqeust apiReqeust;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
		initView();
		initData();
	}

	private void initView(){
		// The helper is given mHandler so that its responses arrive in dispatchMessage below.
		apiReqeust = new ApiReqeust(mHandler, this);
		spUtils = new SharedPreferencesUtils(this);
		btnRight = (Button) findViewById(R.id.btn_right_text);
		btnBank = (Button) findViewById(R.id.btn_left_text);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etText = (EditText) findViewById(R.id.et_text);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		ivBank = (ImageView) findViewById(R.id.iv_back);
		// The layout's back icon is hidden, leaving the two text buttons: cancel on the left and
		// save on the right.
		ivBank.setVisibility(View.GONE);
		btnRight.setVisibility(View.VISIBLE);
		btnBank.setVisibility(View.VISIBLE);
		tvTitle.setText("编辑昵称");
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
				// Only clears the field; nothing is returned until the right button is pressed.
				etText.setText("");
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameStr = etText.getText().toString();
				// An empty field shows a toast and the screen stays open. Text of only spaces is
				// not empty to TextUtils.isEmpty, so it is accepted.
				if(TextUtils.isEmpty(nameStr)){
					showToase("请输入昵称");
					return;
				}
				Intent data = new Intent();
				data.putExtra("name", nameStr);
				UpdateNameActivity.this.setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void updateDatas(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("nameStr", nameStr);
		apiReqeust.putSuccessRequest(BaseBean.class, map, "app/updateUser",NET_UPDATE_USER_DATA_SUCC);
	}
	
	private void initData(){
		// initView must run first, since it creates spUtils and etText.
		UserBean user = spUtils.getUserInfo();
		// With no stored data, or an empty nickname, the field stays blank.
		if(user.getData() != null){
			if(!TextUtils.isEmpty(user.getData().getNickName())){
				etText.setText(user.getData().getNickName());
			}
		}
	}

	private HandlerListener mHandler = new HandlerListener(){

		@Override
		public void dispatchMessage(HandlerMessage msg) {
			// arg1 == -1 marks a failed request
			if (msg.arg1 == -1) {
				switch (msg.what) {
				// On failure the message object holds the error text to show.
				case NET_UPDATE_USER_DATA_SUCC:
					showToase((String)msg.obj);
					break;
				default:
					break;
				}


			}else{
				switch (msg.what) {
				case NET_UPDATE_USER_DATA_SUCC:
					showToase("修改成功");
					// Unlike the save button's result, this success result carries no extra data.
					UpdateNameActivity.this.setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same label as onPause, so each resume call has a matching pause call for this
		// page.
		UmenMobclickAgentUtils.onUmenResume(this,"编辑昵称");
	}

	@Override
	public void onPause() {
		super.onPause();
		UmenMobclickAgentUtils.onUmenPause(this,"编辑昵称");
	}
}
