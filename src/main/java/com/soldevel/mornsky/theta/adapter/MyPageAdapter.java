/*
 * Feeds a ViewPagerFixed pages from a list of views; position n maps to view n modulo the list
 * size, and each View is its own page key.
 */
package com.soldevel.mornsky.theta.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.soldevel.mornsky.theta.util.ViewPagerFixed;

import java.util.List;

public class MyPageAdapter extends PagerAdapter {
	private Context mContext;
	private List<View> listViews;

	public MyPageAdapter(Context mContext, List<View> listViews) {
		this.mContext = mContext;
		this.listViews = listViews;// 构造方法，参数是我们的页卡，这样比较方便。
	}

	public void setListViews(List<View> listViews) {// 用来动态设置页卡
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size(); // 返回页卡的数量
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPagerFixed) container).removeView((View) object);// 删除页卡
	}

	@Override
	public Object instantiateItem(View container, int position) {
		try {
			((ViewPagerFixed) container).addView(listViews.get(position % listViews.size()), 0);// 这个方法用来实例化页卡
		} catch (Exception e) {
		}
		return listViews.get(position % listViews.size());
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a list set through
		// setListViews shows up.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
