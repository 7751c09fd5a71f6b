/*
 * Drives a countdown on a button. Each tick disables it and shows the whole seconds left, and on
 * finish it is re-enabled with retry text and a different colour. Calls are skipped when the
 * button is null.
 */
package com.lanviza.lib.tools;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

//验证码 倒计时 另外一种实现
public class TimeCount extends CountDownTimer {

    private Button mButton;

    public TimeCount(long millisInFuture, long countDownInterval, Button mButton) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.mButton = mButton;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        if (mButton != null) {
            mButton.setText("重新获取");
            mButton.setClickable(true);
            mButton.setBackgroundColor(Color.parseColor("#A866EE"));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        if (mButton != null) {
            mButton.setBackgroundColor(Color.parseColor("#B6B6D8"));
            mButton.setClickable(false);
            // Integer division truncates, so 59500 ms left shows "59s".
            mButton.setText(millisUntilFinished / 1000 + "s");
        }
    }

}
