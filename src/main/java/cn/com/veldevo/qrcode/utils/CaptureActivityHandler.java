/*
 * Subclasses Handler without overriding anything, so it keeps Handler's default message handling.
 */
package cn.com.veldevo.qrcode.utils;

import android.os.Handler;

public class CaptureActivityHandler extends Handler {

}
