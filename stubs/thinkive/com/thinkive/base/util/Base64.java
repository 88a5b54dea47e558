// Stand-in for com.thinkive.base.util.Base64 (thinkive base library): standard Base64 without line breaks, by the JDK.
package com.thinkive.base.util;

public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
