/*
 * Shows a list of products filtered by the category chosen in a tab bar, fetching each category
 * from the server on demand. Each tab's tag holds the category code sent in the request, 0 for the
 * first tab. Replies feed one ShopAdapter, created on the first reply and refilled afterwards.
 * Loads start from tab selection, from initTab and from every onResume, and replies that arrive
 * after the user switched tabs are discarded.
 */
package com.soldevel.mornsky.theta.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.ShopAdapter;
import com.soldevel.mornsky.theta.base.BaseFragment;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.entity.productShow;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Description 商品列表界面
 */

public class ShopFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    @ViewInject(R.id.tab_layout)
    private TabLayout mTablayout;
    @ViewInject(R.id.ltv_shop_list)
    private ListView mListview;
    private View rootView; // 缓存Fragment view
    ShopAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the tabs are built only once. Later calls reuse the view after
        // detaching it from its old parent, since a View can have only one parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.layout_fragment_shop, container, false);
            ViewUtils.inject(this, rootView);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            System.out.println("ShopFragment parent:" + parent);
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        System.out.println("ShopFragment create");
        return rootView;
    }

    @Override
    public void onResume() {
        // Reloads the selected tab's category each time the fragment resumes. On first display
        // this runs after initTab's loads, so the first category can be requested more than once.
        refresh();
        super.onResume();
    }

    void refresh()
    {
        // The tag is an Integer set in initTab; the (int) cast unboxes it into the category code
        // for the request.
        int tabIdx=mTablayout.getSelectedTabPosition();
        TabLayout.Tab tab=mTablayout.getTabAt(tabIdx);
        int category= (int) tab.getTag();
        getProducts(category);
    }
    void initView() {
        initTab();
    }


    private void initTab() {

        // Draws a vertical divider between tabs by configuring the LinearLayout the code takes as
        // the TabLayout's first child. The divider padding is 9 dp, converted to pixels.
        LinearLayout linearLayout = (LinearLayout)mTablayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_vertical_gray));
        linearLayout.setDividerPadding(DisplayUtils.dp2px(9));

        // The listener is set before adding tabs, so adding the first tab can already trigger a
        // load in addition to the explicit getProducts(0) below.
        mTablayout.setOnTabSelectedListener(this);

        TabLayout.Tab xianshiTab = mTablayout.newTab();
        xianshiTab.setText(getString(R.string.xinpin));
        // Tag 0 is the category code this first tab sends; the other tabs use Constants codes.
        xianshiTab.setTag(0);
        mTablayout.addTab(xianshiTab);

        TabLayout.Tab duojiTab = mTablayout.newTab();
        duojiTab.setText(getString(R.string.duoji));
        duojiTab.setTag(Constants.Categary_duoji);
        mTablayout.addTab(duojiTab);

        TabLayout.Tab madaTab = mTablayout.newTab();
        madaTab.setText(getString(R.string.mada));
        madaTab.setTag(Constants.Categary_mada);
        mTablayout.addTab(madaTab);

        TabLayout.Tab diantiaoTab = mTablayout.newTab();
        diantiaoTab.setText(getString(R.string.diantiao));
        diantiaoTab.setTag(Constants.Categary_diantiao);
        mTablayout.addTab(diantiaoTab);

        TabLayout.Tab tuoluoyiTab = mTablayout.newTab();
        tuoluoyiTab.setText(getString(R.string.tuoluoyi));
        tuoluoyiTab.setTag(Constants.Categary_tuoluoyi);
        mTablayout.addTab(tuoluoyiTab);

        TabLayout.Tab jieshoujiTab = mTablayout.newTab();
        jieshoujiTab.setText(getString(R.string.jieshouji));
        jieshoujiTab.setTag(Constants.Categary_jieshouji);
        mTablayout.addTab(jieshoujiTab);


        mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        getProducts(0);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Runs both for a user tap and for the automatic selection of the first added tab; the tag
        // is unboxed to the category code.
        Integer tag = (Integer) tab.getTag();
        getProducts(tag);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * category here is the category code; the request's own "status" field is always 0 and user_id
     * always 0.
     */
    private void getProducts(int category) {

        Long userId = 0l;
        Map<String, Object> para = new HashMap<>();
        para.put("user_id", userId);
        para.put("status", 0);
        para.put("category", category);
        String url = Constants.getUrl(111);
        // The callback keeps the requested category so onSuccess can compare it with the tab
        // selected when the reply arrives. For example, a category 0 reply that lands after the
        // user moved to the duoji tab is ignored.
        httpPost(url, para, new SpotsCallBack<MyResponse>(getContext()) {
                    @Override
                    public void onSuccess(Response response, MyResponse responseBody) {
                        // A reply for a category no longer selected is dropped.
                        if (category != (int) mTablayout.getTabAt(mTablayout.getSelectedTabPosition()).getTag()) {
                            return;
                        }
                        // A "Msg" entry in the response is shown as a server message and ends
                        // handling without touching the list.
                        Object msg = responseBody.data.get("Msg");
                        if (msg != null) {
                            AppUtils.showToast("", msg.toString());
                            return;
                        }
                        Object o = responseBody.data.get("products");
                        // A reply with no products entry leaves the current list unchanged.
                        if (o == null) return;
                        List<productShow> products = JsonImp.convertList(o, productShow[].class);
                        showProducts(products);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // Errors are only logged; the list keeps its previous contents.
                        LogUtils.d("code:" + code);
                    }
                }
        );
    }

    private void showProducts(List<productShow> products) {
        // The first reply creates the adapter, gives it the screen density and the width in
        // pixels, and attaches it. Later replies swap the list in the existing adapter and notify
        // the ListView to redraw.
        if (mAdapter == null) {
            mAdapter = new ShopAdapter(getActivity(), products);
            DisplayMetrics dm = DisplayUtils.getDisplayMetrics();
            mAdapter.setDensity(dm.density, dm.widthPixels);
            mListview.setAdapter(mAdapter);
            mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        } else {
            mAdapter.setList(products);
            mAdapter.notifyDataSetChanged();
        }
    }

}
