/*
 * Shows a purchase confirmation panel that slides up over a host RelativeLayout and forwards the
 * user's choices to an OnBtnClicked callback. The four-argument constructor inflates the layout
 * and wires the buttons. show or showAudio then fills a key/value list with the product, lecturer,
 * validity and a red HTML price, adds the view full-size to the host and slides it in. hide slides
 * it out and detaches it, and isShowing reports whether it is still attached. loadCreateOrder
 * builds the order-creation request for a full set or a single lesson and pushes a successful
 * reply into an RxJava emitter.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.evledex.yidong.R;
import com.evledex.yidong.adapter.BaseListAdapter;
import com.evledex.yidong.bean.CreateOrderBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.ToastManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Covers the whole host. Because a click on this view itself calls hide, tapping the dimmed area
 * closes the panel.
 */
public class PurchaseFloatView extends RelativeLayout {
    private RelativeLayout contentLayout;
    private NoneScrollListView listView;
    private TextView title;
    private TextView cancel;
    private TextView buy;
    private OnBtnClicked clicked;

    /**
     * Host container that show and showAudio add this view to. When it is null, show, showAudio
     * and hide do nothing and isShowing returns false.
     */
    private RelativeLayout parentView;
    /**
     * Purchase code from the last show or showAudio call. "02" means a single lesson and any other
     * value is treated as the full set. The buy button passes it back to the callback.
     */
    private String type;
    private ProductDetailBean album;
    private ProductDetailBean.Data.LessonResponseList lesson;
    /**
     * Filled only by showAudio. show fills album and lesson instead, so only the pair matching the
     * last call is current.
     */
    private AudioProductDetailBean albumAudio;
    private AudioLesson lessonAudio;

    private LinearLayout poplayoutLl1;
    private LinearLayout poplayoutLl2;
    private ImageView mImgCb1;
    private ImageView mImgCb2;
    private Observable<CreateOrderBean> observable;
    private CreateOrderBean orderBean;

    /**
     * This and the next two constructors skip init, so nothing is inflated and parentView stays
     * null.
     */
    public PurchaseFloatView(Context context) {
        super(context);
    }

    public PurchaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The only constructor that builds a working panel.
     */
    public PurchaseFloatView(Context context, RelativeLayout parentView, OnBtnClicked clicked) {
        super(context);
        init(context, parentView, clicked);
    }

    /**
     * The layout must be inflated into this view before any findViewById call, or every lookup
     * below returns null.
     */
    private void init(Context context, RelativeLayout parentView, OnBtnClicked clicked) {
        this.parentView = parentView;
        setOnBtnClicked(clicked);
        inflate(context, R.layout.poplayout_bug_album, this);
        super.setOnClickListener(v->hide());
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        listView = (NoneScrollListView) findViewById(R.id.listview);
        title = (TextView) findViewById(R.id.title);
        poplayoutLl1 = (LinearLayout) findViewById(R.id.poplayout_ll1);
        poplayoutLl2 = (LinearLayout) findViewById(R.id.poplayout_ll2);
        mImgCb1 = (ImageView) findViewById(R.id.poplayout_cb1);
        mImgCb2 = (ImageView) findViewById(R.id.poplayout_cb2);

        buy = (TextView) findViewById(R.id.purchase);
        // Sends the type stored by the latest show call. Before any show it is null.
        buy.setOnClickListener(v ->
        {
            if (getOnBtnClicked() != null)
                getOnBtnClicked().onPurchase(this, type);
        });
        // Only marks the first option as selected. getPayType is not called here, so the callback
        // hears nothing until the user taps an option.
        mImgCb1.setSelected(true);// first pay option selected by default

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(v-> {
            if (getOnBtnClicked() != null)
                getOnBtnClicked().onCancel(this);

        });

        // The two options work as a radio pair: each tap selects one, clears the other and reports
        // index 0 or 1.
        poplayoutLl1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgCb1.setSelected(true);
                mImgCb2.setSelected(false);
                getOnBtnClicked().getPayType(0);
            }
        });

        poplayoutLl2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgCb1.setSelected(false);
                mImgCb2.setSelected(true);
                getOnBtnClicked().getPayType(1);
            }
        });

    }

    /**
     * Moves the view vertically only, over 200 ms. setFillAfter keeps it at the end offset after
     * the animation finishes. Otherwise a slide-in would jump back to its start position below the
     * host.
     */
    private void startAnim(float from, float to, Animation.AnimationListener l) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, from, to);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(l);
        startAnimation(animation);
    }

    public String getBuType() {
        return type;
    }

    public ProductDetailBean getBuyAlbum() {
        return album;
    }

    public ProductDetailBean.Data.LessonResponseList getBuyLesson() {
        return lesson;
    }
    /**
     * The lesson is read only when from is "02", so it may be null for a full-set purchase. For
     * example, from "02" with lesson price "9.9" builds the rows course name → lesson name,
     * lecturer, validity, and a price row holding red "9.9元".
     */
    public void show(String from, ProductDetailBean album, ProductDetailBean.Data.LessonResponseList lesson,String lecturNames) {
        if (parentView != null) {
            type = from;
            this.album = album;
            this.lesson = lesson;
            title.setText(TextUtils.equals(from, "02") ? "单集购买" : "全套购买");

            ArrayList<Model> list = new ArrayList<>();
            if (TextUtils.equals(from, "02"))
                list.add(new Model(album.data.courseName, lesson.lessonName));
            else
                list.add(new Model(album.data.courseName, "全套"));

            list.add(new Model("讲师", lecturNames));
            list.add(new Model("时效", "永久"));
            // The price row comes from the lesson for "02" and from the album for every other
            // code.
            String r = TextUtils.equals(from, "02") ? lesson.androidPrice : album.data.androidPrice;
            list.add(new Model("实付款", "<font color='red'>" + r + "元" + "</font>", true));
            listView.setAdapter(new InfoAdapter(getContext(), list));

            // MATCH_PARENT on both axes makes the overlay cover the host, so taps outside the
            // content reach this view's own click listener.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(this, lp);
            // Starts one host-height below its final position and slides up to offset 0.
            startAnim(parentView.getHeight(), 0, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The translucent dark backdrop appears only after the slide ends, so the
                    // panel moves in over an undimmed screen.
                    PurchaseFloatView.super.setBackgroundColor(Color.parseColor("#660A1019"));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Same flow as show, but reads the audio product and lesson types and stores them in the audio
     * fields. album and lesson keep their earlier values.
     */
    public void showAudio(String from, AudioProductDetailBean album, AudioLesson lesson,String lecturNames) {
        if (parentView != null) {
            type = from;
            this.albumAudio = album;
            this.lessonAudio = lesson;
            title.setText(TextUtils.equals(from, "02") ? "购买单集" : "全套购买");

            ArrayList<Model> list = new ArrayList<>();
            if (TextUtils.equals(from, "02"))
                list.add(new Model(album.data.courseName, lesson.lessonName));
            else
                list.add(new Model(album.data.courseName, "全套"));

            list.add(new Model("讲师", lecturNames));
            list.add(new Model("时效", "永久"));
            String r = TextUtils.equals(from, "02") ? lesson.androidPrice : album.data.androidPrice;
            list.add(new Model("实付款", "<font color='red'>" + r + "元" + "</font>", true));
            listView.setAdapter(new InfoAdapter(getContext(), list));

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(this, lp);
            startAnim(parentView.getHeight(), 0, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PurchaseFloatView.super.setBackgroundColor(Color.parseColor("#660A1019"));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void hide() {
        // The indexOfChild check makes hide a no-op when the panel is not attached, for example on
        // a second tap or before show.
        if (parentView != null && parentView.indexOfChild(this) >= 0) {
            startAnim(0, parentView.getHeight(), new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Clearing the backdrop first lets the dim vanish at once while the panel
                    // slides down.
                    PurchaseFloatView.super.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is detached only after the slide-out, so isShowing stays true
                    // during the 200 ms animation.
                    parentView.removeView(PurchaseFloatView.this);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public boolean isShowing() {
        return parentView != null && parentView.indexOfChild(this) >= 0;
    }

    public OnBtnClicked getOnBtnClicked() {
        return clicked;
    }

    public void setOnBtnClicked(OnBtnClicked onBtnClicked) {
        this.clicked = onBtnClicked;
    }

    public CreateOrderBean getCreateOrderBean() {
        return orderBean;
    }
    /**
     * Posts one order-creation request. Its outcome comes back through the HandlerListener below.
     * On success the order is emitted and the stream completes. On an error reply, or when success
     * is false, only a toast is shown and the emitter gets no event.
     */
    private void loadCreateOrder(String type, ProductDetailBean album, ProductDetailBean.Data.LessonResponseList lesson, ObservableEmitter<CreateOrderBean> emitter) {
        ApiReqeust apiReqeust = new ApiReqeust(new HandlerListener() {

            @Override
            public void dispatchMessage(HandlerMessage msg) {
                // arg1 of -1 marks a failed request, and obj then holds the message text shown in
                // the toast.
                if (msg.arg1 == -1) {
                    ToastManager.showToase((String) msg.obj);
                } else {
                    switch (msg.what) {
                        // Matches the request code 1 passed to postSuccessRequestCreateOrder
                        // below.
                        case 1: {
                            CreateOrderBean p = (CreateOrderBean) msg.obj;
                            if (p.success) {
                                emitter.onNext(p);
                                emitter.onComplete();
                            } else {
                                ToastManager.showToase(p.message);
                            }
                            break;
                        }
                    }
                }
            }
        });
        HashMap<String, Object> params = new HashMap<>();
        // For "01" the course itself is the goods. For "02" the lesson is the goods and the course
        // id goes in extendData. Any other type sends only the common fields below.
        if (type.equals("01")) {
            params.put("goodsId", album.data.courseId);
            params.put("goodsName", album.data.courseName);
        }else if (type.equals("02")) {
            params.put("extendData", album.data.courseId);
            params.put("goodsId", lesson.lessonId);
            params.put("goodsName", lesson.lessonName);
        }
        params.put("goodsType", type);
        Map<String, String> params1 = new HashMap<>();
        params1.put("channel", "android");
        // callbackParams is sent as a nested map, here holding just the channel entry.
        params.put("callbackParams", params1);
        params.put("orderPayment", "01");
        params.put("systemType", "01");
        // Sent only when AppUtils.channel is not empty, so the server gets no channel key
        // otherwise.
        if (AppUtils.notIsEmpty(AppUtils.channel))
            params.put("channel", AppUtils.channel);
        apiReqeust.postSuccessRequestCreateOrder(CreateOrderBean.class, params,
                "app/order/addOrder",
                1);

    }

    /**
     * Renders each Model as a key/value row and reuses convertView when the list recycles rows.
     */
    public class InfoAdapter extends BaseListAdapter<Model> {

        public InfoAdapter(Context mContext, ArrayList<Model> list) {
            super(mContext, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_purchase, parent, false);
            Model entity = (Model) getItem(position);
            TextView t1 = (TextView) convertView.findViewById(R.id.key);
            t1.setText(entity.key);
            TextView t2 = (TextView) convertView.findViewById(R.id.value);
            // Rich rows go through Html.fromHtml so the font tag in the price row shows as red
            // text. Plain rows are set as they are, so any markup in them would appear literally.
            t2.setText(entity.isRichText ? Html.fromHtml(entity.value) : entity.value);
            return convertView;
        }
    }


    /**
     * One row of the summary list. The two-argument constructor marks the row as plain text.
     */
    private class Model {
        public String key, value;
        public boolean isRichText;

        public Model(String key, String value) {
            this(key, value, false);
        }

        public Model(String key, String value, boolean isRichText) {
            this.key = key;
            this.value = value;
            this.isRichText = isRichText;
        }
    }

    /**
     * Receives the panel's button events. onCancel does not hide the panel by itself, so the
     * implementer must call hide. getPayType receives 0 for the first option and 1 for the second.
     */
    public interface OnBtnClicked {
        void onPurchase(PurchaseFloatView pfv, String type);
        void getPayType(int payType);
        void onCancel(PurchaseFloatView pfv);
    }
}
