/*
 * Builds the String for a code point once; code points above U+FFFF become a surrogate pair of two
 * chars.
 */
package cn.com.veldevo.view.emoji.emoji;

/**
 * 一个表情：它的Unicode字符串
 */
public class Emojicon {
	private final String emoji;

	public Emojicon(int codePoint) {
		this.emoji = new String(Character.toChars(codePoint));
	}

	public String getEmoji() {
		return emoji;
	}
}
