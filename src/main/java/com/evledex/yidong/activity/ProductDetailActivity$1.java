/*
 * Handles the purchase float view's buttons for the activity. Purchase starts an order when the
 * user is logged in and otherwise opens the login page, cancel hides the view, and the chosen pay
 * type is stored on the activity as a code.
 */
package com.evledex.yidong.activity;

import com.evledex.yidong.ui.PurchaseFloatView;
import com.evledex.yidong.util.TransUtils;

class ProductDetailActivity$1 implements PurchaseFloatView.OnBtnClicked {
    final ProductDetailActivity activity;

    ProductDetailActivity$1(ProductDetailActivity productDetailActivity) {
        this.activity = productDetailActivity;
    }

    @Override
    public void onPurchase(PurchaseFloatView floatView, String price) {
        if (this.activity.application.isUserLogin()) {
            this.activity.floatActivityManager.showLoadingView();
            // The loading view is shown before the order request, and the callback passed to
            // `loadCreateOrder` hides it again.
            this.activity.loadCreateOrder(floatView, price, () -> this.activity.floatActivityManager.hideLoadingView());
            return;
        }
        TransUtils.trans2LoginDetail(this.activity);
    }

    @Override
    public void onCancel(PurchaseFloatView floatView) {
        floatView.hide();
    }

    @Override
    public void getPayType(int payType) {
        // Index 0 maps to "10" and index 1 to "20"; any other value leaves the previous payType
        // unchanged.
        if (payType == 0) {
            this.activity.payType = "10";
        } else if (payType == 1) {
            this.activity.payType = "20";
        }
    }
}
