/*
 * Pages a fixed list of prebuilt views: instantiateItem adds the view at a position to the pager
 * and returns that same view as its key, which isViewFromObject then matches by identity.
 */
package cn.com.veldevo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 以一组View为页面的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public ViewPagerAdapter(ArrayList<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the held view rather than the passed object; both are the same view, and it
		// stays in the list for later reuse.
		container.removeView(mViews.get(position));
	}
}
