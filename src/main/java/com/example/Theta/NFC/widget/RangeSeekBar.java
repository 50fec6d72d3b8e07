package com.example.Theta.NFC.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.Theta.NFC.R;

import java.text.DecimalFormat;

/**
 * A seek bar with one thumb (rsb_mode single) or two (range): each thumb's value is drawn above
 * it, a touch takes the nearest thumb and drags it. The thumb touched last stays the active one
 * (getcurrtouchsbindex) so that buttons beside the bar can step it.
 */
public class RangeSeekBar extends View {

    /** rsb_mode: one thumb */
    public static final int SINGLE = 1;

    /** thumb values: [0] left, [1] right ([2] middle on a three-thumb bar) */
    private final SeekBarState[] states;
    /** the thumbs in use, left to right */
    private final int[] order;
    private float min;
    private float max;
    /** the step a dragged thumb moves by; 0 moves freely */
    private float interval;
    private int active = -1;
    private int dragging = -1;
    private DecimalFormat format = new DecimalFormat("0");
    private OnRangeChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float lineLeft;
    private float lineRight;
    private float lineY;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 2);
    }

    RangeSeekBar(Context context, AttributeSet attrs, int thumbs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = ta.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        max = Math.max(min, ta.getFloat(R.styleable.RangeSeekBar_rsb_max, 100));
        int mode = ta.getInt(R.styleable.RangeSeekBar_rsb_mode, SINGLE);
        ta.recycle();
        states = new SeekBarState[thumbs];
        for (int i = 0; i < thumbs; i++) {
            states[i] = new SeekBarState();
            states[i].value = i == 0 ? min : max;
        }
        order = thumbs == 3 ? new int[]{0, 2, 1} : mode == SINGLE ? new int[]{0} : new int[]{0, 1};
        if (thumbs == 3) {
            states[2].value = min;
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** the pattern (java.text.DecimalFormat) of the values drawn above the thumbs */
    public void setIndicatorTextDecimalFormat(String pattern) {
        format = new DecimalFormat(pattern);
        invalidate();
    }

    public void setRange(float min, float max) {
        setRange(min, max, 0);
    }

    /** values outside the new range move to its ends; a max below min is taken as min */
    public void setRange(float min, float max, float interval) {
        this.min = min;
        this.max = Math.max(min, max);
        this.interval = interval;
        if (order.length == 1) {
            states[1].value = this.max;
        }
        for (int i = order.length - 1; i >= 0; i--) {
            states[order[i]].value = clamp(i, states[order[i]].value);
        }
        invalidate();
    }

    public float getMinProgress() {
        return min;
    }

    public float getMaxProgress() {
        return max;
    }

    public SeekBarState[] getRangeSeekBarState() {
        return states;
    }

    /** sets the (left) thumb */
    public void setValue(float value) {
        setLeftValue(value);
    }

    public void setValue(float left, float right) {
        states[0].value = Math.min(Math.max(left, min), max);
        states[1].value = Math.min(Math.max(right, states[0].value), max);
        changed(false);
    }

    public void setLeftValue(float value) {
        setThumb(0, value, false);
    }

    public void setRightValue(float value) {
        setThumb(1, value, false);
    }

    /** makes the left thumb the active one, or leaves no thumb active */
    public void setLeftActive(boolean activate) {
        active = activate ? 0 : -1;
        invalidate();
    }

    /** the index of the active thumb (the one touched last), -1 for none */
    public int getcurrtouchsbindex() {
        return active;
    }

    /** moves one thumb, kept between its neighbours */
    void setThumb(int index, float value, boolean fromUser) {
        for (int i = 0; i < order.length; i++) {
            if (order[i] == index) {
                states[index].value = clamp(i, value);
            }
        }
        changed(fromUser);
    }

    /** tells the listener and redraws */
    void changed(boolean fromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, states[0].value, states[1].value, fromUser);
        }
        invalidate();
    }

    void tracking(boolean start, int index) {
        if (listener != null) {
            if (start) {
                listener.onStartTrackingTouch(this, index == 0);
            } else {
                listener.onStopTrackingTouch(this, index == 0);
            }
        }
    }

    private float clamp(int position, float value) {
        float low = position > 0 ? states[order[position - 1]].value : min;
        float high = position < order.length - 1 ? states[order[position + 1]].value : max;
        return Math.min(Math.max(value, low), high);
    }

    private float xOf(float value) {
        return max == min ? lineLeft : lineLeft + (value - min) / (max - min) * (lineRight - lineLeft);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        lineLeft = 16 * density;
        lineRight = Math.max(lineLeft, w - 16 * density);
        lineY = h * 0.7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(lineLeft, lineY, lineRight, lineY, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        float from = order.length == 1 ? lineLeft : xOf(states[order[0]].value);
        canvas.drawLine(from, lineY, xOf(states[order[order.length - 1]].value), lineY, paint);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int index : order) {
            float x = xOf(states[index].value);
            paint.setColor(index == active ? Color.rgb(0xE6, 0x51, 0x00) : Color.DKGRAY);
            canvas.drawCircle(x, lineY, 8 * density, paint);
            canvas.drawText(format.format(states[index].value), x, lineY - 14 * density, paint);
        }
    }

    /** the touch position along the bar */
    protected float getEventX(MotionEvent event) {
        return event.getX();
    }

    /** the touch position across the bar */
    protected float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = getEventX(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = order[0];
                for (int index : order) {
                    if (Math.abs(xOf(states[index].value) - x) < Math.abs(xOf(states[dragging].value) - x)) {
                        dragging = index;
                    }
                }
                active = dragging;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                tracking(true, dragging);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0 && lineRight > lineLeft) {
                    float value = min + (x - lineLeft) / (lineRight - lineLeft) * (max - min);
                    if (interval > 0) {
                        value = min + Math.round((value - min) / interval) * interval;
                    }
                    setThumb(dragging, value, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0) {
                    tracking(false, dragging);
                }
                dragging = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
