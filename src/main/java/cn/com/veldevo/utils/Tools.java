/*
 * Reports whether external storage is mounted by comparing its state with MEDIA_MOUNTED.
 */
package cn.com.veldevo.utils;

import android.os.Environment;

/**
 * 常用工具
 */
public class Tools {

	/**
	 * 是否有SD卡（外部存储已挂载）
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
