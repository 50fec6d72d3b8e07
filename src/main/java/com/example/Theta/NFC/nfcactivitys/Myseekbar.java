/*
 * A compound slider that inflates a layout holding three thumb views over a progress-bar image.
 * Each thumb uses this class as its touch listener, so dragging moves it sideways with direct
 * layout calls, bounded by the bar's edges. setProgress instead places a given thumb at a value,
 * scaled from the mmin..mmax range (0..200 by default) to the bar's pixel width, and shows the
 * value on it. currentvalue changes only through setProgress or its setter, never by dragging. The
 * other public methods pass text and visibility on to the individual thumbs.
 */
package com.example.Theta.NFC.nfcactivitys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.Theta.NFC.R;
import com.example.Theta.NFC.nfcmethod.TwoWaysSeekBar;

public class Myseekbar extends RelativeLayout implements View.OnTouchListener {


    /**
     * All three are cast from findViewById in init, so the inflated layout must contain
     * Childviewforseekbar views with these ids.
     */
    Childviewforseekbar mycsbleft, mycsbmiddle, mycsbright;
    ImageView iv_progressbar;

    /**
     * Holds the last value passed to setProgress or setCurrentvalue; dragging a thumb does not
     * update it.
     */
    private double currentvalue = 0;

    public double getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(double currentvalue) {
        this.currentvalue = currentvalue;
    }

    public Myseekbar(Context context) {
        super(context);
        init(context);
    }

    public Myseekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Myseekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MSeekBar,
                defStyleAttr, 0);
        int n = a.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.MSeekBar_textColor:

                    break;
                case R.styleable.MSeekBar_textSize:

                    break;
                case R.styleable.MSeekBar_textBackground:

                case R.styleable.MSeekBar_textOrientation:


            }
        }
        // Returns the TypedArray to the system pool; a must not be used after this.
        a.recycle();
    }


    /**
     * Bounds used by setProgress to turn values into pixels; init sets them to 200 and 0 each time
     * a constructor runs.
     */
    private double mmax;
    private double mmin;

    public double getMmax() {
        return mmax;
    }

    public void setMmax(double mmax) {
        this.mmax = mmax;
    }

    public double getMmin() {
        return mmin;
    }

    public void setMmin(double mmin) {
        this.mmin = mmin;
    }

    private TwoWaysSeekBar.OnSeekBarChangeListener mSeekBarChangeListener;
    private int downX;

    private void init(final Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.myseekbarlayout, this);
        mmax = 200;
        mmin = 0;
        mycsbleft = findViewById(R.id.csb_left);
        mycsbmiddle = findViewById(R.id.csb_middle);
        mycsbright = findViewById(R.id.csb_right);
        iv_progressbar = findViewById(R.id.iv_progressbar);
        mycsbleft.setOnTouchListener(this);
        mycsbmiddle.setOnTouchListener(this);
        mycsbright.setOnTouchListener(this);
        // Runs during construction, before any measure or layout pass, so the widths read here
        // come from views not yet measured.
        int pgmaxwidth = Math.max(Math.max(mycsbleft.getWidth(), mycsbright.getWidth()), mycsbmiddle.getWidth());
        Toast.makeText(context, "maxwidth:" + pgmaxwidth, Toast.LENGTH_SHORT).show();
        iv_progressbar.setLeft((100));
    }

    // 设置进度
    public void setProgress(double value, View v) {
        currentvalue = value;
        // Truncated to int, and value is scaled from the bar's left edge without subtracting mmin.
        // Example: bar 400 px wide and range 200 gives 2 px per unit, so value 50 puts the thumb
        // 100 px right of the bar's left edge. With mmax equal to mmin, range is 0 and the double
        // division gives Infinity or NaN.
        int range = (int) (mmax - mmin);
        double barwidth=iv_progressbar.getWidth();
        double pixelperunit = barwidth/range;
        // The thumb's left edge goes this far right of the bar's left edge.
        double posofthumb = pixelperunit*value;
        Log.e("123",""+iv_progressbar.getLeft()+"  "+iv_progressbar.getRight()+" "
                +posofthumb+"  "+"");
        // v must be one of the Childviewforseekbar thumbs, or this cast throws ClassCastException.
        Childviewforseekbar myview=(Childviewforseekbar)v;
        myview.settvtext(""+value);
        int left = iv_progressbar.getLeft() + (int) posofthumb;
        // Moves the child directly without touching its layout params, so the position holds only
        // until the parent lays its children out again.
        v.layout(left, v.getTop(), left + v.getWidth(), v.getTop() + v.getHeight());
    }

    public void settvtextleft(String value) {
        mycsbleft.settvtext(value);
    }

    public void settvtextright(String value) {
        mycsbright.settvtext(value);
    }

    public void settvtextmiddle(String value) {
        mycsbmiddle.settvtext(value);
    }

    public void setthumbtextleft(String value) {
        mycsbleft.setthumbtext(value);
    }

    public void setthumbtextright(String value) {
        mycsbright.setthumbtext(value);
    }

    public void setthumbtextmiddle(String value) {
        mycsbmiddle.setthumbtext(value);
    }

    /**
     * value is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void settvvisibleleft(int value) {
        mycsbleft.setVisibility(value);
    }

    public void settvvisibleright(int value) {
        mycsbright.setVisibility(value);
    }

    public void settvvisiblemiddle(int value) {
        mycsbmiddle.setVisibility(value);
    }

    /**
     * 点击是否在区域内
     */
    private boolean isTouchInThumb(MotionEvent event, Rect src) {
        float x = event.getX();
        float y = event.getY();
        if (x >= src.left && x <= src.right && y >= src.top && y <= src.bottom) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("打印操作：", "按下了");

                // 按下坐标
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                Log.e("打印操作：", "抬起了");
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();

                int left = v.getLeft();
                int top = v.getTop();
                //设置偏离超出控件位置
                int maxX = iv_progressbar.getRight() + v.getWidth() / 2; //最大范围
                int minX = iv_progressbar.getLeft();

                // event.getX() is relative to the thumb, so the thumb moves by how far the finger
                // has left the point inside it where it went down.
                int a1 = left + (moveX - downX);
                int a2 = a1 + v.getWidth();
                // Example: bar spanning 100..500 and a thumb 40 px wide give maxX 520. A drag to
                // a1 = 490 makes a2 530, which is clamped to a1 480 and a2 520.
                if (a2 > maxX) {
                    a1 = maxX - v.getWidth();
                    a2 = maxX;
                }
                // Past the left limit the thumb stops at the bar's left edge.
                if (a1 < minX) {
                    a1 = minX;
                    a2 = minX + v.getWidth();
                }
                // Both clamps run in order, so if the bar is narrower than the thumb, the left
                // limit wins.
                v.layout(a1, top, a2, top + v.getHeight());

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }

        // Every action is consumed, so the thumb keeps receiving the MOVE and UP events that
        // follow its DOWN.
        return true;
    }

}
