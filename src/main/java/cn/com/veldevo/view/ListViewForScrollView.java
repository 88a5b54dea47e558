/*
 * Stretches a ListView to its full content height so it can sit inside a ScrollView, and manages a
 * single end-of-list footer based on how many rows a page returned. The three showTip variants
 * apply one rule to different item types: a non-empty list under 10 rows adds a fresh footer and
 * clears loadeData, an empty list or one of 10 or more removes the footer and sets loadeData, and
 * a null list changes nothing. mFootView remembers the last footer so it can be removed later.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.com.veldevo.R;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.bean.Proficient;

import java.util.List;
import java.util.Map;

public class ListViewForScrollView extends ListView{
	private boolean loadeData=true;
	View mFootView;
	public ListViewForScrollView(Context context) {
		
		super(context);
		loadeData=true;
	
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadeData=true;
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadeData=true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Largest possible height so the list shows all rows inside a ScrollView
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
				
	}
	/**
	 * For example 7 items add the footer and make isLoadeData() return false, while 0 or 10 items
	 * remove it and make it return true.
	 */
	public void showTip(List<DynamicItem> data,Context mContext){
		if (data != null) {
			// Each short result replaces any earlier footer with a newly inflated one, kept in
			// mFootView for removal.
			if (data.size() > 0&&data.size()<10) {
				// Removing first keeps at most one footer attached when several short pages arrive
				// in a row.
				removeFooterView();
				mFootView = LayoutInflater.from(mContext).inflate(
						R.layout.list_foot, null);
				this.addFooterView(mFootView);
				loadeData=false;
			}else{
						loadeData=true;
						if(mFootView!=null){
							this.removeFooterView(mFootView);
						}
					
					}
			
		}
	}
	/**
	 * Like showTip, the else branch removes any existing footer.
	 */
	public void showTipMap(List<Map<String, Object>> data,Context mContext){
		if (data != null) {
			if (data.size() > 0&&data.size()<10) {
				removeFooterView();
				mFootView = LayoutInflater.from(mContext).inflate(
						R.layout.list_foot, null);
				this.addFooterView(mFootView);
				loadeData=false;
			}else{
				loadeData=true;
				removeFooterView();
						
					
					}
			
		}
	}
	public void showTipproficient(List<Proficient> data,Context mContext){
		if (data != null) {
			if (data.size() > 0&&data.size()<10) {
				removeFooterView();
				mFootView = LayoutInflater.from(mContext).inflate(
						R.layout.list_foot, null);
				this.addFooterView(mFootView);
				loadeData=false;
			}else{
						loadeData=true;
						removeFooterView();
					}
			
		}
	}

	/**
	 * Does nothing until a footer has been inflated; mFootView is not cleared afterwards, so it
	 * still points at the removed view.
	 */
	public void removeFooterView(){
		if(mFootView!=null){
			this.removeFooterView(mFootView);
		}
	}
	/**
	 * True before any showTip call and after a full or empty page, false after a short one.
	 */
	public boolean isLoadeData() {
		return loadeData;
	}

}
