package com.evledex.yidong.activity;

/**
 * 常量配置
 */
public class ConstantConfig {

    /**
     * payType sent with app/order/addOrder: the first pay option of the purchase sheet is "10",
     * the second "20" (see PurchaseFloatView and ProductDetailActivity).
     */
    public static class PayType {
        /** 微信支付（第一个支付方式） */
        public static final String WX = "10";
        /** 支付宝支付（第二个支付方式） */
        public static final String ALI = "20";
    }
}
