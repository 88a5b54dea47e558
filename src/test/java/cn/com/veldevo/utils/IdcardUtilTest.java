/*
 * Checks that IDCardValidate returns an empty string for valid 18-character numbers, including a
 * lowercase x check character, and a specific message for each kind of failure.
 */
package cn.com.veldevo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ID number check of the account binding form. */
public class IdcardUtilTest {

	@Test
	public void eighteenDigitsWithBirthDateAndCheckDigit() {
		assertEquals("", IdcardUtil.IDCardValidate("11010519491231002X"));
		assertEquals("", IdcardUtil.IDCardValidate("11010519491231002x"));
		assertEquals("", IdcardUtil.IDCardValidate("440524188001010014"));
		assertEquals("身份证号码校验码错误", IdcardUtil.IDCardValidate("110105194912310021"));
		// Characters 7 to 14 hold the birth date: 19490230 is not a real day, and 29000101 on the
		// next line is rejected as well.
		assertEquals("身份证号码中的出生日期无效", IdcardUtil.IDCardValidate("110105194902300026"));
		assertEquals("身份证号码中的出生日期无效", IdcardUtil.IDCardValidate("110105290001010011"));
		assertEquals("身份证号码长度应为18位", IdcardUtil.IDCardValidate("11010519491231002"));
		assertEquals("身份证号码前17位应为数字", IdcardUtil.IDCardValidate("1101051949123100AX"));
	}
}
