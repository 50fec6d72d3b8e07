/*
 * Shows a profile form for a new or existing account and sends it to the server in one post.
 * onCreate injects the views, then initIntent reads the intent extras and initView pre-fills the
 * form from CommonService.curUser and curUserinfo when editing or when a uid is given. For the
 * head image, addHeadImg secures storage permissions and hands picking to PhotoSelectUtil;
 * setCropImage shows and uploads the result, and the handler keeps the returned URL in the image
 * view's tag. submit has check build the request map from the fields, posts it, and reports the
 * outcome to the handler, which shows toasts and closes the screen. CommonService.editflag and uid
 * together choose between registering and updating.
 */
package com.soldevel.mornsky.theta.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sahooz.library.Country;
import com.sahooz.library.CountryPicker;
import com.sahooz.library.OnPick;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseAppCompatActivity;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.entity.tb_user;
import com.soldevel.mornsky.theta.entity.tb_userinfo;
import com.soldevel.mornsky.theta.gson.GsonFactory;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.service.DataService;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.ImageUtil;
import com.soldevel.mornsky.theta.util.PhotoSelectUtil;
import com.soldevel.mornsky.theta.util.UploadFileUtil;
import com.soldevel.mornsky.theta.util.VcodeUtil;
import com.soldevel.mornsky.theta.view.CheckBoxCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Receives the cropped picture through CropImageInterface; the PhotoSelectUtil here is given this
 * activity as its target.
 */
public class IntroduceEditActivity extends BaseAppCompatActivity implements CropImageInterface {
    @ViewInject(R.id.etIntroduce)
    private EditText etIntroduce;
    @ViewInject(R.id.btn_back)
    private TextView btnBack;
    @ViewInject(R.id.edit_name)
    private EditText edit_name;
    public static final String TAG = "IntroduceEditActivity";
    @ViewInject(R.id.iv_headimg)
    ImageView iv_headimg;
    PhotoSelectUtil photoSelectUtil;
    @ViewInject(R.id.edit_recommend_code)
    private EditText edit_recommend_code;
    Country country;
    /**
     * Filled from intent extras with 0 as default, so 0 means no uid, or no referrer for
     * Referraluid; they are unboxed in comparisons after initIntent has set them.
     */
    Integer uid;
    String  phone;
    Integer Referraluid;
    String ReferralCode;
    String password;
    @ViewInject(R.id.edit_country)
    private EditText edit_country;
    @ViewInject(R.id.ed_express_phone)
    private EditText ed_express_phone;

    /**
     * Upload messages use this what code; the upload call in setCropImage passes it to
     * UploadFileUtil with this handler.
     */
    public static final int MSG_upload_headimg = 0;
    /**
     * Created on the main thread with the activity, so the network and upload callbacks post here
     * and toasts and finish() run on the UI thread. what 1 shows a message only; what 4 shows it
     * and then closes the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_upload_headimg:
                    String[] imgUrls = handleImageUpload(msg);
                    if (imgUrls != null) {
                        // Only the first URL is kept; check() later reads this tag as the headurl
                        // to send.
                        iv_headimg.setTag(imgUrls[0]);
                    }
                    break;
                case 1:
                    AppUtils.showToast("", msg.obj.toString());
                    break;
                case 4:
                    AppUtils.showToast("", (String) msg.obj);
                    // Only a fresh registration, with no uid and not editing, goes on to the login
                    // screen after success.
                    if(uid==0&&CommonService.editflag==0){
                        Intent loginIntent=new Intent(IntroduceEditActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Returns the uploaded image URLs only for a finished upload (arg1 1) whose JSON has result 1
     * and an "imgurl" entry; progress messages (arg1 0) and failed replies return null, so the tag
     * stays as it was.
     */
    String[] handleImageUpload(Message msg) {
        String[] data = null;
        int action = msg.arg1;
        switch (action) {
            case 0:
                // upload progress
                float p = (float) msg.obj;
                if (p > 1f) {
                    p = 1;
                } else if (p == 1f) {
                    p = 0;
                }
                break;
            case 1:
                // msg.obj holds the raw JSON reply text here, while in the progress case it holds
                // a Float.
                MyResponse res = GsonFactory.newInstance().fromJson((String) msg.obj, MyResponse.class);
                if (res != null && res.result == 1) {
                    Object d = res.data.get("imgurl");
                    if (d != null) {
                        data = JsonImp.convertArray(d, String[].class);
                    }
                }
                break;
        }

        return data;
    }

    public void setCropImage(Bitmap picture) {
        iv_headimg.setImageBitmap(picture);
    }

    /**
     * Shows the picture at once, then uploads the file under a name prefix built from the phone
     * extra; the server URL arrives later through the handler, so submitting before it arrives
     * sends an empty headurl.
     */
    @Override
    public void setCropImage(Bitmap pic, File headfile) {
        setCropImage(pic);
        Log.d(TAG, "head path:" + headfile.getAbsolutePath());
        List setFiles = new ArrayList();
        setFiles.add(headfile);
        UploadFileUtil.upload(phone + "head_", setFiles, handler, MSG_upload_headimg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult:PhotoSelectTestActivity");
        // Passes every result to PhotoSelectUtil, which handles the pick and crop steps it started
        // and delivers the picture back through setCropImage.
        photoSelectUtil.handleActivityResult(requestCode, resultCode, data, 1, 1, 300, 300);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pins the font scale to 1 and the density to the app default so the form ignores the system
     * font size setting; the configuration is only rewritten when the scale differs from 1.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {
            config.fontScale = 1;//设置正常字体大小的倍数
            System.out.println("getResources:" + res.getDisplayMetrics().scaledDensity + ":" + res.getDisplayMetrics().density);
            config.densityDpi = AppUtils.getDefaultDisplayDensity();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Rebuilt on each addHeadImg call to hold the permissions not yet granted; it only decides
     * whether a request is needed.
     */
    List<String> mPermissionList = new ArrayList<>();
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull
                                                   int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code used in addHeadImg. The photo picker opens only if no permission
        // came back denied; a denial leaves the screen unchanged, and an empty result array also
        // counts as no denial.
        if (100 == requestCode) {
            boolean havePermissionRefused = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    havePermissionRefused = true;
                }
            }
            if (!havePermissionRefused) {
                photoSelectUtil.pickPhoto(PhotoSelectUtil.IMAGETYPE_INTRODUCE_HEAD, this);
            }
        }
    }

    /**
     * Click handler for the head image: asks for both storage permissions when either is missing,
     * and picking then continues in onRequestPermissionsResult; otherwise it opens the picker at
     * once.
     */
    public void addHeadImg(View view) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The whole permissions array is requested, not just the missing ones in
            // mPermissionList.
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            photoSelectUtil.pickPhoto(PhotoSelectUtil.IMAGETYPE_INTRODUCE_HEAD, this);
        }

    }

    CountryPicker countryPicker = null;

    /**
     * The picked Country is stored in the field, and check() reads its code. If no country is
     * picked in a new registration, that field stays null even when the name text is filled (the
     * screen rebuilt after a rotation keeps the text, not the field); check() then asks for one.
     */
    public void pickCountry(View view) {
        // The dialog is kept in a field so the pick callback can dismiss it after storing the
        // country and showing its name.
        countryPicker = CountryPicker.newInstance(null, new OnPick() {
            @Override
            public void onPick(Country country) {
                IntroduceEditActivity.this.country = country;
                edit_country.setText(country.name);
                countryPicker.dismiss();
            }
        });
        countryPicker.show(getSupportFragmentManager(), "country");
    }

    @ViewInject(R.id.express_country)
    private EditText express_country;
    @ViewInject(R.id.express_area)
    private EditText express_area;
    @ViewInject(R.id.ed_express_address)
    private EditText ed_express_address;
    @ViewInject(R.id.ed_email)
    private EditText ed_email;
    @ViewInject(R.id.ed_facebook)
    private EditText ed_facebook;
    @ViewInject(R.id.ed_ins)
    private EditText ed_ins;
    @ViewInject(R.id.ed_Twitter)
    private EditText ed_Twitter;

    @ViewInject(R.id.ed_express_receiver)
    private EditText ed_express_receiver;
    /**
     * Leaves null values out of the map, so a blank field is omitted from the request rather than
     * sent as null.
     */
    private void setKey(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
    /**
     * Fills the request map and returns false, with a toast, when the name or country text is
     * null, or no country was picked. Nothing is sent in that case.
     */
    private boolean check(Map<String, Object> map) {
        String name=AppUtils.getEditText(edit_name);
        String countryName=AppUtils.getEditText(edit_country);
        String headurl=null;
        if(iv_headimg.getTag()!=null){
            headurl=(String)iv_headimg.getTag();
        }
        if(name==null){
            AppUtils.showToast("", getString(R.string.introduce_name_tip));
            return false;
        }
        if(countryName==null||country==null){
            AppUtils.showToast("", getString(R.string.introduce_country_tip));
            return false;
        }
        // The headurl key is always sent, as an empty string when no upload URL was stored.
        if(headurl==null){
            headurl="";
        }
        if(uid!=0){
            setKey(map, "uid", uid);
        }
        // When editing, the current user's uid is put under the same key and replaces any uid from
        // the intent.
        if(CommonService.editflag==1){
            setKey(map, "uid", CommonService.curUser.getUid());
        }
        setKey(map, "phonenum", phone);
        setKey(map, "password", password);
        setKey(map, "name", name);
        if(Referraluid!=0){
            setKey(map, "referraluid", Referraluid);
        }
        // Sends the picked country's code, not the name shown in edit_country.
        setKey(map, "country", country.code);
        setKey(map, "headurl", headurl);

        setKey(map, "introduce", AppUtils.getEditText(etIntroduce));
        setKey(map, "expressReceiver", AppUtils.getEditText(ed_express_receiver));
        setKey(map, "expressPhone", AppUtils.getEditText(ed_express_phone));
        setKey(map, "expressCountry", AppUtils.getEditText(express_country));
        setKey(map, "expressArea", AppUtils.getEditText(express_area));
        setKey(map, "expressAddress", AppUtils.getEditText(ed_express_address));
        setKey(map, "email", AppUtils.getEditText(ed_email));
        setKey(map, "facebook", AppUtils.getEditText(ed_facebook));
        setKey(map, "ins", AppUtils.getEditText(ed_ins));
        setKey(map, "twitter", AppUtils.getEditText(ed_Twitter));
        setKey(map, "hobby", getHobby());
        return true;
    }

    /**
     * Joins a code for each checked box, each followed by ";", in a fixed order; e.g. the first
     * and third boxes checked give "201;204;", and none checked gives "", which is still sent
     * since it is not null.
     */
    String getHobby() {
        String h = "";
        h = h + (checkbtn_zhishengji.isChecked() ? "201;" : "");
        h = h + (checkbtn_gudingyi.isChecked() ? "202;" : "");
        h = h + (checkbtn_panpache.isChecked() ? "204;" : "");
        h = h + (checkbtn_piaoyiche.isChecked() ? "205;" : "");
        h = h + (checkbtn_yueyeche.isChecked() ? "203;" : "");
        return h;
    }

    /**
     * Nothing is sent when check() fails. Action 220 registers; 223 is used when a uid was given
     * or editing is on, and Constants.getUrl turns the action into the request URL.
     */
    public void submit(View view) {
        Map<String, Object> map = new HashMap<>();
        if (!check(map)) return;
        startWaitDialog();
        int action = 220;
        if (this.uid != 0) {
            action = 223;
        }
        if (CommonService.editflag == 1) {
            action = 223;
        }

        httpPost(Constants.getUrl(action), map, new SpotsCallBack<MyResponse>(this) {
            @Override
            public void onSuccess(Response response, MyResponse result) {
                finishWaitDialog();
                String msg = result.msg;
                if (result.result == 1) {
                    // Only a reply that carries a "user" object replaces the cached user and user
                    // info and saves them; a success without it just reports the message.
                    if(result.data!=null){
                        if(result.data.get("user")!=null){
                            CommonService.curUser = JsonImp.convert(result.data.get("user"), tb_user.class);
                            CommonService.curUserinfo = JsonImp.convert(result.data.get("userInfo"), tb_userinfo.class);
                            DataService.getInstance().saveUser();
                        }
                    }
                    Message m = new Message();
                    m.what = 4;
                    m.obj = msg;
                    handler.sendMessage(m);
                } else {
                    Message m = new Message();
                    m.what = 1;
                    m.obj = msg;
                    handler.sendMessage(m);
                }
            }

            // Network failures and server refusals both end as a what 1 toast, so the screen stays
            // open for another try.
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                finishWaitDialog();
                Message m = new Message();
                m.what = 1;
                m.obj = getString(R.string.net_error);
                handler.sendMessage(m);
            }
        });
    }
    @ViewInject(R.id.checkbtn_yueyeche)
    private CheckBoxCenter checkbtn_yueyeche;
    @ViewInject(R.id.checkbtn_panpache)
    private CheckBoxCenter checkbtn_panpache;
    @ViewInject(R.id.checkbtn_gudingyi)
    private CheckBoxCenter checkbtn_gudingyi;
    @ViewInject(R.id.checkbtn_piaoyiche)
    private CheckBoxCenter checkbtn_piaoyiche;
    @ViewInject(R.id.checkbtn_zhishengji)
    private CheckBoxCenter checkbtn_zhishengji;
    /**
     * Pre-fills from the cached user when editing (editflag 1) or when a uid came in the intent;
     * the two branches fill the same fields. Setting country here lets check() pass without a new
     * pick.
     */
    void initView() {
        if(CommonService.editflag==1){
            tb_user user=CommonService.curUser;
            tb_userinfo userInfo=CommonService.curUserinfo;
            ImageUtil.displayImage(user.getHeadurl(),iv_headimg);
            setEditText(edit_name, user.getName());
            setEditText(edit_recommend_code, VcodeUtil.getVcode(user.getReferraluid()));
            country=Country.getCountry(user.getCountry());
            setEditText(edit_country, Country.getName(user.getCountry()));
            setEditText(etIntroduce, userInfo.getIntroduce());
            setEditText(ed_express_receiver, userInfo.getExpressReceiver());
            setEditText(ed_express_phone, userInfo.getExpressPhone());
            setEditText(express_country, userInfo.getExpressCountry());
            setEditText(express_area, userInfo.getExpressArea());
            setEditText(ed_express_address, userInfo.getExpressAddress());
            setEditText(ed_email, userInfo.getEmail());
            setEditText(ed_facebook, userInfo.getFacebook());
            setEditText(ed_ins, userInfo.getIns());
            setEditText(ed_Twitter, userInfo.getTwitter());
            setHobby(userInfo.getHobby());
        }else{
            if(uid ==0){
                // String concatenation, so a missing ReferralCode extra shows as the text "null".
                edit_recommend_code.setText(""+ReferralCode);
            }else{
                tb_user user=CommonService.curUser;
                    tb_userinfo userInfo=CommonService.curUserinfo;
                    ImageUtil.displayImage(user.getHeadurl(),iv_headimg);
                    setEditText(edit_name, user.getName());
                    setEditText(edit_recommend_code, VcodeUtil.getVcode(user.getReferraluid()));
                    country=Country.getCountry(user.getCountry());
                    setEditText(edit_country, Country.getName(user.getCountry()));
                    setEditText(etIntroduce, userInfo.getIntroduce());
                    setEditText(ed_express_receiver, userInfo.getExpressReceiver());
                    setEditText(ed_express_phone, userInfo.getExpressPhone());
                    setEditText(express_country, userInfo.getExpressCountry());
                    setEditText(express_area, userInfo.getExpressArea());
                    setEditText(ed_express_address, userInfo.getExpressAddress());
                    setEditText(ed_email, userInfo.getEmail());
                    setEditText(ed_facebook, userInfo.getFacebook());
                    setEditText(ed_ins, userInfo.getIns());
                    setEditText(ed_Twitter, userInfo.getTwitter());
                    setHobby(userInfo.getHobby());
            }
        }

    }
    /**
     * Clears every box first, so a null or empty hobby string leaves all of them unchecked.
     */
    void setHobby(String hobby){
        checkbtn_zhishengji.setChecked(false);
        checkbtn_gudingyi.setChecked(false);
        checkbtn_piaoyiche.setChecked(false);
        checkbtn_yueyeche.setChecked(false);
        checkbtn_panpache.setChecked(false);
        if(hobby==null){
            return;
        }
        // Parses the same ";"-separated format that getHobby writes; empty tokens, such as between
        // ";;", are skipped, and each other token must be an integer or parseInt throws.
        String []hs=hobby.split(";");
        for(String h:hs){
            if(h.equals("")){
                continue;
            }
            // Tokens are matched against the Constants category values; a number matching none of
            // them is ignored.
            switch (Integer.parseInt(h)){
                case Constants.Categary_zhishengji:
                    checkbtn_zhishengji.setChecked(true);
                    break;
                case Constants.Categary_gudingyi:
                    checkbtn_gudingyi.setChecked(true);
                    break;
                case Constants.Categary_yueyeche:
                    checkbtn_yueyeche.setChecked(true);
                    break;
                case Constants.Categary_panpache:
                    checkbtn_panpache.setChecked(true);
                    break;
                case Constants.Categary_piaoyiche:
                    checkbtn_piaoyiche.setChecked(true);
                    break;
            }
        }

    }
    /**
     * Maps null to an empty string, so a field is cleared rather than left with earlier text.
     */
    public static void setEditText(EditText ed, String str) {
        if (str != null) {
            ed.setText(str);
        } else {
            ed.setText("");
        }
    }
    /** fills the form once, so that a screen coming back (after a picture pick) keeps what was typed */
    private void initIntent() {
        // Reads the extras before initView because it branches on uid and shows ReferralCode.
        Intent intent=getIntent();
        uid=intent.getIntExtra("uid",0);
        phone=intent.getStringExtra("phone");
        Referraluid=intent.getIntExtra("Referraluid",0);
        ReferralCode=intent.getStringExtra("ReferralCode");
        password=intent.getStringExtra("password");
        initView();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ViewUtils.inject(this);
        // Created once per activity instance; the pick flow and onActivityResult rely on this
        // instance.
        if (photoSelectUtil == null) {
            photoSelectUtil = new PhotoSelectUtil(this);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initIntent();
    }
}
