/*
 * Feeds an expandable list in which each group is an AddressDataBean.addressBean and each child is
 * one entry of its getGoods() list, shown as an address row with receiver name, detail and phone.
 * setData swaps the backing list and refreshes, and the group and child counts fall back to 0 when
 * data or goods are null or empty, so rows are only requested for real entries. Each group render
 * works out the group's isSelect_shop flag from its children and rebinds the host's order button
 * to open newcreateAddressActivity. Child rows pass the entry id to CommonService: tapping the row
 * calls changeShopcarAddress and tapping the edit icon calls getaddressbyid. Row views are reused
 * through holders whose fields xUtils fills from @ViewInject ids.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.activity.newcreateAddressActivity;
import com.soldevel.mornsky.theta.entity.AddressDataBean;
import com.soldevel.mornsky.theta.service.CommonService;

import java.util.List;

public class AddressAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private List<AddressDataBean.addressBean> data;
	private Activity activity;
	private final LinearLayout llSelectAll;
	private final ImageView ivSelectAll;
	private final Button btnOrder;
	private final Button btnDelete;
	private final RelativeLayout rlTotalPrice;
	private final TextView tvTotalPrice;

	private boolean isSelectAll = false;
	int allSelect = 0;
	private double total_price;
	private String desc;
	private int stock;
	/**
	 * The select-all, order, delete and total-price views are passed in by the host screen; the
	 * adapter keeps references to them and does not inflate them.
	 */
	public AddressAdapter(Activity activity, Context context, LinearLayout llSelectAll, ImageView ivSelectAll,
			Button btnOrder, Button btnDelete,RelativeLayout rlTotalPrice,TextView tvTotalPrice) {
		this.context = context;
		this.activity = activity;
		this.llSelectAll = llSelectAll;
		this.ivSelectAll = ivSelectAll;
		this.btnOrder = btnOrder;
		this.btnDelete = btnDelete;
		this.rlTotalPrice = rlTotalPrice;
		this.tvTotalPrice = tvTotalPrice;
	}

	/**
	 * The list is held by reference, not copied, and notifyDataSetChanged makes the list ask again
	 * for counts and views.
	 */
	public void setData(List<AddressDataBean.addressBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// Returning 0 while data is null means the list asks for no groups, so getGroup and
		// getGroupView are not reached before setData.
		if (data != null && data.size() > 0) {
			return data.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A null convertView means a fresh row whose holder is stored as the tag; a recycled row
		// brings its holder back from the tag, so the findViewById work runs once per inflated
		// row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_paytype_group, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		final AddressDataBean.addressBean bean = data.get(groupPosition);
		
		bean.getStore_id();
		String storename = bean.getStore_name();

		if (storename != null) {
			holder.tvStoreName.setText("");
		} else {
			holder.tvStoreName.setText("");
		}
		
		// The group flag ends up true only if every child is selected; the first unselected child
		// sets it false and stops the scan. With no children (or a null list) the loop never runs
		// and the flag keeps its previous value.
		for (int i = 0; bean.getGoods() != null && i < bean.getGoods().size(); i++) {
			AddressDataBean.addressBean.itemsBean items = bean.getGoods().get(i);
		
			boolean child_select = items.getIsSelect();
			if (!child_select) {
				// 找到子组件是false的，就把父组件设置为false
				bean.setIsSelect_shop(false);
				break;
			} else {
				// 若是全true，则可以
				bean.setIsSelect_shop(true);
			}
		}
		

	
	  
		// Setting a listener makes ll clickable, so taps on it are taken here (and do nothing)
		// instead of reaching the list's own group click.
		holder.ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// btnOrder is shared by the whole screen, so every group render sets the same listener
		// again and the last one wins. finish() takes this screen off the back stack, so backing
		// out of the new-address screen does not return here.
		btnOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, newcreateAddressActivity.class);
				
				activity.startActivity(intent);
				activity.finish();
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null or empty getGoods() gives no children, so getChildView is not asked for one.
		if (data.get(groupPosition).getGoods() != null && data.get(groupPosition).getGoods().size() > 0) {
			return data.get(groupPosition).getGoods().size();
		}
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reads getGoods() without a null check; for a group with null goods getChildrenCount returns
	 * 0, so the list does not ask for its children.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		final ChildViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_address_child, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final AddressDataBean.addressBean bean = data.get(groupPosition);
		//父类
		bean.getStore_id();
		bean.getStore_name();
		//顾客选定的是否是整个店
		bean.getIsSelect_shop();
        //子类
		
		final AddressDataBean.addressBean.itemsBean items = bean.getGoods().get(childPosition);
		
		String name = items.getName();
		String detail = items.getDeatil();
		String phone = items.getPhone();
		items.getIsSelect();

	
		
		// Each field is set in both branches so a recycled row never keeps the previous row's
		// name, detail or phone when the new value is null.
		if(name != null) {
			holder.name.setText(name);
		}else {
			holder.name.setText("");
		}
		
		if (detail != null) {
			holder.deatil.setText(detail);

		} else {

			holder.deatil.setText("");
		}

		if (phone != null) {
		
			holder.phonenum.setText(phone);
		} else {
			
			holder.phonenum.setText("");
		}
		
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// items is final so the listener keeps the entry this row was bound to; a later
				// rebind of the same view replaces the listener.
				CommonService.changeShopcarAddress(activity, items.getId());	
			}
		});
		
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				CommonService.getaddressbyid(activity,items.getId());
			}
		});
		
		// Only the last child shows viewLast instead of the usual divider; with 3 entries,
		// positions 0 and 1 show view and position 2 shows viewLast. Both branches set both views
		// because rows are recycled.
		if (childPosition == data.get(groupPosition).getGoods().size() - 1) {
			holder.view.setVisibility(View.GONE);
			holder.viewLast.setVisibility(View.VISIBLE);
		} else {
			holder.view.setVisibility(View.VISIBLE);
			holder.viewLast.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * ViewUtils.inject looks up each annotated id inside the given view and assigns it to the
	 * matching field.
	 */
	static class GroupViewHolder {
		@ViewInject(R.id.iv_select)
		ImageView ivSelect;
		@ViewInject(R.id.tv_store_name)
		TextView tvStoreName;
		@ViewInject(R.id.ll)
		LinearLayout ll;
		
		GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	static class ChildViewHolder {
		@ViewInject(R.id.ad_deatil)
		TextView deatil;
		@ViewInject(R.id.address_receivername)
		TextView name;
		@ViewInject(R.id.ad_phonenum)
		TextView phonenum;
		@ViewInject(R.id.item_address)
		LinearLayout linearLayout;
		@ViewInject(R.id.ad_edit)
		ImageView edit;
		@ViewInject(R.id.view3)
		View view;
		@ViewInject(R.id.view_last3)
		View viewLast;
		
		ChildViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}
	/**
	 * Stored by the setter below, which replaces any earlier listener.
	 */
	private OnDeleteListener mDeleteListener;

	public void setOnDeleteListener( OnDeleteListener deleteListener) {
		mDeleteListener= deleteListener;
	}
	private OnChangeCountListener mChangeCountListener;

	public void setOnChangeCountListener( OnChangeCountListener changeCountListener) {
		mChangeCountListener = changeCountListener;
	}
	
	/**
	 * Callback for the host to hear about deletions.
	 */
	public interface OnDeleteListener {
		public void onDelete();
	}
	
	/**
	 * Callback that receives a total count as a String.
	 */
	public interface OnChangeCountListener {
		public void onChangeCount( String totalCount);
	}
}
