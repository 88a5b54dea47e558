/*
 * Shows the message reminder screen: onCreate inflates its layout and sets the header title from a
 * string resource via initTitle.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;

/**
 * 消息提醒
 * <p/>
 */
public class MessageTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_tip);
        initTitle(this, getString(R.string.setting_msg_tip));
    }
}
