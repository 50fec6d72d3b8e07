/*
 * Shows articles as a list where each row packs up to nine tb_articlevideo entries into one
 * article_item layout, with slot views found through Constants.idsArray and dividers through
 * Constants.divider_idsArray. getCount rounds the entry count up to whole rows; getView fills the
 * slots of one row and hides the unused ones. Each slot's ViewHolderItem sets the title, loads its
 * images and opens the article detail on tap. Slot image widths come from the static screen_w and
 * density, read once when a row is inflated, so setDensity must run before the first row is built
 * or widths come out as 0.
 */
package com.soldevel.mornsky.theta.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.mornsky.theta.Constants;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.base.BaseImageAdapter;
import com.soldevel.mornsky.theta.entity.tb_articlevideo;
import com.soldevel.mornsky.theta.service.CommonService;
import com.soldevel.mornsky.theta.util.ImageUtil;
import com.soldevel.mornsky.theta.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArticleAdapter extends BaseImageAdapter {

	private static final String TAG = "ImageGridAdapter";
	private static final boolean DEBUG = true;
	private LayoutInflater mLayoutInflater;
	private List<tb_articlevideo> mModelList;

	final int MaxCount = 9;
	/**
	 * Static, so all instances share these values and setDensity on any instance changes them for
	 * all.
	 */
	public static float density = 0;
	public static int screen_w = 0;
	public static int img_w = 0;
	public static int bigimg_w = 0;
	private Activity activity;

	public ArticleAdapter(Activity activity, List<tb_articlevideo> modellist) {
		this.activity = activity;
		mModelList = modellist;
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		mLayoutInflater = LayoutInflater.from(activity);
	}

	public void setDensity(float density, int screen_w) {
		this.density = density;
		this.screen_w = screen_w;
		// With screen_w 1080 and density 3, img_w = ceil(540 - 45 - 2) = 493 and bigimg_w =
		// ceil(1080 - 60 - 2) = 1018.
		img_w = (int) Math.ceil(this.screen_w / 2.0f - this.density * 15.0f - 2.0f);
		bigimg_w = (int) Math.ceil(this.screen_w - this.density * 20.0f - 2.0f);
	}

	public List<tb_articlevideo> getListPartList() {
		return mModelList;
	}

	public void setList(List<tb_articlevideo> list) {
		mModelList = list;
	}

	@Override
	public int getCount() {
		// Ceiling division into rows of nine: 20 entries give (20 + 8) / 9 = 3 rows, and 0 entries
		// give 0.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.article_item, null);
			viewHolder = new ViewHolder();
			View[] viewArray = new View[MaxCount];
			View[] divider_viewArray = new View[MaxCount];
			for (int i = 0; i < viewArray.length; i++) {
				viewArray[i] = convertView.findViewById(Constants.idsArray[i]);
				divider_viewArray[i] = convertView.findViewById(Constants.divider_idsArray[i]);
			}
			viewHolder.setViews(viewArray, divider_viewArray);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the last row can be partly filled; with 20 entries, row 2 has 27 > 20, so count =
		// 20 - 18 = 2 and slots 2 to 8 are hidden.
		int count = MaxCount;
		if ((position + 1) * MaxCount > mModelList.size()) {
			count = mModelList.size() - position * MaxCount;
		}
		for (int i = 0; i < MaxCount; i++) {
			if (i < count) {
				tb_articlevideo model = mModelList.get(position*MaxCount+i);
				if (model != null) {
					viewHolder.initView( i, model);
				}
			} else {
				viewHolder.setVisibility( i, View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * time is epoch milliseconds, formatted with Locale.CHINA.
	 */
	public static String parseTime(String pattern, long time) {
		Date date = new Date(time);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private void displayImage_inner(String url, ImageView iv) {
		if (url == null) {
			displayImage_normal("drawable://" + R.drawable.def, iv);
		} else {
			if (!url.equals(iv.getTag())) {
				iv.setTag(url);
				ViewGroup.LayoutParams ll = iv.getLayoutParams();
				ll.width = img_w;
				ll.height = img_w;
				iv.setLayoutParams(ll);
				displayImage_normal(url, iv);
			}
		}
	}

	class ViewHolder {
		ViewHolderItem[] viewArray;
		View[] divider_viewArray;

		public void setViews( View[] itemViewArray, View[] dividerViewArray) {
			viewArray = new ViewHolderItem[itemViewArray.length];
			for (int i = 0; i < itemViewArray.length; i++) {
				int index = i;
				int imagecount = 1;
				int imagewidth = 0;
				// Slot sizes for screen_w 1080 and density 3: slots 0 and 1 get ceil(424.008) =
				// 425, slots 2 to 6 get ceil(961.2) = 962, slot 7 holds three images of ceil(1020
				// / 3) = 340, and slot 8 gets 1020.
				switch (index) {
				case 0:
				case 1:
					imagecount = 1;
					imagewidth = (int) Math.ceil(screen_w * 0.3926);
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					imagecount = 1;
					imagewidth = (int) Math.ceil(screen_w * 0.89);
					break;
				case 7:
					imagecount = 3;
					imagewidth = (int) Math.ceil((screen_w - density * 20) / 3.0f);
					break;
				case 8:
					imagecount = 1;
					imagewidth = (int) Math.ceil((screen_w - density * 20));
					break;
				default:
					imagecount = 1;
					imagewidth = 0;
				}
				viewArray[i] = new ViewHolderItem( itemViewArray[i], imagecount, imagewidth);
			}
			divider_viewArray = dividerViewArray;
		}

		public void setVisibility(int position, int visibility) {
			viewArray[position].item.setVisibility(visibility);
			// A null divider means that slot's divider id was not found in the layout, so only the
			// item is toggled.
			if (divider_viewArray[position] != null) {
				divider_viewArray[position].setVisibility(visibility);
			}
		}

		public void initView( int position,tb_articlevideo model) {
			// Made visible again because a recycled row may have had this slot hidden when it was
			// a short last row.
			setVisibility( position, View.VISIBLE);
			viewArray[position].initView( model);
			
		}
	}

	class ViewHolderItem {
		RoundImageView[] iv_image_array;
		TextView tv_title;
		View item;
		int imageCount = 0;
		int imageWidth = 0;

		public ViewHolderItem(View itemView, int imagecount, int imagewidth) {
			imageCount = imagecount;
			imageWidth = imagewidth;
			item = itemView;
			tv_title = itemView.findViewById(R.id.tv_title);
			// Image ids are taken in order from Constants.image_IdsArray, and corner radius is 4
			// dp converted to pixels through density.
			iv_image_array = new RoundImageView[imageCount];
			for (int i = 0; i < imageCount; i++) {
				iv_image_array[i] = itemView.findViewById(Constants.image_IdsArray[i]);
				if (iv_image_array[i] != null) {
					iv_image_array[i].setRectRadius(4 * density);
				}
			}
		}

		private void displayImage_inner(String url, ImageView iv) {
			if (url == null) {
				ImageUtil.displayImageNormal("drawable://" + R.drawable.def, iv);
			} else {
				if (!url.equals(iv.getTag())) {
					iv.setTag(url);
					ViewGroup.LayoutParams ll = iv.getLayoutParams();
					ll.width = imageWidth;
					// The height follows the slot width scaled by Constants.RATIO, so every image
					// in a slot keeps the same aspect.
					ll.height = (int) (imageWidth * Constants.RATIO);
					iv.setLayoutParams(ll);
					ImageUtil.displayImageNormal(url, iv);
				}
			}
		}

		public void initView( tb_articlevideo model) {
			tv_title.setText(model.getTitle());
			// pageimg is a semicolon-separated URL list; the loop stops at the smaller of
			// imageCount and the URL count, so "a;b" in slot 7 fills two of its three images.
			String[] imgUrlArray = model.getPageimg().split(";");
			for (int i = 0; i < imageCount && i < imgUrlArray.length; i++) {
				displayImage_inner(imgUrlArray[i], iv_image_array[i]);
			}

			// Set again on each bind so a recycled slot opens the article it now shows.
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail key is the article id with an "article:" prefix; the adapter's
					// activity is the screen to start from.
					String key = "article:" + model.getId();
					CommonService.gotoDetail(activity, key);
				}
			});
		}

	}
}
