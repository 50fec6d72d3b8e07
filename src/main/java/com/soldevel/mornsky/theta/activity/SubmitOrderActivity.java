/*
 * Shows an order for confirmation. The launching Intent supplies the ordered items, delivery
 * address, freight, PayPal fee, total price and point balance, and onCreate copies them into views
 * and public static fields. A TextWatcher on the points field turns the entered count into a
 * discount of 0.1 per point. The discount is capped below a quarter of the whole-dollar total, and
 * the watcher writes the result to usejf and nowprice. Changing the address goes through
 * CommonService with request code 1, after which onActivityResult reloads the address labels from
 * CommonService.curUserinfo.
 */
package com.soldevel.mornsky.theta.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.submitOrderAdapter;
import com.soldevel.mornsky.theta.entity.ShoppingCarDataBean;
import com.soldevel.mornsky.theta.entity.paytype;
import com.soldevel.mornsky.theta.entity.tb_userinfo;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.ImageUtil;
import com.soldevel.mornsky.theta.util.RoundCornerDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SubmitOrderActivity extends AppCompatActivity{

    private Context context;
    private List<ShoppingCarDataBean.DatasBean> datas;
    private submitOrderAdapter submitOrderAdapter;

    @ViewInject(R.id.close_sborder)
    Button closeorder;

    @ViewInject(R.id.paytype_name1)
    TextView payname1;
    @ViewInject(R.id.paytype_photo1)
    ImageView payphoto1;
    @ViewInject(R.id.paytype_select1)
    ImageView payselect1;
    @ViewInject(R.id.paytype_name2)
    TextView payname2;
    @ViewInject(R.id.paytype_photo2)
    ImageView payphoto2;
    @ViewInject(R.id.paytype_select2)
    ImageView payselect2;


    @ViewInject(R.id.AddreeInfo)
    TextView address;

    @ViewInject(R.id.goaddress)
    TextView goaddress;

    @ViewInject(R.id.elv_shopping_submitorder)
    ExpandableListView elvShoppingCar;

    @ViewInject(R.id.rl_total_price2)
    RelativeLayout rlTotalPrice;

    @ViewInject(R.id.r2)
    RelativeLayout rl;

    @ViewInject(R.id.tv_total_price2)
    TextView tvTotalPrice;

    @ViewInject(R.id.btn_order2)
    Button btnOrder;

    @ViewInject(R.id.kyjifen)
    TextView kyjf;

    private  ArrayAdapter<String> arr_adapter;

    @ViewInject(R.id.jifenshuru)
    EditText et;

    /**
     * Exclusive upper bound on redeemable points. onCreate sets it to a quarter of the total's
     * whole dollars, counted at 10 points per dollar.
     */
    public static Integer under;

    public static tb_userinfo tb_userinfo;

    /**
     * jifen is the available point balance from the Intent. usejf is the count the watcher
     * currently applies, and it is set to 0 when an entry is rejected or clamped.
     */
    public static Integer jifen,usejf;

    /**
     * totalprice is the undiscounted total from the Intent. nowprice is that total minus the
     * applied points, rounded to two decimals.
     */
    public static double nowprice,totalprice;

    /**
     * Selection flags per payment type, with index 0 for the first entry of getData and index 1
     * for the second. Only index 0 is toggled, by payselect1.
     */
    private List<Integer> recordpaytype;

    @ViewInject(R.id.yunfei)
    TextView yunfei;

    @ViewInject(R.id.Consignee)
    TextView consignee;
    @ViewInject(R.id.Consigneephonenumber)
    TextView phonenum;

    @ViewInject(R.id.charge)
    TextView charge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submitorder);
        ViewUtils.inject(this);
        AppManager.getAppManager().addActivity(this);
        context = this;

        recordpaytype = new ArrayList<>();

        // Index 0 starts at 1 to match the selected icon that initView puts on payselect1.
        recordpaytype.add(1);
        recordpaytype.add(0);

        // 获取Intent
        Intent intent = getIntent();

        // 读取传入的订单列表与地址信息
        datas = (List<ShoppingCarDataBean.DatasBean>) intent.getSerializableExtra("orderlist");
        // initData dereferences this without a null check, so the Intent must carry "adressinfo".
        tb_userinfo = (com.soldevel.mornsky.theta.entity.tb_userinfo) intent.getSerializableExtra("adressinfo");

        // A missing extra defaults to 0 and is shown as "0.0". The label language follows
        // MyApplication.locale.
        yunfei.setText((MyApplication.locale.equals("zh")?"运费:$":"Freight:$")+intent.getDoubleExtra("yunfei",0)+"");

        charge.setText((MyApplication.locale.equals("zh")?"手续费:$":"Paypal fee:$")+intent.getDoubleExtra("palpalcharge",0)+"");

        totalprice = intent.getDoubleExtra("totalprice",0);
        // intValue truncates, so 12.99 gives 12.
        Integer wholeDollars = new Double(totalprice).intValue();

        // Each whole dollar counts as 10 points, and a quarter of them may be redeemed. For
        // example, 12 dollars give 120 * 0.25 = 30, so at most 29 points (2.90 off) are accepted.
        under = (int) ((wholeDollars * 10)*0.25);

        // The balance arrives as a double, and its fraction is dropped.
        Double jf = intent.getDoubleExtra("jifen",0);
        nowprice = totalprice;
        jifen = jf.intValue();
        usejf = 0;

        kyjf.setText((MyApplication.locale.equals("zh")?"积分:":"Points:")+jifen);

        // The adapter must exist before initData fills it, which is why these two calls run in
        // this order.
        initExpandableListView();
        initData();

        goaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // 进入更改地址界面
                CommonService.getmyaddress(SubmitOrderActivity.this,1);
            }
        });

        closeorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        TextWatcher watcher = new TextWatcher() {
            // 原来的字符串
            private String mBefore;
            // 光标位置
            private int  mCursor;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // 记录修改前的字符串
                mBefore = s.toString();
                // Start of the change, which afterTextChanged uses to put the cursor back.
                mCursor = start;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString();
                // An emptied field counts as 0 points, which restores the full price.
                if (str.equals("")) {
                    str = "0";
                }

                Integer result;
                try {
                    result = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    // A space is undone by afterTextChanged; more digits than an int holds are
                    // more points than are available.
                    if (str.contains(" ")) {
                        return;
                    }
                    result = Integer.MAX_VALUE;
                }
                // Over the balance, the field is reset to "0". That re-enters this watcher and
                // sets nowprice back to totalprice; for example, with a balance of 50, typing 60
                // shows 0.
                if(result > SubmitOrderActivity.jifen){
                    SubmitOrderActivity.usejf = 0;
                    et.setText("0");
                    return;
                }

                // At or above the cap, the field is clamped to under - 1 (0 when the cap is 0),
                // which re-enters this watcher and is applied through the normal path.
                if(result >= under && result > 0){
                    SubmitOrderActivity.usejf = 0;
                    et.setText(Math.max(under-1, 0)+"");
                    return;
                }

                SubmitOrderActivity.usejf = result;

                // Each point is worth 0.1. With totalprice 12.99 and 29 points, dis is 12.99 -
                // 2.9, which rounds to 10.09.
                double use = result*0.1;
                double dis = totalprice - use;

                // new BigDecimal(double) keeps the exact binary value of dis. Rounding HALF_UP at
                // scale 2 then removes floating-point noise such as a trailing ...0000002.
                BigDecimal bd = new BigDecimal(dis);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

                SubmitOrderActivity.nowprice = bd.doubleValue();

                // String.valueOf drops trailing zeros, so 10.10 is shown as "$10.1".
                String priceText = String.valueOf(SubmitOrderActivity.nowprice);

                tvTotalPrice.setText("$"+priceText);
            }

            // Removing the listener around setText keeps the restore from re-entering
            // onTextChanged. No price update is needed, because onTextChanged returned early on
            // the spaced text and left the value computed for mBefore.
            @Override
            public void afterTextChanged(Editable s) {
                // 输入含空格时恢复为修改前的字符串
                if(s.toString().contains(" ")) {
                    // 删除输入框的监听事件
                    et.removeTextChangedListener(this);
                    //赋值为以前的字符串
                    et.setText(mBefore);

                    // 添加输入框的监听事件
                    et.addTextChangedListener(this);
                    // 对光标位置进行赋值
                    et.setSelection(mCursor);
                }
            }
        };

        et.addTextChangedListener(watcher);

        initView();

        // Toggles flag 0 and its icon together, so recordpaytype keeps in step with the image
        // shown.
        payselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(recordpaytype.get(0) == 1) {
                    payselect1.setImageResource(R.mipmap.unselect);
                    recordpaytype.set(0,0);
                }
                else{
                    payselect1.setImageResource(R.mipmap.select);
                    recordpaytype.set(0,1);
                }
            }
        });
    }

    /**
     * Only the first entry of getData is displayed, with its name, its image and a selected icon.
     */
    void initView() {

        List<paytype> cardList = getData();

        payname1.setText(cardList.get(0).getName());
        ImageUtil.displayImageNormal(cardList.get(0).getUrl(),payphoto1);
        payselect1.setImageResource(R.mipmap.select);
    }

    private List<paytype> getData() {
        List<paytype> list = new ArrayList<paytype>();
        // Image URLs are built from Constants.IP.
        list.add(new paytype(0, "Paypal", Constants.IP+"/skygame_res/theta/paypal.jpg", 0));

        list.add(new paytype(0, "WeChat", Constants.IP+"/skygame_res/theta/wechat.jpg", 0));

        return list;
    }

    //重写onActivityResult()方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the address screen re-reads
        // CommonService.curUserinfo.
        if(requestCode==1) {

            // The labels change only when receiver, address, area and country are all non-null,
            // and the phone is not checked. Otherwise the old text stays, even though tb_userinfo
            // has already been replaced.
            tb_userinfo = CommonService.curUserinfo;
            // 替换数据
            if(tb_userinfo.getExpressReceiver() == null || tb_userinfo.getExpressAddress() == null
                    || tb_userinfo.getExpressArea() == null || tb_userinfo.getExpressCountry() == null) {

            }
            else{
                consignee.setText((MyApplication.locale.equals("zh")?"收货人：":"consignee:")+tb_userinfo.getExpressReceiver());

                phonenum.setText((MyApplication.locale.equals("zh")?"联系电话：":"Contact number:")+tb_userinfo.getExpressPhone());

                // The Chinese text lists country, area and address, while the English text lists
                // them in reverse order.
                address.setText((MyApplication.locale.equals("zh")?"收货地址："+tb_userinfo.getExpressCountry()+","+tb_userinfo.getExpressArea()+","+tb_userinfo.getExpressAddress():
                        "Shipping address:"+tb_userinfo.getExpressAddress()+","+tb_userinfo.getExpressArea()+","+tb_userinfo.getExpressCountry()));
            }
        }
    }

    /**
     * 设置数据
     */
    private void initData() {
        // Uses the same null test as onActivityResult. If any of the four fields is missing, the
        // labels keep their layout text.
        if(tb_userinfo.getExpressReceiver() == null || tb_userinfo.getExpressAddress() == null
                || tb_userinfo.getExpressArea() == null || tb_userinfo.getExpressCountry() == null) {

        }
        else{
            consignee.setText((MyApplication.locale.equals("zh")?"收货人：":"consignee:")+tb_userinfo.getExpressReceiver());

            phonenum.setText((MyApplication.locale.equals("zh")?"联系电话：":"Contact number:")+tb_userinfo.getExpressPhone());

            address.setText((MyApplication.locale.equals("zh")?"收货地址："+tb_userinfo.getExpressCountry()+","+tb_userinfo.getExpressArea()+","+tb_userinfo.getExpressAddress():
                    "Shipping address:"+tb_userinfo.getExpressAddress()+","+tb_userinfo.getExpressArea()+","+tb_userinfo.getExpressCountry()));
        }

        initExpandableListViewData(datas);
    }

    /**
     * 设置购物车列表
     */
    private void initExpandableListView() {
        submitOrderAdapter = new submitOrderAdapter(this,context, rlTotalPrice, btnOrder, tvTotalPrice);
        elvShoppingCar.setAdapter(submitOrderAdapter);
    }

    /**
     * 设置购物车列表数据
     */
    private void initExpandableListViewData(List<ShoppingCarDataBean.DatasBean> datas) {
        // A null or empty list hides the list and the r2 layout, while rlTotalPrice keeps its
        // visibility.
        if (datas != null && datas.size() > 0) {
            // Every group is expanded after setData so that all items show at once.
            submitOrderAdapter.setData(datas);

            //默认展开购物车列表
            for (int i = 0; i < submitOrderAdapter.getGroupCount(); i++) {
                elvShoppingCar.expandGroup(i);
            }

            //点击不能收缩
            elvShoppingCar.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Consuming the group click stops collapsing, so the groups stay expanded.
                    return true;
                }
            });

            elvShoppingCar.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            rlTotalPrice.setVisibility(View.VISIBLE);
        } else {
            elvShoppingCar.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before replacing the item list with datasTemp, and only confirm applies the change and
     * rebuilds the list. Touching outside the dialog and pressing Back (via keylistener) are both
     * blocked, so only the dialog's buttons close it.
     */
    private void showDeleteDialog(List<ShoppingCarDataBean.DatasBean> datasTemp,String str) {
        View view = View.inflate(context, R.layout.dialog_two_btn, null);
        final RoundCornerDialog roundCornerDialog = new RoundCornerDialog(context,0,0,view,R.style.RoundCornerDialog);
        roundCornerDialog.show();
        roundCornerDialog.setCanceledOnTouchOutside(false);
        roundCornerDialog.setOnKeyListener(keylistener);
        TextView tv_logout_cancel = view.findViewById(R.id.tv_logout_cancel);
        TextView tv_logout_confirm = view.findViewById(R.id.tv_logout_confirm);
        TextView tv_message = view.findViewById(R.id.tv_message);

        tv_message.setText((MyApplication.locale.equals("zh")?"确定要删除商品吗？":"Are you sure you want to delete the item?"));

        tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundCornerDialog.dismiss();

                datas = datasTemp;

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

    /**
     * Consumes the first Back event (repeat count 0) so the dialog stays open. Other keys and
     * repeated Back events fall through to default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            else
            {
                return false;
            }
        }
    };

}
