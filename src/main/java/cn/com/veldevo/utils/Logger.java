/*
 * Static wrapper around android.util.Log with one shared tag. Each method logs only when the
 * global level is at or below its own constant.
 */
package cn.com.veldevo.utils;

import android.util.Log;

/**
 *日志类
 * 可以设置级别，只有当前级别没有NONE的时候才输出
 *
 */
public  class Logger {
	/**
	 * VERBOSE lets every method log; NONE (5) silences all of them, because no method's constant
	 * is higher than 4.
	 */
	public static int level = Logger.VERBOSE;
	//tag名
	public static  String tag = "CJY";
	
	public static final int VERBOSE = 0;//详细
	public static final int INFO = 1;//信息
	public static final int DEBUG = 2;//调试
	public static final int WARN = 3;//警告
	public static final int ERROR = 4;//错误
	public static final int NONE = 5;//什么也不输出
	
	public static void v(String text){
		if(level <= VERBOSE){
			Log.v(tag, text);
		}
	}
	public static void i(String text){
		if(level <= INFO){
			Log.i(tag, text);
		}
	}
	public static void w(String text){
		if(level <= WARN){
			Log.w(tag, text);
		}
	}
	public static void e(String text){
		if(level <= ERROR){
			Log.e(tag, text);
		}
	}
	public static void d(String text){
		if(level <= DEBUG){
			Log.d(tag, text);
		}
	}
}
