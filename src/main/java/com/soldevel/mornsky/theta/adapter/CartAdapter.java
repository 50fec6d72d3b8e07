/*
 * Drives the expandable cart list and its footer. setData stores the list of stores with their
 * goods and calls refresh(). Every tick, select-all and -/+ change also ends in refresh(), which
 * derives each store's mark from its goods and sums price × quantity of the ticked goods. It then
 * sets the select-all icon and the total text and notifies the list. Checkout gathers the ticked
 * goods, clears the buy-now fields in CommonService, posts to CART_CHECKOUT and branches on the
 * reply's msg code.
 */
package com.soldevel.mornsky.theta.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.activity.MyApplication;
import com.soldevel.mornsky.theta.activity.SubmitOrderActivity;
import com.soldevel.mornsky.theta.activity.newcreateAddressActivity;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.entity.ShoppingCarDataBean;
import com.soldevel.mornsky.theta.entity.tb_userinfo;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.OkHttpHelper;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.ImageUtil;
import com.soldevel.mornsky.theta.util.ToastUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * The cart of shoppingcarActivity: a group row per store and a child row per goods item. It keeps
 * the check marks (per item, per store, the whole cart), changes quantities with -/+, shows the
 * total of the checked goods, hands delete to the OnDeleteListener and checks the checked goods
 * out (the server prices them, then SubmitOrderActivity shows the order).
 */
public class CartAdapter extends BaseExpandableListAdapter {
    /**
     * Used to start screens and to host the loading callback of checkout; it is finished after a
     * successful checkout.
     */
    private final Activity activity;
    private final Context context;
    private final ImageView ivSelectAll;
    /**
     * Footer text that refresh() sets to "$" plus the exact total.
     */
    private final TextView tvTotalPrice;
    /**
     * Store rows, each holding its goods; getGroupCount reports 0 until setData supplies the list.
     */
    private List<ShoppingCarDataBean.DatasBean> data;
    /**
     * Called by the delete button, so it has to be set with setOnDeleteListener before that button
     * is tapped.
     */
    private OnDeleteListener mDeleteListener;
    /**
     * Called after every quantity change, so it has to be set before -/+ is used.
     */
    private OnChangeCountListener mChangeCountListener;

    /**
     * Wires the footer controls once: the select-all row toggles all or none, delete goes to the
     * delete listener, and the order button goes to checkout.
     */
    public CartAdapter(Activity activity, Context context, LinearLayout llSelectAll, ImageView ivSelectAll,
                       Button btnOrder, Button btnDelete, RelativeLayout rlTotalPrice, TextView tvTotalPrice) {
        this.activity = activity;
        this.context = context;
        this.ivSelectAll = ivSelectAll;
        this.tvTotalPrice = tvTotalPrice;
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAllSelected reads the store marks that refresh() last derived: a cart with
                // every store ticked is cleared, any other cart is ticked in full.
                selectAll(!isAllSelected());
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteListener.onDelete();
            }
        });
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });
    }

    public void setData(List<ShoppingCarDataBean.DatasBean> data) {
        this.data = data;
        refresh();
    }

    /**
     * Brings the store marks in line with their goods (a store is checked when all its goods
     * are), then redraws the rows, the select-all mark and the total.
     */
    private void refresh() {
        // For example, ticked items at price 2.50 × 3 and 1.20 × 2 give 7.50 + 2.40 = 9.90.
        // BigDecimal keeps the sum exact, and toPlainString prints it as "9.90".
        BigDecimal total = BigDecimal.ZERO;
        for (ShoppingCarDataBean.DatasBean store : data) {
            // A store with no goods starts unchecked, so it never counts as selected; in any other
            // store one unticked item clears the mark.
            boolean storeSelected = !store.getGoods().isEmpty();
            for (ShoppingCarDataBean.DatasBean.GoodsBean goods : store.getGoods()) {
                if (goods.getIsSelect()) {
                    total = total.add(new BigDecimal(goods.getGoods_price()).multiply(new BigDecimal(goods.getGoods_num())));
                } else {
                    storeSelected = false;
                }
            }
            // Store marks are written only here, so the click handlers only change the goods flags
            // and leave the store marks to this step.
            store.setIsSelect_shop(storeSelected);
        }
        ivSelectAll.setImageResource(isAllSelected() ? R.mipmap.select : R.mipmap.unselect);
        tvTotalPrice.setText("$" + total.toPlainString());
        notifyDataSetChanged();
    }

    private boolean isAllSelected() {
        for (ShoppingCarDataBean.DatasBean store : data) {
            if (!store.getIsSelect_shop()) {
                return false;
            }
        }
        // An empty cart is never all selected, so its icon shows unselect.
        return !data.isEmpty();
    }

    private void selectAll(boolean select) {
        for (ShoppingCarDataBean.DatasBean store : data) {
            selectStore(store, select);
        }
        // A single refresh runs after all stores are set, not one per store.
        refresh();
    }

    private void selectStore(ShoppingCarDataBean.DatasBean store, boolean select) {
        for (ShoppingCarDataBean.DatasBean.GoodsBean goods : store.getGoods()) {
            goods.setIsSelect(select);
        }
    }

    /** Adds delta to the item's quantity, which stays at least 1. */
    private void changeCount(ShoppingCarDataBean.DatasBean.GoodsBean goods, int delta) {
        // goods_num must hold a whole-number string, or parseInt throws NumberFormatException. For
        // example, "1" with delta -1 gives 0, which is refused with a toast, and the item stays at
        // 1.
        int num = Integer.parseInt(goods.getGoods_num()) + delta;
        if (num < 1) {
            ToastUtil.makeText(context, MyApplication.locale.equals("zh") ? "该宝贝不能减少了呦~" : "The quantity cannot be less than 1");
            return;
        }
        // Only the local item changes here; the listener then gets the new count as text, for
        // example "4" after + on 3.
        goods.setGoods_num(String.valueOf(num));
        refresh();
        mChangeCountListener.onChangeCount(goods.getGoods_num());
    }

    /**
     * Sends the checked goods with their quantities (CART_CHECKOUT); the answer is read as the
     * buy-now answer of ShopDetailActivity: msg -3 low stock, -4 no address yet, -5 address out of
     * area, else the priced order for SubmitOrderActivity.
     */
    private void checkout() {
        // Parallel lists: index i of proIDlist and index i of numlist describe the same ticked
        // item, in store order, then goods order.
        List<String> proIDlist = new ArrayList<>();
        List<Integer> numlist = new ArrayList<>();
        for (ShoppingCarDataBean.DatasBean store : data) {
            for (ShoppingCarDataBean.DatasBean.GoodsBean goods : store.getGoods()) {
                if (goods.getIsSelect()) {
                    proIDlist.add(goods.getGoods_id());
                    numlist.add(Integer.valueOf(goods.getGoods_num()));
                }
            }
        }
        // With nothing ticked, no request is sent.
        if (proIDlist.isEmpty()) {
            ToastUtil.makeText(context, MyApplication.locale.equals("zh") ? "请选择要结算的商品" : "Please select the items you want to buy");
            return;
        }
        // no buy-now is pending: the address screens this may lead to go on with the cart
        CommonService.proID = null;
        CommonService.num = null;
        CommonService.tz_flag = 0;

        Map<String, Object> params = new HashMap<>();
        params.put("uid", CommonService.curUser.getUid());
        params.put("proIDlist", proIDlist);
        params.put("numlist", numlist);
        OkHttpHelper.getInstance().post(Constants.getUrl(CommonService.CART_CHECKOUT), params, new SpotsCallBack<MyResponse>(activity) {
            @Override
            public void onSuccess(Response response, MyResponse obj) {
                Object msg = obj.data.get("msg");
                // The (double) cast needs msg to be a boxed Double. A match on -3 means some
                // ticked goods lack stock, and only a toast follows.
                if (msg != null && (double) msg == -3) {
                    ToastUtil.makeText(context, MyApplication.locale.equals("zh") ? "有部分商品库存不足" : "There is insufficient stock of the goods you need");
                } else if (msg != null && (double) msg == -4) {
                    ToastUtil.makeText(context, MyApplication.locale.equals("zh") ? "在购物之前你需要创建一个收货地址" : "Before shopping, you need to create a receiving address");
                    // tz_flag moves from the 0 set before the request to 1 only on the address
                    // branches (-4 and -5).
                    CommonService.tz_flag = 1;
                    activity.startActivity(new Intent(activity, newcreateAddressActivity.class));
                } else if (msg != null && (double) msg == -5) {
                    ToastUtil.makeText(context, MyApplication.locale.equals("zh") ? "您当前的地址不在我们的范围内,请修改地址或添加新地址" : "Your current address is not within our scope. Please modify or add a new address");
                    CommonService.tz_flag = 1;
                    CommonService.getmyaddress(activity, 2);
                } else {
                    // When the reply has no Carts, the list stays empty, so SubmitOrderActivity
                    // still gets an orderlist.
                    List<ShoppingCarDataBean.DatasBean> orderlist = new ArrayList<>();
                    if (obj.data.get("Carts") != null) {
                        orderlist = JsonImp.convertList(obj.data.get("Carts"), ShoppingCarDataBean.DatasBean[].class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderlist", (Serializable) orderlist);
                    bundle.putSerializable("adressinfo", JsonImp.convert(obj.data.get("addressInfo"), tb_userinfo.class));
                    // Each amount is unboxed by a cast, so the reply must carry yunfei,
                    // paypalcharge, totalprice and jifen as Doubles, or this branch throws.
                    bundle.putDouble("yunfei", (double) obj.data.get("yunfei"));
                    bundle.putDouble("palpalcharge", (double) obj.data.get("paypalcharge"));
                    bundle.putDouble("totalprice", (double) obj.data.get("totalprice"));
                    bundle.putDouble("jifen", (double) obj.data.get("jifen"));
                    Intent intent = new Intent(activity, SubmitOrderActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    // The cart screen finishes after the hand-off, so back from
                    // SubmitOrderActivity does not return to it.
                    activity.finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Network and HTTP failures are only logged; the cart and its ticks stay as they
                // were.
                LogUtils.d("code:" + code);
            }
        });
    }

    @Override
    public int getGroupCount() {
        // Reports no groups until setData has supplied a list.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which fits hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A recycled row keeps its holder in the tag, so ViewUtils.inject runs once per inflated
        // row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopping_car_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final ShoppingCarDataBean.DatasBean store = data.get(groupPosition);
        holder.tvStoreName.setText(store.getStore_name());
        holder.ivSelect.setImageResource(store.getIsSelect_shop() ? R.mipmap.select : R.mipmap.unselect);
        // A fresh listener is set on every bind, so a recycled row acts on the store it now shows.
        // A click sets all of that store's goods to the opposite of the current store mark.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore(store, !store.getIsSelect_shop());
                refresh();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shoppingcar_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ShoppingCarDataBean.DatasBean.GoodsBean goods = data.get(groupPosition).getGoods().get(childPosition);
        holder.tvName.setText(goods.getGoods_name());
        holder.tvPriceValue.setText("$" + goods.getGoods_price());
        holder.tvEditBuyNumber.setText(goods.getGoods_num());
        holder.ivSelect.setImageResource(goods.getIsSelect() ? R.mipmap.select : R.mipmap.unselect);
        // the first of the ";"-separated pictures
        ImageUtil.displayImage(goods.getGoods_image().split(";")[0], holder.ivPhoto);
        // As in the group row, these listeners capture this bind's goods item and are replaced
        // whenever the row is rebound.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods.setIsSelect(!goods.getIsSelect());
                refresh();
            }
        });
        holder.ivSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(goods, -1);
            }
        });
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(goods, 1);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; ticking happens only through the icons.
        return false;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        mDeleteListener = deleteListener;
    }

    public void setOnChangeCountListener(OnChangeCountListener changeCountListener) {
        mChangeCountListener = changeCountListener;
    }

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
        @ViewInject(R.id.iv_select)
        ImageView ivSelect;
        @ViewInject(R.id.iv_photo)
        ImageView ivPhoto;
        @ViewInject(R.id.tv_name)
        TextView tvName;
        @ViewInject(R.id.tv_price_value)
        TextView tvPriceValue;
        @ViewInject(R.id.iv_edit_subtract)
        ImageView ivSubtract;
        @ViewInject(R.id.tv_edit_buy_number)
        TextView tvEditBuyNumber;
        @ViewInject(R.id.iv_edit_add)
        ImageView ivAdd;

        ChildViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * Delete is handed whole to the owner; the adapter removes no rows itself.
     */
    public interface OnDeleteListener {
        void onDelete();
    }

    /** Told the new quantity (as text) after -/+ changed an item. */
    public interface OnChangeCountListener {
        void onChangeCount(String count);
    }
}
