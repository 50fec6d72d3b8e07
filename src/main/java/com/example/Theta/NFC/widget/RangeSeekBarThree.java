/*
 * Keeps three thumbs in order and reports them. setValue clamps left into min–max, right between
 * left and max, and middle between the two. changed() then tells the OnRangeChangedListenerthree
 * the values in left, middle, right order and redraws. tracking() passes on touch start and stop,
 * with a flag that is true only for the left thumb (index 0).
 */
package com.example.Theta.NFC.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RangeSeekBar with three thumbs, kept in the order left, middle, right; its states are [0]
 * left, [1] right, [2] middle.
 */
public class RangeSeekBarThree extends RangeSeekBar {

    private OnRangeChangedListenerthree listener;

    public RangeSeekBarThree(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
    }

    public void setOnRangeChangedListener(OnRangeChangedListenerthree listener) {
        this.listener = listener;
    }

    public void setValue(float left, float right, float middle) {
        SeekBarState[] states = getRangeSeekBarState();
        states[0].value = Math.min(Math.max(left, getMinProgress()), getMaxProgress());
        states[1].value = Math.min(Math.max(right, states[0].value), getMaxProgress());
        // Middle is clamped last, after left and right are settled; for example left 20, right 80,
        // middle 95 stores middle as 80.
        states[2].value = Math.min(Math.max(middle, states[0].value), states[1].value);
        changed(false);
    }

    public void setMiddleValue(float value) {
        setThumb(2, value, false);
    }

    @Override
    void changed(boolean fromUser) {
        if (listener != null) {
            SeekBarState[] states = getRangeSeekBarState();
            // The states are indexed left, right, middle, so states[2] is passed second to give
            // the listener left, middle, right.
            listener.onRangeChanged(this, states[0].value, states[2].value, states[1].value, fromUser);
        }
        invalidate();
    }

    @Override
    void tracking(boolean start, int index) {
        if (listener != null) {
            if (start) {
                listener.onStartTrackingTouch(this, index == 0);
            } else {
                listener.onStopTrackingTouch(this, index == 0);
            }
        }
    }
}
