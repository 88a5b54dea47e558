/*
 * Adds nothing to EditText; it is a separate type that layouts can name.
 */
package cn.com.veldevo.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的输入框；表情是Unicode字符，由系统字体画出
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
