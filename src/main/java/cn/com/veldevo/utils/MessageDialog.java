/*
 * Holds a Context given at construction and defines nothing else.
 */
package cn.com.veldevo.utils;

import android.content.Context;

public class MessageDialog {

	private Context context;
	public MessageDialog(Context context) {
		super();
		this.context = context;
	}
}
