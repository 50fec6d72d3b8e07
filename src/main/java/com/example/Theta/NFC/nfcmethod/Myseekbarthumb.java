/*
 * Draws a single thumb: a 100 by 100 drawable placed 70 pixels down, with a number centred above
 * it. The number is the double last given to setXpostion, rounded to two decimals and then cut to
 * an integer. Touches swap the drawable between a pressed image and a normal image, but only a
 * move triggers a redraw. The view never moves itself; a parent such as Myseekbarui positions it.
 */
package com.example.Theta.NFC.nfcmethod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.Theta.NFC.R;

import java.math.BigDecimal;

public class Myseekbarthumb extends View {
    /**
     * 默认的thumb高度
     */
    private int mThumbHeight;
    /**
     * 默认的thumb宽度
     */
    private int mThumbWidth;
    private static final int[] STATE_NORMAL = {};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed,
            android.R.attr.state_window_focused};


    private static final int CLICK_INVALID = 0;
    private static final int CLICK_ON_PRESS = 1;
    private int mThumbMarginTop = 70;
    private Drawable mThumb;

    private int mSeekBarWidth;

    private OnSeekBarChangeListener mSeekBarChangeListener;



    /**
     * Value shown as the label. It is only displayed and is not mapped to the thumb's position.
     */
    double xpostion;
    public double getXpostion() {
        return xpostion;
    }
    /**
     * Invalidates after storing the value, so onDraw repaints the label with it at once.
     */
    public void setXpostion(double xpostion) {
        this.xpostion = xpostion;
        refresh();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public Myseekbarthumb(Context context) {
        super(context);
        init();
    }

    public Myseekbarthumb(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Myseekbarthumb(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. The intrinsic size is read and then overridden, so the thumb
     * is always drawn 100 by 100 pixels, whatever the image's own size.
     */
    public void init(){
        mThumb = getResources().getDrawable(R.mipmap.icon_seekbar_thumb);
        mThumbWidth = mThumb.getIntrinsicWidth();
        mThumbHeight = mThumb.getIntrinsicHeight();
        mThumbWidth = 100;
        mThumbHeight = 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // measureWidth returns the spec's size in every mode, so the width is whatever the parent
        // offers. The height is fixed at 100 + 70 + 2 = 172 pixels, which leaves a band for the
        // label above the thumb.
        mSeekBarWidth =  measureWidth(widthMeasureSpec);
        setMeasuredDimension(mSeekBarWidth, mThumbHeight+mThumbMarginTop + 2);
    }


    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int val = MeasureSpec.getSize(widthMeasureSpec);
        int result = 200;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:

                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return val;
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int val = MeasureSpec.getSize(heightMeasureSpec);
        int result = 100;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#4e8795"));
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        //设置字体大小
        paint.setTextSize(40);

        // The top 70 pixels hold the label. Its baseline sits at y 50 and it is centred at x 50,
        // half the thumb width, so it lines up with the thumb's middle.
        mThumb.setBounds(0,mThumbMarginTop,mThumbWidth,mThumbMarginTop+mThumbHeight);
        mThumb.draw(canvas);//绘制thumb
        // For example, 2.999 rounds to 3.00 and prints 3, while 1.994 rounds to 1.99 and prints 1,
        // because the int cast truncates.
        canvas.drawText(((int)formatDouble(xpostion))+"",mThumbWidth/2,50,paint);
    }

    /**
     * Rounds half up to two decimals. new BigDecimal(double) takes the double's exact binary
     * value, so a value stored just below a half, such as 1.005, may round down.
     */
    public static double formatDouble(double d) {
        BigDecimal bg = new BigDecimal(d);
        //四舍五入保留两位小数
        bg = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bg.doubleValue();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returns true for every action, so this view keeps receiving the gesture after
        // ACTION_DOWN. When an OnTouchListener set by the parent consumes the event, this method
        // is not called at all.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The new drawable gets no bounds until onDraw sets them, and nothing invalidates
                // here, so the pressed image appears on the next redraw.
                mThumb = getResources().getDrawable(R.drawable.thumb_blue);
                break;
            case MotionEvent.ACTION_UP:
                mThumb = getResources().getDrawable(R.mipmap.icon_seekbar_thumb);
                break;
            case MotionEvent.ACTION_MOVE:
                refresh();
                break;

        }
        return true;
    }

    private void refresh() {
        invalidate();
    }


    public void setProgress(double progress){

    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mSeekBarChangeListener = onSeekBarChangeListener;
    }


    public void setOnSeekBarChangeListener() {

    }

    /**
     * Callback contract: progress is reported as a double, with hooks for before and after a
     * change.
     */
    public interface OnSeekBarChangeListener{//监听回调
        void onProgressChanged(Myseekbarthumb myseekbarthumb, double progress);

        void onProgressBefore();


        void onProgressAfter();
    }
}
