/*
 * Binds after-sale addresses to list rows. getView takes a recycled row's ViewHolder from its tag,
 * or inflates item_customer and finds the three text views once. It then fills receiver name,
 * phone and address from the aftersale_address at that position. The list is held by reference,
 * and the position serves as the row id.
 */
package com.soldevel.mornsky.theta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseImageAdapter;
import com.soldevel.mornsky.theta.entity.aftersale_address;

import java.util.List;

/**
 * The company's after-sale addresses on the help screen: receiver, phone and address per row.
 */
public class CustomerAdapter extends BaseImageAdapter {
    private LayoutInflater mLayoutInflater;
    private List<aftersale_address> mModelList;

    public CustomerAdapter(Context context, List<aftersale_address> list) {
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
            // Inflating with parent and false gives the row layout params from the list without
            // attaching it; the list adds the row itself.
            convertView = mLayoutInflater.inflate(R.layout.item_customer, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are written on every bind, so a recycled row keeps nothing from the
        // entry it showed before.
        aftersale_address bean = mModelList.get(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhone());
        holder.address.setText(bean.getAddress());
        return convertView;
    }

    static class ViewHolder {
        /**
         * Looked up once per inflated row and reused through the tag, so later binds need no
         * findViewById.
         */
        TextView name, phone, address;

        ViewHolder(View item) {
            name = item.findViewById(R.id.tv_customer_name);
            phone = item.findViewById(R.id.tv_customer_phone);
            address = item.findViewById(R.id.tv_customer_address);
        }
    }
}
