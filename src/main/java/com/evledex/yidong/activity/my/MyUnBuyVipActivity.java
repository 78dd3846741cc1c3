/*
 * Shows the VIP purchase screen: the user's name and avatar, a horizontal row of VIP plans and a
 * three-column grid of recommended courses, then creates an order for the chosen plan. The plans
 * come from one config request and are split by their isRenewal value into a one-off list and an
 * auto-renew list. The auto-renew toggle decides which of the two lists is copied into the
 * adapter-backed list and which payType is sent. Paying sends an add-order request with the
 * selected configId, and a successful response hands its redirect URL to the payment screen. Every
 * request goes through one ApiReqeust whose handler branches on the request code.
 */
package com.evledex.yidong.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MovePayActivity;
import com.evledex.yidong.activity.ProtocolActivity;
import com.evledex.yidong.adapter.my.MyVipAdapter;
import com.evledex.yidong.adapter.my.MyVipVideoAdapter;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.CreateOrderBean;
import com.evledex.yidong.bean.CurriculumBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.bean.UserBean;
import com.evledex.yidong.bean.VipBean;
import com.evledex.yidong.dialog.SimpleAlertDialog;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.ImageLoadUtils;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyUnBuyVipActivity extends BaseActivity {
    /**
     * Request codes sent with each API call and matched against msg.what in the response handler
     * to choose the parsing branch.
     */
    private static final int APP_VIPCONFIG_GETVIPCONFIG = 1;
    private static final int LESSON_GETREC_COURSE = 2;
    private static final int APP_ORDER_ADDORDER = 3;
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.header_root)
    FrameLayout mHeaderRoot;
    @BindView(R.id.my_un_buy_vip_img)
    ImageView mMyUnBuyVipImg;
    @BindView(R.id.my_un_buy_vip_name)
    TextView mMyUnBuyVipName;
    @BindView(R.id.my_un_buy_vip_status)
    TextView mMyUnBuyVipStatus;
    @BindView(R.id.my_un_buy_vip_checked)
    TextView mMyUnBuyVipChecked;
    @BindView(R.id.my_un_buy_vip_checked_tv)
    TextView mMyUnBuyVipCheckedTv;
    @BindView(R.id.my_un_buy_vip_recyclerview)
    RecyclerView mMyUnBuyVipRecyclerview;
    @BindView(R.id.my_un_buy_pay_cb1)
    TextView mMyUnBuyPayCb1;
    @BindView(R.id.my_un_buy_pay_ll1)
    LinearLayout mMyUnBuyPayLl1;
    @BindView(R.id.my_un_buy_pay_cb2)
    TextView mMyUnBuyPayCb2;
    @BindView(R.id.my_un_buy_pay_ll2)
    LinearLayout mMyUnBuyPayLl2;
    @BindView(R.id.my_un_buy_vip_recyclerview1)
    RecyclerView mMyUnBuyVipRecyclerview1;
    private Context mContext;

    /**
     * The list the plan adapter displays; it holds the same map objects as whichever of mDatas1 or
     * mDatas2 is active, so a flag changed in either source list shows here too.
     */
    private List<Map<String, String>> mDatas;
    /**
     * Plans whose isRenewal is "0"; each map carries configId, isRenewal, day, totalPrice, flag
     * and price, and flag "true" marks the selected plan.
     */
    private List<Map<String, String>> mDatas1;
    /**
     * Plans whose isRenewal is anything other than "0", shown while the auto-renew toggle is
     * selected.
     */
    private List<Map<String, String>> mDatas2;
    /**
     * Course tiles for the grid, keyed by name, courseRemark, img and courseId.
     */
    private List<Map<String, String>> mVideoDatas;
    private MyVipAdapter adapter;
    private MyVipVideoAdapter mMyVipVideoAdapter;
    /**
     * Empty means the user has not tapped a plan since the last load or toggle; the pay button
     * then falls back to the flagged plan of the current list.
     */
    private String configId = "";
    /**
     * Taken from the "str" intent extra and passed unchanged to the payment screen as "type"; it
     * stays null if the extra is absent.
     */
    private String strType = "";
    /**
     * Starts at "20" to match the initial state: toggle unselected and the second payment option
     * selected.
     */
    private String payType = "20";
    private UserBean mUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout must be set and ButterKnife bound before any bound view field is used below.
        setContentView(R.layout.activity_my_un_buy_vip);
        ButterKnife.bind(this);
        mContext = this;
        // The lists are created before the requests are sent because the response branches add to
        // them.
        mDatas = new ArrayList<>();
        mDatas1 = new ArrayList<>();
        mDatas2 = new ArrayList<>();
        mVideoDatas = new ArrayList<>();
        StatusBarUtil.setColor(this, 0, 0);
        StatusBarUtil.setDarkMode(this);
        mHeaderTitle.setText("VIP会员");
        mHeaderRoot.setBackgroundResource(R.mipmap.my_un_buy_vip_bg_header);
        if (getIntent() != null) {
            strType = getIntent().getStringExtra("str");
        }
        SharedPreferencesUtils spUtils = new SharedPreferencesUtils(mContext);
        mUser = spUtils.getUserInfo();
        // The name falls back from nickname to masked phone to blank; the avatar loads only when a
        // URL is present.
        if (spUtils != null && spUtils.getUserInfo() != null
                && spUtils.getUserInfo().getData() != null) {
            if (!TextUtils.isEmpty(mUser.getData().getNickName())) {
                mMyUnBuyVipName.setText(mUser.getData().getNickName());
            } else if (!TextUtils.isEmpty(mUser.getData().getPhone())) {
                String phone = mUser.getData().getPhone();
                // mask the middle four digits of the phone number
                mMyUnBuyVipName.setText(phone.substring(0, 3) + "****" + phone.substring(7));
            } else {
                mMyUnBuyVipName.setText("");
            }
            if (!TextUtils.isEmpty(mUser.getData().getHeadPortrait())) {
                ImageLoadUtils.loadCirclrImg(mContext, mUser.getData().getHeadPortrait(), mMyUnBuyVipImg);
            }
        }
        // Starts both requests; their results fill the plan lists and the course list in the
        // response handler.
        loadQueryVipInfo();
        loadQueryRecCourse();
        // Both adapters share one click listener, which tells the two kinds of item apart by view
        // id.
        adapter = new MyVipAdapter(mContext, mDatas, mOnItemClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMyUnBuyVipRecyclerview.setLayoutManager(manager);
        mMyUnBuyVipRecyclerview.setAdapter(adapter);
        mMyVipVideoAdapter = new MyVipVideoAdapter(mContext, mVideoDatas, mOnItemClickListener);
        GridLayoutManager manager1 = new GridLayoutManager(this, 3);
        mMyUnBuyVipRecyclerview1.setLayoutManager(manager1);
        mMyUnBuyVipRecyclerview1.setAdapter(mMyVipVideoAdapter);
        // Initial state: auto-renew off and payment option two selected, consistent with payType
        // "20" and with mDatas1 being shown once plans load.
        mMyUnBuyVipChecked.setSelected(false);
        mMyUnBuyPayCb2.setSelected(true);
    }

    private void initDatas() {
        for (int i = 0; i < 4; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("day", "360");
            map.put("totalPrice", "150");
            if (i == 0) {
                map.put("flag", "true");
            } else {
                map.put("flag", "false");
            }
            map.put("status", "true");
            map.put("price", "12.5");
            mDatas.add(map);
        }
    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View v, int position) {
            switch (v.getId()) {
                // Sends an analytics event matched to the plan's day label; labels other than the
                // five listed send nothing.
                case R.id.item_my_vip_root:
                    // 参与统计————————————————
                    if (AppUtils.notIsEmpty(mDatas.get(position).get("day"))) {
                        // 包月
                        if (mDatas.get(position).get("day").equals("包月")) {
                            // 包月
                            UmenMobclickAgentUtils.onEvent(mContext, "event_11_androidMonthly");
                        }
                        // 30天
                        else if (mDatas.get(position).get("day").equals("30天")) {
                            UmenMobclickAgentUtils.onEvent(mContext, "event_11_android30");
                        }
                        // 90天
                        else if (mDatas.get(position).get("day").equals("90天")) {
                            UmenMobclickAgentUtils.onEvent(mContext, "event_11_android90");
                        }
                        // 180天
                        else if (mDatas.get(position).get("day").equals("180天")) {
                            UmenMobclickAgentUtils.onEvent(mContext, "event_11_android180");
                        }
                        // 360天
                        else if (mDatas.get(position).get("day").equals("360天")) {
                            UmenMobclickAgentUtils.onEvent(mContext, "event_11_android360");
                        }
                    }

                    // configId is taken from the tapped plan even when it was already selected, so
                    // the pay button uses it directly.
                    configId = mDatas.get(position).get("configId");
                    // Only a tap on an unselected plan moves the selection and refreshes the list.
                    if (!mDatas.get(position).get("flag").equals("true")) {
                        // mDatas mirrors one source list in order, so the tapped plan's isRenewal
                        // tells which list it came from, and the same position indexes that list.
                        if (mDatas.get(position).get("isRenewal").equals("0")) {
                            for (Map<String, String> map : mDatas1) {
                                map.put("flag", "false");
                            }
                            mDatas1.get(position).put("flag", "true");
                            // The source maps were just changed in place; rebuilding mDatas from
                            // them and notifying redraws the new selection.
                            mDatas.clear();
                            mDatas.addAll(mDatas1);
                        } else {
                            for (Map<String, String> map : mDatas2) {
                                map.put("flag", "false");
                            }
                            mDatas2.get(position).put("flag", "true");
                            mDatas.clear();
                            mDatas.addAll(mDatas2);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.item_my_vip_video_root:
                    // A course tile opens the product detail screen with that course's id and
                    // name.
                    TransEntity tEntity = new TransEntity();
                    tEntity.courseId = mVideoDatas.get(position).get("courseId");
                    tEntity.courseName = mVideoDatas.get(position).get("name");
                    TransUtils.trans2ProductDetail(mContext, tEntity);
                    break;
            }
        }
    };

    @OnClick({R.id.my_un_buy_vip_checked, R.id.my_un_buy_vip_help, R.id.my_un_buy_vip_checked_tv,
            R.id.my_un_buy_pay_ll1, R.id.my_un_buy_pay_ll2, R.id.my_un_buy_vip_pay, R.id.my_un_buy_vip_bt1,
            R.id.my_un_buy_vip_bt2, R.id.header_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_un_buy_vip_bt1:
                startActivity(ProtocolActivity.class, "会员服务协议");
                break;
            case R.id.my_un_buy_vip_bt2:
                startActivity(ProtocolActivity.class, "自动续费条款");
                break;
            case R.id.my_un_buy_vip_pay:
                // A user who is not logged in is sent to the login screen instead of creating an
                // order.
                if (isLogin()) {
                    // With no tapped plan, the flagged plan of the list that matches the toggle
                    // becomes the choice; after a load the first plan of each list is flagged.
                    if (!AppUtils.notIsEmpty(configId)) {
                        if (mMyUnBuyVipChecked.isSelected()) {
                            for (Map<String, String> map : mDatas2) {
                                if (Boolean.valueOf(map.get("flag"))) {
                                    configId = map.get("configId");
                                }
                            }
                        } else {
                            for (Map<String, String> map : mDatas1) {
                                if (Boolean.valueOf(map.get("flag"))) {
                                    configId = map.get("configId");
                                }
                            }
                        }
                    }
                    // configId can still be empty here, for example when the plan list for the
                    // current mode is empty, so no order is sent.
                    if (!AppUtils.notIsEmpty(configId)) {
                        ToastManager.showToase("请先选择会员方式");
                        return;
                    }
                    loadCreateOrder();
                } else
                    TransUtils.trans2LoginDetail(self);
                break;
            // Option one (payType "10") is only visible while auto-renew is selected, and option
            // two (payType "20") only while it is not.
            case R.id.my_un_buy_pay_ll1:
                payType = "10";
                mMyUnBuyPayCb1.setSelected(true);
                mMyUnBuyPayCb2.setSelected(false);
                break;
            case R.id.my_un_buy_pay_ll2:
                payType = "20";
                mMyUnBuyPayCb1.setSelected(false);
                mMyUnBuyPayCb2.setSelected(true);
                break;
            case R.id.my_un_buy_vip_help:
                showAlertDialog();
                break;
            case R.id.my_un_buy_vip_checked:
            case R.id.my_un_buy_vip_checked_tv:
                // Clearing configId makes the pay button re-pick from the newly shown list instead
                // of keeping a plan from the other mode.
                configId = "";
                if (mDatas != null && mDatas.size() != 0) {
                    mDatas.clear();
                }
                // Selected means auto-renew was on: turning it off shows option two with payType
                // "20" and the one-off plans; otherwise it turns on with option one, payType "10"
                // and the auto-renew plans.
                if (mMyUnBuyVipChecked.isSelected()) {
                    mMyUnBuyPayLl1.setVisibility(View.GONE);
                    mMyUnBuyPayLl2.setVisibility(View.VISIBLE);
                    payType = "20";
                    mMyUnBuyPayCb1.setSelected(false);
                    mMyUnBuyPayCb2.setSelected(true);
                    mMyUnBuyVipChecked.setSelected(false);
                    mMyUnBuyVipCheckedTv.setText("选择包月可从每月话费扣除");
                    mDatas.addAll(mDatas1);
                } else {
                    mMyUnBuyPayLl1.setVisibility(View.VISIBLE);
                    mMyUnBuyPayLl2.setVisibility(View.GONE);
                    payType = "10";
                    mMyUnBuyPayCb1.setSelected(true);
                    mMyUnBuyPayCb2.setSelected(false);
                    mMyUnBuyVipChecked.setSelected(true);
                    mMyUnBuyVipCheckedTv.setText("到期自动续费1个月，可随时取消");
                    mDatas.addAll(mDatas2);
                }
                // Each list keeps its own flagged plan, so switching back restores the earlier
                // selection.
                adapter.notifyDataSetChanged();
                break;
            case R.id.header_back:
                finish();
                break;
        }
    }

    private void showAlertDialog() {
        SimpleAlertDialog dialog = new SimpleAlertDialog();
        dialog.show(getSupportFragmentManager(), "SimpleAlertDialog");
    }

    private void loadQueryVipInfo() {
        // Each request shows the progress dialog, and every response dismisses it in the handler.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("configType", "01");
        apiReqeust.getSuccessRequest(VipBean.class, map, "app/vipConfig/getVipConfig",
                APP_VIPCONFIG_GETVIPCONFIG);
    }

    private void loadQueryRecCourse() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("priceStatus", "02");
        apiReqeust.getSuccessRequest(CurriculumBean.class, map, "app/lesson/getRecCourse",
                LESSON_GETREC_COURSE);
    }

    @SuppressLint("HandlerLeak")
    private ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            // The dialog is dismissed before anything else so that an error response does not
            // leave it showing.
            dismissDialog();
            // arg1 of -1 marks a failed request, and obj then carries the message text shown to
            // the user.
            if (msg.arg1 == -1) {
                ToastManager.showToase((String) msg.obj);
                return;
            }
            switch (msg.what) {
                case APP_VIPCONFIG_GETVIPCONFIG:
                    VipBean data = (VipBean) msg.obj;
                    // Every returned plan is sorted into mDatas1 or mDatas2 by isRenewal, with day
                    // converted to a label by toVipType and price fixed at "12.5".
                    if (data.success) {
                        List<VipBean.Data> list = data.getData();
                        for (VipBean.Data data1 : list) {
                            Map<String, String> map = new HashMap<>();
                            map.put("configId", data1.getConfigId());
                            map.put("isRenewal", data1.getIsRenewal());
                            map.put("day", AppUtils.toVipType(data1.getVipType()));
                            map.put("totalPrice", data1.getVipPrice());
                            map.put("flag", "false");
                            map.put("price", "12.5");
                            if (data1.getIsRenewal().equals("0")) {
                                mDatas1.add(map);
                            } else {
                                mDatas2.add(map);
                            }
                        }
                        // The first plan of each non-empty list is flagged as the default choice,
                        // which the pay button's fallback relies on.
                        if (mDatas1.size() != 0) {
                            mDatas1.get(0).put("flag", "true");
                        }
                        if (mDatas2.size() != 0) {
                            mDatas2.get(0).put("flag", "true");
                        }
                        // The one-off list is displayed, matching the toggle's unselected initial
                        // state.
                        if (mDatas != null && mDatas.size() != 0) mDatas.clear();
                        mDatas.addAll(mDatas1);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastManager.showToase(data.message);
                    }
                    break;
                case LESSON_GETREC_COURSE:
                    CurriculumBean cbRecom = (CurriculumBean) msg.obj;
                    if (cbRecom.success) {
                        List<CurriculumBean.DataBean> dataRecom = cbRecom.getData();
                        // A null or empty course list adds nothing, but the grid adapter is still
                        // notified.
                        if (dataRecom != null && dataRecom.size() != 0) {
                            for (CurriculumBean.DataBean dataBean : dataRecom) {
                                Map<String, String> map = new HashMap<>();
                                map.put("name", dataBean.getCourseName());
                                map.put("courseRemark", dataBean.getCourseRemark());
                                map.put("img", dataBean.getCourseVideoImg());
                                map.put("courseId", dataBean.getCourseId());
                                mVideoDatas.add(map);
                            }
                        }
                        mMyVipVideoAdapter.notifyDataSetChanged();
                    }
                    break;
                case APP_ORDER_ADDORDER:
                    CreateOrderBean mCreateOrderBean = (CreateOrderBean) msg.obj;
                    // On success the payment screen opens with the redirect URL, "from" set to "4"
                    // and the intent's type, and this screen finishes so back does not return to
                    // it.
                    if (mCreateOrderBean.success) {
                        CreateOrderBean.Data mData = mCreateOrderBean.getData();
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", strType);
                        map.put("from", "4");
                        map.put("url", mData.getGetPayUrlResponse().getRedirectUrl());
                        startActivity(MovePayActivity.class, map);
                        finish();
                    } else {
                        ToastManager.showToase(mCreateOrderBean.message);
                    }
                    break;
            }
        }
    });

    private void loadCreateOrder() {
        showDialog();
        // Builds the order body from the chosen configId, the fixed goods, payment and system
        // types, callback parameters and the payType set by the toggle or payment option.
        HashMap<String, Object> map = new HashMap<>();
        map.put("configId", configId);
        map.put("goodsType", "03");
        map.put("orderPayment", "01");
        map.put("systemType", "01");
        Map<String, String> params = new HashMap<>();
        params.put("channel", "android");
        map.put("callbackParams", params);
        map.put("payType", payType);//10：连续包月，20：按月累加
        // The channel field is sent only when AppUtils.channel is non-empty.
        if (AppUtils.notIsEmpty(AppUtils.channel))
            map.put("channel", AppUtils.channel);
        apiReqeust.postSuccessRequestCreateOrder(CreateOrderBean.class, map, "app/order/addOrder",
                APP_ORDER_ADDORDER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics start here under the name "会员" and are closed by the matching call in
        // onPause.
        UmenMobclickAgentUtils.onUmenResume(this, "会员");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "会员");
    }
}
