package com.evledex.yidong.activity;

import com.evledex.yidong.ui.PurchaseFloatView;
import com.evledex.yidong.util.TransUtils;

class ProductDetailActivity$1 implements PurchaseFloatView.OnBtnClicked {
    final ProductDetailActivity this$0;

    ProductDetailActivity$1(ProductDetailActivity productDetailActivity) {
        this.this$0 = productDetailActivity;
    }

    @Override
    public void onPurchase(PurchaseFloatView floatView, String price) {
        // Logged-out users go to login instead. The loading view is shown before the order
        // request, and the passed callback hides it again.
        if (this.this$0.application.isUserLogin()) {
            this.this$0.floatActivityManager.showLoadingView();
            this.this$0.loadCreateOrder(floatView, price, () -> this.this$0.floatActivityManager.hideLoadingView());
            return;
        }
        TransUtils.trans2LoginDetail(this.this$0);
    }

    @Override
    public void onCancel(PurchaseFloatView floatView) {
        floatView.hide();
    }

    @Override
    public void getPayType(int payType) {
        // Index 0 maps to "10" and index 1 to "20". Any other index leaves the previous payType
        // unchanged.
        if (payType == 0) {
            this.this$0.payType = "10";
        } else if (payType == 1) {
            this.this$0.payType = "20";
        }
    }
}
