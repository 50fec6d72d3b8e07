/*
 * Provides a generic RecyclerView adapter whose subclasses name a layout per view type and fill
 * each holder in convert, given the item at that position. The nested VH holder caches child views
 * by id and offers setters for text, caller-sized images, rounded images and country flags,
 * loading images through ImageUtil.
 */
package com.soldevel.mornsky.theta.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sahooz.library.Country;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.util.ImageUtil;
import com.soldevel.mornsky.theta.view.RoundImageView;

import java.util.List;

public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {

    private List<T> mDatas;


    public QuickAdapter(List<T> datas) {
        mDatas = datas;
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation goes through VH.get, the only way a holder is created since its constructor is
        // private.
        return VH.get(parent, getLayoutId(viewType));
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    public abstract void convert(VH holder, T item, int position);


    public abstract int getLayoutId(int viewType);
    @Override
    public int getItemCount() {
        // The list given to the constructor is read directly, so changes to it show once the
        // adapter is notified.
        return mDatas.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        private SparseArray<View> mViews;
        public View mConvertView;

        private VH(View itemView) {
            super(itemView);
            mConvertView = itemView;
            mViews = new SparseArray<>();
        }

        public static VH get(ViewGroup parent, int layoutId) {
            // attachToRoot is false because the RecyclerView adds the item view itself; the parent
            // still supplies layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new VH(v);
        }

        /**
         * Looks up a child view once per id and caches it; the cast is unchecked, so asking for
         * the wrong type fails with ClassCastException where the result is assigned.
         */
        public <T extends View> T getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mConvertView.findViewById(id);
                mViews.put(id, view);
            }
            return (T) view;
        }




        /**
         * 给TextView赋文本内容
         *
         * @param id
         * @param text
         */
        public void setText(int id, String text) {
            TextView view = getView(id);
            view.setText(text);
        }

        public void setImage(int id, int w,int h,String url) {
            ImageView view = getView(id);
            displayImage_inner(url,view,w,h);
        }
        public void setRoundImage(int id, int w,int h,float radius,String url) {
            RoundImageView view = getView(id);
            // The radius is set before loading, so it applies even when the path matches the tag
            // and no reload happens.
            view.setRectRadius(radius);
            displayImage_inner(url,view,w,h);
        }


        public void setImage(int id, String url) {
            ImageView view = getView(id);
            displayImage_inner(url,view);
        }
        public void setCountry(int id, Integer code){
            ImageView view = getView(id);
            if(code!=null) {
                int r = Country.getRes(code);
                // A zero resource id means no flag for that code; then, as with a null code, the
                // current background stays.
                if (r != 0) {
                    view.setBackgroundResource(r);
                }
            }
        }
        private void displayImage_inner(String path, ImageView iv, int w,int h) {
            if (null == path) {
                ImageUtil.displayImageNormal(
                        "drawable://" + R.drawable.def, iv);
            } else {
                // A path equal to the tag means this view already shows it, so size and image are
                // left alone; a changed path resizes to w by h and loads.
                if (!path.equals(iv.getTag())) {
                    iv.setTag(path);
                    ViewGroup.LayoutParams p = iv.getLayoutParams();
                    p.width = w;
                    p.height = h;
                    iv.setLayoutParams(p);
                    ImageUtil.displayImageNormal(path, iv);
                }
            }
        }
        private void displayImage_inner(String path, ImageView iv) {

            if (null == path) {
                ImageUtil.displayImageNormal(
                        "drawable://" + R.drawable.def, iv);
            } else {
                if (!path.equals(iv.getTag())) {
                    iv.setTag(path);
                    ImageUtil.displayImageNormal(path, iv);
                }
            }

        }

    }
}
