/*
 * Hosts the main screen: a drag-out side menu showing user name, income and yield, layered over a
 * HomeFragment placed in R.id.content. onCreate builds the fragment around the injected
 * DragMenuLayout and forwards the launch extra "market" as a fragment argument. onResume resets
 * income and yield to "--" and, when VeldeVoApplication holds a user, shows the name and fetches
 * the real figures. Each menu click closes the drawer first, then starts a screen, stacks a
 * TradeFragment over the home page, or shows the login dialog when the item needs a login that is
 * absent.
 */
package cn.com.veldevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseFragmentActivity;
import cn.com.veldevo.activity.fragment.HomeFragment;
import cn.com.veldevo.activity.fragment.TradeFragment;
import cn.com.veldevo.activity.fragment.residemenu.DragMenuLayout;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.utils.VeldeVoDialogUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 主界面：左侧拖拽菜单（用户名、收益、收益率和各菜单项）与首页HomeFragment。
 * 启动参数"market"（HomeFragment.mMark_market / mMark_stock）决定首页先显示的tab。
 */
public class CJYDragMenuActivity extends BaseFragmentActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate; the four injected view fields are null before that
	 * call.
	 */
	@ViewInject(R.id.drag_menu)
	private DragMenuLayout mDragMenuLayout;
	@ViewInject(R.id.menu_residemenu_username)
	private TextView mTvUserName;
	@ViewInject(R.id.menu_residemenu_income)
	private TextView mTvIncome;
	@ViewInject(R.id.menu_residemenu_yield)
	private TextView mTvYield;

	/**
	 * Kept so the trade item can hide this fragment while a TradeFragment is shown over it.
	 */
	private HomeFragment mHomeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// HomeFragment只有带DragMenuLayout的构造，不能由系统重建，所以不恢复保存的fragment
		super.onCreate(null);
		setContentView(R.layout.residemenu);
		ViewUtils.inject(this);
		// Must come after inject, since the fragment is built around the injected drawer, which is
		// null before it.
		mHomeFragment = new HomeFragment(mDragMenuLayout);
		Bundle args = new Bundle();
		// A missing launch extra stores null under "market", passed on unchanged.
		args.putString("market", getIntent().getStringExtra("market"));
		mHomeFragment.setArguments(args);
		// Added rather than replaced, so the trade item can later hide it and add another fragment
		// to the same container.
		getSupportFragmentManager().beginTransaction().add(R.id.content, mHomeFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Placeholders are set on every resume; the asset request below overwrites them only when
		// it succeeds.
		mTvIncome.setText(getString(R.string.menu_residemenu_income) + "--");
		mTvYield.setText(getString(R.string.menu_residemenu_yield) + "--");
		// This checks only for user info, not the token, so it is looser than isLogin(): a user
		// with an empty token still gets a name and a request.
		if (VeldeVoApplication.self.getUserInfoEntity() == null) {
			mTvUserName.setText(R.string.menu_residemenu_username);
		} else {
			mTvUserName.setText(VeldeVoApplication.self.getUserInfoEntity().getUserName());
			httpRequestAssets();
		}
	}

	/**
	 * 超交易账户的总收益和收益率
	 */
	private void httpRequestAssets() {
		// Any failure while building or sending the request, such as JSON, encoding or encryption
		// errors, is only printed and the placeholders stay.
		try {
			JSONObject json = new JSONObject();
			// The id is sent as a string, e.g. user 42 gives {"userId":"42"}.
			json.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			RequestParams params = new RequestParams();
			params.addBodyParameter("method", "selectAssets");
			// The JSON text goes through TradeUtil.rasEncrypt with the public key string resource,
			// then is URL-encoded as UTF-8 and sent as the "data" form field beside
			// method=selectAssets.
			params.addBodyParameter("data", URLEncoder.encode(
					TradeUtil.rasEncrypt(json.toString(), getString(R.string.veldevo_publicKey)), "UTF-8"));
			new HttpUtils().send(HttpRequest.HttpMethod.POST, getString(R.string.chaojiaoyiTradeInterfaceUrl), params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// TradeUtil.handleData turns the raw response into JSON text that
								// must contain a "user" object; a missing key or non-numeric value
								// throws here and leaves the placeholders.
								JSONObject user = new JSONObject(TradeUtil.handleData(responseInfo.result,
										CJYDragMenuActivity.this)).getJSONObject("user");
								// Values are appended as Java doubles, so all_profit 12.5 shows as
								// the label plus "12.5" and profit_percent 3 as "3.0%".
								mTvIncome.setText(getString(R.string.menu_residemenu_income) + user.getDouble("all_profit"));
								mTvYield.setText(getString(R.string.menu_residemenu_yield) + user.getDouble("profit_percent") + "%");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// A failed request does nothing, so the "--" placeholders remain.
						@Override
						public void onFailure(HttpException e, String msg) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 菜单项：打开各自的界面；交易显示开户交易TradeFragment（返回键回到首页）。
	 * 未登录时，需要用户的项弹出登录框，点用户名去登录。
	 */
	@OnClick({ R.id.menu_residemenu_username, R.id.menu_item_optional_stock, R.id.menu_item_bankrollAndHolding,
			R.id.menu_item_fanse, R.id.menu_item_follow, R.id.menu_item_news_favorites, R.id.menu_item_msg_tip,
			R.id.menu_item_reply, R.id.menu_item_setting, R.id.menu_item_trade, R.id.menu_item_chaojiaoyi,
			R.id.menu_item_zhongshan, R.id.menu_item_private_chat, R.id.menu_item_trade_msg, R.id.menu_item_news })
	public void onMenuItemClick(View v) {
		// The drawer closes on every click, including clicks that return early or end in the login
		// dialog.
		mDragMenuLayout.close();
		Intent intent = null;
		// Defaults to true; only the user-name, message-tip, news and setting items clear it.
		boolean needLogin = true;
		switch (v.getId()) {
		case R.id.menu_residemenu_username:
			// Already logged in: tapping the name only closes the menu.
			if (VeldeVoApplication.self.isLogin()) {
				return;
			}
			intent = new Intent(this, LoginActivity.class);
			needLogin = false;
			break;
		case R.id.menu_item_optional_stock:
			intent = new Intent(this, StockManageActivity.class);
			break;
		case R.id.menu_item_bankrollAndHolding:
			intent = new Intent(this, TreadListActivity.class);
			break;
		case R.id.menu_item_fanse:
		case R.id.menu_item_follow:
			intent = new Intent(this, FansActivity.class);
			intent.putExtra("mType", v.getId() == R.id.menu_item_fanse ? FansActivity.mTYPE_FANS : FansActivity.mTYPE_FOLLOW);
			// With no user info isLogin() is false as well, so the login check below shows the
			// dialog before this intent without a userId could be used.
			if (VeldeVoApplication.self.getUserInfoEntity() != null) {
				intent.putExtra("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			}
			break;
		case R.id.menu_item_news_favorites:
			intent = new Intent(this, FavoritesActivity.class);
			break;
		case R.id.menu_item_msg_tip:
			intent = new Intent(this, MessageTipActivity.class);
			needLogin = false;
			break;
		case R.id.menu_item_reply:
			intent = new Intent(this, MessageRemindActivity.class);
			intent.putExtra("title", getString(R.string.menu_item_reply));
			// Replies are sent as type 3; private chat and trade messages use 1 and 2 below.
			intent.putExtra("type", 3);
			break;
		case R.id.menu_item_private_chat:
		case R.id.menu_item_trade_msg:
			intent = new Intent(this, MessageRemindActivity.class);
			// The title comes from the tapped item's own text, so both items must be TextViews or
			// this cast throws.
			intent.putExtra("title", ((TextView) v).getText().toString());
			intent.putExtra("type", v.getId() == R.id.menu_item_private_chat ? 1 : 2);
			break;
		case R.id.menu_item_news:
			intent = new Intent(this, MyNewsActivity.class);
			needLogin = false;
			break;
		case R.id.menu_item_setting:
			intent = new Intent(this, SettingActivity.class);
			needLogin = false;
			break;
		case R.id.menu_item_trade:
			// When logged in, the home page is hidden and a TradeFragment added on the back stack,
			// so Back pops it and the home page shows again. Otherwise intent stays null and
			// needLogin stays true, so the login check below always catches this case.
			if (VeldeVoApplication.self.isLogin()) {
				getSupportFragmentManager().beginTransaction().hide(mHomeFragment).add(R.id.content, new TradeFragment())
						.addToBackStack(null).commit();
				return;
			}
			break;
		case R.id.menu_item_chaojiaoyi:
			intent = new Intent(this, TreadListActivity.class);
			break;
		case R.id.menu_item_zhongshan:
			intent = new Intent(this, ActualTradeActivity.class);
			break;
		}
		// Every path that still has needLogin true and no login ends here, including the trade
		// item whose intent is null, so that null never reaches startActivity.
		if (needLogin && !VeldeVoApplication.self.isLogin()) {
			VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
			dialog.setmContext(this);
			dialog.loginDialog();
			return;
		}
		// Reached only with a non-null intent: each of the 15 handled ids either assigns one,
		// returns, or is stopped by the login check.
		startActivity(intent);
	}
}
