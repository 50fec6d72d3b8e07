/*
 * Shows a shopping cart passed in as the "cartlist" extra: shops as groups and their goods as
 * children of an ExpandableListView, with every group kept open. The title-bar right button
 * switches between an order mode (total and order button) and an edit mode (delete button). A
 * delete from CartAdapter runs initDelete, which splits the cart into kept and removed goods, then
 * asks for confirmation in a dialog. On confirm, the kept list replaces datas, the removed goods
 * ids are posted to the server with the user id, and the list is rebuilt. The datas field is the
 * state shared by these steps.
 */
package com.soldevel.mornsky.theta.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.CartAdapter;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.entity.ShoppingCarDataBean;
import com.soldevel.mornsky.theta.http.OkHttpHelper;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.RoundCornerDialog;
import com.soldevel.mornsky.theta.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class shoppingcarActivity extends AppCompatActivity {

    /**
     * The cart as shown: each DatasBean is a shop with its goods. initDelete reads it, and the
     * confirm click in showDeleteDialog replaces it.
     */
    private List<ShoppingCarDataBean.DatasBean> datas;

    private Context context;



    @ViewInject(R.id.tv_titlebar_left)
    TextView tvTitlebarLeft;
    @ViewInject(R.id.iv_select_all1)
    ImageView ivSelectAll;
    @ViewInject(R.id.ll_select_all1)
    LinearLayout llSelectAll;
    @ViewInject(R.id.tv_total_price1)
    Button tvTotalPrice;
    @ViewInject(R.id.rl_total_price1)
    RelativeLayout rlTotalPrice;
    @ViewInject(R.id.btn_order1)
    Button btnOrder;
    @ViewInject(R.id.btn_delete1)
    Button btnDelete;
    @ViewInject(R.id.iv_no_contant1)
    ImageView ivNoContant;
    @ViewInject(R.id.rl_no_contant1)
    RelativeLayout rlNoContant;

    @ViewInject(R.id.tv_titlebar_center)
    TextView tvTitlebarCenter;
    @ViewInject(R.id.tv_titlebar_right)
    TextView tvTitlebarRight;
    @ViewInject(R.id.rl)
    RelativeLayout rl;

    @ViewInject(R.id.elv_shopping_car)
    ExpandableListView elvShoppingCar;



    private CartAdapter shoppingCarAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopcar);
        AppManager.getAppManager().addActivity(this);
        // Views must be injected before initExpandableListView, which passes several of them to
        // the CartAdapter constructor.
        ViewUtils.inject(this);
        context = this;
        datas = (List<ShoppingCarDataBean.DatasBean>) getIntent().getSerializableExtra("cartlist");

        initExpandableListView();
        initData();
    }


    @OnClick({R.id.tv_titlebar_left, R.id.tv_titlebar_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;
            case R.id.tv_titlebar_right:
                // The mode is read back from the button's own text, so the check must match the
                // label set for the current locale: "编辑" under "zh", "Edit" otherwise.
                String editOrDone = tvTitlebarRight.getText().toString().trim();
                if(MyApplication.locale.equals("zh"))
                {
                    // Edit mode hides the total and order button and shows delete. The else branch
                    // restores order mode.
                    if (editOrDone.equals("编辑")) {
                        //这时要变成 删除
                        tvTitlebarRight.setText("完成");
                        rlTotalPrice.setVisibility(View.GONE);
                        btnOrder.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);

                    } else {
                        //这时要变成 编辑
                        tvTitlebarRight.setText("编辑");
                        rlTotalPrice.setVisibility(View.VISIBLE);
                        btnOrder.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                    }
                }else {
                    if (editOrDone.equals("Edit")) {
                        //这时要变成 删除
                        tvTitlebarRight.setText("Finish");
                        rlTotalPrice.setVisibility(View.GONE);
                        btnOrder.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);

                    } else {
                        //这时要变成 编辑
                        tvTitlebarRight.setText("Edit");
                        rlTotalPrice.setVisibility(View.VISIBLE);
                        btnOrder.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                    }
                }
                break;

        }
    }




    /**
     * 初始化数据
     */
    private void initData() {
        initExpandableListViewData(datas);
    }

    /**
     * 初始化ExpandableListView和data
     */
    private void initExpandableListView() {
        // The adapter receives the select-all row, the total and both buttons, as well as the
        // list, so it can reach the bottom bar and not just its rows.
        shoppingCarAdapter = new CartAdapter(this, context, llSelectAll, ivSelectAll, btnOrder, btnDelete, rlTotalPrice, tvTotalPrice);
        elvShoppingCar.setAdapter(shoppingCarAdapter);
        //点击删除之后
        shoppingCarAdapter.setOnDeleteListener(new CartAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
                initDelete();
            }
        });
        //数量改变之后
        shoppingCarAdapter.setOnChangeCountListener(new CartAdapter.OnChangeCountListener() {
            @Override
            public void onChangeCount(String message) {
            }
        });
    }

    /**
     * 初始化ExpandableListView的data
     */
    private void initExpandableListViewData(List<ShoppingCarDataBean.DatasBean> datas) {
        // A null or empty list shows the empty-cart view and hides the edit button, the list and
        // the bottom area. After the last goods are deleted, this branch is only reached if no
        // shop is left, not when a shop is kept with no goods.
        if (datas != null && datas.size() > 0) {
            shoppingCarAdapter.setData(datas);

            //设置全部展开
            for (int i = 0; i < shoppingCarAdapter.getGroupCount(); i++) {
                elvShoppingCar.expandGroup(i);
            }
            //设置点击不收缩
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int pos, long id) {
                    // Returning true consumes the group click, so the user cannot collapse a shop.
                    return true;
                }
            });
            tvTitlebarRight.setVisibility(View.VISIBLE);
            // Resets the button to order mode after any data change, matching the visibility
            // settings below.
            tvTitlebarRight.setText(MyApplication.locale.equals("zh")?"编辑":"Edit");

            rlNoContant.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        } else {
            tvTitlebarRight.setVisibility(View.GONE);
            rlNoContant.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds two results in one pass: proIDlist, the goods ids to delete, and datasTemp, the cart
     * that remains. Example: shop A is selected with goods 1 and 2. Shop B is not selected, and of
     * its goods 3 is selected and 4 is not. The result is proIDlist [1, 2, 3] and datasTemp
     * holding only a copy of B with goods [4]. A shop that is not selected but has all its goods
     * selected stays in datasTemp with an empty goods list.
     */
    private void initDelete() {
        List<ShoppingCarDataBean.DatasBean> datasTemp = new ArrayList<>();
        //待删除商品的id
        List<String> proIDlist = new ArrayList<>();

        //是否有要删除的选项
        boolean isDelete = false;
        for (int i = 0; i < datas.size(); i++) {
            List<ShoppingCarDataBean.DatasBean.GoodsBean> goodsBeanList = datas.get(i).getGoods();
            if (datas.get(i).getIsSelect_shop()) {
                //有 全删
                isDelete = true;
                for (int j = 0; j < goodsBeanList.size(); j++) {
                    proIDlist.add(goodsBeanList.get(j).getGoods_id());
                }
            } else {
                datasTemp.add(datas.get(i).clone());
                //清空子类对象
                datasTemp.get(datasTemp.size() - 1).setGoods(new ArrayList<>());
                for (int j = 0; j < goodsBeanList.size(); j++) {
                    ShoppingCarDataBean.DatasBean.GoodsBean goodsBean = goodsBeanList.get(j);
                    if (goodsBean.getIsSelect()) {
                        isDelete = true;
                        proIDlist.add(goodsBean.getGoods_id());
                    } else {
                        datasTemp.get(datasTemp.size() - 1).getGoods().add(goodsBean);
                    }
                }
            }

        }

        // isDelete is true when at least one id was collected. With nothing selected, only a toast
        // is shown and datas is not touched.
        if (isDelete) {
            //删除选中的商品
            showDeleteDialog(datasTemp, proIDlist);
        } else {
            ToastUtil.makeText(context,MyApplication.locale.equals("zh")?"请选择要删除的商品":"Please select the item you want to delete");
        }
    }


    private void showDeleteDialog(final List<ShoppingCarDataBean.DatasBean> datasTemp, final List<String> proIDlist) {
        View view = View.inflate(context, R.layout.dialog_two_btn, null);

        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, view, R.style.RoundCornerDialog);
        roundCornerDialog.show();//显示
        //设置dialog弹出后不会点击外边消失
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(keylistener);

        TextView tv_message = view.findViewById(R.id.tv_message);
        TextView tv_logout_confirm = view.findViewById(R.id.tv_logout_confirm);
        TextView tv_logout_cancel = view.findViewById(R.id.tv_logout_cancel);
        tv_message.setText(MyApplication.locale.equals("zh")?"确定要删除商品吗？":"Are you sure you want to delete the item?");


        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();

                // The local list is replaced and redrawn right away, without waiting for the
                // server reply. A failed delete shows the network error, and the screen can
                // disagree with the server cart.
                datas = datasTemp;
                shanchu(proIDlist);
                initExpandableListViewData(datas);
            }
        });

        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
            }
        });
    }

    // 对话框拦截返回键
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Only the first back press is consumed. Repeat events and any other key return false,
            // so the dialog handles them in its usual way.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                return true;
            } else {
                return false; // 默认返回 false
            }
        }
    };

    /**
     * Posts the current user's uid and the goods id list as one request. It is called after datas
     * has already been replaced, and a success reply changes nothing on screen.
     */
    public void shanchu(List<String> proIDlist) {

        // 删除购物车商品
        Map<String, Object> params = new HashMap<>();

        // CommonService.curUser must be set, because its uid is read here with no check.
        params.put("uid", CommonService.curUser.getUid());
        params.put("proIDlist", proIDlist);

        OkHttpHelper.getInstance().post(Constants.getUrl(333), params, new SpotsCallBack<MyResponse>(this) {

            @Override
            public void onError(Response response, int code, Exception e) {
                // On failure the status code is logged and a network-error toast is shown. The
                // goods already removed from the screen are not put back.
                LogUtils.d("code:" + code);
                ToastUtil.makeText(shoppingcarActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onSuccess(Response response, MyResponse res) {
            }
        });

    }
}
