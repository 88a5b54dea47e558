/*
 * Each constant sets the view to its starting pose in start(), then animates back to rest;
 * RotateBottom starts at a 90-degree X rotation, 300 pixels down and fully transparent, and
 * returns over 700 ms.
 */
package cn.com.veldevo.view.dialog;

import android.view.View;

/**
 * 对话框出现时的动画
 */
public enum Effectstype {
	/** 从下方翻转着升起、淡入 */
	RotateBottom;

	private static final long DURATION = 700;

	void start(View view) {
		switch (this) {
		case RotateBottom:
			view.setRotationX(90);
			view.setTranslationY(300);
			view.setAlpha(0);
			view.animate().rotationX(0).translationY(0).alpha(1).setDuration(DURATION).start();
			break;
		}
	}
}
