/*
 * Shows the user's followed stocks, stored locally as StockItem rows, in a drag-sortable list and
 * keeps that table in step with the server. onCreate builds the list footer, fills the list from
 * the database and wires the left-panel gesture detector. Each onResume posts for the follow list;
 * every returned code not yet stored triggers a quote request whose result is saved, after which
 * initData reloads the list. Dragging rewrites row ids so the id ordering stores the new order.
 * Swiping a row asks for confirmation, then posts an unfollow and deletes the local row once the
 * server replies.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.StockManageAdapter;
import cn.com.veldevo.bean.StockItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.utils.VeldeVoGestureListener;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.dialog.DialogUtil;
import cn.com.veldevo.view.dialog.Effectstype;
import cn.com.veldevo.view.dialog.NiftyDialogBuilder;
import cn.com.veldevo.view.dslv.DragSortListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StockManageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.lv_stockmanage)
	private DragSortListView mDistView;
	@ViewInject(R.id.ll_left)
	private LinearLayout mLeftView;

	private NiftyDialogBuilder dialogBuilder;
	private Context mContext;
	// 数据库
	private DbUtils db;
	private DialogUtil dialog;
	private StockManageAdapter mAdapter;
	private GestureDetectorCompat mDetector;
	private List<StockItem> mList;
	private View footView;
	private TextView tvNoData;
	private RequestParams params;
	private final String TAG = "StockManageActivity";

	@OnClick(R.id.headremind)
	public void itenOnClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_stockmanage);
		// Injection must run after setContentView and before any use of the injected list, title
		// and left-panel fields below.
		ViewUtils.inject(this);
		initTitle(this, getString(R.string.home_stock_manage));

		// mContext is set before DbUtils.create, addListFoot and init, all of which read it.
		mContext = this;
		db = DbUtils.create(mContext);
		// addListFoot must come before init: initData toggles tvNoData, which only exists once the
		// footer is inflated, and the footer is added before initData calls setAdapter.
		addListFoot();
		init();

		// The detector receives the title layout and the page title, and is driven only by touches
		// on the left panel below.
		mDetector = new GestureDetectorCompat(this,
				new VeldeVoGestureListener(mContext, mTitleLayout,
						HttpService.getInstance(), mContext.getResources()
								.getString(R.string.home_stock_manage)));
		// The detector's return value decides whether the touch on the left panel is consumed.
		mLeftView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mDetector.onTouchEvent(event);
			}
		});
		MobclickAgent.setDebugMode(true);
		// SDK在统计Fragment时，需要关闭Activity自带的页面统计，
		// 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// Reloads every stored StockItem ordered by id, so the list always reflects the stored
			// order rather than any in-memory change to mList.
			mList = db.findAll(Selector.from(StockItem.class).orderBy("id",
					true));
			// Drag and remove listeners are attached only when at least one row exists; otherwise
			// only the no-data footer shows and dividers are hidden.
			if (null != mList && mList.size() > 0) {
				mDistView.setDividerHeight(1);
				tvNoData.setVisibility(View.GONE);
				mDistView.setDropListener(onDrop);
				mDistView.setRemoveListener(onRemove);
				mDistView.setDragEnabled(true);
			} else {
				tvNoData.setVisibility(View.VISIBLE);
				mDistView.setDividerHeight(0);
			}

			// findAll's result is null-checked and replaced with an empty list, so the adapter
			// never receives null.
			if (mList == null) {
				mList = new ArrayList<StockItem>();
			}
			// A fresh adapter is built and bound on every call, so callers such as sortStock and
			// savaStock get a full redraw.
			mAdapter = new StockManageAdapter(mContext, mList);
			mDistView.setAdapter(mAdapter);
			mDistView.setOnItemClickListener(this);
		} catch (DbException e) {
			tvNoData.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
										// 中会保存信息。
		MobclickAgent.onResume(this); // 统计时长
		// The follow list is synced every time the page comes to the foreground, including after
		// returning from SearchStockActivity.
		initHttpData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * 获取关注列表
	 */
	private void initHttpData() {
		RequestParams params = new RequestParams();
		// Without a logged-in user the request is still posted, just with no Token header or
		// userId.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			params.addHeader("Token", VeldeVoApplication.self.token);
			params.addBodyParameter("userId",
					VeldeVoApplication.self.getUserInfoEntity().getUserId()
							+ "");
		}
		// The endpoint is the base interfaceUrl string followed by the follow-list path string.
		String uri = mContext.getString(R.string.interfaceUrl)
				+ mContext.getString(R.string.stock_follow_list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uri, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String str) {
						DebugLog.e(str);
						Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						handleData(responseInfo.result);
					}

				});

	}

	/**
	 * 解析结果
	 * 
	 * @param jsonStr
	 */
	private void handleData(String jsonStr) {
		// Parses the follow list and, for each stock code not yet in the local table, starts a
		// quote request through savaStock.
		JSONObject obj;
		try {
			// A null or empty body is ignored.
			if (null != jsonStr && !jsonStr.equals("")) {
				obj = new JSONObject(jsonStr);
				JSONArray arry = obj.getJSONArray("list");
				for (int i = 0; i < arry.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					obj = (JSONObject) arry.get(i);
					// stockName is optional: a missing one is logged and the map simply lacks that
					// key. A missing stockCode throws, ending the loop in the outer catch, which
					// shows the error as a toast.
					try {
						map.put("stockName", obj.getString("stockName"));
					} catch (Exception e) {
						DebugLog.e(e.toString());
					}
					map.put("stockCode", obj.getString("stockCode"));
					// Codes already stored are skipped, so a stock only gets fetched and saved
					// once it is absent locally.
					StockItem stockItem = db.findFirst(Selector
							.from(StockItem.class)
							.where("stockCode", "=",
									obj.getString("stockCode")));

					if (stockItem == null) {
						savaStock(map);
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取股票信息
	 * 
	 * @param map
	 */
	private void savaStock(final Map<String, Object> map) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The quote URL is stockInterfaceUrl plus the getList path, with the stock code appended
		// as the query parameter.
		String uri = mContext.getResources().getString(
				R.string.stockInterfaceUrl)
				+ "/stock/getList.action?&stockCode="
				+ map.get("stockCode").toString();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, uri,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String str) {
						DebugLog.e(str);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Each element of RESULT becomes one StockItem: price from
							// tick.RESULT.close, change amount from ups_num and percentage from
							// ups_per. Each double is stored as text, e.g. 12.5 becomes "12.5".
							JSONArray arry = obj.getJSONArray("RESULT");
							if (null != arry && arry.length() > 0) {
								for (int i = 0; i < arry.length(); i++) {
									obj = arry.getJSONObject(i);
									JSONObject itemTickRESULTObj = obj
											.getJSONObject("tick").getJSONObject(
													"RESULT");
									StockItem stockItem = new StockItem();
									// Code and name come from the follow-list map; a name missing
									// there leaves the item's name unset.
									if (map.get("stockCode") != null) {
										stockItem.setStockCode(map.get(
												"stockCode").toString());
									}
									if (map.get("stockName") != null) {
										stockItem.setStockName(map.get(
												"stockName").toString());
									}
									stockItem.setStockPic(String
											.valueOf(itemTickRESULTObj
													.getDouble("close")));
									stockItem.setStockupsNum(String
											.valueOf(obj.getDouble("ups_num")));
									stockItem.setUpsanddowns(String
											.valueOf(obj.getDouble("ups_per")));

									// The row is stored before initData runs, because initData
									// rebuilds mList from the table.
									db.saveBindingId(stockItem);
									// The item is added to mList, but initData immediately reloads
									// mList from the database, so the list shown is the stored
									// one.
									if (mList != null) {
										mList.add(stockItem);
										initData();
									}
								}
							}
						} catch (Exception e) {
							// Parse or database errors are only printed; the stock is then not
							// saved or shown.
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * 取消关注
	 * 
	 */
	private void cancelFollow(StockItem item) {
		// With no token no request is sent.
		if (VeldeVoApplication.self.token != null) {
			RequestParams params = new RequestParams();
			params.addHeader("Token", VeldeVoApplication.self.token);
			params.addBodyParameter("stockCode", item.getStockCode());
			httpRequestData(item, params);
		}

	}

	/**
	 * 取消关注
	 * 
	 * @param params
	 */
	private void httpRequestData(final StockItem item, RequestParams params) {
		HttpUtils http = new HttpUtils();
		String uri = mContext.getString(R.string.interfaceUrl)
				+ mContext.getString(R.string.stock_canclefollow);
		http.send(HttpRequest.HttpMethod.POST, uri, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException ex, String str) {
						System.out.println(str);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (responseInfo.result != null
									&& !"".equals(responseInfo.result)) {
								int resultCode = HandleDataUtil
										.getResultCode(responseInfo.result);
								// The local row is deleted whenever a non-empty reply arrives,
								// before the result code is checked; code 1 shows a success toast,
								// any other shows the server's message.
								db.delete(item);
								if (resultCode == 1) {
									Toast.makeText(mContext, "成功",
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											mContext,
											HandleDataUtil
													.getResultMessage(responseInfo.result),
											Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// A drop onto its own position changes nothing and touches neither adapter nor
			// database.
			if (from != to) {
				// The adapter is reordered first so the move shows at once; sortStock then stores
				// the order and redraws from the table.
				StockItem item = (StockItem) mAdapter.getItem(from);
				mAdapter.remove(from);
				mAdapter.insert(item, to);
				sortStock(from, to);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(final int which) {
			// The item is looked up before the dialog opens so the confirm handler acts on the row
			// that was swiped.
			final StockItem item = mList.get(which);

			String content = "您确定取消关注【" + item.getStockName() + "】";
			showMsgDialog(content, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row leaves the adapter right away while the unfollow request is still
					// pending; the database row is deleted only in httpRequestData's callback.
					cancelFollow(item);
					mAdapter.remove(which);
					dialog.dismiss();
				}
			});
		}
	};

	public void showMsgDialog(String content, View.OnClickListener btOnClickListener) {
		// A new DialogUtil is created per call and kept in the dialog field, so the confirm
		// handler's dismiss closes this dialog.
		dialog = new DialogUtil();
		dialog.initDialog(mContext);
		dialog.setTitile(mContext.getResources().getString(
				R.string.dialog_title));
		dialog.setTvButton_1("确定");
		dialog.setTvButton_2("取消");
		Effectstype effect = Effectstype.RotateBottom;
		Resources resources = mContext.getResources();
		Drawable drawable = resources.getDrawable(R.drawable.icon);
		dialog.setIcon(drawable);
		dialog.setEffect(effect);
		// The first listener is the confirm action; the cancel listener closes the dialog and
		// refreshes the list without removing anything.
		dialog.showDialog(content, btOnClickListener, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 排序
	 * 
	 * @param from
	 *            起始位置
	 * @param to
	 *            数据移动到的位置
	 */
	private void sortStock(int from, int to) {

		try {
			// The order is re-read with the same query initData uses, so from and to index the
			// same sequence the user saw.
			mList = db.findAll(Selector.from(StockItem.class).orderBy("id",
					true));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The moved row and the rows between take the ids of the positions they move to, and
			// db.update() writes each item under its id. A drop from 0 to 3 moves item 0 to the
			// fourth place and items 1 to 3 up by one. initData() then redraws from that stored order.
			int[] ids = new int[mList.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = mList.get(i).getId();
			}
			mList.add(to, mList.remove(from));
			for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
				mList.get(i).setId(ids[i]);
				// Each row in the moved range also gets the current time as its createTime.
				mList.get(i).setCreateTime(sdf.format(new Date()));
				db.update(mList.get(i));
			}
			initData();
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	private void init() {
		initData();
		// The add button opens SearchStockActivity; on return, onResume syncs any newly followed
		// stocks.
		mTitleLayout.showRightTextButton("添加", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchStockActivity.class);
				startActivity(intent);
			}
		}, mContext.getResources().getColor(R.color.white));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The null check skips positions that carry no item.
		StockItem stockItem = (StockItem) parent.getItemAtPosition(position);
		if (null != stockItem) {
			Intent intent = new Intent(mContext, StockInfoActivity.class);
			intent.putExtra("stockCode", stockItem.getStockCode());
			intent.putExtra("stockName", stockItem.getStockName());
			intent.putExtra("upsanddowns", stockItem.getUpsanddowns());
			intent.putExtra("ups_num", stockItem.getStockupsNum());
			startActivity(intent);
		}
	}

	private void addListFoot() {
		footView = LayoutInflater.from(mContext).inflate(
				R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(mContext.getResources().getString(R.string.list_nodata));
		// The footer is added before initData sets the adapter.
		mDistView.addFooterView(footView);
	}

}
