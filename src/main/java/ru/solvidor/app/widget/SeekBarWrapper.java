/*
 * Maps a value range with a step onto a SeekBar's zero-based progress: progress p stands for min +
 * p * step, and a value is turned back into progress by (value - min) / step with integer
 * division. It registers itself as the bar's change listener and reports each change to an
 * UpdateListener in value terms. E.g. range 1000 to 5000 with step 500 gives a bar maximum of 8,
 * and progress 4 is reported as 3000.
 */
package ru.solvidor.app.widget;

import android.widget.SeekBar;

public class SeekBarWrapper implements SeekBar.OnSeekBarChangeListener {

    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 0;
    private static final int DEFAULT_STEP = 1;

    private SeekBar mSeekbar;

    private int mMinValue;
    private int mMaxValue;
    private int mStep;
    private UpdateListener mListener;

    public interface UpdateListener {
        void onValueUpdate(int value);
    }

    public SeekBarWrapper(SeekBar seekBar) {
        mSeekbar = seekBar;
        mMinValue = DEFAULT_MIN;
        mMaxValue = DEFAULT_MAX;
        mStep = DEFAULT_STEP;
        initSeekBar();
    }

    public void setRange(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        initSeekBar();
    }

    private void initSeekBar() {
        mSeekbar.setOnSeekBarChangeListener(this);
        // A maximum of 0 is treated as unset, leaving the bar's own maximum in place.
        if (mMaxValue != DEFAULT_MAX) {
            mSeekbar.setMax(getNormalizedValue(mMaxValue));
        }
    }

    public void setStep(int step) {
        mStep = step;
        initSeekBar();
    }

    public void setProgress(int progress) {
        // Converts before comparing; with the example range, 3200 truncates to progress 4, which
        // is reported back as 3000.
        if (mSeekbar.getProgress() != getNormalizedValue(progress)) {
            mSeekbar.setProgress(getNormalizedValue(progress));
        }
    }

    public void setListener(UpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While the range is still 0 to 0, only progress 0 is reported.
        if (mMinValue != DEFAULT_MIN || mMaxValue != DEFAULT_MAX || progress == DEFAULT_MAX) {
            if (mListener != null) {
                mListener.onValueUpdate(getCurrentLoanSum(progress));
            }
        }
    }

    private int getNormalizedValue(int progress) {
        return (progress - mMinValue) / mStep;
    }

    private int getCurrentLoanSum(int progress) {
        int currentValue = (mStep  * progress) + mMinValue;
        return currentValue;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
