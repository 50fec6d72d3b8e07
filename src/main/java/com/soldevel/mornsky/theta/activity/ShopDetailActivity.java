/*
 * Shows the product held in CommonService.curProduct with its name, US-dollar price, converted
 * price, sales count, HTML description and a swipeable image strip, using "zh" texts or English.
 * Two buttons post requests built from the static proID. One adds a single unit to the cart. The
 * other asks for a one-unit direct purchase and, depending on the reply's msg code, warns about
 * stock, sends the user to create or fix an address, or opens SubmitOrderActivity with the order
 * details. The wait-dialog overrides keep at most one loading dialog in myDialog.
 */
package com.soldevel.mornsky.theta.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.adapter.MyViewPagerAdapter;
import com.soldevel.mornsky.theta.base.BaseActivity;
import com.soldevel.mornsky.theta.data.MyResponse;
import com.soldevel.mornsky.theta.entity.ShoppingCarDataBean;
import com.soldevel.mornsky.theta.entity.productShow;
import com.soldevel.mornsky.theta.entity.tb_userinfo;
import com.soldevel.mornsky.theta.gson.JsonImp;
import com.soldevel.mornsky.theta.http.SpotsCallBack;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.ImageUtil;
import com.soldevel.mornsky.theta.view.HtmlTextView.HtmlTextView;
import com.soldevel.mornsky.theta.view.LodingDiaLog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ShopDetailActivity extends BaseActivity {

	ImageView close_shopdetail;

	ImageView sp_img;
	TextView sp_jianjie;
	HtmlTextView sp_xiangqing;
	TextView sp_jiage_zh;
	TextView sp_jiage;
	TextView sp_xiaoliang;

	LinearLayout pinpai_bt, kefu_bt, shoucang_bt;
	Button lijiaddgwc_bt, lijgoumai_bt;
	Dialog myDialog;
	/**
	 * Static, so it outlives this screen; initView sets it only when a product is loaded, and both
	 * requests send whatever value it holds at click time.
	 */
	public static String proID;// 当前商品的编号

	private List<View> list;// 这个list用来装载轮播图片的view
	private ViewPager pager;

	TextView brand, help, collection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopdetail);
		initView();
	}

	/**
	 * Pins the font scale to 1 and resets densityDpi to the screen default, so text sizes ignore
	 * the system font-size setting; once updated, fontScale reads 1 and later calls return without
	 * changes.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1) {// 非默认值
			config.fontScale = 1;
			System.out.println("getResources:" + res.getDisplayMetrics().scaledDensity + ":" + res.getDisplayMetrics().density);
			// 手机根据设置的字体大小自动修改了scaledDensity 的值，这里直接修改成手机屏幕的默认值
			config.densityDpi = AppUtils.getDefaultDisplayDensity();
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;

	}

	/**
	 * Builds one ImageView per URL, hands them to the pager adapter and starts in the middle: for
	 * three URLs 3 / 2 = 1 opens the second image, and for four URLs it opens the third (index 2).
	 * Each call replaces list with a new one.
	 */
	public void initViewPager(String[] imgsrc) {

		list = new ArrayList<View>();
		for (int i = 0; i < imgsrc.length; i++) {
			final String url = imgsrc[i];
			// 创建ImageView
			ImageView iv = new ImageView(this);
			// 调用图片加载器加载图片
			ImageUtil.displayImage(url, iv);
			// 将ImageView加入到集合中
			list.add(iv);
		}

		pager = findViewById(R.id.imgpager);
		pager.setAdapter(new MyViewPagerAdapter(list));
		// 初始显示集合中间的那一张
		pager.setCurrentItem(imgsrc.length / 2);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	void initView() {
		// pro is null when the screen is opened with no product loaded (as when Android brings it
		// back in a new process); the sales, descriptions, name, price and images then stay empty.
		final productShow pro = CommonService.curProduct;

		close_shopdetail = this.findViewById(R.id.colse_shopdetail);
		close_shopdetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopDetailActivity.this.finish();
			}
		});

		pinpai_bt = this.findViewById(R.id.ll_pro_pp);
		kefu_bt = this.findViewById(R.id.ll_kf_help);
		shoucang_bt = this.findViewById(R.id.ll_collect);
		lijiaddgwc_bt = this.findViewById(R.id.addgwc);
		lijgoumai_bt = this.findViewById(R.id.ljgm);
		sp_jianjie = this.findViewById(R.id.pro_jianjie);
		sp_xiangqing = this.findViewById(R.id.pro_xiangqing);
		sp_jiage_zh = this.findViewById(R.id.pro_price_zh);
		sp_jiage = this.findViewById(R.id.pro_price);
		sp_xiaoliang = this.findViewById(R.id.pro_xiaoshoul);
		sp_img = this.findViewById(R.id.pro_xq_img);
		brand = this.findViewById(R.id.brand);
		help = this.findViewById(R.id.help);
		collection = this.findViewById(R.id.collection);

		if (pro != null) {
			// The sales text is the count followed by a suffix with no space, e.g. 25 gives
			// "25人付款" in Chinese or "25Paid" in English.
			sp_xiaoliang.setText(MyApplication.locale.equals("zh") ? pro.getSales() + "人" + "付款" : pro.getSales() + "Paid");
		}

		brand.setText(MyApplication.locale.equals("zh") ? "品牌" : "Brand");
		help.setText(MyApplication.locale.equals("zh") ? "客服与帮助" : "Help");
		collection.setText(MyApplication.locale.equals("zh") ? "我的收藏" : "Collection");

		lijiaddgwc_bt.setText(MyApplication.locale.equals("zh") ? "加入购物车" : "Add To Cart");
		lijgoumai_bt.setText(MyApplication.locale.equals("zh") ? "立即购买" : "Buy Now");
		if (pro != null) {
			sp_xiangqing.setHtmlFromString(pro.getDescs(), false);
		}

		lijiaddgwc_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加入购物车
				addtocart();
			}
		});

		lijgoumai_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 立即购买

				ligm();

			}
		});

		if (pro != null) {

			proID = pro.getProductnum();// 当前商品编号为该对象商品的编号
			sp_jianjie.setText("" + pro.getName());

			// The converted price is shown in parentheses, and the line is left blank when no
			// exchange rate is available yet.
			BigDecimal jg = calJiage(pro.getPrice());
			if (jg != null) {
				sp_jiage_zh.setText("（￥" + jg + "）");
			} else {
				sp_jiage_zh.setText("");
			}

			sp_jiage.setText("$" + pro.getPrice());

			// The image field holds URLs separated by semicolons, e.g. "a.jpg;b.jpg" yields two
			// pager pages.
			initViewPager(pro.getImg().split(";"));
		}

	}

	/**
	 * Multiplies the price by appinfo's exchange rate, e.g. 10.00 × 6.5 = 65.000, since BigDecimal
	 * keeps the combined scale 2 + 1. If appinfo is not loaded yet, it starts getAppInfo with an
	 * empty callback and returns null at once, so the converted line stays empty on this visit
	 * even after the info arrives.
	 */
	BigDecimal calJiage(BigDecimal price) {
		if (CommonService.appinfo != null) {
			return price.multiply(CommonService.appinfo.getFxrate());
		} else {
			CommonService.getAppInfo(this, new CommonService.Callback1() {

				@Override
				public void callback() {
				}
			});
			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
		}
	}

	/**
	 * Posts uid, proID and a quantity of 1. It clears CommonService.proID and num first, so values
	 * left by a direct purchase in ligm do not carry into the cart flow.
	 */
	private void addtocart() {// 添加到购物车
		final Map<String, Object> params = new HashMap<String, Object>();

		params.put("uid", CommonService.curUser.getUid());
		params.put("proID", proID);
		params.put("num", 1);

		CommonService.proID = null;
		CommonService.num = null;

		httpPost(Constants.getUrl(330), params, new SpotsCallBack<MyResponse>(this) {

			@Override
			public void onSuccess(Response response, MyResponse obj) {
				// Any result other than 1 is reported as out of stock; network failures are only
				// logged, with no message to the user.
				if (obj.result == 1) {
					AppUtils.showToast("Tips", MyApplication.locale.equals("zh") ? "添加成功" : "Added successfully");
				} else {
					AppUtils.showToast("Tips", MyApplication.locale.equals("zh") ? "库存不足" : "out of stock");
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				LogUtils.d("code:" + code);
			}
		});
	}

	/**
	 * Asks the server to price a one-unit purchase of proID. CommonService.proID, num and tz_flag
	 * are set before the request and stay set for whatever screen opens next; tz_flag becomes 1
	 * only on the two address branches.
	 */
	private void ligm() {// 立即购买
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", CommonService.curUser.getUid());

		params.put("proID", proID);
		params.put("num", 1);

		CommonService.proID = proID;
		CommonService.num = 1;
		CommonService.tz_flag = 0;

		httpPost(Constants.getUrl(335), params, new SpotsCallBack<MyResponse>(this) {

			@Override
			public void onSuccess(Response response, MyResponse obj) {
				@SuppressWarnings("unchecked")
				Object Carts = obj.data.get("Carts");
				Object msg = obj.data.get("msg");// msg用于判断是否执行成功
				Object addressInfo = obj.data.get("addressInfo");

				// msg is cast to double, so when present it must arrive as a Double. -3 means
				// short stock, -4 means no address yet and -5 means an address outside the served
				// area; any other value, or a missing msg, takes the order path.
				if ((msg != null && (double) msg == -3)) {
					AppUtils.showToast("Tips", MyApplication.locale.equals("zh") ? "有部分商品库存不足" : "There is insufficient stock of the goods you need");
				} else if ((msg != null && (double) msg == -4)) {
					AppUtils.showToast("Tips", MyApplication.locale.equals("zh") ? "在购物之前你需要创建一个收货地址" : "Before shopping, you need to create a receiving address");
					CommonService.tz_flag = 1;
					Intent intent = new Intent(ShopDetailActivity.this, newcreateAddressActivity.class);
					startActivity(intent);
				} else if ((msg != null && (double) msg == -5)) {
					AppUtils.showToast("Tips", MyApplication.locale.equals("zh") ? "您当前的地址不在我们的范围内,请修改地址或添加新地址" : "Your current address is not within our scope. Please modify or add a new address");
					CommonService.tz_flag = 1;
					CommonService.getmyaddress(ShopDetailActivity.this, 2);

				} else {

					// These four values are unboxed as doubles for the bundle, so each must be
					// present and a Double in the reply.
					Object paypalcharge = obj.data.get("paypalcharge");

					Object totalprice = obj.data.get("totalprice");
					Object jifen = obj.data.get("jifen");
					Object yunfei = obj.data.get("yunfei");

					tb_userinfo adressinfo = new tb_userinfo();
					List<ShoppingCarDataBean.DatasBean> orderlist = new ArrayList<ShoppingCarDataBean.DatasBean>();

					// If Carts is absent the order list stays empty rather than null; the address
					// is converted either way.
					if (Carts != null) {
						orderlist = JsonImp.convertList(Carts, ShoppingCarDataBean.DatasBean[].class);
					}
					adressinfo = JsonImp.convert(addressInfo, tb_userinfo.class);

					Intent intent = new Intent(ShopDetailActivity.this, SubmitOrderActivity.class);

					Bundle bundle = new Bundle();
					// The receiving screen reads each value by these exact keys, including
					// "palpalcharge".
					bundle.putSerializable("orderlist", (Serializable) orderlist);
					bundle.putSerializable("adressinfo", adressinfo);
					bundle.putDouble("yunfei", (double) yunfei);
					bundle.putDouble("palpalcharge", (double) paypalcharge);
					bundle.putDouble("totalprice", (double) totalprice);
					bundle.putDouble("jifen", (double) jifen);

					intent.putExtras(bundle);

					startActivity(intent);
					// Finishing here means that going back from the order screen does not return
					// to the product.
					finish();
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				LogUtils.d("code:" + code);
			}
		});
	}

	@Override
	public void startWaitDialog() {
		// The work is posted to the main thread because this may be called from elsewhere. Any
		// open dialog is dismissed first, so only one is kept in myDialog, and nothing is shown
		// while the activity is finishing.
		runOnUiThread(new Runnable() {// 在主线程加载等待动画
			@Override
			public void run() {
				finishWaitDialog();
				myDialog = new LodingDiaLog(ShopDetailActivity.this, R.style.MyDialog);
				if (myDialog != null && !isFinishing()) {
					myDialog.show();
					myDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不dismiss
					myDialog.getWindow().setBackgroundDrawable(null);
				}
			}
		});
	}

	// 开启等待动画
	@Override
	public void startWaitDialog(final String tip) {
		// Works like the no-argument form but shows tip on the loading dialog.
		runOnUiThread(new Runnable() {// 在主线程加载等待动画
			@Override
			public void run() {
				finishWaitDialog();
				LodingDiaLog ld = new LodingDiaLog(ShopDetailActivity.this, R.style.MyDialog);
				ld.setTip(tip);
				myDialog = ld;
				if (myDialog != null && !isFinishing()) {
					myDialog.show();
					myDialog.getWindow().setBackgroundDrawable(null);
					myDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不dismiss
				}
			}
		});
	}

	@Override
	public void finishWaitDialog() {

		// Dismisses and forgets the current dialog; with no dialog it does nothing, so extra calls
		// have no effect.
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}
}
