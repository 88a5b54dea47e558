/*
 * Thin wrappers over the basic encoder and decoder of java.util.Base64; decode throws
 * IllegalArgumentException on invalid input.
 */
package cn.com.veldevo.utils;

import java.util.Base64;

/**
 * 标准Base64编码与解码（不换行）
 */
public class Base64Utils {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String base64) {
		return Base64.getDecoder().decode(base64);
	}
}
