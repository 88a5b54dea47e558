/*
 * Shows the stock tab: a two-page pager of market index grids on top and, below, the logged-in
 * user's followed stocks, cached in a local xUtils database. Each resume or pull-to-refresh runs
 * init, which always requests the index list and, when the user is logged in and has stored user
 * info, also requests the followed-code list, which then triggers a quote request for those codes.
 * Every reply arrives through the HttpService callback in onSuccess and is routed by request code:
 * 2 fills the grids, 0 turns the follow list into a code string, and 5 updates the database and
 * rebuilds the list. onCreateView must run first, because it injects the views and creates the
 * database, the service and the grid data that later calls use.
 */
package cn.com.veldevo.activity.fragment;

import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.LoginActivity;
import cn.com.veldevo.activity.SearchStockActivity;
import cn.com.veldevo.activity.StockInfoActivity;
import cn.com.veldevo.activity.StockManageActivity;
import cn.com.veldevo.activity.fragment.residemenu.DragMenuLayout;
import cn.com.veldevo.adapter.MarketGridAdapter;
import cn.com.veldevo.adapter.StockAdapter;
import cn.com.veldevo.adapter.ViewPagerAdapter;
import cn.com.veldevo.bean.StockItem;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.NoScrollViewPager;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票界面
 * 
 * **/
@SuppressLint("ValidFragment")
public class StockFragment extends Fragment implements XListView.IXListViewListener, HttpServiceCallback {

	/**
	 * Title bar whose back-disable flag every menu and portrait tap reads: when the flag is set
	 * the tap opens HomeFragment's left menu, otherwise the tap only sets the flag.
	 */
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;

	private View parentView;

	@ViewInject(R.id.lv_stock)
	private XListView mListView;
	
	@ViewInject(R.id.rl_addstock)
	private RelativeLayout mRladdstock;
	
	/**
	 * Rows for the followed-stock list. StockAdapter receives this same list instance, so
	 * handleData clears and refills it and then only notifies. It is created in handleData, so it
	 * stays null until the first quote reply.
	 */
	private List<Map<String, Object>> mListData;
	private StockAdapter mStockAdapter;
	
	/**
	 * Index rows split by position in the code-2 reply: the first three go to page one, the rest
	 * to page two.
	 */
	private List<Map<String, Object>> mGridDataOne;
	private List<Map<String, Object>> mGridDataTwo;
	
	private GridView mGridviewOne;
	private GridView mGridviewTwo;
	
	/**
	 * The page-one adapter is built in initViewPage; the page-two adapter stays null until that
	 * page is first selected.
	 */
	private MarketGridAdapter mGridAdapter;
	private MarketGridAdapter mGridAdapterTwo;

	@ViewInject(R.id.ll_home_stock_heand)
	private LinearLayout mLlHeand;

	private Context mContext;
	private BitmapUtils bitmapUtils;
	private HttpService mHttpService;

	private DbUtils db;
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	/**
	 * Snapshot of every stored StockItem, read again after each quote reply.
	 */
	private List<StockItem> mList;
	private static final String TAG = "StockFragment";
	private int mPage = 1;
	
	@ViewInject(R.id.view_pager)
	NoScrollViewPager mViewPager;

	@ViewInject(R.id.iv_stock_no)
	private ImageView mIvStockNo;
	@ViewInject(R.id.tv_stock_no)
	private TextView mTvStockNo;
	
	@ViewInject(R.id.iv_page_one)
	ImageView iv_page_one;

	@ViewInject(R.id.iv_page_two)
	ImageView iv_page_two;
	
	
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * Sent as the body parameter "type" in the follow-list request.
	 */
	private String mType = "0";
	/**
	 * Query suffix listing the index codes; empty until the first init fills it, then reused
	 * unchanged.
	 */
	private String mParameterStr="";
	private String[] multiOrderArry;
	// 个人股票
	private final int SELFSOCKT = 0x00;
	View view_one;
	View view_two;
	
	@ViewInject(R.id.rl_addstock)
	private RelativeLayout rlAddstock;

	/**
	 * The two inflated header pages, in pager order; positions 0 and 1 in onPageSelected follow
	 * this order.
	 */
	ArrayList<View> mPageView = new ArrayList<>();

	/**
	 * When true, requests use the HttpService variants that take the Context instead of the
	 * NoDialog ones. onResume sets it and onRefresh clears it, so after a pull refresh the
	 * NoDialog variants stay in use until the next resume.
	 */
	private boolean mIsShade = false;
	
	private HomeFragment mHomeFragment;
	/**
	 * Keeps the HomeFragment whose openLeftMenu is called from the menu icon and portrait taps.
	 * The ValidFragment lint check for this non-default constructor is suppressed on the class.
	 */
	public StockFragment(HomeFragment homeFragment) {
		mHomeFragment = homeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.home_stock_fragment, container,
				false);
		MobclickAgent.openActivityDurationTrack(false);
		// Injection fills the @ViewInject fields, so it has to come before any of them is used
		// below.
		ViewUtils.inject(this, parentView);
		mContext = parentView.getContext();
		bitmapUtils = new BitmapUtils(mContext);

		// 创建数据库
		db = DbUtils.create(mContext);
		mTitleLayout.showTitle(mContext.getResources().getString(
				R.string.home_tab_text_stock));
		mTitleLayout.showRightTextButton(mContext.getResources().getString(
				R.string.home_stock_self), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Not logged in: shows the login dialog; otherwise opens the stock management
				// screen.
				if (!VeldeVoApplication.self.isLogin()) {
					VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
					dialog.setmContext(mContext);
					dialog.loginDialog();
				} else {
					Intent inten = new Intent(mContext, StockManageActivity.class);
					startActivity(inten);
				}

			}
		}, mContext.getResources().getColor(R.color.white));
		mListView.setXListViewListener(this);
		// Only pull-to-refresh is enabled for the list; load-more is switched off.
		mListView.setPullLoadEnable(false);

		mHttpService = HttpService.getInstance();
		mLeftView.setmTitle(getResources().getString(R.string.home_tab_text_stock));
		mLeftView.setmTitleLayout(mTitleLayout);
		mLeftView.setModelType(0);
		// initViewPage creates both grid data lists and the page-one adapter that onSuccess uses,
		// so it has to run before any request is sent.
		initViewPage();
		// Registers this fragment to receive replies; onResume and onRefresh register it again
		// before each round of requests.
		mHttpService.setmCallback(StockFragment.this);
		return parentView;
	}

	@OnClick(R.id.iv_home_stock_leftmeun)
	public void openLeftMenu(View v){
		// Same rule as the portrait taps: open the drawer only when the back flag is already set,
		// otherwise just set it.
		if(mTitleLayout.getBackDisable()){
			mHomeFragment.openLeftMenu();
		}else{
			mTitleLayout.setBackDisable(true);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Requests sent on resume use the variants that take the Context.
		mIsShade=true;
		mHttpService.setmCallback(StockFragment.this);
		// With stored user info, the portrait comes from the picture server, and the no-login icon
		// is configured as the load-failure image. Without it, the listed stocks are cleared and
		// the no-login icon is shown.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
			String photoUrl = getString(R.string.pic_server)
					+ userInfo.getPortrait();
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.icon_nologin);
			mTitleLayout.showLeftPotraitImage(bitmapUtils, photoUrl,new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mTitleLayout.getBackDisable()){
							mHomeFragment.openLeftMenu();
						}else{
							mTitleLayout.setBackDisable(true);
						}
					}
				});
		} else {
			// The adapter exists only after a quote reply has created and filled mListData, so
			// this check also keeps the clear away from a null list.
			if(mStockAdapter!=null){
				mListData.clear();
				mStockAdapter.notifyDataSetChanged();
			}
			CircleImageView circleImageView = mTitleLayout.showLeftPotraitImage();
			circleImageView
					.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.icon_nologin));
			circleImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mTitleLayout.getBackDisable()){
						mHomeFragment.openLeftMenu();
					}else{
						mTitleLayout.setBackDisable(true);
					}
				}
			});

		}
		// init runs on every resume, so returning to the tab fetches the indices again and, when
		// logged in, the followed stocks.
		init();
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	/**
	 * 初始化viewpage
	 * */
	private void initViewPage() {
		LayoutInflater flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view_one = flater.inflate(R.layout.head_grail_one, null);
		mGridviewOne = (GridView) view_one.findViewById(R.id.gridview_one);

		view_two = flater.inflate(R.layout.head_grail_two, null);
		mGridviewTwo = (GridView) view_two.findViewById(R.id.gridview_two);

		// Adding order fixes which page is position 0 and which is position 1.
		mPageView.add(view_one);
		mPageView.add(view_two);
		mViewPagerAdapter = new ViewPagerAdapter(mPageView);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setNoScroll(false);
		mGridDataOne = new ArrayList<Map<String,Object>>();
		mGridDataTwo = new ArrayList<Map<String,Object>>();
		// Only the page-one grid gets an adapter now; page two's adapter is made when that page is
		// first selected.
		mGridAdapter = new MarketGridAdapter(mContext, mGridDataOne);
		// 通过这个方法来监听gridview的每个单项的点击事件
		mGridviewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				//此处可以处理通过GridView每个单项的点击事件
				Intent intent = new Intent(mContext, StockInfoActivity.class);
				// Keys match the maps built for request code 2 in onSuccess. The mType value
				// "index" is sent only from the grid clicks, not from the followed-stock list.
				intent.putExtra("stockCode", map.get("stk_code").toString());
				intent.putExtra("stockName", map.get("name").toString());
				intent.putExtra("upsanddowns", map.get("ups_per").toString());
				intent.putExtra("ups_num", map.get("ups_num").toString());
				intent.putExtra("mType", "index");
				startActivity(intent);
			}
		});
		mGridviewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				//此处可以处理通过GridView每个单项的点击事件
				Intent intent = new Intent(mContext, StockInfoActivity.class);
				intent.putExtra("stockCode", map.get("stk_code").toString());
				intent.putExtra("stockName", map.get("name").toString());
				intent.putExtra("upsanddowns", map.get("ups_per").toString());
				intent.putExtra("ups_num", map.get("ups_num").toString());
				intent.putExtra("mType", "index");
				startActivity(intent);
			}
		});
		mGridviewOne.setAdapter(mGridAdapter);
		// Down and move set the static DragMenuLayout.mLeftViewStatus to 1, and up sets it back to
		// 0, so the drag menu layout can see that the pager is being touched. Returning false
		// leaves the event to the pager itself.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				boolean flg=false;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					DragMenuLayout.mLeftViewStatus=1;
					break;
				case MotionEvent.ACTION_MOVE:
					DragMenuLayout.mLeftViewStatus=1;
					break;
				case MotionEvent.ACTION_UP:
					DragMenuLayout.mLeftViewStatus=0;
					flg=false;
					break;
				default:
					break;
				}
				return flg;
				
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swaps the on and off indicator icons and refreshes the grid on the newly shown
				// page.
				switch(position) {
				case 0:
					iv_page_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_off));
					iv_page_one.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_on));
					mGridAdapter.notifyDataSetChanged();
					break;
				case 1:
					iv_page_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_on));
					iv_page_one.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_head_viewpage_off));
					// The first visit to page two binds its adapter to the data that onSuccess has
					// already filled; later visits only notify.
					if(mGridAdapterTwo==null){
						mGridAdapterTwo = new MarketGridAdapter(mContext, mGridDataTwo);
						mGridviewTwo.setAdapter(mGridAdapterTwo);
					}else{
						mGridAdapterTwo.notifyDataSetChanged();
					}
					break;
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			
		});
		
	}
	
	@OnClick(R.id.ll_left_arrow)
	private void itemClick(View v){
		
	}

	
	/**
	 * 创建自选股页面点击事件
	 */
	@OnClick(R.id.ll_create_stock)
	private void itemOnclick(View v){
		// Checks for stored user info rather than isLogin: without it the user goes to login,
		// otherwise to stock search.
		if(VeldeVoApplication.self.getUserInfoEntity()==null){
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(mContext, SearchStockActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 顶部请求  指数接口
	 */
	private void httpRequestGridData(){
		// The URL is the stock interface base, then the multi-order path, then mParameterStr, so
		// getMultiOrderArry must already have run; init calls it first. Request code 2 sends the
		// reply to the grid branch of onSuccess.
		String mRequestUrl = mContext.getResources().getString(R.string.stockInterfaceUrl)
				+ mContext.getResources().getString(R.string.market_multiOrderList)
				+ mParameterStr;
		if(mIsShade){
			mHttpService.sendRequestGet(mRequestUrl, 2,mContext);
		}else{
			mHttpService.sendRequesNoDialogtGet(mRequestUrl, 2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Empties the followed list when another screen returns; the next reply or resume fills it
		// again.
		if(mStockAdapter!=null){
			mListData.clear();
			mStockAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化数据请求
	 */
	private void init() {
		// Builds the index-code suffix on the first call only; later calls return at once.
		getMultiOrderArry();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", mType);
		// Token header and userId are added only when user info is stored.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			params.addHeader("Token", VeldeVoApplication.self.token);
			params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		}
		mLlHeand.setVisibility(View.VISIBLE);
		
		// Logged out: only the add-stock prompt is shown and no follow list is requested. Logged
		// in without stored user info: no follow request either.
		if(!VeldeVoApplication.self.isLogin()){
			mRladdstock.setVisibility(View.VISIBLE);
		}else{
			if(VeldeVoApplication.self.getUserInfoEntity()!=null){
				httpRequestData(params);
			}
		}
		//网络请求数据
		
		httpRequestGridData();
	}

	private void httpRequestData(RequestParams params) {
		// POST sent with request code SELFSOCKT, which is 0, so its reply reaches the code-0
		// branch of onSuccess.
		String mRequestUrl = mContext.getString(R.string.interfaceUrl)
				+ mContext.getString(R.string.stock_follow_list);
		if(mIsShade){
			mHttpService.sendRequestPost(mRequestUrl, params,SELFSOCKT, mContext);
		}else{
			mHttpService.sendRequestNoDialogPost(mRequestUrl, params,SELFSOCKT);
		}
	}

	private void handleData(String jsonStr) {
		try {
			// Created on the first reply; later replies reuse the same instance the adapter holds.
			if (mListData == null) {
				mListData = new ArrayList<Map<String, Object>>();
			}
			// A null or empty reply skips parsing but still rebuilds the list from the database,
			// so stored stocks are still shown.
			if(jsonStr!=null&&!jsonStr.equals("")){
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray arry = jsonObject.getJSONArray("RESULT");
			// Each element must carry ups_num, ups_per, a tick object with STOCK_NAME, and a bj
			// object with STOCK_CODE and a nested RESULT holding close. A missing key throws, and
			// the empty catch below then ends the method without rebuilding the list.
			for (int i = 0; i < arry.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject obj = (JSONObject) arry.get(i);
				JSONObject bjObj = obj.getJSONObject("bj");
				JSONObject tickObj = obj.getJSONObject("tick");
				JSONObject closeObj = bjObj.getJSONObject("RESULT");
				map.put("ups_num", obj.getDouble("ups_num"));
				map.put("upsanddowns", obj.getDouble("ups_per"));
				map.put("stockName", tickObj.getString("STOCK_NAME"));
				map.put("stockCode", bjObj.getString("STOCK_CODE"));
				// The stockPic key holds the close price taken from bj.RESULT.
				map.put("stockPic", closeObj.getString("close"));
				// Only codes not yet stored are inserted. Rows already in the database take this
				// reply's quote and keep their place.
				StockItem stockItem=db.findFirst(Selector.from(StockItem.class).where("stockCode","=", bjObj.getString("STOCK_CODE")));
				if(stockItem==null){
					savaStock(map);
				}else{
					stockItem.setStockupsNum(map.get("ups_num").toString());
					stockItem.setUpsanddowns(map.get("upsanddowns").toString());
					stockItem.setStockPic(map.get("stockPic").toString());
					db.update(stockItem);
				}
			}
			}
			if(mListData!=null){
				mListData.clear();
			}
			// In xUtils, passing true to orderBy sorts descending, so the row with the highest id
			// comes first.
			mList=db.findAll(Selector.from(StockItem.class).orderBy("id", true));
			if(mList!=null&&mList.size()>0){
				for(int i=0 ;i<mList.size();i++){
					StockItem item=mList.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ups_num", item.getStockupsNum());
					map.put("upsanddowns", item.getUpsanddowns());
					map.put("stockName", item.getStockName());
					map.put("stockCode", item.getStockCode());
					map.put("stockPic", item.getStockPic());
					mListData.add(map);
				}
			}
			// An empty result shows the add-stock prompt with the no-stock icon and text;
			// otherwise the prompt is hidden.
			if(mListData!=null&&mListData.size()==0){
				mRladdstock.setVisibility(View.VISIBLE);
				mIvStockNo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_no_stock));
				mTvStockNo.setText(mContext.getResources().getString(R.string.home_stock_add));
			}else{
				mRladdstock.setVisibility(View.GONE);
			}
		
			notifyDataChange();
		} catch (Exception e) {

		}
	}

	private void savaStock(Map<String, Object> map){
		// Copies each non-null map value into a new StockItem as a string; for example, an ups_num
		// of 1.5, stored in the map as a Double, is saved as "1.5". The creation time is stamped
		// in yyyy-MM-dd HH:mm:ss form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StockItem stockItem=new StockItem();
		if(map.get("stockCode")!=null){
			stockItem.setStockCode(map.get("stockCode").toString());
		}
		if(map.get("stockName")!=null){
			stockItem.setStockName(map.get("stockName").toString());
		}
		if(map.get("ups_num")!=null){
			stockItem.setStockupsNum(map.get("ups_num").toString());
		}
		if(map.get("upsanddowns")!=null){
			stockItem.setUpsanddowns(map.get("upsanddowns").toString());
		}
		if(map.get("stockPic")!=null){
			stockItem.setStockPic(map.get("stockPic").toString());
		}
		try {
			stockItem.setCreateTime(sdf.format(new Date()));
			// saveBindingId inserts the row and writes the generated id back into stockItem. A
			// DbException is only printed, so a failed save leaves that stock out of the list that
			// is rebuilt next.
			db.saveBindingId(stockItem);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void notifyDataChange() {
		// The first call binds a new adapter to mListData; later calls only notify, because the
		// list instance stays the same.
		if (mStockAdapter == null) {
			mStockAdapter = new StockAdapter(mContext, mListData);
			mListView.setAdapter(mStockAdapter);
		} else {
			mStockAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 根据多个股票编码查询
	 **/
	private void httpGetData(String stockCode) {
		// stockCode is the comma-joined string built for request code 0, trailing comma included,
		// for example "A,B,". Request code 5 sends the reply to handleData.
		String mRequestUrl = mContext.getResources().getString(R.string.stockInterfaceUrl)
				+ "/stock/getList.action?&stockCode="
				+ stockCode;
		if(mIsShade){
			mHttpService.sendRequestGet(mRequestUrl, 5,mContext);
		}else{
			mHttpService.sendRequesNoDialogtGet(mRequestUrl, 5);
		}
	}
	
	/**
	 * 拼接指数请求的编号参数
	 * */
	private void getMultiOrderArry() {
		// The parameter string is built only once. It starts as "", and any non-empty value
		// returns early. With array entries A and B the result is "?&code=A,B", the trailing comma
		// stripped.
		if(mParameterStr ==null||!mParameterStr .equals("")){
			return;
		}
		mParameterStr = "?&code=";
		multiOrderArry = mContext.getResources().getStringArray(R.array.market_multiOrderlist_parameter);
		for (int i = 0; i < multiOrderArry.length; i++) {
			mParameterStr += multiOrderArry[i] + ",";
		}
		if (!"".equals(mParameterStr)) {
			mParameterStr = mParameterStr.substring(0, mParameterStr.length() - 1);
		}
	}
	@Override
	public void onRefresh() {
		// A pull refresh sends its requests through the NoDialog variants.
		mIsShade=false;
		mHttpService.setmCallback(StockFragment.this);
		init();
		// The refresh header is stopped right after init issues its requests.
		stopLoad();
	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled in onCreateView; this only resets the footer.
		stopLoad();
	}

	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onFailure(HttpException e, String message) {
		// Failures are only logged; the lists keep their current contents.
		DebugLog.e(message);
		
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		if(requestCode==2){
			if((responseInfo.result!=null&&!"".equals(responseInfo.result))){
				try {
					// Both grids are emptied before parsing, so a reply with an empty RESULT
					// leaves both pages blank.
					if(mGridDataOne!=null){
						mGridDataOne.clear();
					}
					if(mGridDataTwo!=null){
						mGridDataTwo.clear();
					}
				JSONObject json = new JSONObject(responseInfo.result);
				JSONArray arry = json.getJSONArray("RESULT");
				if(arry!=null&&arry.length()>0){
					for (int i=0; i < arry.length(); i++) {
						JSONObject itemObj = arry.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject itemTickObj = itemObj.getJSONObject("tick");
						JSONObject itemTickRESULTObj = itemTickObj.getJSONObject("RESULT");
						map.put("name", itemTickObj.getString("INDEX_NAME"));
						map.put("stk_code", itemTickObj.getString("INDEX_CODE"));
						map.put("close", itemTickRESULTObj.getDouble("close"));
						map.put("ups_num", itemObj.getDouble("ups_num"));
						map.put("ups_per", itemObj.getDouble("ups_per")); 
						// Split by index: with five entries, positions 0 to 2 go to page one and 3
						// to 4 to page two.
						if(i<3){
							mGridDataOne.add(map);
						}else{
							mGridDataTwo.add(map);
						}
					}
				}
				// Only the page-one adapter is notified here; the page-two adapter, once created,
				// is notified when that page is selected.
				mGridAdapter.notifyDataSetChanged();
				}catch (JSONException e) {
					DebugLog.e(e.toString());
				}
			}
		}else if (requestCode==5) {
			try {
				handleData(responseInfo.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode==0) {
			try {
			// Only a result code of 1 goes on to build the code string; any other value ends here.
			int result=HandleDataUtil.getResultCode(responseInfo.result);
			if(result==1){
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					JSONArray arry = jsonObject.getJSONArray("list");
					String stockCodeStr="";
					// With entries whose stockCode values are A and B, stockCodeStr becomes
					// "A,B,". An empty list leaves it "", and the quote request is still sent.
					if (arry != null && jsonObject.length() > 0) {
						for (int i = 0; i < arry.length(); i++) {
							JSONObject jsonObj = (JSONObject) arry.get(i);
							stockCodeStr = stockCodeStr + jsonObj.getString("stockCode") + ",";
						}
					}
					httpGetData(stockCodeStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	@OnItemClick(R.id.lv_stock)
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
		// Rows without a stockCode are ignored; the remaining extras match the grid clicks, except
		// that mType is not sent.
		if(map!=null&&map.get("stockCode")!=null){
			//此处可以处理通过listview每个单项的点击事件
			Intent intent = new Intent(mContext, StockInfoActivity.class);
			intent.putExtra("stockCode", map.get("stockCode").toString());
			intent.putExtra("stockName", map.get("stockName").toString());
			intent.putExtra("upsanddowns", map.get("upsanddowns").toString());
			intent.putExtra("ups_num", map.get("ups_num").toString());
			startActivity(intent);
		}
	}

}
