// Stand-in for com.thinkive.base.util.StringHelper (thinkive base library): empty-string checks.
package com.thinkive.base.util;

public class StringHelper {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
