/*
 * Shows the F10 stock information page; ViewUtils.inject applies the ContentView layout and the
 * title bar reads "F10".
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.stock_info_f)
public class StockInfoF10Activity extends BaseActivity {

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		ViewUtils.inject(this);
		initTitle(this, "F10");
	}

}
