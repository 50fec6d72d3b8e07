/*
 * Feeds a grid from a plain array of picture URLs, one cell per entry; getItem returns the URL
 * string, and the position is the item id.
 */
package com.soldevel.mornsky.theta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseImageAdapter;
import com.soldevel.mornsky.theta.util.ImageUtil;

/**
 * Grid of a team's member pictures on the About-us page, one cell per picture URL.
 */
public class DuiyuanGridAdapter1 extends BaseImageAdapter {
    private LayoutInflater mLayoutInflater;
    private String[] mImageUrls;

    public DuiyuanGridAdapter1(Context context, String[] imageUrls) {
        mLayoutInflater = LayoutInflater.from(context);
        mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return mImageUrls.length;
    }

    @Override
    public Object getItem(int position) {
        return mImageUrls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root of item_duiyuan_image is used directly as the ImageView, so that
            // layout's root has to be an ImageView, or the cast below throws ClassCastException.
            convertView = mLayoutInflater.inflate(R.layout.item_duiyuan_image, parent, false);
        }
        // No holder is needed because the cell is the image itself; a recycled cell just gets the
        // URL of its new position.
        ImageUtil.showHead(mImageUrls[position], (ImageView) convertView);
        return convertView;
    }
}
