/*
 * Holds the My Orders reply: a data object wrapping one page of order entries. Each entry keeps
 * the order's number, state, price, goods type and id, name, cover, lecturer names, VIP duration
 * type and two times in epoch milliseconds, all read through plain getters. State and goods type
 * are string codes, so they must be compared with the leading zero, for example "01" rather than
 * "1".
 */
package com.evledex.yidong.bean;

import java.util.List;

/**
 * 我的订单（app/order/getMyOrder、app/order/deleteMyOrder 的返回）
 */
public class OrderBean extends BaseBean {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends BaseBean {
        /**
         * One page of orders; null or empty when the page has none.
         */
        private List<ListBean> responseList;

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it also change
         * this bean.
         */
        public List<ListBean> getResponseList() {
            return responseList;
        }

        public static class ListBean extends BaseBean {
            private String orderId;
            private String orderNo; // 订单号
            /**
             * 订单状态：01 已付款，02 待支付，03 已过期（会员订单有效期已过）
             */
            private String orderState;
            private String orderPrice; // 订单价格（元）
            /**
             * 商品类型：01 专辑，02 课程，03 会员
             */
            private String goodsType;
            private String goodsId;
            private String goodsName;
            private String videoImg; // 商品封面
            private List<String> lecturerList; // 讲师名字
            private String vipType; // 会员订单的时长类型
            /**
             * Epoch ms; 0 when the order has no expiry (not a paid VIP order).
             */
            private long expireDate;
            private long creDate; // 下单时间，epoch ms

            public String getOrderId() {
                return orderId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrderState() {
                return orderState;
            }

            public String getOrderPrice() {
                return orderPrice;
            }

            public String getGoodsType() {
                return goodsType;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public List<String> getLecturerList() {
                return lecturerList;
            }

            public String getVipType() {
                return vipType;
            }

            /**
             * Check for zero before formatting this as a date: zero marks no expiry, and formatted
             * as a time it would show the start of the epoch instead.
             */
            public long getExpireDate() {
                return expireDate;
            }

            public long getCreDate() {
                return creDate;
            }
        }
    }
}
