/*
 * Shows a list of address entries, passed in by the starting Intent, in an ExpandableListView, or
 * an empty-state panel when there are none. onCreate injects the annotated views, reads the list,
 * builds the AddressAdapter around the footer views, then fills it through initData. The same fill
 * path runs again from the title-bar left button and from the delete dialog's confirm button. The
 * right title-bar label drives an edit mode that swaps the total-price panel and order button for
 * the delete button. Its text, in Chinese or English by MyApplication.locale, is the only record
 * of which mode is active.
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.AddressAdapter;
import com.soldevel.mornsky.theta.entity.AddressDataBean;
import com.soldevel.mornsky.theta.util.RoundCornerDialog;

import java.util.List;

public class addressListActivity extends AppCompatActivity {
    /**
     * Content wrapper shown only while the list has entries; the empty branch hides it along with
     * the list.
     */
    @ViewInject(R.id.r3)
    RelativeLayout rl;

    private Context context;

    @ViewInject(R.id.elv_address)
    ExpandableListView elvShoppingCar;
    @ViewInject(R.id.rl_no_contant3)
    RelativeLayout rlNoContant;
    @ViewInject(R.id.btn_order4)
    Button btnOrder1;
    @ViewInject(R.id.btn_delete3)
    Button btnDelete;
    @ViewInject(R.id.ll_select_all3)
    LinearLayout llSelectAll;
    @ViewInject(R.id.iv_select_all3)
    ImageView ivSelectAll;
    @ViewInject(R.id.rl_total_price3)
    RelativeLayout rlTotalPrice;
    @ViewInject(R.id.tv_total_price3)
    TextView tvTotalPrice;
    @ViewInject(R.id.iv_no_contant3)
    ImageView ivNoContant;
    private AddressAdapter addressAdapter;
    /**
     * Entries from the "addresslist" extra. This is null when the extra is missing, which
     * initExpandableListViewData treats like an empty list, and it is replaced wholesale when the
     * delete dialog is confirmed.
     */
    private List<AddressDataBean.addressBean> datas;

    @ViewInject(R.id.ad_titlebar_left)
    TextView tvTitlebarLeft;

    @ViewInject(R.id.ad_titlebar_center)
    TextView tvTitlebarCenter;

    @ViewInject(R.id.ad_titlebar_right)
    TextView tvTitlebarRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);

        // Must come after setContentView so the @ViewInject fields resolve, and before
        // initExpandableListView, which hands those views to the adapter.
        ViewUtils.inject(this);
        context = this;
        // Unchecked cast: the extra must have been put as a serializable List of addressBean, or a
        // ClassCastException is thrown here.
        datas=(List<AddressDataBean.addressBean>)getIntent().getSerializableExtra("addresslist");
        initExpandableListView();



        initData();
    }

    /**
     * Consumes Back events whose repeat count is 0, which covers a normal press and release, so
     * the delete dialog cannot be dismissed with Back. Only auto-repeat events of a held key
     * return false and reach the dialog.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    return true;
                }
            }
            return false;
        }
    };

    @OnClick({R.id.ad_titlebar_left, R.id.ad_titlebar_right})
    public void onViewClicked(View view) {
        String editOrDone;
        switch (view.getId()) {
            case R.id.ad_titlebar_left:
                // Re-runs the fill with the current datas, which resets the footer and the right
                // label to their non-edit state.
                initData();
                break;
            case R.id.ad_titlebar_right:
                // The mode is read back from the label text, so these comparisons must match the
                // strings written here and in initExpandableListViewData for each locale.
                editOrDone = tvTitlebarRight.getText().toString().trim();
                if(MyApplication.locale.equals("zh")){
                    // The edit label means non-edit mode, so switch into delete mode; any other
                    // text, such as the finish label, switches back.
                    if (editOrDone.equals("编辑")) {
                        tvTitlebarRight.setText("完成");
                        rlTotalPrice.setVisibility(View.GONE);
                        btnOrder1.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        tvTitlebarRight.setText("编辑");
                        rlTotalPrice.setVisibility(View.VISIBLE);
                        btnOrder1.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                    }
                }else{
                    if (editOrDone.equals("Edit")) {
                        tvTitlebarRight.setText("Finish");
                        rlTotalPrice.setVisibility(View.GONE);
                        btnOrder1.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                    } else {
                        tvTitlebarRight.setText("Edit");
                        rlTotalPrice.setVisibility(View.VISIBLE);
                        btnOrder1.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    private void initData() {
        initExpandableListViewData(datas);
    }

    private void initExpandableListView() {
        // The adapter receives the footer views directly and updates them itself; the delete and
        // count listeners registered below do nothing in this activity.
        addressAdapter = new AddressAdapter(this, context, llSelectAll,ivSelectAll,btnOrder1,btnDelete,rlTotalPrice,tvTotalPrice);
        elvShoppingCar.setAdapter(addressAdapter);
        addressAdapter.setOnDeleteListener(new AddressAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
            }
        });
        addressAdapter.setOnChangeCountListener(new AddressAdapter.OnChangeCountListener() {
            @Override
            public void onChangeCount(String type) {
            }
        });
    }

    private void initExpandableListViewData(List<AddressDataBean.addressBean> datas) {
        if (datas != null && datas.size() > 0) {
            addressAdapter.setData(datas);
            // Expands every group so all children are visible at once.
            for (int i = 0; i < addressAdapter.getGroupCount(); i++) {
                elvShoppingCar.expandGroup(i);
            }
            // Returning true consumes group clicks, so groups can never be collapsed by tapping.
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            // The label is hidden in both branches. Its text is still reset to the edit label so
            // the mode check in onViewClicked starts from non-edit.
            tvTitlebarRight.setVisibility(View.GONE);

            tvTitlebarRight.setText((MyApplication.locale.equals("zh")) ? "编辑" : "Edit");
            rlNoContant.setVisibility(View.GONE);
            elvShoppingCar.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
            btnOrder1.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        } else {
            tvTitlebarRight.setVisibility(View.GONE);
            rlNoContant.setVisibility(View.VISIBLE);
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm closes the dialog, adopts datasTemp as the new datas and refills the list; Cancel
     * only closes. Outside touches and Back are blocked, so one of the two buttons must be chosen.
     */
    private void showDeleteDialog(final List<AddressDataBean.addressBean> datasTemp, final List<String> list) {
        View contentView = View.inflate(context, R.layout.dialog_two_btn,
                null);
        final RoundCornerDialog logoutDialog = new RoundCornerDialog(context, 0, 0, contentView,
                R.style.RoundCornerDialog);
        logoutDialog.show();
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.setOnKeyListener(keylistener);
        TextView tvMessage = contentView
                .findViewById(R.id.tv_message);
        TextView tvConfirm = contentView
                .findViewById(R.id.tv_logout_confirm);
        TextView tvCancel = contentView
                .findViewById(R.id.tv_logout_cancel);

        tvMessage.setText(MyApplication.locale.equals("zh") ? "确定要删除商品吗？" : "Are you sure you want to delete the item?");

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                logoutDialog.dismiss();
                datas=datasTemp;
                initExpandableListViewData(datas);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                logoutDialog.dismiss();
            }
        });
    }

}
