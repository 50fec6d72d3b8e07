/*
 * Shows an expandable list of stores with one fixed PayPal payment row under each, filled by
 * setData and drawn through group and child views built with xUtils-injected holders. Group
 * binding also wires the order button passed in at construction: a press shows a toast and, when
 * CommonService.orderID holds a non-empty id, opens SampleActivity and finishes the host activity.
 * Row and icon clicks only call notifyDataSetChanged, so the list redraws without any selection
 * state changing.
 */
package com.soldevel.mornsky.theta.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.activity.SampleActivity;
import com.soldevel.mornsky.theta.entity.OrdertypeDataBean;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.ToastUtil;

import java.util.List;

public class PaySelectAdapter extends BaseExpandableListAdapter {

    private final Context context;//上下文
    private List<OrdertypeDataBean.DataBean> data;//数据集合
    private Activity activity;
    private final Button btnOrder;
    private OnDeleteListener mDeleteListener;
    private OnChangeCountListener mChangeCountListener;

    private int select = -1;


    public PaySelectAdapter( Activity activity, Context context,Button btnOrder) {
        this.context = context;
        this.activity=activity;
        this.btnOrder=btnOrder;
        select = -1;
    }

    /**
     * Replaces the list reference and redraws; a null or empty list gives zero groups.
     */
    public void setData(List<OrdertypeDataBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) {
        //返回GroupView的id
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Null and empty data both count as zero groups, so no group views are requested until
        // setData supplies items.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they shift when the list changes; false tells the list not
        // to rely on them.
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A recycled row carries its holder in the tag, so the id lookups happen only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_paytype_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Getting a group view throws if data is null; getGroupCount returning 0 keeps that from
        // happening.
        final OrdertypeDataBean.DataBean paytype = data.get(groupPosition);
        paytype.getStore_id();
        String store_name = paytype.getStore_name();
        if(store_name!=null){
            holder.tvStoreName.setText(store_name);
        }else{
            holder.tvStoreName.setText("");
        }

        // Every bound store is marked selected and shows the selected icon; nothing in this
        // adapter clears the flag.
        paytype.setIsSelect_shop(true);
        holder.ivSelect.setImageResource(R.mipmap.select);

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
            }
        });
        // The listener on the shared button is replaced on each group bind, but every bound group
        // installs the same behaviour, so which group ran last does not matter.
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ToastUtil.makeText(context,"PAYPAL");
                // Nothing opens unless an order id exists; for a null or empty id the press ends
                // after the toast.
                if(CommonService.orderID!=null&&!CommonService.orderID.isEmpty()){
                    //启动购买
                    Intent intent=new Intent(activity, SampleActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each store always has exactly one child, the PayPal row, whatever its paytypes list
        // holds.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getPaytypes().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_paytype_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The group's bean is fetched but the row content below is fixed.
        final OrdertypeDataBean.DataBean paytype = data.get(groupPosition);

        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //图片选中
            notifyDataSetChanged();
            }
        });

        holder.ivSelect.setImageResource(R.mipmap.select);
        // The logo URL is the server base from Constants.IP plus a fixed resource path, loaded by
        // Glide into the photo view.
        String photo = Constants.IP+"/skygame_res/theta/paypal.jpg";
        Glide.with(context).load(photo).into(holder.ivPhoto);
        holder.tvName.setText("Paypal");
        // The divider view is hidden and the last-row view shown, which fits a group whose single
        // child is also its last.
        holder.view.setVisibility(View.GONE);
        holder.viewLast.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // False means taps on the PayPal row itself are not delivered as child clicks; only the
        // select icon's listener reacts.
        return false;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }

    public void setOnChangeCountListener(OnChangeCountListener mChangeCountListener) {
        this.mChangeCountListener = mChangeCountListener;
    }

    static class GroupViewHolder {
        @ViewInject(R.id.iv_select)
        ImageView ivSelect;
        @ViewInject(R.id.tv_store_name)
        TextView tvStoreName;
        @ViewInject(R.id.ll)
        LinearLayout ll;
        GroupViewHolder(View v) {
            ViewUtils.inject(this, v);
        }
    }

    /**
     * Same injection as the group holder; these ids must exist in item_paytype_child.
     */
    static class ChildViewHolder {
        @ViewInject(R.id.paytype_select)
        ImageView ivSelect;
        @ViewInject(R.id.paytype_photo)
        ImageView ivPhoto;
        @ViewInject(R.id.paytype_name)
        TextView tvName;
        @ViewInject(R.id.view4)
        View view;
        @ViewInject(R.id.view_last4)
        View viewLast;
        ChildViewHolder(View v) {
            ViewUtils.inject(this, v);
        }
    }
    //修改数量的监听
    public interface OnChangeCountListener {
        void onChangeCount(String store);
    }

    //删除商品
    public interface OnDeleteListener {
        void onDelete();
    }

}
