/*
 * Binds a list of articles to rows showing a title and the first listed cover image, each opening
 * the article's detail screen when tapped. setDensity sets the static density and image width that
 * the static ViewHolder reads, so it must run before rows are created for the corner radius and
 * size to apply. The activity used for navigation is static too, shared by every instance and set
 * by the most recent constructor.
 */
package com.soldevel.mornsky.theta.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PinglunAdapter extends BaseImageAdapter {
	private static final String TAG = "ImageGridAdapter";

	private static final boolean DEBUG = true;

	private LayoutInflater mLayoutInflater;

	final int MaxCount = 1;

	private List<tb_articlevideo> mModelList;
	public static float density;
	private static Activity activity;
	private int screen_w;
	// 每张图片的宽度
	public static int img_w = 0;

	public List<tb_articlevideo> getListPartList() {
		return mModelList;
	}

	public void setList(List<tb_articlevideo> news) {
		this.mModelList = news;
	}

	public PinglunAdapter(Context context, List<tb_articlevideo> news,final Activity act) {
		this.activity=act;
		this.mModelList = news;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setDensity(float density, int screen_w) {
		this.density = density;
		this.screen_w = screen_w;
		// The image width is 40% of the screen, rounded up: a 1080 px screen gives ceil(432.0) =
		// 432.
		img_w = (int) Math.ceil(this.screen_w * 0.4);
	}

	@Override
	public int getCount() {
		// Logs the list size on each count query because DEBUG is fixed to true.
		if (DEBUG)
			Log.d("PinglunAdapter", "size:" + mModelList.size());
		return mModelList.size();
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
	public View getView(int position, View convertView, ViewGroup list) {
		ViewHolder viewHolder;
		View view = convertView;
		// A new row is inflated only when no recycled view is offered; otherwise its holder comes
		// back from the tag.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.relatednew_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) view.getTag();
		}

		final tb_articlevideo news = mModelList.get(position);
		// A null entry leaves the row as it was, including content from an earlier binding.
		if (news != null) {

			System.out.println("ArticledetailActivity" + " bean" + news);
			viewHolder.initView(news);

		}

		return view;
	}

	/*
	 * Time Format type is yyyy/MM/dd HH:mm:ss/E
	 * 
	 * @time is the milliseconds of creation
	 */

	public static String parseTime(String type, long time) {

		// Formats a milliseconds timestamp with the given SimpleDateFormat pattern under the
		// Chinese locale, building a new formatter per call.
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
				p.height = (int) (img_w * Constants.RATIO);
				iv.setLayoutParams(p);
				displayImage_normal(path, iv);
			}
		}

	}

	static class ViewHolder {

		View item;
		RoundImageView iv_image;
		TextView news_title;

		public ViewHolder(View itemView) {

			item = itemView;

			iv_image = item.findViewById(R.id.newsimg);

			news_title = item.findViewById(R.id.newstext);

			// Reads the static density, so holders built before setDensity get a zero radius.
			iv_image.setRectRadius(density * 4);

		}

		public void initView(final tb_articlevideo news) {
			item.setVisibility(View.VISIBLE);
			news_title.setText(""+news.getTitle());

			// Only the first entry of a semicolon-separated image list is shown: "a.jpg;b.jpg"
			// gives "a.jpg".
			String imgurl_raw = news.getPageimg().split(";")[0];

			displayImage_inner(imgurl_raw,iv_image);

			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonService.gotoDetail(activity,"article:"+news.getId());

				}
			});
		}

		private void displayImage_inner(String path, ImageView iv) {
			if (null == path) {
				ImageUtil.displayImageNormal(
						"drawable://" + R.drawable.def, iv);
			} else {
				// The path is kept in the view's tag so a recycled row already showing that path
				// is neither resized nor reloaded.
				if (!path.equals(iv.getTag())) {
					iv.setTag(path);
					ViewGroup.LayoutParams p = iv.getLayoutParams();
					p.width = img_w;
					// Height is 65% of the width, truncated: a 432 px width gives 280 px.
					p.height = (int) (img_w * 0.65f);
					iv.setLayoutParams(p);

					ImageUtil.displayImageNormal(path, iv);
				}
			}

		}

	}
}
