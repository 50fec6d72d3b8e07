package com.soldevel.mornsky.theta.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundImageView extends MaskedImage {

    /** corner radius in pixels */
    private float rectRadius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the corner radius in pixels.
     */
    public void setRectRadius(float radius) {
        if (radius == rectRadius) {
            return;
        }
        rectRadius = radius;
        // MaskedImage keeps its mask until the size changes; this makes it draw a new one.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    @Override
    public Bitmap createMask() {
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), rectRadius, rectRadius, paint);
        return mask;
    }
}
