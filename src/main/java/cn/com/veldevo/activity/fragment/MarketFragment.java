/*
 * Builds a market screen with a two-page swipeable grid of index quotes above a pinned-section
 * list of top gainers and losers, plus buttons that open plate lists. onCreateView inflates and
 * injects the views and builds the index-code query. It then sends GET requests through the shared
 * HttpService: code 3 for the gainer ranking and code 2 for the indices. The code-3 handler sends
 * code 4 for the loser ranking, and the list is bound to its adapter only when that response is
 * handled. onSuccess routes each response by its request code, and mListPosition numbers the list
 * rows in the order the handlers append them.
 */
package cn.com.veldevo.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.SearchStockActivity;
import cn.com.veldevo.activity.StockInfoActivity;
import cn.com.veldevo.activity.StockPlateListActivity;
import cn.com.veldevo.activity.fragment.residemenu.DragMenuLayout;
import cn.com.veldevo.adapter.MarketGridAdapter;
import cn.com.veldevo.adapter.PinnedAdapter;
import cn.com.veldevo.adapter.ViewPagerAdapter;
import cn.com.veldevo.bean.PinnedItem;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.NoScrollViewPager;
import cn.com.veldevo.view.PinnedSectionListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor takes the HomeFragment whose openLeftMenu the portrait and left-area clicks
 * call. The annotation silences the lint check for fragments that lack a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class MarketFragment extends Fragment implements HttpServiceCallback{
	
	private final String TAG = "MarketFragment";

	Activity activity;
	private View mParentView;

	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.lv_pinnedsection)
	private PinnedSectionListView mPinnedListView;
	@ViewInject(R.id.view_pager)
	NoScrollViewPager mViewPager;
	
	/**
	 * Copied unchanged into every PinnedItem; no code here changes it from 0.
	 */
	private int mSectionPosition = 0;
	/**
	 * Counts rows appended to mSimpleadapter: each section header and each stock row takes the
	 * next value. It goes back to 0 only when initializeAdapter finds an adapter that already
	 * exists.
	 */
	private int mListPosition = 0;
	
	/**
	 * Plate type codes sent as the "plateType" extra: industry "0", concept "1", regional "2".
	 */
	private final String MARKET_CONCEPT = "1";
	private final String MARKET_INDUSTRY = "0";
	private final String MARKET_REGIONAL = "2";
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	
	private HomeFragment mHomeFragment;
	
	/**
	 * parameterStr 请求大盘数据所需的参数
	 */
	private String[] multiOrderArry;
	/**
	 * Filled by getMultiOrderArry only while it is still empty, so the query is built once per
	 * fragment instance.
	 */
	private String mParameterStr = "";
	/**
	 * Rank-list query suffixes, both asking for ten rows: DESC is sent with request 3 (gainers)
	 * and the ASP one with request 4 (losers).
	 */
	private final String mRankListDesc = "?num=10&order=DESC";
	private final String mRankListASP = "?num=10&order=ASP";
	/**
	 * Holds exactly the two grid pages; initViewPage clears it before adding them.
	 */
	ArrayList<View> mPageView = new ArrayList<View>();
	public MarketFragment(HomeFragment mHomeFragment) {
		this.mHomeFragment = mHomeFragment;
	}
	
	/**
	 * mPinnedListViewAdapter :给PinnedListView添加数据的适配器
	 */
	private PinnedAdapter mSimpleadapter; 
	private MarketGridAdapter mGridAdapter;
	@ViewInject(R.id.iv_page_one)
	ImageView iv_page_one;
	@ViewInject(R.id.iv_page_two)
	ImageView iv_page_two;
	private List<Map<String, Object>> mGridData;
	/**
	 * handleCIData puts the first three indices here, for page one.
	 */
	private List<Map<String, Object>> mGridDataOne;
	/**
	 * handleCIData puts every index after the third here, for page two.
	 */
	private List<Map<String, Object>> mGridDataTwo;
	private MarketGridAdapter mGridAdapterTwo;
	private GridView mGridviewOne;
	private GridView mGridviewTwo;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private HttpService mHttpService; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Turns off Umeng's automatic activity duration tracking, so this fragment's timing comes
		// from onPageStart and onPageEnd in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		mParentView = inflater.inflate(R.layout.home_market_fragment, container,false);
		mContext = mParentView.getContext();
		// The title is looked up by hand because it is set up before ViewUtils.inject runs.
		// initTopView must come after the inject, because it needs the injected mPinnedListView.
		mTitleLayout = (HeaderTitleLayout) mParentView.findViewById(R.id.titleLayout);
		mTitleLayout.showTitle(mContext.getResources().getString(R.string.market_title));
		bitmapUtils = new BitmapUtils(mContext);
		mHttpService = HttpService.getInstance();
		mTitleLayout.showRightImageButton(R.drawable.icon_mark_sear, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchStockActivity.class);
				startActivity(intent);
			}
		});
	    //注入view和事件
		ViewUtils.inject(this, mParentView);
		//给PinnedListView添加板块导航头部
		initTopView(inflater);
		//获取请求大盘数据所需的参数
		getMultiOrderArry();
		//获取头部菜单区域的view的滑动菜单的点击事件
		mLeftView.setmTitle(mContext.getResources().getString(R.string.market_title));
		mLeftView.setmTitleLayout(mTitleLayout);
		mLeftView.setModelType(2);
		//初始化包含指数的视图页
		initViewPage();
		// Must be set before initializeAdapter and the index request below, since both responses
		// come back through onSuccess.
		mHttpService.setmCallback(this);
		//初始化适配器
		initializeAdapter();
		//发送请求，请求市场的指数及相关数据
		String uri = new StringBuilder(mContext.getResources().getString(R.string.stockInterfaceUrl)).append(mContext.getResources().getString(R.string.market_multiOrderList)).append(mParameterStr).toString();
		// Request code 2 routes the answer to handleCIData. The URL is the interface base plus the
		// multi-order path plus the "?&code=..." query from getMultiOrderArry.
		mHttpService.sendRequestGet(uri,2,mContext);
		return mParentView;
	}
	/**
	 * 放置头像
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Set again on every resume, since the service is a shared instance whose callback other
		// screens can also set.
		mHttpService.setmCallback(this);
		if(null != VeldeVoApplication.self .getUserInfoEntity()){
			UserInfoEntity userInfo = VeldeVoApplication.self .getUserInfoEntity();
			// Portrait URL is the picture-server prefix followed by the user's portrait path.
			// icon_nologin is shown if loading fails.
			String uri = new StringBuilder(getString(R.string.pic_server)).append(userInfo.getPortrait()).toString();
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
			mTitleLayout.showLeftPotraitImage(bitmapUtils,uri,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHomeFragment.openLeftMenu();
				}
			});
		} else {
			// With no logged-in user, the default icon is shown, and it still opens the home menu.
			CircleImageView circleImageView = mTitleLayout.showLeftPotraitImage();
			circleImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_nologin));
			circleImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHomeFragment.openLeftMenu();
				}
			});
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the page timing started in onResume under the same TAG.
		MobclickAgent.onPageEnd(TAG);
	}
	
	View view_one;
	View view_two;
	/**
	 * 初始化ViewPager
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initViewPage() {
		LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		view_one = flater.inflate(R.layout.head_grail_one, null);  
		mGridviewOne = (GridView) view_one.findViewById(R.id.gridview_one);  
		view_two = flater.inflate(R.layout.head_grail_two, null);  
		mGridviewTwo = (GridView) view_two.findViewById(R.id.gridview_two);  
		// Clearing first keeps a second call on a new view from adding stale pages.
		mPageView.clear();
		mPageView.add(view_one);
		mPageView.add(view_two);
		mViewPagerAdapter = new ViewPagerAdapter(mPageView);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setNoScroll(false);
		
		mGridDataOne = new ArrayList<Map<String,Object>>();
		mGridDataTwo = new ArrayList<Map<String,Object>>();
		// Reset so that the page-two adapter is built again, against the new grid, the first time
		// page two is selected.
		mGridAdapterTwo = null;
		mGridAdapter = new MarketGridAdapter(mContext,mGridDataOne);
		mGridviewOne.setAdapter(mGridAdapter);
		
		mGridviewOne.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each grid item is one map from handleCIData; its values are converted with
				// toString, and mType "index" is sent, which list-row clicks do not send.
				Map<String, Object> map=(Map<String, Object>)parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext,StockInfoActivity.class);
				intent.putExtra("stockCode", map.get("stk_code").toString());
				intent.putExtra("stockName", map.get("name").toString());
				intent.putExtra("upsanddowns", map.get("ups_per").toString());
				intent.putExtra("ups_num", map.get("ups_num").toString());
				intent.putExtra("mType", "index");
				startActivity(intent);
			}
			
		});
		
		mGridviewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Map<String, Object> map=(Map<String, Object>)parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext,StockInfoActivity.class);
				intent.putExtra("stockCode", map.get("stk_code").toString());
				intent.putExtra("stockName", map.get("name").toString());
				intent.putExtra("upsanddowns", map.get("ups_per").toString());
				intent.putExtra("ups_num", map.get("ups_num").toString());
				intent.putExtra("mType", "index");
				startActivity(intent);
			}
			
		});
		
		// Sets the static DragMenuLayout.mLeftViewStatus to 1 while a finger is down or moving on
		// the pager, and to 0 on lift. Returning false lets the pager still handle the swipe.
		mViewPager.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action){
				
				case MotionEvent.ACTION_DOWN:
						DragMenuLayout.mLeftViewStatus = 1;
					break;
				case MotionEvent.ACTION_UP:
					DragMenuLayout.mLeftViewStatus = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					DragMenuLayout.mLeftViewStatus = 1;
					break;
				}
				return false;
			}
			
		});
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {
				// Swaps the two indicator images to match the page and refreshes that page's grid.
				switch(position){
				case 0:
					iv_page_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_off));
					iv_page_one.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_on));
					mGridAdapter.notifyDataSetChanged();
					break;
				case 1:
					iv_page_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_on));
					iv_page_one.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_off));
					// The page-two adapter is created only the first time page two is selected
					// for the current view.
					// Later selections just refresh it with whatever handleCIData has put in
					// mGridDataTwo.
					if(mGridAdapterTwo == null){
						mGridAdapterTwo = new MarketGridAdapter(mContext,mGridDataTwo);
						mGridviewTwo.setAdapter(mGridAdapterTwo);
					}else {
						mGridAdapterTwo.notifyDataSetChanged();
					}
					break;
				}
			}
		});
	}
	/**
	 * 获取PinnedListView的头部区域的大盘菜单
	 * @param inflater
	 */
	private void initTopView(LayoutInflater inflater) {
			// Inflated with the list as parent but not attached, so it gets list layout params. As
			// a header it is added before handleMarketDowData calls setAdapter, and it occupies
			// list position 0.
			View headLinearLayoutNavigation = inflater.inflate(R.layout.market_fragment_pined_head_navigation,mPinnedListView,false);
			mPinnedListView.addHeaderView(headLinearLayoutNavigation);
			Button btIndustry = (Button) headLinearLayoutNavigation.findViewById(R.id.bt_market_industry);
			Button btConcept = (Button) headLinearLayoutNavigation.findViewById(R.id.bt_market_concept);
			Button btRegional = (Button) headLinearLayoutNavigation.findViewById(R.id.bt_market_regional);
			btIndustry.setOnClickListener(new plateOnClickListener(MARKET_INDUSTRY,mContext.getResources().getString(R.string.market_market_industry)));
			btConcept.setOnClickListener(new plateOnClickListener(MARKET_CONCEPT,mContext.getResources().getString(R.string.market_market_concept)));
			btRegional.setOnClickListener(new plateOnClickListener(MARKET_REGIONAL,mContext.getResources().getString(R.string.market_market_regional)));
	}
	/**
	 * The first tap only sets the title's back flag to disabled; later taps, with the flag set,
	 * open the home menu.
	 */
	@OnClick(R.id.ll_left)
	public void openLeftMenu(View v) {
		if(mTitleLayout.getBackDisable()){
			mHomeFragment.openLeftMenu();
		}else {
			mTitleLayout.setBackDisable(true);
		}
	}
	
	private ViewPagerAdapter mViewPagerAdapter;
	
	class plateOnClickListener implements View.OnClickListener{

		private String name;
		
		private String type;
		
		/**
		 * The argument order is crossed against the names: "name" receives the type code and is
		 * sent as plateType, while "type" receives the display name and is sent as plateName.
		 */
		public plateOnClickListener(String name, String type) {
			super();
			this.name = name;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, StockPlateListActivity.class);  
			intent.putExtra("plateType", name);
			intent.putExtra("plateName", type);
			startActivity(intent); 
		}
		
	}
	
	/**
	 * @param json
	 * 
	 * 处理上涨行情数据
	 * 
	 */
	private void handleMarketUpData(String json) {
		// An empty body returns before request 4 is sent, so the loser section is never requested.
		if(json == null || "".equals(json)){return;}
		try {
			//大盘数据
			JSONObject obj = new JSONObject(json);
			JSONArray arry = obj.getJSONArray("RESULT");
			// The gainer header (row type 1) is added only when there are results. Each stock row
			// (type 0) carries the stock name, close, percent change and stock code.
			if(arry != null && arry.length() > 0){
				//pinnedSection:上涨
				PinnedItem section = new PinnedItem(1,mContext.getResources().getString(R.string.market_market_rose),"","","");
				section.sectionPosition = mSectionPosition;
				section.listPosition = mListPosition ++;
				mSimpleadapter.add(section);
				for (int i = 0; i < arry.length(); i++) {
					JSONObject itemObj = arry.getJSONObject(i);
					JSONObject itemTickObj = itemObj.getJSONObject("tick");
					JSONObject resultObj = itemTickObj.getJSONObject("RESULT");
					String num = new String();
					// Doubles are turned into text with String.valueOf, so a close of 12.5 becomes
					// "12.5".
					num = String.valueOf(resultObj.getDouble("close"));
					String per = new String();
					per = String.valueOf(itemObj.getDouble("ups_per"));
					//插入涨跌排行的每条item
					PinnedItem sonPinnedItem = new PinnedItem(0, itemTickObj.getString("STOCK_NAME"),num,per,itemTickObj.getString("STOCK_CODE"));
					sonPinnedItem.sectionPosition = mSectionPosition;
					sonPinnedItem.listPosition = mListPosition ++;
					mSimpleadapter.add(sonPinnedItem);
				}
			}
			//请求跌幅排行
			String uri = new StringBuilder(mContext.getResources().getString(R.string.stockInterfaceUrl)).append(mContext.getResources().getString(R.string.market_rankList)).append(mRankListASP).toString();
			// Requested only after the gainer rows are appended, so loser rows always follow them
			// in the adapter.
			mHttpService.sendRequestGet(uri,4,mContext);
		} catch (JSONException e) {
			// On a parse error the user sees a toast and request 4 is not sent. Rows added before
			// the error stay in the adapter.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.json_error)+e.toString(), Toast.LENGTH_SHORT).show();
			DebugLog.e(e.toString());
		}
	}

	/**
	 * @param json
	 * 处理下跌行情数据
	 */
	private void handleMarketDowData(String json) {
		
		//pinnedSection :下跌
		PinnedItem section = new PinnedItem(1,mContext.getResources().getString(R.string.market_market_drop),"","","");
		section.sectionPosition = mSectionPosition;
		section.listPosition = mListPosition ++;
		// The loser header is added even when the response is empty or fails to parse.
		mSimpleadapter.add(section);
		
		// An empty body still binds the adapter, so the gainer rows are shown.
		if(json == null || "".equals(json)){mPinnedListView.setAdapter(mSimpleadapter); return;}
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray arry = obj.getJSONArray("RESULT");
			// Loser rows use the same fields as gainer rows and continue the same list-position
			// count. The adapter is bound after the loop.
			if(arry != null && arry.length() > 0){
				for (int i = 0; i < arry.length(); i++) {
					JSONObject itemObj = arry.getJSONObject(i);
					JSONObject itemTickObj = itemObj.getJSONObject("tick");
					JSONObject itemTickRESULTObj = itemTickObj.getJSONObject("RESULT");
					String num = new String();
					num = String.valueOf(itemTickRESULTObj.getDouble("close"));
					String per = new String();
					per = String.valueOf(itemObj.getDouble("ups_per"));
					PinnedItem sonPinnedItem = new PinnedItem(0, itemTickObj.getString("STOCK_NAME"),num,per,itemTickObj.getString("STOCK_CODE"));
					sonPinnedItem.sectionPosition = mSectionPosition;
					sonPinnedItem.listPosition = mListPosition ++;
					mSimpleadapter.add(sonPinnedItem);
				}
			} 
			//PinnedListView绑定适配器的数据
			mPinnedListView.setAdapter(mSimpleadapter);
		} catch (JSONException e) {
			// A parse error skips setAdapter below, so the list is not bound by this call.
			Toast.makeText(mContext, mContext.getResources().getString(R.string.json_error)+e.toString(), Toast.LENGTH_SHORT).show();
			DebugLog.e(e.toString());
		}
	}

	/**
	 * 初始化适配器请求最新的涨跌数据
	 */
	private void initializeAdapter(){
		// The first call creates the adapter. A later call clears it and restarts row numbering,
		// so a new round of requests does not append to old rows.
		if(mSimpleadapter == null){
			mSimpleadapter = new PinnedAdapter(mContext,android.R.layout.simple_list_item_1,android.R.id.text1);
		}else {
			mSimpleadapter.clear();
			mListPosition = 0;
		}
		//请求数据：涨幅排行
		String uri = new StringBuilder(mContext.getResources().getString(R.string.stockInterfaceUrl)).append(mContext.getResources().getString(R.string.market_rankList)).append(mRankListDesc).toString();
		// Request code 3 leads to handleMarketUpData, which then chains request 4.
		mHttpService.sendRequestGet(uri,3,mContext);
	}
	/**
	 * PinnedListView的item点击事件
	 */
	@OnItemClick(R.id.lv_pinnedsection)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on the navigation header reach this handler too; the null and empty stock-code
		// checks let only stock rows open the detail screen. Section rows have an empty code and
		// are skipped.
		PinnedItem pinnedItem = (PinnedItem) parent.getItemAtPosition(position);
		if(null != pinnedItem && null != pinnedItem.getStkCode() && !pinnedItem.getStkCode().equals("")){
			Intent intent = new Intent(mContext,StockInfoActivity.class);
			intent.putExtra("stockCode", pinnedItem.getStkCode());
			intent.putExtra("stockName", pinnedItem.getLeft());
			intent.putExtra("upsanddowns", pinnedItem.getRight());
			intent.putExtra("ups_num", pinnedItem.getCentre());
			startActivity(intent);
		}
	}

	
	
	/**
	 * @param json
	 * 
	 * 解析大盘指数
	 * 
	 */
	private void handleCIData(String json) {
		// An empty body keeps the old grid data. Both lists are cleared in place, because the grid
		// adapters hold these same list objects.
		if(json == null || "".equals(json)){return;}
		try {
			if(mGridDataOne != null){
				mGridDataOne.clear();
			}
			if(mGridDataTwo != null){
				mGridDataTwo.clear();
			}
			JSONObject obj = new JSONObject(json);
			JSONArray arry = obj.getJSONArray("RESULT");
			if(arry != null && arry.length() > 0) {
				for (int i = 0; i < arry.length(); i++) {
					JSONObject itemObj = arry.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject itemTickObj = itemObj.getJSONObject("tick");
					JSONObject itemTickRESULTObj = itemTickObj.getJSONObject("RESULT");
					
				    map.put("name", itemTickObj.getString("INDEX_NAME"));
				    map.put("stk_code", itemTickObj.getString("INDEX_CODE"));
				    map.put("close", itemTickRESULTObj.getDouble("close"));
				    map.put("ups_num", itemObj.getDouble("ups_num"));
				    map.put("ups_per", itemObj.getDouble("ups_per"));
				    // Splits by index: with five results, entries 0 to 2 go to page one and 3 to 4
				    // go to page two.
				    if(i < 3){
				    	mGridDataOne.add(map);
				    } else {
				    	mGridDataTwo.add(map);
				    }
				}
			}
			// Only page one is refreshed here. Page two picks up its new data in onPageSelected.
			mGridAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// A parse error is only logged, and the grids may be left cleared or partly filled.
			DebugLog.e(e.toString());
		}	
	}
	
	/**
	 * 拼接请求大盘指数所需的参数
	 */
	private void getMultiOrderArry() {
		// Runs only while the string is still empty, so repeated calls keep the first result.
		if(null != mParameterStr  && mParameterStr.equals("")){
			mParameterStr = "?&code=";
			multiOrderArry = mContext.getResources().getStringArray(R.array.market_multiOrderlist_parameter);
			for (int i = 0; i < multiOrderArry.length; i++) {
				// Every code is followed by a comma, and the last one is stripped below. For
				// example, codes X and Y give "?&code=X,Y".
				mParameterStr = mParameterStr + multiOrderArry[i] + ",";
			}
			if(!"".equals(mParameterStr)){
				mParameterStr = mParameterStr.substring(0, mParameterStr.length() - 1);
			}
		}
	}
	@Override
	public void onFailure(HttpException e, String message) {
		// Failures are only logged. Whatever section depended on the failed request is left
		// without its data, and nothing is retried.
		DebugLog.e(message);
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// Request codes: 2 for indices, 3 for gainers, 4 for losers. Any other code is ignored.
		if(requestCode == 2){
			handleCIData(responseInfo.result);
		} else if (requestCode == 3) {
			handleMarketUpData(responseInfo.result);
		} else if (requestCode == 4) {
			handleMarketDowData(responseInfo.result);
		}
	}
}
