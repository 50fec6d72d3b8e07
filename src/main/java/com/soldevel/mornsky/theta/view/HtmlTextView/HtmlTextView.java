package com.soldevel.mornsky.theta.view.HtmlTextView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * TextView showing HTML: links can be tapped, and pictures appear once they are loaded.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the HTML; a null text shows nothing. With useLocalDrawables an {@code <img>} src
     * names a drawable of the app; otherwise it is a URL, loaded off the main thread through the
     * image loader, and the text is laid out again when it arrives.
     */
    public void setHtmlFromString(String html, boolean useLocalDrawables) {
        Html.ImageGetter getter = useLocalDrawables ? new LocalImageGetter() : new UrlImageGetter();
        setText(Html.fromHtml(html == null ? "" : html, getter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Looks the src up among the app's drawables; an unknown name shows no picture. */
    private class LocalImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
            if (id == 0) {
                return null;
            }
            Drawable drawable = ContextCompat.getDrawable(getContext(), id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    }

    /** Hands out an empty picture at once and fills it in when the image loader has the bitmap. */
    private class UrlImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            final UrlDrawable holder = new UrlDrawable();
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // A picture wider than the text area is scaled down to fit it.
                    int room = getWidth() - getPaddingLeft() - getPaddingRight();
                    if (room > 0 && width > room) {
                        height = height * room / width;
                        width = room;
                    }
                    holder.drawable = new BitmapDrawable(getResources(), bitmap);
                    holder.drawable.setBounds(0, 0, width, height);
                    holder.setBounds(0, 0, width, height);
                    // Lays the text out again so the line makes room for the picture.
                    setText(getText());
                }
            });
            return holder;
        }
    }

    /** Draws the loaded picture, or nothing until it is there. */
    private static class UrlDrawable extends Drawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
