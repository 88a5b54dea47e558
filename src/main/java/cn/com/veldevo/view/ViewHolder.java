/*
 * The cache takes over the row view's tag, so callers must not put their own tag on the same view,
 * because the cast expects a SparseArray there.
 */
package cn.com.veldevo.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的通用ViewHolder：第一次按id查找的子View缓存在行View的tag里，之后直接取出
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// A missing id caches null, so it is searched again on the next call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
