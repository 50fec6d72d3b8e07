/*
 * Binds a list of Consultant to grid cells. getView takes a recycled cell's ViewHolder from its
 * tag, or inflates item_consultant and looks up its three views once. It then writes name and
 * contact and loads the head picture through ImageUtil.showHead. The list is held by reference,
 * and the position is used as the item id.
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
import com.soldevel.mornsky.theta.entity.Consultant;
import com.soldevel.mornsky.theta.util.ImageUtil;

import java.util.List;

/**
 * Grid of the consultants of one category on the help screen: picture, name and contact.
 */
public class ConsultantGridAdapter extends BaseImageAdapter {
    private LayoutInflater mLayoutInflater;
    private List<Consultant> mModelList;

    public ConsultantGridAdapter(Context context, List<Consultant> list) {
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
            convertView = mLayoutInflater.inflate(R.layout.item_consultant, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name, contact and picture are all set on each bind, overwriting what a reused cell
        // showed before.
        Consultant bean = mModelList.get(position);
        holder.name.setText(bean.getName());
        holder.contact.setText(bean.getContact());
        ImageUtil.showHead(bean.getHeadurl(), holder.head);
        return convertView;
    }

    /**
     * Holds the looked-up views, so findViewById runs only when a cell is first inflated.
     */
    static class ViewHolder {
        ImageView head;
        TextView name, contact;

        ViewHolder(View item) {
            head = item.findViewById(R.id.iv_consultant_head);
            name = item.findViewById(R.id.tv_consultant_name);
            contact = item.findViewById(R.id.tv_consultant_contact);
        }
    }
}
