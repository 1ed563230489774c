/*
 * Disables a button and runs an Android CountDownTimer whose ticks write the remaining seconds
 * onto it; onFinish re-enables it and restores the given text.
 */
package com.minerel.android.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 发送验证码按钮倒计时：倒计时期间按钮不可点并显示剩余秒数，结束后恢复原文字
 */
public class CountDownButtonHelper {
    private Button button;
    private CountDownTimer countDownTimer;

    /**
     * @param button        按钮
     * @param defaultString 倒计时结束后按钮上的文字
     * @param max           倒计时总秒数
     * @param interval      间隔秒数
     */
    public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
        this.button = button;
        // Multiplying by 1000L keeps the millisecond values in long arithmetic.
        countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up: 59001 ms left shows 60s, and 58000 ms shows 58s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }
}
