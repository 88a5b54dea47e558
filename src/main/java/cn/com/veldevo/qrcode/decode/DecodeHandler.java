/*
 * Subclasses Handler without overriding anything, so it keeps Handler's default message handling.
 */
package cn.com.veldevo.qrcode.decode;

import android.os.Handler;

public class DecodeHandler extends Handler {

}
