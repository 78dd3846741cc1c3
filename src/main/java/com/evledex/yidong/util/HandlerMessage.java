package com.evledex.yidong.util;

public class HandlerMessage {

    public int what;// 用户定义的消息代码，接收者可以了解这个消息的处理信息
    public int arg1;// arg1和 arg2 是用来在Message中存放整型值。 如果只是存放简单的值，用它们比使用 setData()要省事
    /**
     * HandlerListener does not fill this field.
     */
    public String json;//从网络获取的json数据，转对象回调
    public Object obj;// 传递的对象


    @Override
    public String toString() {
        return "what=[" + what + "]" +
                "obj=[" + String.valueOf(obj) + "]";
    }

}
