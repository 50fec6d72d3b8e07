/*
 * Combines an inflated layout of three Myseekbarthumb views and a bar image into one
 * RelativeLayout, and lets the user drag each thumb sideways along the bar. All three thumbs share
 * this view as their touch listener. ACTION_DOWN records where in the thumb the finger landed, and
 * ACTION_MOVE lays out the touched thumb again, shifted by the finger's horizontal travel and
 * clamped to the bar. setProgress records a value and updates one thumb's label. The range fields
 * default to 0 and 200 and are held for callers.
 */
package com.example.Theta.NFC.nfcmethod;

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

public class Myseekbarui extends RelativeLayout implements View.OnTouchListener {
    /**
     * init labels these 1, 2 and 3; they are moved only through onTouch.
     */
    Myseekbarthumb mycsbleft, mycsbmiddle, mycsbright;
    ImageView iv_progressbar;

    public double getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(double currentvalue) {
        this.currentvalue = currentvalue;
    }

    private double currentvalue=0;

    public Myseekbarui(Context context) {
        super(context);
        init(context);
    }
    public Myseekbarui(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor reads the MSeekBar styled attributes; the other two call init alone.
     * recycle must follow the reads so the TypedArray can be reused.
     */
    public Myseekbarui(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MSeekBar,defStyleAttr,0);
        int n = typedArray.getIndexCount();
        for (int i= 0;i<n;i++)
        {
            int attr = typedArray.getIndex(i);
            switch (attr){
                case R.styleable.MSeekBar_textColor:
                    break;
                case R.styleable.MSeekBar_textSize:
                    break;

                case R.styleable.MSeekBar_textBackground:
                    break;
                case R.styleable.MSeekBar_textOrientation:
                    break;
            }
        }
        typedArray.recycle();//销毁typeArray
    }

    private double mmax;
    private double mmin;
    /**
     * X of the ACTION_DOWN point relative to the touched thumb. All three thumbs share it; it is
     * set on ACTION_DOWN and read on each later ACTION_MOVE.
     */
    private int downX;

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

    /**
     * Inflation must come first, because the findViewById calls look up children that the layout
     * has just attached to this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.myseekbarlayout1,this);
        mmax = 200;
        mmin = 0;
        mycsbleft = findViewById(R.id.csb_left);
        mycsbmiddle = findViewById(R.id.csb_middle);
        mycsbright = findViewById(R.id.csb_right);
        iv_progressbar = findViewById(R.id.iv_progressbar);
        mycsbleft.setXpostion(1);
        mycsbmiddle.setXpostion(2);
        mycsbright.setXpostion(3);
        mycsbleft.setOnTouchListener(this);
        mycsbmiddle.setOnTouchListener(this);
        mycsbright.setOnTouchListener(this);
        Toast.makeText(context,"maxwidth:"+ Math.max(Math.max(mycsbleft.getWidth(),mycsbright.getWidth()),mycsbmiddle.getWidth()),Toast.LENGTH_SHORT).show();
        // The bar's left edge set here is the lower bound that onTouch clamps each thumb to.
        iv_progressbar.setLeft(100);
    }

    //对外接口
    public void setProgress(double progress , View v){
        // v must be a Myseekbarthumb or the cast throws. currentvalue is shared by all thumbs, so
        // it keeps only the last value set through any of them.
        currentvalue = progress;
        ((Myseekbarthumb)v).setXpostion(progress);
    }

    public void settvvisibleleft(int vis){
        mycsbleft.setVisibility(vis);
    }
    public void settvvisibleright(int vis){
        mycsbright.setVisibility(vis);
    }
    public void settvvisiblemiddle(int vis){
        mycsbmiddle.setVisibility(vis);
    }

    //判断触摸点是否在thumb范围内
    private boolean isTouchInThumb(MotionEvent event, Rect rect) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (eventX < rect.left || eventX > rect.right || eventY < rect.top || eventY > rect.bottom) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every action, so the thumb's own onTouchEvent, and with it the
        // pressed-image swap, never runs for these events.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:// 按下
                Log.e("打印操作：", "按下了");
                // Event x is relative to the thumb, and the thumb is moved under the finger on
                // each move. So downX stays the grab offset inside the thumb, and the thumb
                // follows the finger without jumping.
                downX = (int) event.getX();
                Log.e("l:  ", String.valueOf(mycsbleft.getLeft()+": "+mycsbleft.getRight() + " " + mycsbleft.getTop() + " " + mycsbleft.getBottom()));
                Log.e("l:  ", String.valueOf(mycsbleft.getWidth()+": "+mycsbleft.getHeight()));
                Log.e("r:  ", String.valueOf(mycsbmiddle.getLeft()+": "+mycsbmiddle.getRight() + " " + mycsbmiddle.getTop() + " " + mycsbmiddle.getBottom()));
                Log.e("m:  ", String.valueOf(mycsbright.getLeft()+": "+mycsbright.getRight() + " " + mycsbright.getTop() + " " + mycsbright.getBottom()));
                Log.e("ttt",v.toString());
                break;
            case MotionEvent.ACTION_UP:// 抬起
                Log.e("打印操作：", "抬起了");
                break;
            case MotionEvent.ACTION_MOVE:// 拖动
                int x = (int) event.getX();//触摸点当前的x y
                int l = v.getLeft();
                int t = v.getTop();
                // Event x is relative to the thumb, so the thumb moves by how far the finger has
                // left the point where it went down. For example, left 100, down at 20 and a move
                // to 30 gives aimL 110.
                int aimL = (x - downX)+l;
                int aimR = v.getWidth()+aimL;
                // The right limit is half a thumb past the bar's end, so the thumb's centre can
                // reach that end. For example, with bar right 600 and thumb width 100, aimR is
                // capped at 650 and aimL becomes 550.
                int untouchable = iv_progressbar.getRight()+v.getWidth()/2;
                if (aimR > untouchable){
                    aimR=untouchable;
                    aimL = aimR -  v.getWidth();
                }
                // Past the bar's left edge the thumb stops at that edge and keeps its width.
                if (aimL < iv_progressbar.getLeft()){
                    aimL = iv_progressbar.getLeft();
                    aimR = aimL + v.getWidth();
                }
                // Top and height are kept, so the thumb moves only horizontally. A position set by
                // layout() alone lasts only until this layout next places its children from their
                // layout params.
                v.layout(aimL,t,aimR,t+v.getHeight());

                break;
        }
        return true;
    }
}
