/*
 * Abstract ArrayAdapter for TreadPinnedItem rows in a PinnedSectionListView: each item's type
 * field serves as its view type, rows of type SECTION are reported as pinned headers, and getView
 * inflates the section or item layout a subclass provides. This getView inflates only and binds no
 * data.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.com.veldevo.bean.TreadPinnedItem;
import cn.com.veldevo.view.PinnedSectionListView;

/**
 * 持仓分组列表的适配器，分组标题可悬停：SECTION行用getSectionLayout()，其余行用getItemLayout()
 */
public abstract class TreadPinnedBaseAdapter extends ArrayAdapter<TreadPinnedItem> implements
		PinnedSectionListView.PinnedSectionListAdapter {

	public TreadPinnedBaseAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public abstract int getSectionLayout();

	public abstract int getItemLayout();

	@Override
	public int getViewTypeCount() {
		// Two view types, so TreadPinnedItem type values must stay in 0..1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TreadPinnedItem.SECTION;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is picked only on inflation; a recycled view already matches because the
			// list recycles views per view type.
			int layout = getItem(position).type == TreadPinnedItem.SECTION ? getSectionLayout() : getItemLayout();
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		return convertView;
	}
}
