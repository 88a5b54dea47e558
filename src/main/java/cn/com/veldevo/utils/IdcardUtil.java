/*
 * Checks an ID number in order: length, 17 leading digits, a real birth date not after today, then
 * the check character. It returns the first failure's message.
 */
package cn.com.veldevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验（18位，GB 11643）
 */
public class IdcardUtil {

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模11对应的校验码（ISO 7064 MOD 11-2） */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号码
	 *
	 * @return 合法时为""，否则为错误原因
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard.length() != 18) {
			return "身份证号码长度应为18位";
		}
		String body = idCard.substring(0, 17);
		if (!body.matches("\\d{17}")) {
			return "身份证号码前17位应为数字";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects a date such as 19990230 instead of rolling it into March.
		format.setLenient(false);
		try {
			Date birthday = format.parse(idCard.substring(6, 14));
			if (birthday.after(new Date())) {
				return "身份证号码中的出生日期无效";
			}
		} catch (ParseException e) {
			return "身份证号码中的出生日期无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * WEIGHTS[i];
		}
		// Upper-casing lets a lowercase x match X. For example, a weighted sum of 189 gives 189 %
		// 11 = 2, so the last character must be X.
		if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
			return "身份证号码校验码错误";
		}
		return "";
	}
}
