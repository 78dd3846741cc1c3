/*
 * Handles load-more on the activity's refresh layout. With no network it shows a toast and ends
 * loading at once. With network it fetches another page through requestProductDetail, ending
 * loading in that callback, unless every lesson is already loaded.
 */
package com.evledex.yidong.audio.activity;

import android.support.annotation.NonNull;

import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.ToastManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

class AudioProductActivity$2 implements OnLoadMoreListener {
    final AudioProductActivity  activity;

    AudioProductActivity$2(AudioProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (FunctionUtils.isNetworkAvailable(activity.self)) {
            // Compares the loaded lesson count with the server total: with 20 loaded and a total
            // of 20, no request is made and the spinner stops after 500 ms.
            if (activity.allLessonResponseList.size() >= activity.initProductDetailBean.data.total) {
                refreshLayout.finishLoadMore(500);
            } else {
                activity.requestProductDetail(() -> {
                    activity.refreshLayout.finishLoadMore(500);
                });
            }
        } else {
            // The layout must still be told to finish, or the load-more indicator would stay
            // visible.
            ToastManager.showToase("网络不给力，请检查网络，点击刷新");
            refreshLayout.finishLoadMore();
        }
    }
}
