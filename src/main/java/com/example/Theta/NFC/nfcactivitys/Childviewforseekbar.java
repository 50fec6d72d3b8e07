/*
 * Custom RelativeLayout that inflates a layout holding a button and paints a separate text string
 * centred over that button's drawing rectangle. Setters change either the button's own label or
 * the painted string. settvtext requests a redraw so a new string appears at once. The text
 * position is recomputed from font metrics on every draw pass.
 */
package com.example.Theta.NFC.nfcactivitys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.Theta.NFC.R;

public class Childviewforseekbar extends RelativeLayout
{
    private String tv_text = "";
    private Button tv_thumb;


    public boolean performClick()
    {
        return super.performClick();
    }

    public Childviewforseekbar(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and creates the paint that the setters and drawing
     * rely on.
     */
    public Childviewforseekbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.chliduiforseekbar, this);
        tv_thumb=findViewById(R.id.tv_thumb);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

    }

    /**
     * Stores the painted string and invalidates, so draw runs again with it.
     */
    public void settvtext(String tv_text) {
        this.tv_text = tv_text;
        invalidate();
    }
    public void setthumbtext(String tvtext) {
        tv_thumb.setText(tvtext);
    }

    /**
     * Clears the painted string to empty whatever the argument; no invalidate is requested, so the
     * change shows at the next redraw.
     */
    public void settvvisible(int tvvisible) {
        this.tv_text = "";
    }

    public void setthumbvisible(String thumbtext) {
        tv_thumb.setText(thumbtext);
    }

    private float mTextWidth, mTextBaseLineY;
    private Paint mPaint;

    private void getTextLocation() {

    }

    @Override
        protected void dispatchDraw(Canvas canvas)
        {
            super.dispatchDraw(canvas);
        }

    /**
     * 调用{super#draw()}时会调用{onDraw()}, 同样也调用{dispatchDraw()}是子view的{draw}回调,
     * 可能自view显示比较细腻, 同{draw()}方法也可实现
     * <p>
     * 对于在父布局里现实的文字如果想用子布局的画笔精细绘制, 只能在{dispatchDraw()}里实现
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect rect = new Rect();
        tv_thumb.getDrawingRect(rect);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mTextWidth = mPaint.measureText(tv_text);

        // Baseline that centres the text vertically in the thumb rect, e.g. height 40, ascent -28
        // and descent 7 give 20 - 7 + 17.5 = 30.5; rect.height() / 2 is integer division.
        mTextBaseLineY = rect.height() / 2 - fm.descent + (fm.descent - fm.ascent) / 2;

        // 文本x坐标，举例：把文本绘制与控件中间
        float moveX = rect.left + (rect.width() - mTextWidth) / 2;
        // Moves down by 8% of the height and up by 10 pixels: with height 40 and top 0, 30.5 + 3.2
        // - 10 = 23.7.
        float moveY = (float) (mTextBaseLineY + rect.top + rect.height() * 0.16 / 2 - 10);


        canvas.drawText(tv_text, moveX, moveY, mPaint);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getTextLocation();
        Rect rect = new Rect();
        tv_thumb.getDrawingRect(rect);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
        mTextWidth = mPaint.measureText(tv_text);
        // Same centring maths as in draw, so both passes place the text identically.
        mTextBaseLineY = rect.height() / 2 - fm.descent + (fm.descent - fm.ascent) / 2;

        // 文本x坐标，举例：把文本绘制与控件中间
        float moveX = rect.left + (rect.width() - mTextWidth) / 2;
        float moveY = (float) (mTextBaseLineY + rect.top + rect.height() * 0.16 / 2 - 10);
        canvas.drawText(tv_text, moveX, moveY, mPaint);

    }


}
