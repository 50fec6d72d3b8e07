/*
 * Registers an account with a phone number, an SMS verification code, a password typed twice and a
 * referral code. The send-code button calls sendSMS. The register button checks every field
 * locally, then calls toregbyphonePhone. Both network callbacks only post Message codes to
 * handler, which does all UI work: 0 shows an error toast, 1 confirms the SMS and starts a
 * countdown, 2 reports SMS failure and re-enables the button, and 4 passes the entered data on to
 * IntroduceEditActivity. The static register_instance exposes the live activity and is cleared
 * when it is destroyed.
 */
package com.soldevel.mornsky.theta.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseActivity;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_back;
    private TextView btn_yzm;
    private EditText edt_phonenumber;
    private EditText edt_yzm;
    private EditText edt_password;
    private EditText edt_passwordto;
    private EditText edt_referralCode;
    private TextView btn_register;
    CountDownTimerUtils mCountDownTimerUtils;
    private LinearLayout register_view;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance.
     */
    public static RegisterActivity register_instance;
    private String result;



    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        register_instance = this;
        updateView();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it stops updating btn_yzm after the activity is gone.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        // The identity check keeps a newer RegisterActivity's reference from being wiped when an
        // older instance is destroyed.
        if (register_instance == this) {
            register_instance = null;
        }
        super.onDestroy();
    }

    /**
     * Pins the font scale at 1 and resets densityDpi to the default display density, so the system
     * font size does not resize this layout.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration newConfig = res.getConfiguration();
        if (newConfig.fontScale != 1) {//非默认值
            newConfig.fontScale=1;
            System.out.println("getResources:"+ res.getDisplayMetrics().scaledDensity+":"+res.getDisplayMetrics().density);
            newConfig.densityDpi = AppUtils.getDefaultDisplayDensity();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
    /**
     * Looks up the views and routes the back, send-code, register and background clicks to
     * onClick.
     */
    private void updateView() {

        btn_back = findViewById(R.id.btn_back);
        btn_yzm = findViewById(R.id.btn_yzm);
        btn_register = findViewById(R.id.btn_register);
        edt_phonenumber = findViewById(R.id.edt_phonenumber);
        edt_yzm = findViewById(R.id.edt_yzm);
        edt_password = findViewById(R.id.edt_password);
        edt_passwordto = findViewById(R.id.edt_passwordto);
        edt_referralCode=findViewById(R.id.edt_referralCode);
        register_view = findViewById(R.id.register_view);


        btn_back.setOnClickListener(this);
        btn_yzm.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        register_view.setOnClickListener(this);

    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Tapping either background container hides the soft keyboard, using the phone field
            // as the anchor.
            case R.id.register_view:
                hideKeyboard(edt_phonenumber);
                break;
            case R.id.register_llyview:
                hideKeyboard(edt_phonenumber);
                break;
            case R.id.btn_yzm:
                // A trimmed phone number shorter than 5 characters only shows a toast and keeps
                // the button clickable; otherwise the button is disabled before the request so it
                // cannot be pressed twice.
                if(edt_phonenumber.getText().toString().trim().length()<5){
                    btn_yzm.setClickable(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.unfinish_phone));
                }
                else{
                    setBtnYZM(false);
                    sendSMS();
                }
                break;
            case R.id.btn_register:
                // Checks run in order and stop at the first failure: phone of at least 5
                // characters, code of exactly 6, password non-empty and 6 to 16 characters,
                // referral code of at least 4, and matching passwords after trimming. For example,
                // a 5-character password fails the length check with password_format_error.
                if(edt_phonenumber.getText().toString().trim().length()<5){
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.unfinish_phone));
                    return;
                }
                if(edt_yzm.getText().toString().trim().length()!=6){
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.unifinish_vcode));
                    return;
                }
                if(edt_password.getText().toString().trim().equals("")){
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.unfinish_password));
                    return;
                }
                if(edt_password.getText().toString().trim().length()>16){
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.password_format_error));
                    return;
                }
                if(edt_password.getText().toString().trim().length()<6){
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.password_format_error));
                    return;
                }
                if(edt_referralCode.getText().toString().trim().length()<4){
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.referralCode_error));
                    return;
                }
                if(!edt_password.getText().toString().trim().equals(edt_passwordto.getText().toString().trim())){
                    AppUtils.showToast(getString(R.string.register_dialog_title),getString(R.string.password_not_match));
                    return;
                }
                // The wait dialog opened here is closed by both network callbacks and again by
                // handler.
                startWaitDialog("waiting...");
                toregbyphonePhone();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the trimmed phone number. Any reply whose result is not 1, and any network error,
     * becomes code 2, so the button is re-enabled.
     */
    private void sendSMS(){
        // 创建参数
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phonenum",edt_phonenumber.getText().toString().trim());
        httpPost(Constants.getUrl(222), params, new SpotsCallBack<MyResponse>(this) {
            @Override
            public void onSuccess(Response response, MyResponse myResponse) {
                Message message = new Message();
                message.what = myResponse.result == 1 ? 1 : 2;
                handler.sendMessage(message);

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Sends phone, password, code and referral code, all trimmed, and turns the reply into handler
     * code 4 on success or code 0 with a message on failure.
     */
    private void toregbyphonePhone(){
        // 创建参数
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phonenum",edt_phonenumber.getText().toString().trim());
        params.put("password",edt_password.getText().toString().trim());
        params.put("vcode",edt_yzm.getText().toString().trim());
        params.put("ReferralCode",edt_referralCode.getText().toString().trim());
        httpPost(Constants.getUrl(219), params, new SpotsCallBack<MyResponse>(this) {
            @Override
            public void onSuccess(Response response, MyResponse myResponse) {
                finishWaitDialog();
                if (1 == myResponse.result) {
                    Message message = new Message();
                    message.what = 4;
                    // The server's Referraluid is converted to Integer and unboxed into arg1 for
                    // the next screen.
                    message.arg1 = JsonImp.convert(myResponse.data
                            .get("Referraluid"), Integer.class);
                    handler.sendMessage(message);
                } else {
                    // On a non-1 result the server's own msg text is shown to the user.
                    String msg = myResponse.msg.toString();
                    Message message = new Message();
                    message.what = 0;
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                finishWaitDialog();
                Message message = new Message();
                message.what = 0;
                // Network errors use the local net_error string instead of a server message.
                message.obj = getString(R.string.net_error);
                handler.sendMessage(message);
            }
        });
    }
    /**
     * Runs on the thread that created the activity, so the network callbacks can safely touch
     * views through it. finishWaitDialog runs for every code, including the SMS ones, where no
     * wait dialog was opened.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishWaitDialog();
            switch (msg.what) {
                case 0:
                    AppUtils.showToast("",msg.obj.toString());
                    break;
                case 1:
                    //发送成功

                    Toast.makeText(RegisterActivity.this,R.string.send_vcode_success,Toast.LENGTH_SHORT).show();
                    // A fresh countdown is created for each successful send, bound to btn_yzm; it
                    // is cancelled on registration success and in onDestroy.
                    mCountDownTimerUtils = new CountDownTimerUtils(RegisterActivity.this, btn_yzm,60000,1000);
                    mCountDownTimerUtils.start();
                    break;
                case 2:
                    //发送失败
                    Toast.makeText(RegisterActivity.this,R.string.send_vcode_fail,Toast.LENGTH_SHORT).show();
                    setBtnYZM(true);
                    break;
                case 4:
                    if(mCountDownTimerUtils!=null){
                        // Stops any running countdown before leaving the screen.
                        mCountDownTimerUtils._cancel();
                    }
                    // Passes the phone, referrer ID, referral code and password on, then finishes
                    // so back does not return to a completed form.
                    Intent intent=new Intent(RegisterActivity.this, IntroduceEditActivity.class);
                    intent.putExtra("phone",edt_phonenumber.getText().toString().trim());
                    intent.putExtra("Referraluid",msg.arg1);
                    intent.putExtra("ReferralCode",edt_referralCode.getText().toString().trim());
                    intent.putExtra("password",edt_password.getText().toString().trim());
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * true restores the send text, clickability and red background; false only disables the button
     * and swaps to gr_bg, leaving its text unchanged.
     */
    void setBtnYZM(boolean isSend){
        if(isSend){
            btn_yzm.setText(R.string.send_vcode );
            btn_yzm.setClickable(true);
            btn_yzm.setBackgroundResource(R.drawable.red_view_reg_bg); //背景
        }
        else{
            btn_yzm.setClickable(false);
            btn_yzm.setBackgroundResource(R.drawable.gr_bg);
        }
    }
}
