/*
 * Shows the signed-in user's profile page inside a host activity: the visible-hint and resume
 * callbacks request the user record and VIP state through ApiReqeust, whose replies come back to
 * the mHandler listener keyed by the request codes below. Profile replies are written into
 * SharedPreferencesUtils and then read back by setUserData, so the header is always drawn from
 * stored preferences rather than from the reply object itself. Clicks on the rows either open an
 * activity, open a dialog, or send the user to login when no session string is stored. The VIP row
 * relies on the text that the VIP reply last wrote into tvVipState.
 */
package com.evledex.yidong.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.my.MyBuyVipActivity;
import com.evledex.yidong.activity.my.MyDataActivity;
import com.evledex.yidong.activity.my.MyDownloadActivity;
import com.evledex.yidong.activity.my.MyOrderActivity;
import com.evledex.yidong.activity.my.MyUnBuyVipActivity;
import com.evledex.yidong.activity.my.SettingActivity;
import com.evledex.yidong.activity.my.WatchingHistoryActivity;
import com.evledex.yidong.base.fragment.BaseFragment;
import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.bean.MyVipStateInfo;
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.ui.RoundCornerImageView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.DialogBottomUtils;
import com.evledex.yidong.util.GlideCircleTransform;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.MyShareDialog;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;
import java.util.HashMap;

/**
 * 我的首页
 */
public class MePage extends BaseFragment implements View.OnClickListener {

	/**
	 * 我的信息
	 */
	private final int NET_MY_DATA = 1;
	/**
	 * 退出
	 */
	private final int NET_EXIT_APP = 2;

	/**
	 * 请求获取会员信息
	 */
	private final int NET_MY_VIP_STATE_INFO = 4;

	/**
	 * 移动虚拟商品卡卡密兑换
	 */
	private final int CMBUY_VIRTUAL_CODE_EXCHANGE = 5;

	/**
	 * Holds the session string and the serialized user record; it is created in onCreateView, so
	 * the handler branches and setUserData depend on that having run first.
	 */
	private SharedPreferencesUtils spUtils;
	/**
	 * Refreshed from preferences on each setUserData call that finds stored user data.
	 */
	private UserBean mUser;
	/**
	 * Built in initData with mHandler, so every request made through it reports back to that
	 * listener with the code passed as its last argument.
	 */
	private ApiReqeust apiReqeust;

	/**
	 * Last VIP reply; it may be null when the reply carried no object.
	 */
	private MyVipStateInfo myVipStateInfo;

	// 头像
	private RoundCornerImageView ivUserImg;
	private Button btnLogin;
	// 设置
	private ImageView ivSetting;
	// 用户信息
	private View layoutUserInfo;
	private TextView tvName;
	private TextView tvPhone;
	// 我的邀请好友
	private View layoutInvitationFriend;
	// 我的观看历史
	private View layoutLookHistory;
	// 我的下载
	private View layoutDownload;
	// 我的订单
	private View layoutMyOrder;

	// 移动积分兑换
	private View layoutIntegralExchange;

	// 我的vip
	private View layoutMyVip;
	// vip状态
	private TextView tvVipState;

	/**
	 * Created lazily on the first showDialog call and reused after that.
	 */
	private DialogBottomUtils dialogBottomUtils;

	/**
	 * Binds the views, routes all their clicks to onClick, and sets up preferences and the request
	 * helper; no request is sent here, since loading waits for the page to become visible.
	 */
	@Override
	@SuppressLint("WrongViewCast")
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		// Must run before the findViewById calls below, which look up ids inside this layout.
		super.setContentView(R.layout.fragment_me);

		ivUserImg = (RoundCornerImageView) findViewById(R.id.iv_user_img);
		btnLogin = (Button) findViewById(R.id.tv_login);
		ivSetting = (ImageView) findViewById(R.id.iv_setting);
		layoutUserInfo = findViewById(R.id.layout_user_info);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		layoutInvitationFriend = findViewById(R.id.layout_invitation_friend);
		layoutLookHistory = findViewById(R.id.layout_look_history);
		layoutDownload = findViewById(R.id.layout_download);
		layoutMyOrder = findViewById(R.id.layout_my_order);

		// 移动积分兑换
		layoutIntegralExchange = findViewById(R.id.layout_integral_exchange);

		layoutMyVip = findViewById(R.id.layout_my_vip);
		tvVipState = (TextView) findViewById(R.id.tv_vip_state);

		layoutMyVip.setOnClickListener(this);

		layoutInvitationFriend.setOnClickListener(this);
		layoutLookHistory.setOnClickListener(this);
		layoutDownload.setOnClickListener(this);
		layoutMyOrder.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		ivUserImg.setOnClickListener(this);

		// 移动积分兑换
		layoutIntegralExchange.setOnClickListener(this);

		spUtils = new SharedPreferencesUtils(getActivity());

		initData();
	}

	private void initData() {
		apiReqeust = new ApiReqeust(mHandler);
	}

	/**
	 * Receives every reply from apiReqeust; msg.what carries the request code and msg.obj the
	 * parsed bean of the class given with the request.
	 */
	@SuppressLint("HandlerLeak")
	private HandlerListener mHandler = new HandlerListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(HandlerMessage msg) {
			// Messages with arg1 equal to -1 are dropped without any UI change, so the view keeps
			// whatever it showed before the request.
			if (msg.arg1 != -1) {
				switch (msg.what) {
				case NET_MY_DATA:
					UserBean ub = (UserBean) msg.obj;
					// The record is stored only when it carries data; setUserData still runs
					// either way and then draws from whatever was stored earlier, or the
					// logged-out header if nothing was.
					if (ub.getData() != null) {
						// 保存用户信息
						spUtils.saveUserInfo(new Gson().toJson(ub));
					}
					setUserData();
					break;

				case NET_EXIT_APP:
					// Stored preferences are cleared before the exit broadcast, so receivers of
					// "com.evledex.yidong.exit.succ" already see the logged-out state.
					spUtils.clear();

					Intent intent = new Intent();
					intent.setAction("com.evledex.yidong.exit.succ");
					getActivity().sendBroadcast(intent);
					break;
				case NET_MY_VIP_STATE_INFO:
					myVipStateInfo = (MyVipStateInfo) msg.obj;

					// A missing reply or missing data is shown as not opened.
					if (myVipStateInfo == null || myVipStateInfo.data == null) {
						tvVipState.setText("未开通");
					} else {
						// An end date of 0 sets neither text, so the row keeps its previous text,
						// and clicks on the VIP row then follow that older text.
						if (myVipStateInfo.data.getEndVipDate() == 0L) {
							// 没有到期时间时保持当前显示
						} else {
							// The end date is compared as epoch milliseconds against the current
							// time, and an end equal to now still counts as opened; with now at
							// 1000 ms, an end of 1000 gives 已开通 and 999 gives 未开通.
							if (new Date(myVipStateInfo.data.getEndVipDate())
									.getTime() >= new Date().getTime()) {
								tvVipState.setText("已开通");

							} else {
								tvVipState.setText("未开通");
							}
						}
					}
					break;
				// Shown whenever the exchange request returns with arg1 other than -1; the reply
				// body is not inspected.
				case CMBUY_VIRTUAL_CODE_EXCHANGE:
					ToastManager.show("兑换成功");
					break;
				}
			}
		}
	};

	/**
	 * The request carries no parameters of its own; its reply is handled under NET_MY_DATA.
	 */
	private void getMyUserData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		apiReqeust.getSuccessRequest(UserBean.class, map, "app/me",
				NET_MY_DATA);
	}

	/**
	 * Without a stored session no request is sent and the row shows not opened straight away.
	 */
	private void getMyVipState() {
		if (!TextUtils.isEmpty(spUtils.getYiDongSession())) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			apiReqeust.getSuccessRequest(MyVipStateInfo.class, map,
					"app/userVip/getUserVip", NET_MY_VIP_STATE_INFO);
		} else {
			tvVipState.setText("未开通");
		}
	}

	/**
	 * @param vcode
	 *            卡号
	 * @param vcodePass
	 *            密码
	 */
	private void putIntegralExchange(String vcode, String vcodePass) {
		// Both values arrive trimmed and non-empty from the dialog's confirm button.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("vcode", vcode);
		map.put("vcodePass", vcodePass);
		apiReqeust.putSuccessRequest(BaseBean.class, map,
				"cmbuy/virtualCodeExchange", CMBUY_VIRTUAL_CODE_EXCHANGE);
	}

	/**
	 * The avatar, VIP, order and exchange rows check the stored session first and open login when
	 * it is empty; history, download, invitation and settings open without that check.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_user_img:
			// 友盟统计 点击头像
			UmenMobclickAgentUtils.onEvent(getActivity(), "event_7_icon");
			if (TextUtils.isEmpty(spUtils.getYiDongSession())) {
				TransUtils.trans2LoginDetail(getActivity());
			} else {
				intent = new Intent(getActivity(), MyDataActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_login:
			TransUtils.trans2LoginDetail(getActivity());
			break;

		case R.id.layout_my_vip:

			// 友盟统计 我的Vip列表
			UmenMobclickAgentUtils.onEvent(getActivity(), "event_11_VIP");

			if (TextUtils.isEmpty(spUtils.getYiDongSession())) {
				TransUtils.trans2LoginDetail(getActivity());
			} else {
				// The choice follows the text last written into tvVipState; if it holds neither
				// string, the click only records the analytics event.
				if (tvVipState.getText().toString().equals("已开通")) {
					startActivity(MyBuyVipActivity.class);
				} else if (tvVipState.getText().toString().equals("未开通")) {
					startActivity(MyUnBuyVipActivity.class);
				}
			}
			break;

		case R.id.layout_my_order:

			// 友盟统计 我的订单
			UmenMobclickAgentUtils.onEvent(getActivity(), "event_7_order");

			if (TextUtils.isEmpty(spUtils.getYiDongSession())) {
				TransUtils.trans2LoginDetail(getActivity());
			} else {
				intent = new Intent(getActivity(), MyOrderActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.layout_look_history:
			// 友盟统计 我的观看历史
			UmenMobclickAgentUtils.onEvent(getActivity(), "event_12_history");
			startActivity(WatchingHistoryActivity.class);
			break;
		case R.id.layout_download:
			// 我的下载
			startActivity(MyDownloadActivity.class);
			break;
		case R.id.layout_invitation_friend:
			showShareDialog();
			break;

		// 移动积分兑换
		case R.id.layout_integral_exchange:
			if (TextUtils.isEmpty(spUtils.getYiDongSession())) {
				TransUtils.trans2LoginDetail(getActivity());
			} else {
				showIntegralExchangeDialog();
			}
			break;

		case R.id.iv_setting:
			// 友盟统计 设置
			UmenMobclickAgentUtils.onEvent(getActivity(), "event_7_setting");
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Reuses one DialogBottomUtils instance for the life of the fragment.
	 */
	private void showDialog() {
		if (dialogBottomUtils == null) {
			dialogBottomUtils = new DialogBottomUtils(getActivity());
		}
		dialogBottomUtils.show();
	}

	/**
	 * Records the last visibility hint so that onResume repeats the requests only while this page
	 * is the one shown.
	 */
	private boolean isvisi = false;

	/**
	 * Becoming visible fires both requests, sets a transparent status bar colour with dark mode,
	 * and draws the header from stored data at once; the profile reply later redraws it through
	 * the handler.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isvisi = isVisibleToUser;
		if (isVisibleToUser) {
			getMyUserData();
			getMyVipState();
			// 设置沉醉式状态栏 黑色字体
			StatusBarUtil.setColor(getActivity(), 0, 0);
			StatusBarUtil.setDarkMode(getActivity());

			// 友盟统计事件
			MobclickAgent.onPageStart("我的导航");
			setUserData();
		} else {
			// 友盟统计事件
			MobclickAgent.onPageEnd("我的导航");
		}
	}

	/**
	 * Resuming always starts the analytics page count, but requests are repeated only when the
	 * last hint said visible.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
		// 统计时长
		MobclickAgent.onPageStart("我的导航");
		if (isvisi) {
			getMyUserData();
			getMyVipState();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// （仅有Activity的应用中SDK自动调用，不需要单独写）保证 Fragment 页面切换已经 Activity
		// 的计数不会错乱
		MobclickAgent.onPageEnd("我的导航");
	}

	/**
	 * With stored user data it hides the login button, shows the info block and fills name, phone
	 * and avatar; otherwise it shows the login button and the placeholder avatar.
	 */
	private void setUserData() {
		if (spUtils != null && spUtils.getUserInfo() != null
				&& spUtils.getUserInfo().getData() != null) {
			btnLogin.setVisibility(View.GONE);
			layoutUserInfo.setVisibility(View.VISIBLE);
			mUser = spUtils.getUserInfo();

			// The name falls back from nickname to the masked phone number to an empty string.
			if (!TextUtils.isEmpty(mUser.getData().getNickName())) {
				tvName.setText(mUser.getData().getNickName());
			} else if (!TextUtils.isEmpty(mUser.getData().getPhone())) {

				String phone = mUser.getData().getPhone();
				// Keeps the first three characters and everything from index 7 on, hiding indexes
				// 3 to 6; the 11-digit 12345678901 becomes 123****8901.
				tvName.setText(phone.substring(0, 3) + "****" + phone.substring(7));
			} else {
				tvName.setText("");
			}

			// With no phone the line is hidden, not just emptied.
			if (!TextUtils.isEmpty(mUser.getData().getPhone())) {
				String phone = mUser.getData().getPhone();
				tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
				tvPhone.setVisibility(View.VISIBLE);
			} else {
				tvPhone.setText("");
				tvPhone.setVisibility(View.GONE);
			}

			// The avatar is cropped to a circle by GlideCircleTransform; the placeholder covers
			// loading, a null address and a failed load.
			Glide.with(getActivity())
					.load(mUser.getData().getHeadPortrait())
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.placeholder(R.drawable.icon_avatar_placeholder)
					.fallback(R.drawable.icon_avatar_placeholder)
					.error(R.drawable.icon_avatar_placeholder)
					.transform(new GlideCircleTransform(getActivity()))
					.into(ivUserImg);

		} else {
			// The placeholder goes through the same circle transform so the logged-out avatar has
			// the same shape as a real one.
			Glide.with(getActivity())
					.load(R.drawable.icon_avatar_placeholder)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.placeholder(R.drawable.icon_avatar_placeholder)
					.fallback(R.drawable.icon_avatar_placeholder)
					.error(R.drawable.icon_avatar_placeholder)
					.transform(new GlideCircleTransform(getActivity()))
					.into(ivUserImg);
			btnLogin.setVisibility(View.VISIBLE);
			layoutUserInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Each time the share dialog opens, storage, camera and overlay permissions are requested as
	 * well.
	 */
	private void showShareDialog() {
		MyShareDialog dialog = new MyShareDialog();
		dialog.show(getFragmentManager(), "MyShareDialog");
		testOrgPermission();
	}

	/**
	 * 显示移动积分兑换dialog
	 */
	private void showIntegralExchangeDialog() {
		// Inflated with no parent because the dialog takes the view through setView.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_dialog_integral_exchange, null);
		final EditText mEtAccount = (EditText) view
				.findViewById(R.id.dialog_integral_exchange_account);
		final EditText mEtPassword = (EditText) view
				.findViewById(R.id.dialog_integral_exchange_pwd);

		// The negative button has an empty handler; AlertDialog closes on either button, so an
		// empty-field toast appears after the dialog is gone and the user must reopen it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(view).setTitle("移动积分兑换")
				.setIcon(R.mipmap.icon_integral_exchange)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("兑换", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String vcode = mEtAccount.getText().toString().trim();
						String vcodePass = mEtPassword.getText().toString()
								.trim();
						// The card number is checked before the password, so only the first
						// failing field is reported and no request is sent.
						if (!AppUtils.notIsEmpty(vcode)) {
							ToastManager.show("请输入卡号");
						} else if (!AppUtils.notIsEmpty(vcodePass)) {
							ToastManager.show("请输入卡密");
						} else {
							putIntegralExchange(vcode, vcodePass);
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Every result is forwarded to UMShareAPI after the base handling, whatever the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** attention to this below ,must add this **/
		UMShareAPI.get(getActivity()).onActivityResult(requestCode,
				resultCode, data);
	}

	/**
	 * Requests all four permissions together with request code 2; below API 23 nothing is asked,
	 * since runtime permission requests exist only from that level on.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void testOrgPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(
					getActivity(),
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA,
							Manifest.permission.SYSTEM_ALERT_WINDOW, }, 2);
		}
	}

}
