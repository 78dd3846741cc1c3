package com.evledex.yidong.bean;

/**
 * 创建订单的返回（app/order/addOrder、app/order/payOrderById）
 */
public class CreateOrderBean extends BaseBean {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends BaseBean {
        /**
         * Where the order is paid; its redirectUrl is the pay page opened in MovePayActivity.
         */
        private GetPayUrlResponse getPayUrlResponse;

        public GetPayUrlResponse getGetPayUrlResponse() {
            return getPayUrlResponse;
        }

        public static class GetPayUrlResponse extends BaseBean {
            private String redirectUrl; // 支付页地址

            public String getRedirectUrl() {
                return redirectUrl;
            }
        }
    }
}
