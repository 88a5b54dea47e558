/*
 * Shows a brokerage trading screen that first asks the server whether the logged-in user has a
 * bound broker account. That answer (request code 33) decides which of two layouts is shown. When
 * an account exists, the screen builds a list header and footer, sets a pinned-section adapter and
 * fires the assets (34) and holdings (35) requests, whose results fill the header texts and the
 * list. All responses arrive in onSuccess, which dispatches on the integer request code. Header
 * buttons and two popups open WebViewActivity with a type string; the bind popup first checks the
 * name and ID number.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.QueryTradeAdapter;
import cn.com.veldevo.adapter.TreadPinnedAdapter;
import cn.com.veldevo.bean.TreadPinnedItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.IdcardUtil;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.PinnedSectionListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.actual_trade_list)
public class ActualTradeActivity extends BaseActivity implements HttpServiceCallback, View.OnClickListener {
	/**
	 * Also used as the analytics page name in onPause and onResume.
	 */
	private final String TAG = "ActualTradeActivity";
	// 查询资金信息
	private final String SELECT_ASSETSINFO = "!getAssetsInfo.action";
	// 股票持仓列表
	private final String SELECT_STOCKINF = "!getStockInfo.action";
	// 是否开户
	private final String SELECT_OPENSTUTAS = "/user/queryUserBindBroker.action";
	/**
	 * Comes from HttpService.getInstance(); onResume registers this activity as its callback, so
	 * replies to all three requests reach onSuccess.
	 */
	private HttpService mHttpService;
	/**
	 * Made visible only when the code-33 reply has no "user" object; mRlOpen is its counterpart,
	 * shown when a user is returned.
	 */
	@ViewInject(R.id.fl_open_no)
	private FrameLayout mFrameLayout;
	@ViewInject(R.id.rl_open)
	private LinearLayout mRlOpen;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	/**
	 * Receives the header from initHeader, the footer from addListFoot and a TreadPinnedAdapter,
	 * all inside the code-33 success branch.
	 */
	@ViewInject(R.id.lv_position)
	private PinnedSectionListView mListViewPosition;
	private Context mContext;
	/**
	 * Holds whichever popup was built last, the query one or the bind one; onClickItem and the
	 * bind button dismiss whatever it currently points to.
	 */
	private PopupWindow mPopupWindow;
	private Button mBtNext;
	/**
	 * Filled by initPupuWidow and read by openWeb for the bind type, so they are null until the
	 * bind popup has been built once.
	 */
	private EditText mEdName;
	private EditText mEdIdentity;
	private TextView tvNoData;
	private View footView;
	// 查询功能
	private ListView mPopuWindowListView;
	private QueryTradeAdapter mQueryTradeAdapter;
	/**
	 * Rebuilt by initData; each map holds a "functin_name" and a "functin_code" entry.
	 */
	private List<Map<String, Object>> mQueryTradeData;
	// 上部分
	private TextView mTvSecurities;// 办理证券
	private TextView mUserName;
	// 资产数据
	private TextView mFundAccount;// 资金账户
	private TextView mTAccountAsset; // 账户资产
	private TextView mTvAvailableAsset;// 可用资产
	private TreadPinnedAdapter mPinnedAdapter;

	/**
	 * These strings travel as the "mType" extra to WebViewActivity.
	 */
	public static final String mType_open = "open";
	public static final String mType_position = "position";
	public static final String mType_daytrade = "daytrade";
	public static final String mType_historyentrust = "historyentrust";
	public static final String mType_historytrade = "historytrade";
	public static final String mType_bing = "bing";
	// 查询功能
	public static final String mType_cancellation = "cancellation";// 撤单
	public static final String mType_record = "record";// 成交记录
	public static final String mType_transferaccounts = "transferaccounts";// 转账
	public static final String mType_delivery = "delivery";// 交割单
	public static final String mType_entrustbay = "entrustbay";// 委托历史
	public static final String mType_bankSecuritiesTransfer = "bankSecuritiesTransfer";// 银证转入
	/**
	 * Set from the "id_no" field of the code-33 reply.
	 */
	private String idNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ViewUtils.inject(this);
		mTitleLayout.showTitle(getResources().getString(R.string.menu_item_zhongshan));
		mHttpService = HttpService.getInstance();
		// 去接口判断该用户是否开户
		mFrameLayout.setVisibility(View.GONE);
		mRlOpen.setVisibility(View.GONE);
		httpRequre();

		// 初始化数据分析
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);

	}

	/**
	 * 请求持仓股票
	 */
	private void httpRequreStockList() {
		RequestParams mParams = new RequestParams();
		// The user entity is dereferenced without a check; this method is only reached from the
		// code-33 success branch, which httpRequre sends only when that entity is non-null.
		mParams.addBodyParameter("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		String uri = new StringBuilder(String.valueOf(getResources().getString(R.string.chaojiaoyiTradeUrl))).append(SELECT_STOCKINF).toString();
		// Uses the no-dialog variant, while the code-33 and code-34 requests pass the context.
		mHttpService.sendRequestNoDialogPost(uri, mParams, 35);
	}

	/**
	 * 设置HEADER
	 */
	private void initHeader() {
		// Header views are inflated without a parent and added here, before onSuccess calls
		// setAdapter, as older ListView versions require.
		View view = LayoutInflater.from(mContext).inflate(R.layout.actual_trade, null);
		// 办理证券
		mTvSecurities = (TextView) view.findViewById(R.id.tv_securities);
		mUserName = (TextView) view.findViewById(R.id.tv_user_name);

		// 账户资产信息
		mFundAccount = (TextView) view.findViewById(R.id.tv_fund_account);
		mTAccountAsset = (TextView) view.findViewById(R.id.tv_account_asset);
		mTvAvailableAsset = (TextView) view.findViewById(R.id.tv_available_asset);

		view.findViewById(R.id.tv_query).setOnClickListener(this);
		view.findViewById(R.id.tv_transfer_accounts).setOnClickListener(this);
		view.findViewById(R.id.tv_record).setOnClickListener(this);
		view.findViewById(R.id.tv_repeal).setOnClickListener(this);
		mListViewPosition.addHeaderView(view);

	}

	/**
	 * 无数据脚部
	 */
	private void addListFoot() {
		// The footer is added whatever the holdings count, so its no-data text shows below the
		// list in every case.
		footView = LayoutInflater.from(mContext).inflate(R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(mContext.getResources().getString(R.string.trade_list_nodata));
		mListViewPosition.addFooterView(footView);
	}

	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		mHttpService.setmCallback(this);
	}

	/**
	 * ViewUtils.inject in onCreate wires these two ids from the content layout to this handler.
	 */
	@OnClick({ R.id.iv_open, R.id.iv_bing })
	private void onClickIten(View v) {
		switch (v.getId()) {
		case R.id.iv_open:
			openWeb(mType_open);
			break;
		case R.id.iv_bing:
			initPupuWidow();
			mPopupWindow.showAsDropDown(mTitleLayout);
			mPopupWindow.setAnimationStyle(R.style.AnimationFade);
			break;
		default:
			break;
		}

	}

	/**
	 * 请求个人是否开户
	 */
	private void httpRequre() {
		// With no user entity, no request is sent and both layouts stay hidden.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			RequestParams mParams = new RequestParams();
			String uri = mContext.getResources().getString(R.string.interfaceUrl);
			uri = new StringBuilder(String.valueOf(uri)).append(SELECT_OPENSTUTAS).toString();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
				String publicKey = mContext.getResources().getString(R.string.veldevo_publicKey);
				String privateKey = mContext.getResources().getString(R.string.veldevo_privateKey);
				// The JSON {"userId":"<id>"} is encrypted with the public key, and the signature
				// is computed over that ciphertext with the private key; both are URL-encoded
				// before going into the form body.
				String data = TradeUtil.rasEncrypt(jsonObj.toString(), publicKey);
				String sign = TradeUtil.signRas(data, privateKey);

				mParams.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
				mParams.addBodyParameter("sign", URLEncoder.encode(sign, "UTF-8"));
				mHttpService.sendRequestPost(uri, mParams, 33, mContext);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 请求资金账户信息
	 */
	private void httpRequreAssets() {
		String uri = new StringBuilder(String.valueOf(mContext.getResources().getString(R.string.chaojiaoyiTradeUrl))).append(SELECT_ASSETSINFO).toString();
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("custno", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		mHttpService.sendRequestPost(uri, mParams, 34, mContext);
	}

	/**
	 * 从接口拿到的资金账户信息
	 * 
	 * @param result
	 */
	private void handleAssets(String result) {
		// Expects {"error_no":"0","results":[{...}]} and reads only the first element. Another
		// error_no leaves the texts unchanged. A missing fundavl, fundbal or fundid key makes get
		// throw JSONException, which ends in the toast below.
		if (result != null && !result.equals("")) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				String resultCode = jsonObj.getString("error_no");
				if ("0".equals(resultCode)) {
					JSONArray arry = jsonObj.getJSONArray("results");
					if (arry != null && arry.length() > 0) {
						JSONObject resultObj = arry.getJSONObject(0);
						if (resultObj.get("fundavl") != null) {
							mTvAvailableAsset.setText(resultObj.get("fundavl").toString());
						}
						if (resultObj.get("fundbal") != null) {
							mTAccountAsset.setText(resultObj.get("fundbal").toString());
						}
						if (resultObj.get("fundid") != null) {
							mFundAccount.setText(resultObj.get("fundid").toString());
						}
					}
				}
			} catch (JSONException e) {
				Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 查询Popuiwindow的数据加载
	 */
	private void initData() {
		// Each array entry is split on underscores into name and code; for example "A_record"
		// gives name "A" and code "record". An entry with no underscore throws
		// ArrayIndexOutOfBoundsException.
		String[] array = getResources().getStringArray(R.array.actual_trade_query);

		if (mQueryTradeData == null) {
			mQueryTradeData = new ArrayList<Map<String, Object>>();
		} else {
			mQueryTradeData.clear();
		}

		Map<String, Object> map;
		String[] tempItem;
		for (int i = 0; i < array.length; i++) {
			map = new HashMap<String, Object>();
			tempItem = array[i].split("_");
			map.put("functin_name", tempItem[0]);
			map.put("functin_code", tempItem[1]);
			mQueryTradeData.add(map);
		}

		// A new adapter is created on every call, so the list shows the freshly rebuilt data.
		mQueryTradeAdapter = new QueryTradeAdapter(mContext, mQueryTradeData);
		mPopuWindowListView.setAdapter(mQueryTradeAdapter);
	}

	/**
	 * 初始化查询的PopuiWindow
	 */
	private void initRueryPopuWindow() {
		// A new popup is built on every tv_query click and replaces the earlier mPopupWindow
		// reference.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.actual_tread_query, null);
		mPopuWindowListView = (ListView) rootView.findViewById(R.id.lv_query);
		mPopuWindowListView.setDividerHeight(0);
		mPopupWindow = new PopupWindow(rootView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		// A non-null background lets outside touches and the back key dismiss a focusable popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the title that onClick switched to the query label.
				mTitleLayout.showTitle(getResources().getString(R.string.menu_item_zhongshan));
			}
		});
		mPopuWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked map's code becomes the WebView type; the popup is not dismissed
				// here, only when onClickItem is called with a non-zero value.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				if (map != null) {
					openWeb(map.get("functin_code").toString());
				}

			}
		});
	}

	/**
	 * 初始化绑定Popuiwindow
	 */
	private void initPupuWidow() {
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.bing_popuwindow, null);
		mEdName = (EditText) rootView.findViewById(R.id.name);
		mEdIdentity = (EditText) rootView.findViewById(R.id.identity);
		mBtNext = (Button) rootView.findViewById(R.id.next);
		// 设置点击监听
		mBtNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty name, empty ID, then IdcardUtil, whose empty-string
				// result means valid and whose other non-null result is shown as the error
				// message.
				String tempIdentity = mEdIdentity.getText().toString();
				// 判断姓名和身份证是否合法
				if (mEdName.getText().toString().equals("")) {
					Toast.makeText(mContext, getResources().getString(R.string.tv_bing_hint_name), Toast.LENGTH_SHORT).show();
				} else if (tempIdentity.equals("")) {
					Toast.makeText(mContext, getResources().getString(R.string.tv_bing_hint_identity), Toast.LENGTH_SHORT).show();
				} else {
					String cheackIdentity = IdcardUtil.IDCardValidate(tempIdentity);
					if (cheackIdentity != null && cheackIdentity.equals("")) {
						// The popup is dismissed first, so going back from the WebView shows the
						// main screen.
						if (mPopupWindow != null && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
						}
						openWeb(mType_bing);
					} else {
						Toast.makeText(mContext, cheackIdentity, Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		mPopupWindow = new PopupWindow(rootView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTitleLayout.showTitle(getResources().getString(R.string.menu_item_zhongshan));
			}
		});

	}

	/**
	 * 开启Webview方法
	 * 
	 * @param mType
	 *            页面类型, 绑定时附带姓名和身份证
	 */
	private void openWeb(String mType) {
		// For the bind type the name and ID are read from the bind popup fields, so this case
		// requires initPupuWidow to have run.
		Intent inten = new Intent(mContext, WebViewActivity.class);
		inten.putExtra("mType", mType);
		if (mType.equals(mType_bing)) {
			inten.putExtra("name", mEdName.getText().toString());
			inten.putExtra("identity", mEdIdentity.getText().toString());
		}
		startActivity(inten);
	}

	/**
	 * 传递ID,是哪一条Item被点击了
	 * 
	 * @param mType
	 */
	public void onClickItem(int mType) {
		// A value of 0 keeps the popup open; any other value dismisses whichever popup is showing.
		if (mType != 0 && mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

	}

	@Override
	public void onFailure(HttpException e, String message) {
		// The same toast covers all three request codes, and the layout stays as it was.
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		// Requires result.resultCode == 1; any other code leaves both layouts hidden, and a parse
		// error shows the toast below.
		if (requestCode == 33) {// 绑定证卷请求

			try {
				String jsonStr = responseInfo.result;
				if (jsonStr != null && !"".equals(jsonStr)) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					if (jsonObj.getJSONObject("result").getInt("resultCode") == 1) {
						if (jsonObj.optJSONObject("user") != null) {
							JSONObject itemObj = jsonObj.getJSONObject("user");
							// 界面显示
							mFrameLayout.setVisibility(View.GONE);
							mRlOpen.setVisibility(View.VISIBLE);
							// The header must exist before the texts and adapter are used; the
							// assets and stock replies later write into views created here.
							initHeader();
							// 去除列表线条
							mListViewPosition.setDividerHeight(0);
							mPinnedAdapter = new TreadPinnedAdapter(mContext);
							mListViewPosition.setAdapter(mPinnedAdapter);
							httpRequreAssets();
							httpRequreStockList();
							addListFoot();

							// These reads happen after both follow-up requests are already sent,
							// so a missing field shows the toast but does not cancel them.
							mUserName.setText(itemObj.getString("id_card_name"));
							idNo = itemObj.getString("id_no");
						} else {
							// 未开户显示
							mFrameLayout.setVisibility(View.VISIBLE);
							mRlOpen.setVisibility(View.GONE);
						}

					}
				}
			} catch (Exception e) {
				Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == 34) {// 资金账户信息
			handleAssets(responseInfo.result);
		} else if (requestCode == 35) {// 股票持仓列表信息
			handleStock(responseInfo.result);
		}

	}

	/**
	 * 处理持仓股票列表
	 * 
	 * @param result
	 */
	private void handleStock(String result) {
		// Formats prices to at least one integer digit and exactly two decimals, e.g. 12.3 becomes
		// "12.30" and 0.456 becomes "0.46".
		DecimalFormat df = new DecimalFormat("#######0.00");
		if (result != null && !result.equals("")) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				String resultCode = jsonObj.getString("error_no");
				if ("0".equals(resultCode)) {
					// A plain substring test on the raw text comes before getJSONArray, so a reply
					// without "results" adds nothing.
					if (result.indexOf("results") != -1) {
						JSONArray arry = jsonObj.getJSONArray("results");
						if (arry.length() > 0) {
							// 添加持仓列表Header (类型1: 分组, 类型0: 条目)
							TreadPinnedItem section;
							int sectionPosition = 0, listPosition = 0;
							// Adds a type-1 section row labelled with the count, e.g. 3 holdings
							// gives "持仓数: 3" at listPosition 0. The stocks follow as type-0 rows
							// sharing sectionPosition 0 at listPositions 1 to 3, each keeping its
							// whole JSON as the last field.
							section = new TreadPinnedItem(1, "持仓数: " + arry.length(), "", "", " ", " ", " ", " ", "");
							section.sectionPosition = sectionPosition;
							section.listPosition = listPosition++;
							mPinnedAdapter.add(section);
							// 获取持仓股票的列表

							for (int i = 0; i < arry.length(); i++) {
								JSONObject itemObj = arry.getJSONObject(i);
								TreadPinnedItem sectionItem = new TreadPinnedItem(0, itemObj.getString("stkname"), itemObj.getString("stkcode"),
										itemObj.getString("income"), df.format(itemObj.getDouble("lastprice")), df.format(itemObj.getDouble("costprice")),
										itemObj.getString("stkbal"), itemObj.getString("stkavl"), itemObj.toString());
								sectionItem.sectionPosition = sectionPosition;
								sectionItem.listPosition = listPosition++;
								mPinnedAdapter.add(sectionItem);
							}
						}
					}
				}
				// Runs even when error_no is not "0"; rows are appended to the adapter without
				// clearing, so a second reply adds a second section.
				mPinnedAdapter.notifyDataSetInvalidated();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_query:
			// The title shows the query label until the popup's dismiss listener restores it.
			mTitleLayout.showTitle(getResources().getString(R.string.tv_query));
			initRueryPopuWindow();
			initData();
			mPopupWindow.showAsDropDown(mTitleLayout);
			mPopupWindow.setAnimationStyle(R.style.AnimationFade);
			break;
		case R.id.tv_transfer_accounts:
			// Opens the bank-to-securities transfer page; the record and cancellation buttons
			// below each open their own WebView type.
			openWeb(mType_bankSecuritiesTransfer);
			break;
		case R.id.tv_record:
			openWeb(mType_record);
			break;
		case R.id.tv_repeal:
			openWeb(mType_cancellation);
			break;
		}
	}

}
