/*
 * Logs error messages under one tag only when BuildConfig.DEBUG is set; a null message is logged
 * as the text "null".
 */
package cn.com.veldevo.utils;

import android.util.Log;

import cn.com.veldevo.BuildConfig;

/**
 * 调试日志，只在DEBUG版本输出
 */
public class DebugLog {

	private static final String TAG = "VeldeVo";

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
