/*
 * Adds nothing to TextView; it is a separate type that layouts can name.
 */
package cn.com.veldevo.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示带表情文字的TextView；表情是Unicode字符，由系统字体画出
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
