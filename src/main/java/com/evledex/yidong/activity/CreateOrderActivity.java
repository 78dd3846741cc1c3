/*
 * Reads the goods fields once from the launching intent's map into string fields, builds a request
 * body from them when the pay button is tapped, and handles the reply in a listener created with
 * the activity instance. The listener and initView share mData: the map read at startup is later
 * given a "url" key and forwarded, so initView must have run before any pay tap.
 * APP_ORDER_ADDORDER links the posted request to its branch in the listener.
 */
package com.evledex.yidong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.CreateOrderBean;
import com.evledex.yidong.other.SerializableMap;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms an order for goods passed in the intent extra "map", posts it to "app/order/addOrder",
 * and on success opens MovePayActivity with that map and the returned redirect URL under "url".
 */
public class CreateOrderActivity extends BaseActivity {

    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.header_root)
    FrameLayout mHeaderRoot;
    private Context mContext;
    private Map<String, Object> mData;
    /**
     * Request code passed to postSuccessRequestCreateOrder and matched against msg.what in the
     * listener, which handles no other value.
     */
    private final int APP_ORDER_ADDORDER = 0x01;

    /**
     * Each goods field defaults to an empty string, so a key missing from the intent map gives an
     * empty value, not null, in the request body.
     */
    private String goodsType = "";
    private String goodsName = "";
    private String goodsId = "";
    private String extendData = "";
    private String configId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_create_order);
        ButterKnife.bind(this);
        mContext = this;

        StatusBarUtil.setColor(this, 0x00000000, 0);
        StatusBarUtil.setDarkMode(this);

        mHeaderTitle.setText("创建订单");
        mHeaderRoot.setBackgroundColor(getResources().getColor(R.color.color_677FAF));

        // The extra is cast to SerializableMap, and mData is assigned only when that extra is
        // present.
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("map");
        if (null != serializableMap) {
            mData = serializableMap.getMap();
        }
        // Each key is copied only when AppUtils.notIsEmpty accepts its value; otherwise the field
        // keeps its empty default.
        if (AppUtils.notIsEmpty(mData.get("goodsType"))) {
            goodsType = mData.get("goodsType").toString();
        }
        if (AppUtils.notIsEmpty(mData.get("goodsName"))) {
            goodsName = mData.get("goodsName").toString();
        }
        if (AppUtils.notIsEmpty(mData.get("goodsId"))) {
            goodsId = mData.get("goodsId").toString();
        }
        if (AppUtils.notIsEmpty(mData.get("extendData"))) {
            extendData = mData.get("extendData").toString();
        }
        if (AppUtils.notIsEmpty(mData.get("configId"))) {
            configId = mData.get("configId").toString();
        }
    }

    @OnClick({R.id.header_back, R.id.create_order_pay, R.id.create_order_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.create_order_pay:
                loadCreateOrder();
                break;
            case R.id.create_order_cancel:
                finish();
                break;
        }
    }

    /**
     * Shows the progress dialog before posting; the listener dismisses it first on every reply,
     * whether it is an error or not.
     */
    private void loadCreateOrder() {
        showDialog();

        HashMap<String, Object> map = new HashMap<>();

        // Which goods keys are sent depends on goodsType: "01" sends goodsId and goodsName, "02"
        // adds extendData to those two, "03" sends only configId, and any other value sends none
        // of them. goodsType itself is always put, even when it is empty.
        if (AppUtils.notIsEmpty(goodsType)) {
            // 按商品类型传不同参数
            if (goodsType.equals("01")) {
                map.put("goodsId", goodsId);
                map.put("goodsName", goodsName);
            } else if (goodsType.equals("02")) {
                map.put("goodsId", goodsId);
                map.put("extendData", extendData);
                map.put("goodsName", goodsName);
            } else if (goodsType.equals("03")) {
                map.put("configId", configId);
            }
        }
        map.put("goodsType", goodsType);

        // callbackParams is a nested map, so the body carries {"channel":"android"} as a
        // sub-object that is separate from the top-level channel key below.
        Map<String, String> params = new HashMap<>();
        params.put("channel", "android");

        map.put("callbackParams", params);
        map.put("orderPayment", "01");
        map.put("systemType", "01");

        // The top-level channel key is added only when AppUtils.channel is non-empty.
        if (AppUtils.notIsEmpty(AppUtils.channel)) {
            map.put("channel", AppUtils.channel);
        }

        apiReqeust.postSuccessRequestCreateOrder(
                CreateOrderBean.class, map, "app/order/addOrder", APP_ORDER_ADDORDER);
    }

    /**
     * Field initialiser, so the request helper and its listener exist once the activity instance
     * is constructed, before onCreate runs.
     */
    @SuppressLint("HandlerLeak")
    private ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            dismissDialog();
            // An arg1 of -1 marks a failed request, and obj then holds the text to toast; any
            // other reply is routed by msg.what.
            if (msg.arg1 == -1) {
                ToastManager.showToase((String) msg.obj);
            } else {
                switch (msg.what) {
                    case APP_ORDER_ADDORDER:
                        CreateOrderBean data = (CreateOrderBean) msg.obj;
                        // On success the redirect URL from the pay-URL response is stored under
                        // "url" before the pay screen opens; otherwise the server message is
                        // toasted and this screen stays open.
                        if (data.success) {
                            // This local mData shadows the field of the same name: the pay
                            // screen gets the field's map (the caller's keys) with the pay URL.
                            CreateOrderBean.Data mData = data.getData();
                            CreateOrderActivity.this.mData.put("url", mData.getGetPayUrlResponse().getRedirectUrl());
                            startActivity(MovePayActivity.class, CreateOrderActivity.this.mData);
                        } else {
                            ToastManager.showToase(data.message);
                        }
                        break;
                }
            }
        }
    });
}
