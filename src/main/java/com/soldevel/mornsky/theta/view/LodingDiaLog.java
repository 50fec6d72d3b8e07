/*
 * Shows a modal spinner dialog in the given theme, with a tip line that is hidden when it has no
 * text.
 */
package com.soldevel.mornsky.theta.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soldevel.mornsky.theta.R;

/**
 * Modal loading dialog: a spinner with an optional tip below it.
 */
public class LodingDiaLog extends Dialog {

    private final TextView tip;

    public LodingDiaLog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        tip = findViewById(R.id.tv_loading_tip);
    }

    public void setTip(String text) {
        tip.setText(text);
        // A null or empty text hides the tip, so no blank line stays under the spinner.
        tip.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
