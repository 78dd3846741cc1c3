/*
 * Adapts android.os.Handler so that subclasses receive HandlerMessage objects: handleMessage
 * copies what, arg1 and obj from each Message into a new HandlerMessage and passes it to the
 * abstract dispatchMessage overload.
 */
package com.evledex.yidong.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *
 * 将收到的Message转换成HandlerMessage后回调dispatchMessage，子类不要重写handleMessage，
 * 否则dispatchMessage不会被回调
 */
public abstract class HandlerListener extends Handler {

    /**
     * Binds to the calling thread's Looper, which must exist.
     */
    public HandlerListener() {

    }

    public HandlerListener(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HandlerMessage handlerMessage = new HandlerMessage();
        handlerMessage.what = msg.what;
        handlerMessage.arg1 = msg.arg1;
        handlerMessage.obj = msg.obj;
        dispatchMessage(handlerMessage);
    }

    public abstract void dispatchMessage(HandlerMessage msg);

}
