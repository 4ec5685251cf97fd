/*
 * CountDownTimer subclass that forwards ticks and the finish to optional listeners; either
 * listener may be left unset.
 */
package com.ixneren.webgame.util;

import android.os.CountDownTimer;

/**
 * 倒计时: 每隔 intervalSeconds 秒报一次剩余秒数, 结束时通知
 */
public class MyCountTimer extends CountDownTimer {

    private EndListener endListener;
    private ChangeListener changeListener;

    public MyCountTimer(long millisInFuture, long intervalSeconds) {
        // The interval is given in seconds and converted to milliseconds here, while
        // millisInFuture stays in milliseconds; for example (60000, 1) ticks once a second for a
        // minute.
        super(millisInFuture, intervalSeconds * 1000);
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    public void setOnChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (changeListener != null) {
            // Integer division drops the remainder, so 59999 ms left is reported as 59.
            changeListener.onChange((int) (millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (endListener != null) {
            endListener.onEnd();
        }
    }

    public interface EndListener {
        void onEnd();
    }

    public interface ChangeListener {
        void onChange(int time);
    }
}
