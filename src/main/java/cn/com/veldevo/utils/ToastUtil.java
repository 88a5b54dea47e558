package cn.com.veldevo.utils;

import android.content.Context;
import android.widget.Toast;

import cn.com.veldevo.activity.VeldeVoApplication;

public class ToastUtil {

    /**
     * Needs no caller context, but VeldeVoApplication.self must be set before any call.
     */
    public static void showToast(String text) {
        Toast.makeText(VeldeVoApplication.self, text, Toast.LENGTH_SHORT).show();

    }

    public static void showToast(Context mActivity, String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();

    }
}
