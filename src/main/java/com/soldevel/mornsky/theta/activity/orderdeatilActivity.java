/*
 * Shows one order's details from two Intent extras: an order record ("orderinfo") and its product
 * list ("prolist"). onCreate injects the annotated views, fills the header text views from the
 * order in initview, then binds the products to the list through orderdetailproAdapter. Every
 * label is chosen by whether MyApplication.locale equals "zh". getResources is overridden so the
 * system font-size setting does not enlarge text on this screen.
 */
package com.soldevel.mornsky.theta.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.orderdetailproAdapter;
import com.soldevel.mornsky.theta.entity.orderDeatil;
import com.soldevel.mornsky.theta.entity.tb_order;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class orderdeatilActivity extends AppCompatActivity {

    @ViewInject(R.id.orderpro_list)
    private ListView mListview;
    orderdetailproAdapter mAdapter;

    @ViewInject(R.id.ordernumber)
    private TextView ordernum;
    @ViewInject(R.id.ordertotalprice)
    private TextView orderprice;
    @ViewInject(R.id.tradetime)
    private TextView tradetime;
    @ViewInject(R.id.cratetime)
    private TextView createtime;
    @ViewInject(R.id.orderstate)
    private TextView orderstate;
    @ViewInject(R.id.jfdk)
    private TextView jifendk;
    @ViewInject(R.id.order_yunfei)
    private TextView yunfei;
    @ViewInject(R.id.order_sxf)
    private TextView sxf;

    private tb_order orderInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderdetail);
        // Injection must run before initview and showOrders, because both write to the @ViewInject
        // fields, which stay null until this call.
        ViewUtils.inject(this);

        Intent intent = getIntent();
        List<orderDeatil> prolist= (List<orderDeatil>) intent.getSerializableExtra("prolist");
        // initview reads orderInfo straight away, so the "orderinfo" extra must be present and
        // hold a tb_order.
        orderInfo = (tb_order) intent.getSerializableExtra("orderinfo");

        initview();

        showOrders(prolist);
    }

    void initview(){

        // Only states -1 and 1 to 5 set a label; any other value leaves orderstate with whatever
        // text the layout gives it.
        switch (orderInfo.getOrderState())
        {
            case -1://取消
                orderstate.setText(MyApplication.locale.equals("zh")?"已取消":"Canceled");
                break;
            case 1://已完成
                orderstate.setText(MyApplication.locale.equals("zh")?"已完成":"Completed");
                break;
            case 2://待付款
                orderstate.setText(MyApplication.locale.equals("zh")?"待付款":"waiting for payment");
                break;
            case 3://待发货
                orderstate.setText(MyApplication.locale.equals("zh")?"待发货":"being processed");
                break;

            case 4://已发货
                orderstate.setText(MyApplication.locale.equals("zh")?"已发货":"Delivered");
                break;
            case 5://待收货
                orderstate.setText(MyApplication.locale.equals("zh")?"待收货":"Dispatched");
                break;
        }

        ordernum.setText((MyApplication.locale.equals("zh")?"订单编号:":"order number:")+orderInfo.getOrderId());
        orderprice.setText((MyApplication.locale.equals("zh")?"订单总额:$":"order total:$")+orderInfo.getOrderPrice());
        createtime.setText((MyApplication.locale.equals("zh")?"创建时间:":"createTime:") + getNowDate(orderInfo.getCreatetime()));
        tradetime.setText((MyApplication.locale.equals("zh")?"交易时间:":"tradeTime:") + getNowDate(orderInfo.getPayTime()));
        // A null point deduction is shown as 0. Freight and fee have no such check, so a null
        // there is printed as "null".
        jifendk.setText((MyApplication.locale.equals("zh")?"积分抵扣:":"Point deduction:") + (orderInfo.getJifendk() != null? orderInfo.getJifendk(): 0));
        yunfei.setText((MyApplication.locale.equals("zh")?"运费:":"Freight:") + orderInfo.getFreight());
        sxf.setText((MyApplication.locale.equals("zh")?"paypal手续费:":"paypal fee:") + orderInfo.getCharge());
    }


    /**
     * A null date gives an empty string, so an unpaid order shows the trade-time label with
     * nothing after it. Otherwise the pattern gives a four-digit year, month and day joined by
     * dashes, then the time on a 24-hour clock in the device's default time zone.
     */
    public static String getNowDate(Date date) {
        if(date == null)
            return "";
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        return  dateFormat.format(date);
    }


    private void showOrders(List<orderDeatil> prolist)
    {

        // 做数据绑定(设置适配器)
        if (mAdapter == null) {
            mAdapter = new orderdetailproAdapter(this, prolist);
            // 解决拉伸问题
            final DisplayMetrics dm = DisplayUtils.getDisplayMetrics();
            // The adapter gets the screen density and pixel width, which it uses when sizing
            // items.
            mAdapter.setDensity(dm.density, dm.widthPixels);

            mListview.setAdapter(mAdapter);


            //滚动监听
            mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { //  没用到
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                       // 没用到
                }

            });

        } else {
            mListview.setAdapter(mAdapter);
            mAdapter.setList(prolist); // 新设置的
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Resources getResources() //  设置app字体大小为系统默认，不会随系统字体大小改变
    {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Runs on every resource lookup, but the configuration is only rewritten when the scale
        // has been changed from 1, so later calls return at once.
        if(config.fontScale != 1) //非默认值
        {
            config.fontScale = 1;
            System.out.println("getResources:"+res.getDisplayMetrics().scaledDensity+":"+res.getDisplayMetrics().density);
            // Resetting densityDpi to the default display density also undoes the system
            // display-size setting, not just the font scale.
            config.densityDpi = AppUtils.getDefaultDisplayDensity();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
