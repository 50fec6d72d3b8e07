/*
 * Shows the image whose URL comes in the "headurl" intent extra, full screen, loaded by
 * ImageUtil.displayImageNormal; a tap on the root layout finishes the activity.
 */
package com.soldevel.mornsky.theta.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.util.ImageUtil;

/**
 * Shows the picture of the "headurl" extra on the whole screen; a tap closes it.
 */
public class ImageShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_shower);
        ImageView image = findViewById(R.id.image_shower);
        ImageUtil.displayImageNormal(getIntent().getStringExtra("headurl"), image);
        // The listener sits on the root, not on the image, so a tap on empty space also closes the
        // screen.
        findViewById(R.id.image_shower_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
