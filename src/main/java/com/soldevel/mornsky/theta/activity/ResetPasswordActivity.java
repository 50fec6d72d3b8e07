/*
 * Runs a password reset screen in which the user enters a phone number, requests an SMS
 * verification code, then submits a new password typed twice. Both requests go out through
 * httpPost with SpotsCallBack, and their callbacks never touch views directly; they post Message
 * codes to a Handler owned by the activity. Code 0 carries error text in obj, 1 and 2 report SMS
 * success or failure, and 4 reports a finished reset. The handler then updates the buttons, starts
 * or stops the 60-second resend countdown, or opens LoginActivity and closes this screen.
 */
package com.soldevel.mornsky.theta.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseActivity;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.CountDownTimerUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

@SuppressLint("HandlerLeak")
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_isShowPass;
    private ImageView img_isShowPass_agin;
    private TextView btn_back;
    private TextView btn_next;
    private TextView btn_yzm;
    private EditText edt_phonenumber;
    private EditText edt_yzm;
    private EditText edt_password;
    private EditText edt_password_agin;
    private LinearLayout lly_view;//点击其它区域收键盘区域

    private String userPhone;
    private String userSms;
    /**
     * False means the first password field is masked, so its first tap on img_isShowPass reveals
     * the text; isChecked_agin plays the same role for the repeat field.
     */
    private boolean isChecked = false;
    private boolean isChecked_agin = false;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at this activity.
     */
    public static ResetPasswordActivity reset_instance;
    CountDownTimerUtils mCountDownTimerUtils;//验证码倒计时类
    String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password);

        reset_instance = this;

        updateView();
        updateData();
    }

    @Override
    protected void onDestroy() {
        // The countdown exists only after a successful SMS send (code 1), so it may still be null
        // here.
        if (null != mCountDownTimerUtils) {
            mCountDownTimerUtils.cancel();
        }
        // The identity check keeps a newer instance, created before this one is destroyed, from
        // losing its own reference.
        if (reset_instance == this) {
            reset_instance = null;
        }
        super.onDestroy();
    }

    private void updateView() {
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        btn_yzm = findViewById(R.id.btn_yzm);
        edt_phonenumber = findViewById(R.id.edt_phonenumber);
        edt_yzm = findViewById(R.id.edt_yzm);
        edt_password = findViewById(R.id.edt_password);
        edt_password_agin = findViewById(R.id.edt_password_agin);
        img_isShowPass = findViewById(R.id.img_isShowPass);
        img_isShowPass_agin = findViewById(R.id.img_isShowPass_agin);
        lly_view = findViewById(R.id.lly_view);

        // Tapping the background area only hides the keyboard; see the lly_view case in onClick.
        lly_view.setOnClickListener(this);

        btn_yzm.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        img_isShowPass.setOnClickListener(this);
        img_isShowPass_agin.setOnClickListener(this);
    }

    private void updateData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_yzm:
                // Fewer than 5 characters after trimming counts as an unfinished phone number, so
                // no SMS request is made and the button stays clickable.
                if (edt_phonenumber.getText().toString().trim().length() < 5) {
                    btn_yzm.setClickable(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),
                            getString(R.string.unfinish_phone));
                } else {
                    // The button is greyed and made unclickable before sending, so repeated taps
                    // cannot queue more requests; code 1 or 2 from the handler decides what
                    // happens next.
                    setBtnYZM(false);
                    sendSMS();//发送验证码
                }
                break;
            case R.id.btn_next:
                // The button is disabled at the start and re-enabled on every early return, so one
                // submit runs at a time; on success it stays disabled because the activity
                // finishes.
                btn_next.setEnabled(false);
                if (edt_phonenumber.getText().toString().trim().length() < 5) {
                    btn_next.setEnabled(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),
                            getString(R.string.unfinish_phone));
                    return;
                }
                // The code must be exactly 6 characters after trimming, so both "12345" and
                // "1234567" are rejected.
                if (edt_yzm.getText().toString().trim().length() != 6) {
                    btn_next.setEnabled(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),
                            getString(R.string.unifinish_vcode));
                    return;
                }
                // Checks run in this order, so an empty password gets unfinish_password and never
                // reaches the length checks. For example, "abc" (3 characters) fails the check
                // below 6 and shows password_format_error; lengths 6 through 16 pass.
                if (edt_password.getText().toString().trim().equals("")) {
                    btn_next.setEnabled(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),
                            getString(R.string.unfinish_password));
                    return;
                }
                if (edt_password.getText().toString().trim().length() > 16) {
                    btn_next.setEnabled(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),
                            getString(R.string.password_format_error));
                    return;
                }
                if (edt_password.getText().toString().trim().length() < 6) {
                    btn_next.setEnabled(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),
                            getString(R.string.password_format_error));
                    return;
                }


                // Both fields are trimmed before comparing, so "secret1 " matches "secret1". The
                // wait dialog opened here is closed by the success callback or by the handler.
                if (edt_password.getText().toString().trim()
                        .equals(edt_password_agin.getText().toString().trim())) {
                    startWaitDialog("waiting...");

                    toregbyphonePhone();
                } else {
                    btn_next.setEnabled(true);
                    AppUtils.showToast(getString(R.string.register_dialog_title),
                            getString(R.string.app_passwordNotmatch));
                }
                break;
            case R.id.img_isShowPass:
                hideKeyboard(edt_password);
                // isChecked true means the text is currently shown, so this branch masks it again
                // and restores the kaiguanon icon.
                if (isChecked) {
                    img_isShowPass.setImageResource(R.drawable.kaiguanon);
                    isChecked = false;
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the cursor after the last character once the transformation has
                    // changed.
                    setEditPassword();
                } else {
                    img_isShowPass.setImageResource(R.drawable.kaiguanoff);
                    isChecked = true;
                    edt_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    setEditPassword();
                }
                break;
            case R.id.img_isShowPass_agin:
                hideKeyboard(edt_password_agin);
                if (isChecked_agin) {
                    img_isShowPass_agin.setImageResource(R.drawable.kaiguanon);
                    isChecked_agin = false;
                    edt_password_agin.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    setEditPassword_agin();
                } else {
                    img_isShowPass_agin.setImageResource(R.drawable.kaiguanoff);
                    isChecked_agin = true;
                    edt_password_agin.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    setEditPassword_agin();
                }
                break;
            case R.id.lly_view:
                hideKeyboard(edt_phonenumber);
                break;
        }
    }

    //手机号码 重置密码
    private void toregbyphonePhone() {
        Map<String, Object> params = new HashMap<>();
        // The three values are read again, trimmed, at send time, so they are the same strings
        // that passed validation.
        params.put("phonenum", edt_phonenumber.getText().toString().trim());
        params.put("password", edt_password.getText().toString().trim());
        params.put("vcode", edt_yzm.getText().toString().trim());

        // The URL comes from Constants.getUrl with key 226. A result of 1 counts as success, and
        // any other result forwards the server's msg text as code 0.
        httpPost(Constants.getUrl(226), params,
                new SpotsCallBack<MyResponse>(this) {
                    @Override
                    public void onSuccess(Response response, MyResponse myResponse) {
                        finishWaitDialog();

                        if (1 == myResponse.result) {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        } else {
                            String strMsg = myResponse.msg.toString();
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = strMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = getString(R.string.net_error);
                        handler.sendMessage(msg);
                    }
                });
    }

    /*************************************  验证码   ***********************************************/

    /**
     * 获取短信验证码状态
     *
     * @param enable true则可点击，false则无法点击
     */
    void setBtnYZM(boolean enable) {
        // Enabling restores the send_vcode label and the red background. Disabling changes only
        // clickability and background and keeps the current text.
        if (enable) {
            btn_yzm.setText(R.string.send_vcode);
            btn_yzm.setClickable(true);
            btn_yzm.setBackgroundResource(R.drawable.red_view_reg_bg);
        } else {
            btn_yzm.setClickable(false);
            btn_yzm.setBackgroundResource(R.drawable.gr_bg);
        }

    }

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the activity,
     * the main thread, and handleMessage may touch views. Code 3 is not handled and falls through
     * to super.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Runs for every code, including the SMS codes 1 and 2, which never opened the wait
            // dialog.
            finishWaitDialog();

            switch (msg.what) {
                case 0:
                    btn_next.setEnabled(true);
                    // Both senders of code 0 set obj, which this line depends on.
                    AppUtils.showToast("", msg.obj.toString());
                    break;
                case 1:
                    Toast.makeText(ResetPasswordActivity.this, R.string.send_vcode_success,
                            Toast.LENGTH_SHORT).show();
                    // 倒计时开始
                    mCountDownTimerUtils = new CountDownTimerUtils(ResetPasswordActivity.this,
                            btn_yzm, 60000, 1000);
                    mCountDownTimerUtils.start();
                    break;
                case 2:
                    Toast.makeText(ResetPasswordActivity.this, R.string.send_vcode_fail,
                            Toast.LENGTH_SHORT).show();
                    // After a failed send the button goes back to the send_vcode label and becomes
                    // clickable again.
                    setBtnYZM(true);
                    break;
                case 4: {

                    // The countdown is null if no code was sent successfully during this
                    // activity's life, for example after a rotation that recreated it.
                    if (null != mCountDownTimerUtils) {
                        mCountDownTimerUtils._cancel();
                    }

                    AppUtils.showToast("", getString(R.string.setPassword_success));

                    Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ResetPasswordActivity.this.finish();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    //发送验证码
    private void sendSMS() {
        //发起网络请求
        Map<String, Object> params = new HashMap<>();
        params.put("phonenum", edt_phonenumber.getText().toString().trim());

        // Sends only the trimmed phone number to the URL for key 222. A result of 1 maps to code 1
        // and any other result maps to code 2.
        httpPost(Constants.getUrl(222), params, new SpotsCallBack<MyResponse>(this) {
            @Override
            public void onSuccess(Response response, MyResponse myResponse) {
                Message msg = new Message();
                msg.what = myResponse.result == 1 ? 1 : 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Message msg = new Message();
                // A transport error is handled the same way as a refused send, which lets the user
                // tap btn_yzm again.
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
    }

    private void setEditPassword() {
        // 将光标移动到文本框最后
        CharSequence text = edt_password.getText();
        // The cursor is moved only when the text is Spannable, which is what EditText normally
        // returns.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private void setEditPassword_agin() {
        // 将光标移动到文本框最后
        CharSequence text = edt_password_agin.getText();
        // Same as setEditPassword, but for the repeat field after its own show or hide toggle.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
