/*
 * Handles the purchase float view. A purchase by a logged-in user shows a loading view and asks
 * the activity to create an order, passing a runnable that hides the loading view again.
 * Logged-out users are sent to login. Cancel hides the view, and the chosen pay index sets the
 * activity's payType code.
 */
package com.evledex.yidong.audio.activity;

import com.evledex.yidong.ui.PurchaseFloatView;
import com.evledex.yidong.util.TransUtils;

class AudioProductActivity$4 implements PurchaseFloatView.OnBtnClicked {
    final AudioProductActivity activity;

    AudioProductActivity$4(AudioProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchase(PurchaseFloatView view, String type) {
        if (activity.application.isUserLogin()) {
            activity.floatActivityManager.showLoadingView();
            // The activity runs this when order creation finishes, so the loading view does not
            // stay up.
            Runnable runnable = () -> activity.floatActivityManager.hideLoadingView();
            activity.loadCreateOrder(view, type, runnable);
        } else {
            TransUtils.trans2LoginDetail(activity.self);
        }
    }

    @Override
    public void onCancel(PurchaseFloatView view) {
        view.hide();
    }

    @Override
    public void getPayType(int index) {
        // Index 0 maps to "10" and index 1 maps to "20"; any other index leaves payType as it was.
        if (index == 0) {
            activity.payType = "10";
        } else if (index == 1) {
            activity.payType = "20";
        }
    }
}
