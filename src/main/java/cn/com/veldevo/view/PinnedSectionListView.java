package cn.com.veldevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题悬停的ListView：适配器用isItemViewTypePinned标出分组标题行，当前分组的标题
 * 一直画在列表顶部，下一个分组标题到达时把它顶上去
 */
public class PinnedSectionListView extends ListView {

	/** 分组列表的适配器：viewType为分组标题的行返回true */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View mPinnedView;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		if (adapter == null || getChildCount() == 0)
			return;
		// The section that the first visible row belongs to.
		int section = first;
		while (section >= 0 && !isPinned(adapter, section))
			section--;
		// No section yet (header rows), or its own row is still fully in view.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop()))
			return;
		// Bound afresh on every draw (recycling the last one), so it follows data changes.
		mPinnedView = adapter.getView(section, mPinnedView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
		// The next section's row pushes the pinned one up as it arrives.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + mPinnedView.getHeight())
					top = nextTop - mPinnedView.getHeight();
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mPinnedView.draw(canvas);
		canvas.restore();
	}

	private static boolean isPinned(ListAdapter adapter, int position) {
		if (position >= adapter.getCount())
			return false;
		ListAdapter sections = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		return sections instanceof PinnedSectionListAdapter
				&& ((PinnedSectionListAdapter) sections).isItemViewTypePinned(adapter.getItemViewType(position));
	}
}
