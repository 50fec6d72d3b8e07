/*
 * Lays out products five to a list row: the first four slots use half-screen image widths and the
 * fifth a full-width image, each showing name, price, sales and the first cover image and opening
 * product detail on tap. setDensity fills static widths that holders copy when a row is first
 * inflated, so it must run before getView. Rows are recycled with their holders in the view tag,
 * and unused slots in the last row are hidden.
 */
package com.soldevel.mornsky.theta.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.activity.MyApplication;
import com.soldevel.mornsky.theta.base.BaseImageAdapter;
import com.soldevel.mornsky.theta.entity.productShow;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.ImageUtil;
import com.soldevel.mornsky.theta.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShopAdapter extends BaseImageAdapter {
	private static final String TAG = "ImageGridAdapter";

	private static final boolean DEBUG = true;

	private LayoutInflater mLayoutInflater;

	final int MaxCount = 5;

	private List<productShow> mModelList;
	public static float density;
	private int screen_w;
	// 每张图片的宽度
	public static int img_w = 0;
	public static int bigimg_w = 0;
	public Activity mContext;

	public List<productShow> getListPartList() {
		return mModelList;
	}

	public void setList(List<productShow> products) {
		this.mModelList = products;
	}

	public ShopAdapter(Activity context, List<productShow> products) {
		this.mContext = context;
		this.mModelList = products;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setDensity(float density, int screen_w) {
		this.density = density;
		this.screen_w = screen_w;
		// Widths are rounded up: on a 1080 px screen at density 3.0, img_w = ceil(540 - 45 - 2) =
		// 493 and bigimg_w = ceil(1080 - 60 - 2) = 1018.
		img_w = (int) Math.ceil(this.screen_w / 2.0f - density * 15 - 2);
		bigimg_w = (int) Math.ceil(this.screen_w - density * 20 - 2);
	}

	@Override
	public int getCount() {
		// Ceiling division of products by five: 12 products give (12 + 4) / 5 = 3 rows, and an
		// empty list gives 0.
		return (mModelList.size() + MaxCount - 1) / MaxCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup list) {
		ViewHolder viewHolder;
		View view = convertView;
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.shop_item, null);
			viewHolder = new ViewHolder();
			// Slots are found by the first five ids in Constants.idsArray; this size must match
			// MaxCount, which the slot loop below indexes up to.
			View[] views = new View[5];
			for (int i = 0; i < 5; i++) {
				View view1 = view.findViewById(Constants.idsArray[i]);
				views[i] = view1;
			}
			viewHolder.setViews(views);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final int pos = position * MaxCount;
		// Products left for this row, at most five: with 12 products row 2 starts at 10 and gets
		// 2, so slots 2 to 4 are hidden.
		int count = (pos + MaxCount) <= mModelList.size() ? MaxCount
				: mModelList.size() - pos;

		for (int i = 0; i < MaxCount; i++) {
			if (i < count) {
				final productShow product = mModelList.get(pos + i);
				if (product != null) {
					viewHolder.initView(i, product);
					// The listener is reset on each bind so a recycled slot opens the product it
					// now shows.
					viewHolder.viewArray[i].item
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommonService.gotoDetail(mContext,"product:"+product.getProductnum());
								}
							});
				}
			} else {
				viewHolder.viewArray[i].item.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/*
	 * Time Format type is yyyy/MM/dd HH:mm:ss/E
	 * 
	 * @time is the milliseconds of creation
	 */

	public static String parseTime(String type, long time) {

		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(type, Locale.CHINA);
		return sdf.format(date);
	}

	private void displayImage_inner(String path, ImageView iv) {

		if (null == path) {
			displayImage_normal("drawable://" + R.drawable.def, iv);
		} else {

			if (!path.equals(iv.getTag())) {
				iv.setTag(path);

				ViewGroup.LayoutParams p = iv.getLayoutParams();
				p.width = img_w;
				p.height = img_w;
				iv.setLayoutParams(p);
				displayImage_normal(path, iv);
			}
		}

	}

	static class ViewHolder {
		ViewHolderItem[] viewArray;

		public void setViews(View[] views) {
			viewArray = new ViewHolderItem[views.length];
			for (int i = 0; i < views.length; i++) {
				viewArray[i] = new ViewHolderItem(views[i]);
				// Index 4 is the wide slot; widths are read from the static fields when the holder
				// is made, so later setDensity calls don't reach existing holders.
				if (i == 4) {
					viewArray[i].setImageWidth(bigimg_w);
				} else {
					viewArray[i].setImageWidth(img_w);
				}
			}
		}

		public void initView(int i, productShow product) {
			viewArray[i].initView(product);
		}

	}

	static class ViewHolderItem {

		View item;
		RoundImageView iv_image;
		TextView tv_title, tv_price, tv_count;

		int imageWidth = 0;

		public ViewHolderItem(View itemView) {

			item = itemView;

			iv_image = item.findViewById(R.id.iv_image);

			tv_title = item.findViewById(R.id.tv_title);
			tv_price = item.findViewById(R.id.tv_price);
			tv_count = item.findViewById(R.id.tv_count);
			iv_image.setRectRadius(density * 4);

		}

		public void setImageWidth(int w) {
			imageWidth = w;
		}

		private void displayImage_inner(String path, ImageView iv) {
			if (null == path) {
				ImageUtil.displayImageNormal(
						"drawable://" + R.drawable.def, iv);
			} else {
				if (!path.equals(iv.getTag())) {
					iv.setTag(path);
					ViewGroup.LayoutParams p = iv.getLayoutParams();
					p.width = imageWidth;
					// Height follows width by Constants.RATIO, truncated to whole pixels.
					p.height = (int) (imageWidth * Constants.RATIO);
					iv.setLayoutParams(p);

					ImageUtil.displayImageNormal(path, iv);
				}
			}

		}

		public void initView(final productShow product) {
			// Makes the slot visible again, since a recycled row may have hidden it as an unused
			// slot.
			item.setVisibility(View.VISIBLE);
			tv_title.setText(product.getName());
			tv_price.setText("$" + product.getPrice());
			// The suffix is Chinese text when MyApplication.locale equals "zh", otherwise "paid".
			tv_count.setText(product.getSales()
					+ ((MyApplication.locale.equals("zh")) ? "人付款" : "paid"));
			// Only the text before the first semicolon is used as the image path.
			String imgurl_raw = product.getImg().split(";")[0];

			displayImage_inner(imgurl_raw, iv_image);

		}
	}
}
