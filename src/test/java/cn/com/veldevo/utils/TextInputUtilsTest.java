/*
 * Checks TextInputUtils on Robolectric: checkInputParams returns false and shows a toast for the
 * first bad field, or true when both fields pass, and isMobile accepts only 11-digit numbers with
 * a known prefix.
 */
package cn.com.veldevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;

/** The login form's input rules. */
@RunWith(RobolectricTestRunner.class)
public class TextInputUtilsTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void loginInputIsCheckedInOrder() {
		assertFalse(TextInputUtils.checkInputParams(mContext, "", "secret"));
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Eleven digits alone are not enough: this number starts with 12 and is refused as a
		// mobile number, even though the field is not empty.
		assertFalse(TextInputUtils.checkInputParams(mContext, "12345678901", "secret"));
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(TextInputUtils.checkInputParams(mContext, "13812345678", ""));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(TextInputUtils.checkInputParams(mContext, "13812345678", "secret"));
		// An email address in the phone field also passes, so the account check accepts more than
		// mobile numbers.
		assertTrue(TextInputUtils.checkInputParams(mContext, "me@example.com", "secret"));
	}

	@Test
	public void mobileMustBeElevenDigitsWithAKnownPrefix() {
		assertTrue(TextInputUtils.isMobile("15912345678"));
		assertFalse(TextInputUtils.isMobile("1,123456789"));
		assertFalse(TextInputUtils.isMobile("1381234567"));
	}
}
