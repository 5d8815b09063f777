/*
 * Count-down timer that forwards each tick to a listener as whole seconds remaining and reports
 * completion to the same listener.
 */
package ru.solvidor.app.tools;

import android.os.CountDownTimer;

public class ResendCountDownTimer extends CountDownTimer {

    private OnTickListener mOnTickListener;

    public ResendCountDownTimer(long millisInFuture, long countDownInterval, OnTickListener onTickListener) {
        super(millisInFuture, countDownInterval);
        mOnTickListener = onTickListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms remaining is reported as 59 seconds.
        mOnTickListener.onTick((int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mOnTickListener.onFinish();
    }

    public interface OnTickListener {

        void onTick(int secondsUntilFinish);

        void onFinish();
    }
}
