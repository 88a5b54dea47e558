/*
 * A dialog with a transparent window background and no title bar; it shows dialog_layout and, when
 * shown, plays the chosen Effectstype on parentPanel, or nothing if no effect was set. getInstance
 * keeps one dialog in static fields for the last Context it saw, and onDetachedFromWindow clears
 * them so the next call builds a new dialog. setEffect has to come before show for the animation
 * to play.
 */
package cn.com.veldevo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import cn.com.veldevo.R;

/**
 * 带图标、标题、内容和按钮的对话框（dialog_layout），显示时播放Effectstype动画。
 * 每个Context共用一个实例：getInstance对同一个Context返回同一个对话框，直到该对话框从窗口移除。
 */
public class NiftyDialogBuilder extends Dialog {
	private static NiftyDialogBuilder instance;
	private static Context tmpContext;
	private Effectstype mEffect;

	private NiftyDialogBuilder(Context context) {
		super(context);
		// Window features have to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_layout);
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (mEffect != null)
					mEffect.start(findViewById(R.id.parentPanel));
			}
		});
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		// Contexts are compared by identity; asking with a different one replaces the cached
		// dialog but does not dismiss the old one.
		if (instance == null || tmpContext != context) {
			instance = new NiftyDialogBuilder(context);
			tmpContext = context;
		}
		return instance;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the cached dialog clears the cache, so an older, replaced dialog that detaches
		// later leaves the newer one in place.
		if (instance == this) {
			instance = null;
			tmpContext = null;
		}
	}

	void setEffect(Effectstype effect) {
		mEffect = effect;
	}
}
