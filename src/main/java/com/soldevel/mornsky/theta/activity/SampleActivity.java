/*
 * Pays the current order through PayPal and reports the payment to the server. pay() asks PayPal
 * for a payment only while no paymentId is held, then posts uid, orderId and paymentId to
 * PAY_RESULT. A result of 1 sets paid and hides the pay button. The back key and the back view
 * both go through leave(), which finishes at once when paid and otherwise asks in a dialog whether
 * to give up.
 */
package com.soldevel.mornsky.theta.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.http.OkHttpHelper;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.RoundCornerDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import standin.paypal.PayPal;

/**
 * PayPal payment of the order in CommonService.orderID, for CommonService.orderPrice dollars. While
 * PayPal answers "not paid" the order stays awaiting payment; a payment PayPal completed is
 * reported to the server (CommonService.PAY_RESULT). Leaving unpaid asks whether to give up.
 */
public class SampleActivity extends AppCompatActivity {

    private TextView state;
    private Button pay;
    /** the PayPal payment taken for this order, kept until the server has it */
    private String paymentId;
    /**
     * Set only when the server answers result 1; leave() then closes without asking.
     */
    private boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_sample);
        ((TextView) findViewById(R.id.sample_order)).setText(getString(R.string.sample_order, CommonService.orderID));
        ((TextView) findViewById(R.id.sample_amount)).setText(getString(R.string.sample_amount, CommonService.orderPrice));
        state = findViewById(R.id.sample_state);
        pay = findViewById(R.id.sample_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        findViewById(R.id.sample_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
    }

    private void pay() {
        // A payment id kept from an earlier tap is reused, so a retry after a failed server call
        // reports the same payment and does not start a second PayPal payment.
        if (paymentId == null) {
            // Charged in USD for the order's price, with a description that carries the order
            // number.
            PayPal.Payment payment = PayPal.pay(new BigDecimal(CommonService.orderPrice), "USD", "Theta order " + CommonService.orderID);
            // An unpaid answer leaves paymentId null, so the next tap asks PayPal again from the
            // start.
            if (!payment.isPaid()) {
                state.setText(R.string.sample_not_paid);
                return;
            }
            paymentId = payment.getId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", CommonService.curUser.getUid());
        params.put("orderId", CommonService.orderID);
        params.put("paymentId", paymentId);
        OkHttpHelper.getInstance().post(Constants.getUrl(CommonService.PAY_RESULT), params, new SpotsCallBack<MyResponse>(this) {
            @Override
            public void onSuccess(Response response, MyResponse res) {
                // Any other result keeps the pay button visible, so the user can tap again with
                // the same paymentId, and shows the server's msg.
                if (res.result == 1) {
                    paid = true;
                    state.setText(R.string.sample_paid);
                    pay.setVisibility(View.GONE);
                } else {
                    AppUtils.showToast("Tips", res.msg);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Failures are only logged; paid stays false and paymentId stays set for the next
                // tap.
                LogUtils.d("code:" + code);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            // Returning true consumes the back key, so the activity does not close before leave()
            // has decided.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** a paid order just closes; otherwise the give-up question of PayTypeSelectedActivity */
    private void leave() {
        if (paid) {
            finish();
            return;
        }
        View view = View.inflate(this, R.layout.dialog_two_btn, null);
        final RoundCornerDialog dialog = new RoundCornerDialog(this, 0, 0, view, R.style.RoundCornerDialog);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // The first back press (repeat count 0) is consumed and does not dismiss the
                // dialog, so the user has to pick one of its two buttons.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        ((TextView) view.findViewById(R.id.tv_message)).setText(R.string.sample_give_up);
        view.findViewById(R.id.tv_logout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Giving up opens GerenzhongxinActivity and closes this screen; the order is left
                // unpaid.
                startActivity(new Intent(SampleActivity.this, GerenzhongxinActivity.class));
                finish();
            }
        });
        view.findViewById(R.id.tv_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
