/*
 * Reports soft-keyboard open and close by watching the layout's bottom edge. onLayout compares
 * each new bottom with the one saved from the previous pass and tells the registered
 * OnSoftInputChange listener which way it moved.
 */
package cn.com.veldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义图层，解决软键盘挡住EditText的问题
 *
 *需要向xml布局文件的根布局添加配置这个布局，并绑定OnSoftInputChange监听
 */
public class CommentLayout extends LinearLayout{
	/**
	 * Bottom from the previous layout pass; it stays 0 until the first pass, so the initial layout
	 * never fires a callback.
	 */
	private int oldBottom;
	private OnSoftInputChange mOnSoftInputChange;
	
	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		//=============实时监听键盘状态============
		if(oldBottom != 0 && (b-oldBottom) < 0){
			if(mOnSoftInputChange != null){
				mOnSoftInputChange.onSoftInputChange(true, l, t, r, b);
			}
		}else if(oldBottom != 0 && (b-oldBottom) > 0){
			if(mOnSoftInputChange != null){
				mOnSoftInputChange.onSoftInputChange(false, l, t, r, b);
			}
		}
		// Saved only after the comparison, so the next pass compares against this one.
		this.oldBottom = b;
	}
	
	/**
	 * 键盘开启的回调
	 */
	public void setOnSoftInputChange(OnSoftInputChange mOnSoftInputChange) {
		this.mOnSoftInputChange = mOnSoftInputChange;
	}

	public interface OnSoftInputChange {
		public void onSoftInputChange(boolean isOpen, int left, int top, int right, int bottom);
	}
}
