package com.example.Theta.NFC.nfcmethod;

/** Two-way seek bar's callback type (Myseekbar keeps a listener of it). */
public class TwoWaysSeekBar {

    /** Called while a two-way seek bar's value changes and around a drag. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(TwoWaysSeekBar seekBar, double progress);

        void onProgressBefore();

        void onProgressAfter();
    }
}
