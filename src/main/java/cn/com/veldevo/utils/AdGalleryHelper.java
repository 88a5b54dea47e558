/*
 * Builds a full-size Gallery over the non-null ads and loads each picture URL into a FIT_XY
 * ImageView through xUtils BitmapUtils. The caller adds getLayout() to its layout and then calls
 * startAutoSwitch. From then on a Handler reposts mSwitch every mRollMillis, and each run moves
 * the selection one step forward, wrapping back to the start.
 */
package cn.com.veldevo.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import cn.com.veldevo.bean.Advertising;

/**
 * 自动轮播的图片画廊：每隔rollMillis毫秒切到下一张，末张之后回到第一张
 */
public class AdGalleryHelper {

	private final Context mContext;
	private final List<Advertising> mAds = new ArrayList<Advertising>();
	private final int mRollMillis;
	private final Gallery mGallery;
	private final BitmapUtils mBitmapUtils;
	private final Handler mHandler = new Handler();
	private final Runnable mSwitch = new Runnable() {
		@Override
		public void run() {
			// With 3 ads the positions go 0, 1, 2, 0, because (2+1)%3 = 0; passing true animates
			// the move instead of jumping.
			mGallery.setSelection((mGallery.getSelectedItemPosition() + 1) % mAds.size(), true);
			// Reposting itself keeps the cycle running until the callback is removed from
			// mHandler.
			mHandler.postDelayed(this, mRollMillis);
		}
	};

	/**
	 * @param ads 图片，为null的项不显示
	 * @param rollMillis 自动切换的间隔（毫秒）
	 */
	public AdGalleryHelper(Context context, Advertising[] ads, int rollMillis) {
		mContext = context;
		// A null array throws here; null entries are dropped so getCount and the modulo only see
		// real ads.
		for (Advertising ad : ads) {
			if (ad != null) {
				mAds.add(ad);
			}
		}
		mRollMillis = rollMillis;
		mBitmapUtils = new BitmapUtils(context);
		mGallery = new Gallery(context);
		mGallery.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mGallery.setAdapter(new AdAdapter());
	}

	/**
	 * 画廊视图，由调用者加入界面
	 */
	public View getLayout() {
		return mGallery;
	}

	/**
	 * 开始自动切换（多于一张时）
	 */
	public void startAutoSwitch() {
		// Removing any pending run first means repeated calls leave one cycle rather than several
		// running at once.
		mHandler.removeCallbacks(mSwitch);
		// With zero or one ad nothing is posted, which also keeps the modulo in mSwitch away from
		// a zero size.
		if (mAds.size() > 1) {
			mHandler.postDelayed(mSwitch, mRollMillis);
		}
	}

	private class AdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAds.size();
		}

		@Override
		public Object getItem(int position) {
			return mAds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled ImageView the Gallery hands back; only newly created views get
			// layout params and the scale type.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			mBitmapUtils.display(imageView, mAds.get(position).getPicURL());
			return imageView;
		}
	}
}
