/*
 * Shows the message and reminder settings screen: onCreate inflates its layout, then sets the
 * header title from a string resource through initTitle.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;

/**
 * 消息与提醒设置
 * <p/>
 */
public class MessageNotifySetting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_message_notify);
        initTitle(this, getString(R.string.setting_msg_tip_set));
    }
}
