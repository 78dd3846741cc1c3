/*
 * Shows one paged list of the user's orders, filtered by an order-state code chosen from the label
 * passed at creation, and lets the user pay for or delete orders. initView wires the
 * pull-to-refresh layout, the empty view and the adapter, then asks for page 1. Every request goes
 * through the shared apiReqeust, whose single handler tells the replies apart by msg.what. The
 * fields pageType, page, type and orderId are shared between the listeners, the request builders
 * and that handler, so each caller sets them before sending a request.
 */
package com.evledex.yidong.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MovePayActivity;
import com.evledex.yidong.adapter.my.OrderStatusAdapter;
import com.evledex.yidong.base.fragment.BaseFragment;
import com.evledex.yidong.bean.CreateOrderBean;
import com.evledex.yidong.bean.OrderBean;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.listener.OnItemLongClickListener;
import com.evledex.yidong.ui.LoadMoreView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.DialogCenterUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderStatusFragment extends BaseFragment {
    @BindView(R.id.order_status_recyclerview)
    RecyclerView mOrderStatusRecyclerview;
    @BindView(R.id.order_status_refresh_layout)
    TwinklingRefreshLayout mOrderStatusRefreshLayout;
    @BindView(R.id.empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.empty_title)
    TextView mEmptyTitle;

    private Context mContext;

    /**
     * Rows for the adapter, one string map per order with keys such as title, date, price and id;
     * the handler fills, clears and trims this list in place, then calls notifyDataSetChanged.
     */
    private List<Map<String ,String >> mDatas;
    private OrderStatusAdapter adapter;
    Unbinder unbinder;
    private Gson mGson;
    private LoadMoreView loadMoreView;
    /**
     * Kept as "01" when the creation label matches neither case in initView; it is sent as
     * orderState and also decides whether long-press delete is offered.
     */
    private String type = "01";//表示已付款，02表示未付款
    /**
     * The handler reads this when a reply arrives to choose which loading animation to stop and
     * whether to replace or append rows.
     */
    private int pageType = 1;//1为刷新，2为加载更多
    /**
     * One-based page number sent as pageNum; refresh and the empty-view tap reset it to 1.
     */
    private int page = 1;

    /**
     * These codes come back as msg.what so the single handler can tell the three replies apart.
     */
    private final int APP_ORDER_GETMYORDER = 1;//订单列表
    private final int APP_ORDER_DELETEMYORDER = 2;//订单删除
    private final int APP_ORDER_PAYORDERBYID = 3;//根据ID支付订单
    /**
     * Set by the item listeners just before a pay or delete request; the delete reply searches the
     * rows for this ID.
     */
    private  String orderId = "";

    /**
     * Used for both the expiry date of membership rows and the creation date of other rows.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");



    /**
     * 获取当前Fragment的实例
     */
    public static OrderStatusFragment getInstance(String type) {
        // The label is stored as given; initView turns "已付款" into "01,03" and "待付款" into "02".
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        OrderStatusFragment mOrderStatusFragment = new OrderStatusFragment();
        mOrderStatusFragment.setArguments(bundle);
        return mOrderStatusFragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status, container, false);
        unbinder = ButterKnife.bind(OrderStatusFragment.this, view);
        // A page that is not yet visible is built later by setUserVisibleHint, so the first
        // request goes out only when the page is shown.
        if (getUserVisibleHint()) {
            initView();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached, which keeps initView from touching
        // unbound views. Each time the page becomes visible again, initView runs afresh: it starts
        // a new row list and adapter and reloads page 1.
        if (isVisibleToUser && isVisible()) {
            initView();
        }
    }

    private void initView() {

        mContext = getActivity();
        mDatas = new ArrayList<>();
        pageType = 1;
        page = 1;

        // Any other label leaves type at its current value.
        if (getArguments()!=null){
            switch (getArguments().getString("type")) {
                case "已付款":
                    type = "01,03";
                    break;
                case "待付款":
                    type = "02";
                    break;
            }
        }

        mEmptyTitle.setText(R.string.empty_order);

        loadQueryOrderList();

        SinaRefreshView headerView = new SinaRefreshView(mContext);
        headerView.setArrowResource(R.mipmap.arrow);
        headerView.setTextColor(0xff745D5C);
        mOrderStatusRefreshLayout.setHeaderView(headerView);
        // With auto load-more on, scrolling to the bottom fires onLoadMore without a pull.
        mOrderStatusRefreshLayout.setAutoLoadMore(true);

        loadMoreView = new LoadMoreView(mContext);
        mOrderStatusRefreshLayout.setBottomView(loadMoreView);

        mOrderStatusRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                pageType = 1;
                page = 1;
                loadQueryOrderList();

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                pageType = 2;
                // Advanced before the request. The handler steps back one page if that page comes
                // back empty or the request fails.
                page++;
                loadQueryOrderList();

            }
        });

        // The adapter gets both listeners; the pay button click and the row long-press come back
        // through them with a position into mDatas.
        adapter = new OrderStatusAdapter(mContext, mDatas, mOnItemClickListener, mOnItemLongClickListener);
        mOrderStatusRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mOrderStatusRecyclerview.setAdapter(adapter);

        mEmptyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon after the first, so one tap sends at
                // most one reload.
                if (!AppUtils.isFastDoubleClick()){
                    pageType = 1;
                    page = 1;
                    loadQueryOrderList();
                }
            }
        });

        mGson = new Gson();


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is why the handler checks them before
        // touching the list views.
        unbinder.unbind();
    }


    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            switch (v.getId()){
                case R.id.item_order_status_bt://支付
                    // The position indexes mDatas, and "id" holds the order ID copied from the
                    // list reply.
                    orderId = mDatas.get(position).get("id");
                    loadPayOrderById();
                    break;

                default:
                    break;
            }
        }
    };


    private OnItemLongClickListener mOnItemLongClickListener = new OnItemLongClickListener(){
        @Override
        public void onItemLongClick(View v, int position) {
            // Long-press delete is offered only when the query state is "02".
            if (TextUtils.equals(type, "02")) {
                orderId = mDatas.get(position).get("id");
                showAlertDialog();
            }
        }
    };

    /**
     * 是否删除订单
     */
    private void showAlertDialog() {
        DialogCenterUtils dialog = new DialogCenterUtils(mContext, R.style.dialog,
                "您确认要删除?", new DialogCenterUtils.OnCloseListener() {
            @Override
            public void onClick(final Dialog dialog, boolean confirm) {
                // Both branches close the dialog; the delete request is sent only when confirm is
                // false.
                if (!confirm) {
                    //请求网络
                    loadDeleteOrder();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        //设置左边按钮内容
        dialog.setLeftButton("取消");
        //设置右边按钮内容
        dialog.setRightButton("确定");
        //展示
        dialog.show();
    }


    /**
     * 根据 orderState获取订单列表
     */
    private void loadQueryOrderList(){
        // The loading dialog shown here is dismissed at the top of the handler for every reply,
        // success or failure.
        showDialogBase();
        HashMap<String, Object> map = new HashMap<>();
        // type may hold a comma-separated list, such as "01,03" for the paid tab.
        map.put("orderState", type);
        map.put("pageNum", page);
        map.put("pageSize", AppUtils.PAGE_SIZE);
        apiReqeust.getSuccessRequest(OrderBean.class, map, "app/order/getMyOrder", APP_ORDER_GETMYORDER);
    }


    /**
     * 根据 orderId删除记录
     */
    private void loadDeleteOrder(){
        showDialogBase();
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // The state is always "02", matching the rule that long-press delete appears only on the
        // "02" list.
        map.put("orderState", "02");//删除记录，02:表示未支付
        apiReqeust.postSuccessRequest(OrderBean.class, map, "app/order/deleteMyOrder", APP_ORDER_DELETEMYORDER);
    }


    /**
     *根据 orderId获取支付链接并跳转到支付页面
     */
    private void loadPayOrderById(){
        showDialogBase();
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // A successful reply carries the redirect URL that the handler passes to the pay screen.
        apiReqeust.postSuccessRequest(CreateOrderBean.class, map, "app/order/payOrderById", APP_ORDER_PAYORDERBYID);
    }




    @SuppressLint("HandlerLeak")
    private ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            dismissDialogBase();
            // pageType is read at reply time, so the value set by the most recent refresh or
            // load-more decides which animation stops.
            if (pageType == 1){
                if (mOrderStatusRefreshLayout!=null){
                    mOrderStatusRefreshLayout.finishRefreshing();
                }
            }else if (pageType == 2){
                if (mOrderStatusRefreshLayout!=null){
                    mOrderStatusRefreshLayout.finishLoadmore();
                }
            }
            // arg1 of -1 marks a failed request, and msg.obj is then the message text shown in the
            // toast.
            if(msg.arg1== -1){
                // Only a failed list load-more steps back: after page 3 is shown, load-more asks
                // for 4; on failure page returns to 3, so the next attempt asks for 4 again.
                if (pageType == 2 && msg.what == APP_ORDER_GETMYORDER){
                    page--;
                }
                ToastManager.showToase((String) msg.obj);
            }else{
                switch (msg.what) {
                    case APP_ORDER_GETMYORDER://订单列表
                        // The view has already been destroyed and unbound, so the list reply is
                        // dropped.
                        if (mEmptyLl == null) {
                            break;
                        }
                        OrderBean info = (OrderBean) msg.obj;
                        if (info.success) {
                            OrderBean.Data mData = info.getData();
                            if (mData.getResponseList()!=null&& mData.getResponseList().size()!=0){
                                // A refresh replaces all rows with the new page; a load-more
                                // appends to the rows already shown.
                                if (pageType == 1){
                                    mDatas.clear();
                                }
                                for (OrderBean.Data.ListBean listBean:mData.getResponseList()){
                                    Map<String ,String> map =new HashMap<>();
                                    // Rows with goods type "03" show the membership length and
                                    // expiry date and get no name or image; all other rows show
                                    // goods name, lecturers, image and creation date.
                                    if (listBean.getGoodsType().equals("03")){
                                        map.put("title","购买时长："+ AppUtils.toVipType(listBean.getVipType()));

                                        // An expiry of 0 is shown as "-"; any other value is read
                                        // as epoch milliseconds and formatted.
                                        if (listBean.getExpireDate()==0){//expire 过期日期获取
                                            map.put("date","-");
                                        }else {
                                            map.put("date",mSimpleDateFormat.format(new Date(listBean.getExpireDate())));
                                        }
                                    }else {
                                        // Each name is added with a leading comma, so ["A","B"]
                                        // builds ",A,B" and substring(1) gives "A,B"; with no
                                        // lecturers str stays empty and "name" is "".
                                        String str = "";
                                        if (listBean.getLecturerList()!=null){
                                            for (String s:listBean.getLecturerList()){
                                                str = str + "," +s;
                                            }
                                        }
                                        map.put("title", listBean.getGoodsName());
                                        map.put("name", str.length() > 1 ? str.substring(1) : "");
                                        map.put("img", listBean.getVideoImg());
                                        map.put("date",mSimpleDateFormat.format(new Date(listBean.getCreDate())));
                                    }
                                    map.put("type", listBean.getGoodsType());// 订单的商品类型
                                    map.put("state", listBean.getOrderState());// 订单状态（01：已付款，02：待支付）
                                    map.put("price", listBean.getOrderPrice());// 订单价格
                                    map.put("no", listBean.getOrderNo());// 订单号
                                    map.put("id", listBean.getOrderId());// 订单ID
                                    map.put("goodsId", listBean.getGoodsId());// 商品ID

                                    mDatas.add(map);
                                }
                                // Once rows arrive, the list replaces the empty view even if it
                                // was showing.
                                adapter.notifyDataSetChanged();
                                mEmptyLl.setVisibility(View.GONE);
                                mOrderStatusRefreshLayout.setVisibility(View.VISIBLE);
                            }else {
                                // An empty load-more page steps page back by one so the same page
                                // is asked for next time.
                                if (pageType == 2){
                                    page--;
                                    ToastManager.showToase("没有更多数据!~");
                                }
                                // An empty first page swaps the list for the empty view. Tapping
                                // the empty view reloads page 1; rows bring the list back.
                                if (pageType == 1) {
                                    mEmptyLl.setVisibility(View.VISIBLE);
                                    mOrderStatusRefreshLayout.setVisibility(View.GONE);
                                    mDatas.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A reply with success false hides the list and shows the empty view
                            // whether it answered a refresh or a load-more; rows already in mDatas
                            // stay but are hidden.
                            mEmptyLl.setVisibility(View.VISIBLE);
                            mOrderStatusRefreshLayout.setVisibility(View.GONE);
                            ToastManager.showToase(info.message);
                        }
                        break;

                    case APP_ORDER_DELETEMYORDER://订单删除
                        OrderBean info2 = (OrderBean) msg.obj;
                        if (info2.success) {
                            int po = -1;
                            // The loop runs to the end, so if the ID appears more than once the
                            // last match is removed; only one row goes.
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (mDatas.get(i).get("id").equals(orderId)) {
                                    po = i;
                                }
                            }
                            // When success is false or no row has the ID, the list stays unchanged
                            // and no toast appears.
                            if (po != -1) {
                                mDatas.remove(po);
                                adapter.notifyDataSetChanged();
                                ToastManager.show("删除成功！~");
                            }
                        }

                        break;



                    case APP_ORDER_PAYORDERBYID://根据ID支付订单
                        CreateOrderBean mCreateOrderBean = (CreateOrderBean)msg.obj;
                        if (mCreateOrderBean.success){
                            CreateOrderBean.Data mData =mCreateOrderBean.getData();
                            Map<String,Object> mMap = new HashMap<>();
                            // The pay screen receives "from" as "3" and the redirect URL through
                            // the base class's startActivity helper.
                            mMap.put("from", "3");
                            mMap.put("url",mData.getGetPayUrlResponse().getRedirectUrl());
                            startActivity(MovePayActivity.class,mMap);
                        }else {
                            ToastManager.showToase(mCreateOrderBean.message);
                        }

                        break;

                    default:
                        break;
                }

            }
        }
    });

}
