/*
 * Shows payment choices from a list sent in the launching intent ("paytypelist"), displayed in an
 * expandable list, together with the order total. onCreate binds the views, then creates the
 * adapter, then loads the data. The adapter must exist before initExpandableListViewData calls
 * setData on it. The back key and the abandon dialog behave like the main payment screen:
 * confirming goes to GerenzhongxinActivity.
 */
package com.soldevel.mornsky.theta.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.PaySelectAdapter;
import com.soldevel.mornsky.theta.entity.OrdertypeDataBean;
import com.soldevel.mornsky.theta.util.RoundCornerDialog;

import java.util.List;

public class PayTypeSelectedActivity_bf extends AppCompatActivity {


    /**
     * Expandable list that holds the payment types; it is hidden along with rl when no data
     * arrives.
     */
    @ViewInject(R.id.elv_paytypeselected1)
    ExpandableListView elvShoppingCar;

    @ViewInject(R.id.r3)
    RelativeLayout rl;


    private  Context context;
    private  List<OrdertypeDataBean.DataBean> datas;
    private PaySelectAdapter paySelectAdapter;




    @ViewInject(R.id.btn_order5)
    Button btnOrder;
    @ViewInject(R.id.totalpay)
    TextView totalPay;

    /**
     * Kept as the raw string extra and shown as-is, unlike the double parsed by the other payment
     * screen.
     */
    String totalprice;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderpay);
        ViewUtils.inject(this);
        context=PayTypeSelectedActivity_bf.this;
        Intent intent=getIntent();
        // Unchecked cast of the serializable extra; a missing extra leaves datas null, which
        // initExpandableListViewData handles by hiding the list.
        datas=(List<OrdertypeDataBean.DataBean>) intent.getSerializableExtra("paytypelist");
        totalprice=intent.getStringExtra("totalprice");
        // Must run before initData, since initData feeds the list into paySelectAdapter.
        initExpandableListView();

        initData();




    }

    private void initData(){

        totalPay.setText("$"+totalprice);

        initExpandableListViewData(datas);
    }
    private void initExpandableListView() {
        // The adapter receives the order button so it can act on it from inside the list.
        paySelectAdapter = new PaySelectAdapter(this,context,btnOrder);
        elvShoppingCar.setAdapter(paySelectAdapter);
    }

    private void initExpandableListViewData(List<OrdertypeDataBean.DataBean> list) {
        // A null or empty list hides both the list and the rl container; otherwise both are shown.
        if (list != null && list.size() > 0) {

            paySelectAdapter.setData(list);

            // The loop bound is 1, so only group 0 is expanded; any further groups stay collapsed.
            for (int i = 0; i < 1; i++) {
                elvShoppingCar.expandGroup(i);
            }

            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true consumes group clicks, so the expanded group cannot be
                    // collapsed by tapping its header.
                    return true;//不能收起
                }
            });
            elvShoppingCar.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
        } else {
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and asks for confirmation instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showDeleteDialog();
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Swallows the first back press inside the confirmation dialog so back cannot dismiss it;
     * repeated presses and other keys return false.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }

            return false;
        }
    };

    /**
     * Builds the two-button abandon dialog; outside touches are disabled, so only its buttons
     * close it.
     */
    private void showDeleteDialog() {

        final View view = View.inflate(context, R.layout.dialog_two_btn, null);

        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context, 0, 0, view, R.style.RoundCornerDialog);
        roundCornerDialog.show();

        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(keylistener);

        TextView tvFootmessage = view.findViewById(R.id.tv_message);
        TextView tvLogoutConfirm = view.findViewById(R.id.tv_logout_confirm);
        TextView tvLogoutCancel = view.findViewById(R.id.tv_logout_cancel);

        // Chinese prompt when MyApplication.locale is "zh", English otherwise.
        String message = MyApplication.locale.equals("zh") ? "确定要放弃支付吗？" : "Are you sure you want to give up payment?";

        tvFootmessage.setText(message);


        tvLogoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
                // Confirming abandons payment, opens GerenzhongxinActivity and finishes this
                // activity.
                Intent intent=new Intent(PayTypeSelectedActivity_bf.this, GerenzhongxinActivity.class);
                startActivity(intent);
                finish();
            }
        });



        tvLogoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; the user stays on this screen.
                roundCornerDialog.dismiss();

            }
        });
    }



}
