/*
 * Hosts one of three message lists in a single container, chosen by the launching Intent's "type"
 * extra. The "title" extra becomes the action bar title.
 */
package cn.com.veldevo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActionBarFragmentActivity;
import cn.com.veldevo.activity.fragment.PointCommentFragment;
import cn.com.veldevo.activity.fragment.StockMessageFragment;
import cn.com.veldevo.activity.fragment.TradeMessageFragment;

public class MessageRemindActivity extends BaseActionBarFragmentActivity{

	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_remind_layout);
		String mtitle = getIntent().getStringExtra("title");
		showTitle(mtitle);
		// A missing "type" extra defaults to 1, which shows the stock message list. Any value
		// other than 1, 2 or 3 leaves the container empty, but the transaction is still committed.
		type = getIntent().getIntExtra("type", 1);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ftransaction = fm.beginTransaction();
		switch (type) {
		case 1:
			ftransaction.replace(R.id.container, new StockMessageFragment());
			break;
		case 2:
			ftransaction.replace(R.id.container, new TradeMessageFragment());
			break;
		case 3:
			ftransaction.replace(R.id.container, new PointCommentFragment());
			break;
		default:
			break;
		}
		ftransaction.commit();
	}
	
}
