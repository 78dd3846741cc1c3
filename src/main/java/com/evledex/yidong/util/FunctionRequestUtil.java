/*
 * Sends one viewing-time record to the server: saveAddTimeHistory copies the course, lesson, user
 * and video start and end fields of an AddTimeHistoryBean into a parameter map and posts it to
 * "statistics/visit/addTimeHistory" through ApiReqeust, whose listener only logs the reply.
 */
package com.evledex.yidong.util;

import android.util.Log;

import com.evledex.yidong.bean.AddTimeHistoryBean;

import java.util.HashMap;

public class FunctionRequestUtil {

    /**
     * 保存时间统计结果
     * @param bean
     */
    public static void saveAddTimeHistory(AddTimeHistoryBean bean){
        // A null bean, or one whose isEmpty reports true, produces no request at all.
        if (bean == null || bean.isEmpty()) return;
        HandlerListener listener = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                switch (msg.what) {
                    case 1: {
                        // Only a reply with what 1 and arg1 1 is logged; every other reply is
                        // ignored.
                        if (msg.arg1 == 1) {
                            Log.i("FunctionRequestUtil", msg+ "saveAddTimeHistory");
                        }
                        break;
                    }
                }

            }
        };
        ApiReqeust getRequest = new ApiReqeust(listener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseId", bean.courseId);
        params.put("lessonId", bean.lessonId);
        params.put("userStartTime", bean.userStartTime);
        params.put("userEndTime", bean.userEndTime);
        params.put("videoStartTime", bean.videoStartTime);
        params.put("videoEndTime", bean.videoEndTime);
        params.put("userId", bean.userId);

        // The channel key is added only when AppUtils.notIsEmpty accepts AppUtils.channel, so the
        // server may receive the map without it.
        if(AppUtils.notIsEmpty(AppUtils.channel)){
            params.put("channel", AppUtils.channel);
        }

        // The final 1 is the same code the listener's switch handles.
        getRequest.postRequest(String.class, params, "statistics/visit/addTimeHistory", 1);
    }

}
