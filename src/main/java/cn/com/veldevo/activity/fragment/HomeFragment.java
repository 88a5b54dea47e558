/*
 * Main screen fragment holding a bottom row of five tabs and a frame in which one of five lazily
 * created child fragments is shown at a time. onActivityCreated picks the first tab from the
 * "market" argument or, without it, from whether the application holds user info. Tab clicks then
 * go through changeTagStatus to recolor the tabs and through selectFragmentItem to hide every
 * existing child and show or add the chosen one. oldTabPosition is the shared record of the
 * highlighted tab and indexes the two icon arrays. Page start and end are reported to Umeng
 * analytics.
 */
package cn.com.veldevo.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.fragment.residemenu.DragMenuLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * The lint warning is silenced because the fragment takes the drag menu layout through a
 * constructor instead of arguments.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {
	/**
	 * Values compared against the "market" argument in onActivityCreated to pick the market tab
	 * (2) or the stock tab (0).
	 */
	public static final String mMark_market = "MARKET";
	public static final String mMark_stock = "STOCK";

	@ViewInject(value = R.id.fl_home_content)
	private FrameLayout frameContent;
	@ViewInject(value = R.id.ll_home_top)
	LinearLayout mTop;
	@ViewInject(value = R.id.backBtn)
	Button back;
	@ViewInject(value = R.id.home_tab_tv_stock)
	TextView tab_stock;

	@ViewInject(value = R.id.home_tab_tv_dynamic)
	TextView tab_dynamic;

	@ViewInject(value = R.id.home_tab_tv_market)
	TextView tab_market;

	@ViewInject(value = R.id.home_tab_tv_proficeint)
	TextView tab_proficeint;
	@ViewInject(value = R.id.home_tab_tv_news)
	TextView tab_news;
	@ViewInject(value = R.id.title)
	TextView titleView;
	@ViewInject(value = R.id.rightContainer)
	LinearLayout rightContainer;

	private FragmentManager ftm;

	private StockFragment mStockFragment;
	private MarketFragment mMarketFragment;
	private DynamicFragment mDynamicFragment;
	private ProficeintFragment mProficeintFragment;

	private MatchFragment mMatchFragment;

	private View mParentView;
	private String market;
	private Context mContext;
	private final String TAG = "HomeFragment";
	/**
	 * Index of the highlighted tab: 0 stock, 1 dynamic, 2 market, 3 proficeint, 4 news/match;
	 * starts at 0 to match the stock tab default.
	 */
	private int oldTabPosition = 0;
	/**
	 * Icons by tab index, so both arrays must stay in the same order as the positions used in
	 * onItemClicke.
	 */
	private int tabNormalRes[] = {R.drawable.icon_selfstock_off,
			R.drawable.icon_dynamic_off, R.drawable.icon_market_off,
			R.drawable.icon_proficeint_off, R.drawable.home_match_up};
	private int tabPressRes[] = {R.drawable.icon_selfstock_on,
			R.drawable.icon_dynamic_on, R.drawable.icon_market_on,
			R.drawable.icon_proficeint_on, R.drawable.home_match_down};

	private DragMenuLayout mDragMenuLayout;

	public HomeFragment(DragMenuLayout mDragMenuLayout) {
		this.mDragMenuLayout = mDragMenuLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Turns off Umeng's automatic activity duration tracking so this fragment's time is
		// counted through onPageStart and onPageEnd with TAG.
		MobclickAgent.openActivityDurationTrack(false);
		mParentView = inflater.inflate(R.layout.home, container, false);
		// Fills the @ViewInject fields and binds the @OnClick handler from the inflated layout;
		// the tab views are null before this.
		ViewUtils.inject(this, mParentView);
		mContext = mParentView.getContext();
		return mParentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must not be null here: the fragment expects a Bundle that may or may not
		// hold "market".
		market = getArguments().getString("market");
		ftm = getFragmentManager();
		if (market != null) {
			if (market.equals(HomeFragment.mMark_market)) {
				selectFragmentItem(2);
				oldTabPosition = 2;
				tab_market.setTextColor(getResources().getColor(
						R.color.base_color_text_purple));
				tab_market.setCompoundDrawablesWithIntrinsicBounds(0,
						tabPressRes[2], 0, 0);
			} else if (market.equals(HomeFragment.mMark_stock)) {
				// oldTabPosition already defaults to 0, so the stock branches don't set it.
				selectFragmentItem(0);
				tab_stock.setTextColor(getResources().getColor(
						R.color.base_color_text_purple));
				tab_stock.setCompoundDrawablesWithIntrinsicBounds(0,
						tabPressRes[0], 0, 0);
			}
		} else {
			// Without a market argument, a session with user info opens on stock and one without
			// opens on market.
			if (VeldeVoApplication.self.getUserInfoEntity() != null) {
				selectFragmentItem(0);
				tab_stock.setTextColor(getResources().getColor(
						R.color.base_color_text_purple));
				tab_stock.setCompoundDrawablesWithIntrinsicBounds(0,
						tabPressRes[0], 0, 0);
			} else {
				selectFragmentItem(2);
				oldTabPosition = 2;
				tab_market.setTextColor(getResources().getColor(
						R.color.base_color_text_purple));
				tab_market.setCompoundDrawablesWithIntrinsicBounds(0,
						tabPressRes[2], 0, 0);
			}
		}

	}

	// 首页底部tab item点击事件
	@OnClick(value = { R.id.home_tab_tv_stock, R.id.home_tab_tv_dynamic,
			R.id.home_tab_tv_market, R.id.home_tab_tv_proficeint,
			R.id.home_tab_tv_news })
	public void onItemClicke(View v) {
		switch (v.getId()) {
		case R.id.home_tab_tv_stock:
			// 1、改变toptab状态
			changeTagStatus(v, oldTabPosition, 0);
			// 2、改变FrameContent内容
			selectFragmentItem(0);
			// 记录当前位置
			oldTabPosition = 0;
			break;
			// 动态
		case R.id.home_tab_tv_dynamic:
			// 改变toptab状态
			changeTagStatus(v, oldTabPosition, 1);
			// 1、改变FrameContent内容
			selectFragmentItem(1);
			// 记录当前位置
			oldTabPosition = 1;
			break;
			// 行情
		case R.id.home_tab_tv_market:
			// 改变toptab状态
			changeTagStatus(v, oldTabPosition, 2);
			// 1、改变FrameContent内容
			selectFragmentItem(2);
			// 记录当前位置
			oldTabPosition = 2;
			break;
		case R.id.home_tab_tv_proficeint:
			// 改变toptab状态
			changeTagStatus(v, oldTabPosition, 3);
			// 1、改变FrameContent内容
			selectFragmentItem(3);
			// 记录当前位置
			oldTabPosition = 3;
			break;
		case R.id.home_tab_tv_news:
			changeTagStatus(v, oldTabPosition, 4);
			// 1、改变FrameContent内容
			selectFragmentItem(4);
			// 记录当前位置
			oldTabPosition = 4;
			break;
		default:
			break;
		}
	}

	/**
	 * Example: moving from market (2) to dynamic (1) greys tab_market with tabNormalRes[2], then
	 * colors the clicked view purple with tabPressRes[1]. The cast holds because each id bound to
	 * onItemClicke is a TextView.
	 */
	private void changeTagStatus(View tabView, int mOldTabPosition,
			int mCurTabPosition) {
		TextView mTabView = (TextView) tabView;
		switch (mOldTabPosition) {
		case 0:
			tab_stock.setTextColor(getResources().getColor(
					R.color.base_color_text_gray));
			tab_stock.setCompoundDrawablesWithIntrinsicBounds(0,
					tabNormalRes[mOldTabPosition], 0, 0);
			break;
		case 1:
			tab_dynamic.setTextColor(getResources().getColor(
					R.color.base_color_text_gray));
			tab_dynamic.setCompoundDrawablesWithIntrinsicBounds(0,
					tabNormalRes[mOldTabPosition], 0, 0);
			break;
		case 2:
			tab_market.setTextColor(getResources().getColor(
					R.color.base_color_text_gray));
			tab_market.setCompoundDrawablesWithIntrinsicBounds(0,
					tabNormalRes[mOldTabPosition], 0, 0);
			break;
		case 3:
			tab_proficeint.setTextColor(getResources().getColor(
					R.color.base_color_text_gray));
			tab_proficeint.setCompoundDrawablesWithIntrinsicBounds(0,
					tabNormalRes[mOldTabPosition], 0, 0);
			break;
		case 4:
			tab_news.setTextColor(getResources().getColor(
					R.color.base_color_text_gray));
			tab_news.setCompoundDrawablesWithIntrinsicBounds(0,
					tabNormalRes[mOldTabPosition], 0, 0);
			break;
		default:
			break;
		}
		// When the application has no user info, this also runs a separate transaction showing the
		// stock fragment and greys the market tab before the clicked tab is highlighted below;
		// onItemClicke then commits its own selection.
		if (VeldeVoApplication.self.getUserInfoEntity() == null) {
			selectFragmentItem(0);
			tab_market.setTextColor(getResources().getColor(
					R.color.base_color_text_gray));
			tab_market.setCompoundDrawablesWithIntrinsicBounds(0,
					tabNormalRes[2], 0, 0);
		}
		mTabView.setTextColor(getResources().getColor(
				R.color.base_color_text_purple));
		mTabView.setCompoundDrawablesWithIntrinsicBounds(0,
				tabPressRes[mCurTabPosition], 0, 0);
	}

	/**
	 * 打开左面菜单
	 */
	public void openLeftMenu() {
		if (!mDragMenuLayout.isOpen()) {
			mDragMenuLayout.openLeft();
		} else {
			mDragMenuLayout.close();
		}
	}

	/**
	 * fragment选择
	 * 
	 * @param item
	 */
	public void selectFragmentItem(int item) {// 用来选择fragment的方法

		// Each call commits its own transaction, so the hides, add and show for one switch are
		// applied together.
		FragmentTransaction transaction = ftm.beginTransaction();// 开启事务

		// 先隐藏所有fragment，防止重复添加
		hideFragments(transaction);

		switch (item) {
		case 0:
			// Children are built once, given this fragment, and added on first selection; later
			// selections only show the existing instance. Example: with stock shown, tapping
			// market hides stock and creates and adds market; tapping stock again hides both and
			// shows stock.
			if (mStockFragment == null) {
				mStockFragment = new StockFragment(this);// 创建fragment
				transaction.add(R.id.fl_home_content, mStockFragment);// 添加到事务中
			} else {
				transaction.show(mStockFragment);// 显示此fragment
			}
			break;
		case 1:
			if (mDynamicFragment == null) {
				mDynamicFragment = new DynamicFragment(this);
				transaction.add(R.id.fl_home_content, mDynamicFragment);
			} else {
				transaction.show(mDynamicFragment);
			}
			break;
		case 2:
			if (mMarketFragment == null) {
				mMarketFragment = new MarketFragment(this);
				transaction.add(R.id.fl_home_content, mMarketFragment);
			} else {
				transaction.show(mMarketFragment);
			}
			break;
		case 3:
			if (mProficeintFragment == null) {
				mProficeintFragment = new ProficeintFragment(this);
				transaction.add(R.id.fl_home_content, mProficeintFragment);
			} else {
				transaction.show(mProficeintFragment);
			}
			break;
		case 4:
			if (mMatchFragment == null) {
				mMatchFragment = new MatchFragment(this);
				transaction.add(R.id.fl_home_content, mMatchFragment);
			} else {
				transaction.show(mMatchFragment);
			}
			break;

		default:
			break;
		}
		// 事务管理提交
		transaction.commit();// 提交
	}

	/**
	 * 隐藏所有fragment,防止重复添加
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {// 隐藏所有的fragment方法
		// Hides each child created so far regardless of which is selected, so the switch in
		// selectFragmentItem leaves only the chosen one visible; children never created are
		// skipped.
		if (mDynamicFragment != null) {
			transaction.hide(mDynamicFragment);
		}
		if (mProficeintFragment != null) {
			transaction.hide(mProficeintFragment);
		}
		if (mMarketFragment != null) {
			transaction.hide(mMarketFragment);
		}
		if (mMatchFragment != null) {
			transaction.hide(mMatchFragment);
		}
		if (mStockFragment != null) {
			transaction.hide(mStockFragment);
		}
	}
}
