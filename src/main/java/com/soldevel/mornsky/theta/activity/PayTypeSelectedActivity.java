/*
 * Shows the order total passed in the launching intent, lists one payment option, and lets the
 * user either proceed to payment or abandon it. onCreate reads the total into the static
 * totalprice and copies it as a string into CommonService.orderPrice. The order button reads
 * CommonService.orderID, so another screen must set that ID before the button does anything. The
 * on-screen back button and the hardware back key both go through showDeleteDialog. Confirming
 * there leaves for GerenzhongxinActivity instead of returning to the previous screen. On creation
 * the activity also asks AppManager to finish the order-submission and shopping-cart screens.
 */
package com.soldevel.mornsky.theta.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.PaySelectAdapter;
import com.soldevel.mornsky.theta.adapter.paymentselectAdapter;
import com.soldevel.mornsky.theta.entity.paytype;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.RoundCornerDialog;

import java.util.ArrayList;
import java.util.List;

public class PayTypeSelectedActivity extends AppCompatActivity {




    private  Context context;
    private  List<paytype> datas;
    private PaySelectAdapter paySelectAdapter;




    @ViewInject(R.id.btn_order5)
    Button btnOrder;
    @ViewInject(R.id.totalpay)
    TextView totalPay;
    /**
     * Static, so the total read in onCreate stays readable after this activity is gone; each new
     * launch overwrites it.
     */
    public static double totalprice;

    @ViewInject(R.id.btn_back4) TextView bt_back;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=PayTypeSelectedActivity.this;
        setContentView(R.layout.orderpay);
        ViewUtils.inject(this);
        Intent intent=getIntent();
        // Falls back to 0 when the launching intent has no "totalprice" extra.
        totalprice=intent.getDoubleExtra("totalprice",0);

        // The double is appended with Java's default formatting, so a total of 10 shows as "$10.0"
        // and 12.5 as "$12.5".
        totalPay.setText("$"+totalprice);
        // Stores the same value as a string, e.g. "10.0", in shared state for later payment steps.
        CommonService.orderPrice=totalprice+"";
        RecyclerView rvPayTypes=findViewById(R.id.elv_paytypeselected);
        rvPayTypes.setLayoutManager(new LinearLayoutManager(this));
        // The list neither takes focus nor handles nested scrolling by itself, and its size is
        // declared fixed because the item set never changes after creation.
        rvPayTypes.setFocusable(false);
        rvPayTypes.setNestedScrollingEnabled(false);
        rvPayTypes.setHasFixedSize(true);
        // The adapter gets the single-entry list built by getData, drawn with the
        // item_paytype_child row layout.
        paymentselectAdapter paymentselectAdapter = new paymentselectAdapter(this, R.layout.item_paytype_child,getData());
        rvPayTypes.setAdapter(paymentselectAdapter);


        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when an order ID is present and non-empty; with a null or "" ID
                // the click is silently ignored.
                if(CommonService.orderID!=null&&!CommonService.orderID.equals("")){
                    Intent intent=new Intent(PayTypeSelectedActivity.this, SampleActivity.class);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack, so the payment
                    // screen cannot return to it.
                    finish();
                }
            }
        });

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });




        // Closes the earlier checkout screens, so leaving this one cannot land back on a stale
        // order form or cart.
        AppManager.getAppManager().finishActivity(SubmitOrderActivity.class);
        AppManager.getAppManager().finishActivity(shoppingcarActivity.class);

    }


    /**
     * Builds the fixed payment-type list shown by the RecyclerView; it currently always holds
     * exactly one entry.
     */
    private List<paytype> getData(){
        List<paytype> grouplist=new ArrayList<>();
        // The icon URL is formed from Constants.IP plus a fixed resource path.
        paytype paytype=new paytype(0,"Paypal",Constants.IP+"/skygame_res/theta/paypal.jpg",0);
        grouplist.add(paytype);
        return grouplist;
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity is not closed directly; the
        // confirmation dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showDeleteDialog();
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Installed on the confirmation dialog so that a first back press (repeat count 0) is
     * swallowed and does not close it; any other key returns false and gets default handling.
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
     * Only the two buttons can close the dialog, because outside touches are disabled and
     * keylistener absorbs the back press.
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

        // The prompt is chosen by MyApplication.locale: Chinese text for "zh", English for any
        // other value.
        String message = MyApplication.locale.equals("zh") ? "确定要放弃支付吗？" : "Are you sure you want to give up payment?";

        tvFootmessage.setText(message);


        tvLogoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();
                // Abandoning payment opens GerenzhongxinActivity and finishes this screen rather
                // than going back.
                Intent intent=new Intent(PayTypeSelectedActivity.this, GerenzhongxinActivity.class);
                startActivity(intent);
                finish();
            }
        });



        tvLogoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the user on the payment screen.
                roundCornerDialog.dismiss();

            }
        });
    }




}
