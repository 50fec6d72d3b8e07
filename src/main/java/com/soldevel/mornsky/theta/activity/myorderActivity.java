/*
 * Shows the current user's orders, one tab per order status, and reloads them from the server
 * whenever a tab is chosen. onCreate builds six tabs, selects the one named by the "tab" extra and
 * fetches its orders. Each selection maps the tab position to a status code and posts it with the
 * user id, then passes the parsed tb_order list to showOrders. showOrders creates the orderAdapter
 * once and afterwards swaps its list. getResources pins the font scale at 1, so text size ignores
 * the system font setting.
 */
package com.soldevel.mornsky.theta.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.orderAdapter;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.entity.tb_order;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.OkHttpHelper;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class myorderActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    @ViewInject(R.id.btn_back3)
	private TextView back_bt;

    @ViewInject(R.id.tab_layout)
    private TabLayout mTablayout;
    @ViewInject(R.id.order_list)
    private ListView mListview;

    orderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);
        ViewUtils.inject(this);
        // Tabs must exist before getTabAt below looks one up by index.
        initView();

        // Opens on the tab the profile centre's button names (0, to pay, without one).
        TabLayout.Tab tab = mTablayout.getTabAt(getIntent().getIntExtra("tab", 0));
        tab.select();
        // The listener is attached only after select, so selecting does not trigger a fetch
        // through it; onTabSelected is then called once by hand for the initial load.
        mTablayout.setOnTabSelectedListener(this);
        onTabSelected(tab);
        System.out.println("myorderActivity create");
		back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                finish();
			}
		});
	}

    private void getOrders(int orderstate) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", CommonService.curUser.getUid());
        params.put("orderstate", orderstate);
        OkHttpHelper.getInstance().post(Constants.getUrl(301), params,
                new SpotsCallBack<MyResponse>(this) {
                    @Override
                    public void onSuccess(Response response, MyResponse data) {
                        // A missing "orders" key leaves result empty, so the list is cleared
                        // rather than keeping the previous tab's rows.
                        Object orders = data.data.get("orders");
                        List<tb_order> result = new ArrayList<tb_order>();

                        if(orders != null)
                            result = JsonImp.convertList(orders, tb_order[].class);
                        showOrders(result);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // Only logs, so on failure the rows already shown stay on screen.
                        LogUtils.d("code:"+code);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, after the tab views have been built in onCreate.
        changeIconImgBottomMargin(mTablayout, DisplayUtils.dp2px(2));
    }

    void initView(){
	    initTab();
    }

    private void initTab() {
	    // 设置分隔线
        LinearLayout layout = (LinearLayout) mTablayout.getChildAt(0);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_vertical_white_thick));
        layout.setDividerPadding(DisplayUtils.dp2px(8));
        layout.setPadding(0,0,0,0);

	    // Tab order matters: onTabSelected maps positions 0 to 3 onto status constants, so
	    // reordering these calls changes which orders each tab loads.
	    addTab(mTablayout, R.string.fukuan_orders, R.drawable.selector_daifukuan, 0);
	    addTab(mTablayout, R.string.fahuo_orders, R.drawable.selector_daifahuo, 0);
	    addTab(mTablayout, R.string.shouhuo_orders, R.drawable.selector_daishouhuo, 0);
	    addTab(mTablayout, R.string.pingjia_orders, R.drawable.selector_daipingjia, 0);
        addTab(mTablayout, R.string.tuihuo_orders, R.drawable.selector_tuihuodan, 0);
        addTab(mTablayout, R.string.total_orders, R.drawable.selector_shuoyoudan, 0);
    }

    /**
     * Walks the view tree depth-first and sets every ImageView's bottom margin to 0. Each
     * ImageView's layout params must be MarginLayoutParams, or the cast throws.
     */
    private void changeIconImgBottomMargin(ViewGroup container, int margin) {
        for(int i=0;i<container.getChildCount();i++) {
            View child = container.getChildAt(i);
            if (child instanceof ViewGroup)
                changeIconImgBottomMargin((ViewGroup) child, margin);
            else if(child instanceof ImageView) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                layoutParams.bottomMargin = 0;
                child.requestLayout();
            }
        }
    }

    /**
     * content is stored as the tab's tag; every caller here passes 0.
     */
    void addTab(TabLayout layout, int title, int icon, int content) {
        TabLayout.Tab tab = layout.newTab();
        tab.setText(title);
        tab.setIcon(icon);
        tab.setTag(content);
        layout.addTab(tab);
    }

    /**
     * The first call creates the adapter with the screen density and width; later calls reattach
     * it and replace its list.
     */
    private void showOrders(List<tb_order> result) {
        // show order list
        if (mAdapter == null) {
            mAdapter = new orderAdapter(this, this, result);
            DisplayMetrics metrics = DisplayUtils.getDisplayMetrics();
            mAdapter.setDensity(metrics.density, metrics.widthPixels);
            mListview.setAdapter(mAdapter);
            mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    absListView.getLastVisiblePosition();
                    absListView.getCount();
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        } else {
            // Setting the adapter again resets the ListView, so the new tab's list starts from the
            // top.
            mListview.setAdapter(mAdapter);
            mAdapter.setList(result);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();
        // Tabs 3 to 5 request orderstate -1.
        int orderstate = -1;
        // Positions 4 and 5, and any other, fall through with orderstate -1.
        switch (index) {
            case 0:
                orderstate = Constants.State_daifukuan;
                break;
            case 1:
                orderstate = Constants.State_daifahuo;
                break;
            case 2:
                orderstate = Constants.State_daishouhuo;
                break;
            case 3:
                orderstate = Constants.State_daipingjia;
                break;
        }

        getOrders(orderstate);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();

        // When the system font scale is not 1, it is forced to 1, densityDpi is set to AppUtils'
        // default density and the configuration is applied, so later calls find fontScale 1 and
        // skip this. With a system scale of 1.3, for example, a 14sp label renders at 14dp instead
        // of about 18.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            System.out.println("getResources:"+res.getDisplayMetrics().scaledDensity + ":"+res.getDisplayMetrics().density);

            config.densityDpi = AppUtils.getDefaultDisplayDensity();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
}
