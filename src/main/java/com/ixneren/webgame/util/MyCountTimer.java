package com.ixneren.webgame.util;

import android.os.CountDownTimer;

/**
 * 倒计时: 每隔 intervalSeconds 秒报一次剩余秒数, 结束时通知
 */
public class MyCountTimer extends CountDownTimer {

    private EndListener endListener;
    private ChangeLister changeLister;

    public MyCountTimer(long millisInFuture, long intervalSeconds) {
        super(millisInFuture, intervalSeconds * 1000);
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    public void setOnchangeLister(ChangeLister changeLister) {
        this.changeLister = changeLister;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (changeLister != null) {
            changeLister.onChange((int) (millisUntilFinished / 1000));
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

    public interface ChangeLister {
        void onChange(int time);
    }
}
