/*
 * Validates text typed into login and registration forms, showing a toast for the first rule that
 * fails, and hides the soft keyboard. Both checkInputParams overloads build on isEmpty and
 * isMobile and return true only when every check passes.
 */
package cn.com.veldevo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

public class TextInputUtils {
    /**
     * Matches exactly 11 digits whose first digit is 1 and whose second is 3, 4, 5 or 8. For
     * example, "13812345678" passes, while "16812345678" and "1381234567" fail. A null value
     * throws, so callers check isEmpty first.
     */
    public static boolean isMobile(String value) {
        String regex = "^[1][3458][0-9]{9}$"; // 验证手机号
        return Pattern.compile(regex).matcher(value).matches();
    }

    /**
     * Whitespace-only text such as " " counts as filled.
     */
    public static boolean isEmpty(CharSequence value) {
        if (value == null || value.length() == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 校验登录输入，不合法时提示
     */
    public static boolean checkInputParams(Context context, String moblieStr, String passwordStr) {
        // 首先判断手机号码格式
        boolean flag = false;
        // The account may be a mobile number or any text containing "@". The password is checked
        // only after the account is accepted, so at most one toast appears.
        if (isEmpty(moblieStr)) {
            ToastUtil.showToast(context, "请输入手机号码");
        } else if (moblieStr.indexOf("@") != -1 || isMobile(moblieStr)) {
            // 再判断密码
            if (isEmpty(passwordStr)) {
                ToastUtil.showToast(context, "请输入密码");
            } else {
                flag = true;
            }
        } else {
            ToastUtil.showToast(context, "请输入正确手机号码");
        }
        return flag;

    }


    /**
     * The chain stops at the first failure. The code must be exactly six characters of any kind,
     * and a null passwordStr2 counts as a mismatch.
     */
    public static boolean checkInputParams(Context context, String moblieStr, String code, String usernameStr, String passwordStr, String passwordStr2) {
        // 首先判断手机号码格式
        boolean flag = false;
        if (isEmpty(moblieStr)) {
            ToastUtil.showToast(context, "请输入手机号码");
        } else if (!isMobile(moblieStr)) {
            ToastUtil.showToast(context, "请输入正确手机号码");
        } else if (isEmpty(code)) {
            ToastUtil.showToast(context, "请输入验证码");
        } else if (code.length() != 6) {
            ToastUtil.showToast(context, "请输入有效的验证码");
        } else if (isEmpty(usernameStr)) {
            ToastUtil.showToast(context, "请输入用户名");
        } else if (isEmpty(passwordStr)) {
            ToastUtil.showToast(context, "请输入密码");
        } else if (!passwordStr.equals(passwordStr2)) {
            ToastUtil.showToast(context, "输入的密码不一致");
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * 软键盘未设为显示状态时，隐藏当前焦点的软键盘
     */
    public static void showSoftInputView(Activity act) {
        // The keyboard is only ever hidden, never shown, and only when softInputMode is not
        // exactly SOFT_INPUT_STATE_VISIBLE and some view has focus.
        if (act.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = act.getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
