/*
 * Binds DuiyuanInfo entries to grid cells. A recycled cell keeps its ViewHolder in its tag, while
 * a new cell inflates item_duiyuan and looks up its picture and name views. Each bind sets the
 * name and loads the head image through ImageUtil.showHead, and the position is used as the item
 * id.
 */
package com.soldevel.mornsky.theta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseImageAdapter;
import com.soldevel.mornsky.theta.entity.DuiyuanInfo;
import com.soldevel.mornsky.theta.util.ImageUtil;

import java.util.List;

/**
 * Grid of team members (duiyuan): picture and name per cell.
 */
public class DuiyuanGridAdapter extends BaseImageAdapter {
    private LayoutInflater mLayoutInflater;
    private List<DuiyuanInfo> mModelList;

    public DuiyuanGridAdapter(Context context, List<DuiyuanInfo> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mModelList = list;
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with parent and false gives the cell layout params from the grid without
            // attaching it; the grid adds the cell itself.
            convertView = mLayoutInflater.inflate(R.layout.item_duiyuan, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and picture are both set on each bind, overwriting what a reused cell showed
        // before.
        DuiyuanInfo bean = mModelList.get(position);
        holder.name.setText(bean.getName());
        ImageUtil.showHead(bean.getHeadurl(), holder.head);
        return convertView;
    }

    /**
     * Holds the picture and name views, so findViewById runs only when a cell is first inflated.
     */
    static class ViewHolder {
        ImageView head;
        TextView name;

        ViewHolder(View item) {
            head = item.findViewById(R.id.iv_duiyuan_head);
            name = item.findViewById(R.id.tv_duiyuan_name);
        }
    }
}
