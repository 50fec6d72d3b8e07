package com.example.Theta.NFC.widget;

/** The value of one thumb of a RangeSeekBar. */
public class SeekBarState {
    public float value;
}
