/*
 * Shows a membership purchase screen: it fills the user's name and avatar from stored user info,
 * then requests plan configs, recommended courses and the user's current membership status, and
 * finally creates an order that opens a payment page. Plans from the config response are split by
 * isRenewal into mDatas1 and mDatas2, and mDatas, the list the plan adapter displays, is refilled
 * with the entries of one of them whenever the auto-renew toggle or a plan tap changes. In each of
 * mDatas1 and mDatas2, the entry with flag "true" is the selected plan, and its configId is sent
 * when paying. All responses arrive through one ApiReqeust listener that switches on the request
 * code, and the status request runs again on every onResume.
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
import com.evledex.yidong.bean.VipInfoBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买会员
 */
public class MyBuyVipActivity extends BaseActivity {

    //总的数据
    private List<Map<String, String>> mDatas;
    //自动续费未选中数据
    private List<Map<String, String>> mDatas1;
    //自动续费已选中数据
    private List<Map<String, String>> mDatas2;
    /**
     * Displays mDatas in a horizontal list; the code mutates mDatas in place and calls
     * notifyDataSetChanged rather than giving the adapter a new list.
     */
    private MyVipAdapter adapter;

    @BindView(R.id.header_root)
    FrameLayout mHeaderRoot;
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.my_buy_vip_img)
    ImageView mMyBuyVipImg;
    @BindView(R.id.my_buy_vip_name)
    TextView mMyBuyVipName;
    @BindView(R.id.my_buy_vip_checked)
    TextView mMyBuyVipChecked;
    @BindView(R.id.my_buy_vip_checked_tv)
    TextView mMyBuyVipCheckedTv;
    @BindView(R.id.my_buy_vip_recyclerview)
    RecyclerView mMyBuyVipRecyclerview;
    @BindView(R.id.my_buy_vip_recyclerview1)
    RecyclerView mMyBuyVipRecyclerview1;
    @BindView(R.id.my_buy_vip_date1)
    TextView mMyBuyVipDate1;
    @BindView(R.id.my_buy_vip_date2)
    TextView mMyBuyVipDate2;
    @BindView(R.id.my_buy_pay_cb1)
    TextView mMyBuyPayCb1;
    @BindView(R.id.my_buy_pay_ll1)
    LinearLayout mMyBuyPayLl1;
    @BindView(R.id.my_buy_pay_cb2)
    TextView mMyBuyPayCb2;
    @BindView(R.id.my_buy_pay_ll2)
    LinearLayout mMyBuyPayLl2;
    @BindView(R.id.my_buy_vip_status)
    TextView mMyBuyVipStatus;
    @BindView(R.id.my_buy_vip_num)
    TextView mMyBuyVipNum;

    /**
     * Set to this activity in initView and passed to adapters, preferences and image loading.
     */
    private Context mContext;
    private UserBean mUser;
    /**
     * Recommended course entries with keys name, courseRemark, img and courseId, shown by
     * mMyVipVideoAdapter.
     */
    private List<Map<String, String>> mVideoDatas;
    private MyVipVideoAdapter mMyVipVideoAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in the current content view.
        setContentView(R.layout.activity_my_buy_vip);

        ButterKnife.bind(this);

        mContext = this;
        mDatas = new ArrayList<>();
        mDatas1 = new ArrayList<>();
        mDatas2 = new ArrayList<>();
        mVideoDatas = new ArrayList<>();

        //沉浸式状态栏
        StatusBarUtil.setColor(this, 0, 0);
        StatusBarUtil.setDarkMode(this);

        mHeaderTitle.setText("VIP会员");
        mHeaderRoot.setBackgroundResource(R.mipmap.my_buy_vip_bg_header);

        // The user info stored in preferences supplies the name shown in the header card and the
        // avatar URL.
        SharedPreferencesUtils spUtils = new SharedPreferencesUtils(mContext);
        mUser = spUtils.getUserInfo();
        if (spUtils != null && spUtils.getUserInfo() != null && spUtils.getUserInfo().getData() != null) {
            // The nickname wins; without one the masked phone is shown, and with neither the name
            // is blank.
            if (!TextUtils.isEmpty(mUser.getData().getNickName())) {
                mMyBuyVipName.setText(mUser.getData().getNickName());
            } else {
                if (!TextUtils.isEmpty(mUser.getData().getPhone())) {
                    String phone = mUser.getData().getPhone();
                    // This masks the middle four digits, e.g. "13812345678" becomes "138****5678".
                    // The phone must be at least 7 characters long. Only the four digits
                    // starting at index 3 are masked.
                    mMyBuyVipName.setText(phone.substring(0, 3) + "****" + phone.substring(7));
                } else {
                    mMyBuyVipName.setText("");
                }
            }

            // The avatar is only loaded for a non-empty URL; otherwise the layout's own image
            // stays.
            if (!TextUtils.isEmpty(mUser.getData().getHeadPortrait())) {
                ImageLoadUtils.loadCirclrImg(mContext, mUser.getData().getHeadPortrait(), mMyBuyVipImg);
            }

        }

        // Both requests answer through apiReqeust, whose handler fills the lists below and
        // refreshes their adapters.
        loadQueryVipInfo();
        loadQueryRecCourse();
        // The same click listener is given to both adapters; onItemClick tells them apart by the
        // clicked view's id.
        adapter = new MyVipAdapter(mContext, mDatas, mOnItemClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMyBuyVipRecyclerview.setLayoutManager(manager);
        mMyBuyVipRecyclerview.setAdapter(adapter);

        //精品课程推荐加载
        mMyVipVideoAdapter = new MyVipVideoAdapter(mContext, mVideoDatas, mOnItemClickListener);
        // Recommended courses are laid out three per row.
        GridLayoutManager manager1 = new GridLayoutManager(this, 3);
        mMyBuyVipRecyclerview1.setLayoutManager(manager1);
        mMyBuyVipRecyclerview1.setAdapter(mMyVipVideoAdapter);

        mMyBuyVipRecyclerview.setSelected(false);
        // Start state matches the unchecked branch of the toggle: auto-renew off, payType "20" and
        // the second pay row marked.
        mMyBuyPayCb2.setSelected(true);
    }

    /**
     * Builds four identical plan maps in which only the first entry is flagged as selected.
     */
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

    /**
     * "10" while the first pay row is marked, "20" while the second is; sent unchanged as payType
     * in the order request.
     */
    private String payType = "20";
    /**
     * Set from a tapped plan in onItemClick or from the flagged entry of the active list when
     * paying.
     */
    private String configId = "";//购买配置ID

    /**
     * One handler for all buttons on the screen, dispatched by view id.
     */
    @OnClick({R.id.my_buy_vip_checked, R.id.my_buy_vip_help, R.id.my_buy_pay_ll1, R.id.my_buy_pay_ll2, R.id.my_buy_vip_pay, R.id.my_buy_vip_bt1, R.id.my_buy_vip_bt2, R.id.my_buy_vip_checked_tv, R.id.header_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.my_buy_vip_checked_tv:
            case R.id.my_buy_vip_checked:
                // The selected state of mMyBuyVipChecked is the auto-renew toggle; each tap flips
                // it, swaps which pay row is visible and refills mDatas from the matching list.
                if (mDatas != null && mDatas.size() != 0) {
                    mDatas.clear();
                }
                // Example: from the start state a tap takes the else branch, so the toggle becomes
                // selected, only the first pay row shows, payType becomes "10" and the list shows
                // the isRenewal != "0" plans; a second tap returns to "20" and mDatas1.
                if (mMyBuyVipChecked.isSelected()) {
                    mMyBuyPayLl1.setVisibility(View.GONE);
                    mMyBuyPayLl2.setVisibility(View.VISIBLE);
                    payType = "20";
                    mMyBuyPayCb1.setSelected(false);
                    mMyBuyPayCb2.setSelected(true);
                    mMyBuyVipChecked.setSelected(false);
                    mMyBuyVipCheckedTv.setText("选择包月可从每月话费扣除");
                    mDatas.addAll(mDatas1);
                } else {
                    mMyBuyPayLl1.setVisibility(View.VISIBLE);
                    mMyBuyPayLl2.setVisibility(View.GONE);
                    payType = "10";
                    mMyBuyPayCb1.setSelected(true);
                    mMyBuyPayCb2.setSelected(false);
                    mMyBuyVipChecked.setSelected(true);
                    mMyBuyVipCheckedTv.setText("到期自动续费1个月，可随时取消");
                    mDatas.addAll(mDatas2);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.my_buy_vip_help:
                //说明
                showAlertDialog();
                break;
            // Picking a pay row only changes payType and the marks; the plan list is untouched.
            case R.id.my_buy_pay_ll1:
                payType = "10";
                mMyBuyPayCb1.setSelected(true);
                mMyBuyPayCb2.setSelected(false);
                break;
            case R.id.my_buy_pay_ll2:
                payType = "20";
                mMyBuyPayCb1.setSelected(false);
                mMyBuyPayCb2.setSelected(true);
                break;
            case R.id.my_buy_vip_pay:
                //去支付
                if (mMyBuyVipChecked.isSelected()) {
                    // flag is set by each membership response to whether the current vipType is
                    // "20". While it is true, buying with auto-renew checked is refused.
                    if (flag) {
                        ToastManager.showToase("请先取消包月");
                        return;
                    }
                }
                // Reads the plan from the list that matches the toggle, not from mDatas, so the
                // flag in that list decides which configId is ordered.
                if (mMyBuyVipChecked.isSelected()) {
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

                // configId starts empty, so this stops payment when no plan has been flagged or
                // tapped yet.
                if (!AppUtils.notIsEmpty(configId)) {
                    ToastManager.showToase("请先选择会员方式");
                    return;
                }

                //创建订单
                loadCreateOrder();

                break;
            // Both buttons open ProtocolActivity with the page title as the extra, one for the
            // service agreement and one for the auto-renew terms.
            case R.id.my_buy_vip_bt1:
                startActivity(ProtocolActivity.class, "会员服务协议");
                break;
            case R.id.my_buy_vip_bt2:
                startActivity(ProtocolActivity.class, "自动续费条款");
                break;
            default:
                break;
        }
    }

    /**
     * Shown by the help button; the dialog carries its own content.
     */
    private void showAlertDialog() {
        SimpleAlertDialog dialog = new SimpleAlertDialog();
        dialog.show(getSupportFragmentManager(), "SimpleAlertDialog");
    }

    /**
     * Every response first dismisses the loading dialog; arg1 of -1 shows msg.obj as a toast and
     * skips all handling below.
     */
    @SuppressLint("HandlerLeak")
    private ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            dismissDialog();
            if (msg.arg1 == -1) {
                ToastManager.showToase((String) msg.obj);
                return;
            }
            switch (msg.what) {
                // Each plan becomes a map with configId, isRenewal, a day label from
                // AppUtils.toVipType, the price as totalPrice and a fixed price of "12.5";
                // isRenewal "0" sends it to mDatas1, any other value to mDatas2.
                case APP_VIPCONFIG_GETVIPCONFIG:
                    VipBean data = (VipBean) msg.obj;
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
                        // The first plan of each list is preselected so paying works without a
                        // tap.
                        if (mDatas1.size() != 0) {
                            mDatas1.get(0).put("flag", "true");
                        }
                        if (mDatas2.size() != 0) {
                            mDatas2.get(0).put("flag", "true");
                        }

                        // The screen opens on the non-renewal plans, matching the unchecked
                        // toggle.
                        if (mDatas != null && mDatas.size() != 0) {
                            mDatas.clear();
                        }
                        mDatas.addAll(mDatas1);

                        adapter.notifyDataSetChanged();
                    } else {
                        ToastManager.showToase(data.message);
                    }
                    break;
                // Courses are appended to mVideoDatas; the adapter is refreshed on any successful
                // response, even an empty one.
                case LESSON_GETREC_COURSE:
                    CurriculumBean cbRecom = (CurriculumBean) msg.obj;
                    if (cbRecom.success) {
                        List<CurriculumBean.DataBean> dataRecom = cbRecom.getData();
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
                // Fills the opening date, remaining days and membership number, and updates flag,
                // which the pay button reads.
                case NET_MY_VIP_STATE_INFO:
                    VipInfoBean mMyVipStateInfo = (VipInfoBean) msg.obj;
                    if (mMyVipStateInfo.success && mMyVipStateInfo.getData() != null) {
                        VipInfoBean.Data mVipInfoData1 = mMyVipStateInfo.getData();
                        mMyBuyVipDate1.setText("开通日期：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(mVipInfoData1.getCreVipDate())));
                        // While the end date has not passed, a remaining-days value of 0 is shown
                        // as 1 day, so on the last day the text reads "剩余天数：1天"; after the end
                        // date the raw value is shown.
                        if (new Date(mVipInfoData1.getEndVipDate()).getTime() >= new Date().getTime()) {
                            if (Integer.valueOf(mVipInfoData1.getRemainDays()) == 0) {
                                mMyBuyVipDate2.setText("剩余天数：1天");
                            } else {
                                mMyBuyVipDate2.setText("剩余天数：" + mVipInfoData1.getRemainDays() + "天");
                            }
                        } else {
                            mMyBuyVipDate2.setText("剩余天数：" + mVipInfoData1.getRemainDays() + "天");
                        }
                        mMyBuyVipNum.setText("会员号：" + mVipInfoData1.getVipNum());

                        // flag is true only while vipType is "20".
                        flag = "20".equals(mVipInfoData1.getVipType());

                    }
                    break;
                // On success the payment screen opens with from "3" and the redirect URL from the
                // order response; on failure the server message is shown.
                case APP_ORDER_ADDORDER:
                    CreateOrderBean mCreateOrderBean = (CreateOrderBean) msg.obj;
                    if (mCreateOrderBean.success) {
                        CreateOrderBean.Data mData = mCreateOrderBean.getData();
                        Map<String, Object> map = new HashMap<>();
                        map.put("from", "3");
                        map.put("url", mData.getGetPayUrlResponse().getRedirectUrl());
                        startActivity(MovePayActivity.class, map);
                    } else {
                        ToastManager.showToase(mCreateOrderBean.message);
                    }
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Request codes passed with each request and returned as msg.what, picking the case in the
     * handler above.
     */
    private final int APP_VIPCONFIG_GETVIPCONFIG = 1;
    private final int LESSON_GETREC_COURSE = 2;
    private final int NET_MY_VIP_STATE_INFO = 3;
    private final int APP_ORDER_ADDORDER = 4;

    /**
     * 获取VIP会员配置
     */
    private void loadQueryVipInfo() {
        // Shows the loading dialog that the handler dismisses when the config response arrives.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        // The plan config is requested with configType "01"; the handler appends to mDatas1 and
        // mDatas2 without clearing them.
        map.put("configType", "01");
        apiReqeust.getSuccessRequest(VipBean.class, map, "app/vipConfig/getVipConfig", APP_VIPCONFIG_GETVIPCONFIG);
    }

    /**
     * 获取推荐课程
     */
    private void loadQueryRecCourse() {
        HashMap<String, Object> map = new HashMap<>();
        // Courses are requested with priceStatus "02" and without a loading dialog.
        map.put("priceStatus", "02");
        apiReqeust.getSuccessRequest(CurriculumBean.class, map, "app/lesson/getRecCourse", LESSON_GETREC_COURSE);
    }

    /**
     * 获取用户会员信息
     */
    private void loadQueryVip() {
        // Sends no parameters and shows no loading dialog; called from onResume, so the status and
        // flag are refreshed whenever the screen returns to the front.
        HashMap<String, Object> map = new HashMap<>();
        apiReqeust.getSuccessRequest(VipInfoBean.class, map, "app/userVip/getUserVip", NET_MY_VIP_STATE_INFO);
    }

    /**
     * 生成订单接口
     */
    private void loadCreateOrder() {
        // The order is built from configId and payType as they stand when paying, plus fixed codes
        // and a nested callbackParams map naming the android channel.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("configId", configId);//购买配置ID
        map.put("goodsType", "03");
        map.put("orderPayment", "01");
        map.put("systemType", "01");
        Map<String, String> params = new HashMap<>();
        params.put("channel", "android");
        map.put("callbackParams", params);
        map.put("payType", payType);
        // The channel field is only sent when AppUtils.channel is non-empty.
        if (AppUtils.notIsEmpty(AppUtils.channel)) {
            map.put("channel", AppUtils.channel);
        }
        apiReqeust.postSuccessRequestCreateOrder(CreateOrderBean.class, map, "app/order/addOrder", APP_ORDER_ADDORDER);
    }

    /**
     * True while the last status response reported vipType "20"; it stays false until a status
     * response with data arrives.
     */
    private boolean flag = false;

    @Override
    protected void onResume() {
        // Analytics resume under the page name, paired with the pause call in onPause.
        super.onResume();
        UmenMobclickAgentUtils.onUmenResume(this, "会员");
        loadQueryVip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this, "会员");
    }

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Plan items and course items share this listener and are told apart by the root view
            // id of the clicked item.
            switch (v.getId()) {
                case R.id.item_my_vip_root:
                    // configId is set before the already-selected check, so tapping the current
                    // plan still records its id.
                    configId = mDatas.get(position).get("configId");
                    if (mDatas.get(position).get("flag").equals("true")) {
                        return;
                    }
                    // mDatas holds the entries of the source list in the same order, so the
                    // position in mDatas is also the index in mDatas1 or mDatas2; example: tapping
                    // position 2 of the non-renewal list clears every flag in mDatas1, flags
                    // mDatas1 entry 2 and refills mDatas.
                    if (mDatas.get(position).get("isRenewal").equals("0")) {
                        for (Map<String, String> map : mDatas1) {
                            map.put("flag", "false");
                        }
                        mDatas1.get(position).put("flag", "true");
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
                    break;
                // A course tap opens its detail page with the course id and name from mVideoDatas
                // at the same position.
                case R.id.item_my_vip_video_root:
                    //跳转课程详情
                    TransEntity tEntity = new TransEntity();
                    tEntity.courseId = mVideoDatas.get(position).get("courseId");
                    tEntity.courseName = mVideoDatas.get(position).get("name");

                    TransUtils.trans2ProductDetail(mContext, tEntity);
                    break;
                default:
                    break;
            }
        }
    };

}
