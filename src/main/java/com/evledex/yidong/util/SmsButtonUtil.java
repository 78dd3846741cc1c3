package com.evledex.yidong.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * 短信验证码按钮倒计时
 * startCountDown disables the button and shows the count-down text once a second; at the end the
 * button is enabled again with its own text. The listener hears onTime(false) when counting starts
 * ("重新发送" look) and onTime(true) when the button can be tapped again ("获取验证码" look).
 */
public class SmsButtonUtil {

    /** 倒计时秒数 */
    private static final int COUNT_DOWN_SECONDS = 60;

    private final Button button;
    private final onTimeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The button's text before counting, shown again at the end. */
    private final String normalText;
    private String countDownText = "%ds";
    private int remainingSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds > 0) {
                button.setText(String.format(countDownText, remainingSeconds));
                handler.postDelayed(this, 1000);
            } else {
                stopCountDown();
            }
        }
    };

    public SmsButtonUtil(Button button, onTimeListener listener) {
        this.button = button;
        this.listener = listener;
        this.normalText = button.getText().toString();
    }

    /**
     * @param format text while counting, with %d for the seconds left, e.g. "%ds后重新获取"
     */
    public void setCountDownText(String format) {
        this.countDownText = format;
    }

    /**
     * Starts (or restarts) the count-down from 60 seconds.
     */
    public void startCountDown() {
        handler.removeCallbacks(tick);
        remainingSeconds = COUNT_DOWN_SECONDS;
        button.setEnabled(false);
        button.setText(String.format(countDownText, remainingSeconds));
        listener.onTime(false);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Cancels a running count-down without calling the listener; call it when the screen is destroyed.
     */
    public void cancelCountDown() {
        handler.removeCallbacks(tick);
    }

    private void stopCountDown() {
        button.setEnabled(true);
        button.setText(normalText);
        listener.onTime(true);
    }

    public interface onTimeListener {
        /**
         * @param type true when the button can send again, false while counting down
         */
        void onTime(boolean type);
    }
}
