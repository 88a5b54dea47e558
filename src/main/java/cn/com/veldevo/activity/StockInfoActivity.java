/*
 * Shows one stock's detail screen: a quote header, a price chart that switches between a
 * time-share line with volume bars and candlestick K-lines, and a list under four tabs (trades,
 * opinions, news, experts). onCreate reads the stock from the launching intent, checks the local
 * database for a follow record, builds the list header views and asks for the stock summary. Each
 * onStart clears the tab lists, requests the quote and reloads the current tab. A successful quote
 * stores the previous close and the day's high and low, then requests chart data, so the chart
 * always draws against the latest quote values. Tab requests go through the shared HttpService
 * with request codes that onSuccess routes to one parser per tab, while page, isLoadMore and
 * SELECTTAB are shared paging state that restoreStatus resets on every tab switch.
 */
package cn.com.veldevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.activity.fragment.DynamicFragment;
import cn.com.veldevo.adapter.DynamicAdapter;
import cn.com.veldevo.adapter.ProficientAdapter;
import cn.com.veldevo.adapter.StockInfoAdapter;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.bean.Proficient;
import cn.com.veldevo.bean.StockItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.dialog.DialogUtil;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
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
 * Acts as the HttpServiceCallback for every request sent through mHttpService, and as the list's
 * item-click listener, which only reacts on the experts tab.
 */
@ContentView(R.layout.stock_info) public class StockInfoActivity
		extends BaseActivity implements AdapterView.OnItemClickListener, HttpServiceCallback {
	private final String TAG = StockInfoActivity.class.getSimpleName();
	private StockInfoAdapter stockInfoAdapter;
	@ViewInject(R.id.lv_stock_info) private ListView listview;
	@ViewInject(R.id.titleLayout) private HeaderTitleLayout mTitleLayout;

	/**
	 * Optional market type from the intent; when present the buy/sell bar is hidden and every
	 * stock-data URL gets an extra codeType parameter.
	 */
	private String mType;
	/**
	 * stockUpsNum and stockUpsPer are filled by handleStockData from Double.toString; while
	 * stockUpsNum is null or empty the time chart draws its dashed bounds with a zero spread.
	 */
	private String stockCode, stockName, stockUpsNum, stockUpsPer;
	/**
	 * Backing list for StockInfoAdapter, shared by the trades tab and the news tab; restoreStatus
	 * clears it whenever the tab changes.
	 */
	private List<Map<String, Object>> data;

	/**
	 * Chart tab ids; CharSelectTabListener stores one per tab and initSeletTab uses it to choose
	 * which chart and label to highlight.
	 */
	private static final int SELECT_CHART_TAB_TIME = 0;
	private static final int SELECT_CHART_TAB_KFIVE = 1;
	private static final int SELECT_CHART_TAB_KDAY = 2;
	private static final int SELECT_CHART_TAB_KWEEK = 3;
	private static final int SELECT_CHART_TAB_KMONTH = 4;
	private RelativeLayout rlTime, rlKFive, rlKDay, rlKWeek, rlKMonth;

	/**
	 * Selected list tab: 0 trades, 1 opinions, 2 news, 3 experts. It starts at 1, so onStart loads
	 * opinions on first display.
	 */
	private int SELECTTAB = 1;
	/**
	 * Row for the local follow record; cheakFollow loads it from the database and initData builds
	 * or refreshes it from the current fields.
	 */
	private StockItem mStockItem;
	private Context context;
	List<DynamicItem> mOpinionData;
	private DynamicAdapter mOpinionAdapter;
	@ViewInject(R.id.iv_addfollow) private ImageView ivStockAddfollow;
	private boolean isFollow = false;
	private DbUtils db;
	private DialogUtil dialog;
	/**
	 * One-based page number for tab list requests; loadMore raises it and restoreStatus and
	 * onFailure lower it.
	 */
	private int page = 1;
	private TextView tvStkprofit, tvStkprofitRate, tvtotalVol, tvtotalAmount, tvStkpic, tvstockOpenpic, tvStockPrev,
			tvStockHigh, tvStockLow, mTvchartTop, mTvchartMiddle, mTvchartBttom;

	private LineChart mChart;
	private BarChart mBarChart;
	private View mHeaderView, mListTabView, footView;
	private LinearLayout ll_head, ll_chart, mLlfenshiX;
	@ViewInject(R.id.ll_temp_top) private LinearLayout ll_temp_top;
	/**
	 * Fixed x-axis width of the time-share and volume charts: 241 slots labelled 0 to 240, so a
	 * response with fewer points fills only the left part of the chart.
	 */
	private final int MaxPointCount = 241;
	/**
	 * Previous close from the quote; zero until handleQuoteData runs. It is the centre of the time
	 * chart's bounds and the value of its solid reference line.
	 */
	private float PreClose = 0;
	/**
	 * Sent as klineType to the chart request; "fs" selects the line-chart path in handlerTimeData,
	 * every other value the candlestick path.
	 */
	private String mChartType = "fs";
	private RelativeLayout rlLineChart, rlCandleChart,

	rlHeadTread, rlHeadOpinion, rlHeadMaster, rlHeadNews;
	private TextView tvHeadTread, tvHeadOpinion, tvHeadMaster, tvHeadNews;
	@ViewInject(R.id.iv_stock_info_suspension_tread) private ImageView ivInfoTread;
	@ViewInject(R.id.iv_stock_info_suspension_opinion) private ImageView ivInfoOpinion;
	@ViewInject(R.id.iv_stock_info_suspension_news) private ImageView ivInfoNews;
	@ViewInject(R.id.iv_stock_info_suspension_master) private ImageView ivInfoMaster;
	@ViewInject(R.id.rl_bottom) private RelativeLayout rlBottom;
	@ViewInject(R.id.tv_stock_info_suspension_tread) private TextView tvInfoTread;
	@ViewInject(R.id.tv_stock_info_suspension_opinion) private TextView tvInfoOpinion;
	@ViewInject(R.id.tv_stock_info_suspension_news) private TextView tvInfoNews;
	@ViewInject(R.id.tv_stock_info_suspension_master) private TextView tvInfoMaster;
	@ViewInject(R.id.rl_stock_info_suspension_tread) private RelativeLayout rlInfoTread;
	@ViewInject(R.id.rl_stock_info_suspension_opinion) private RelativeLayout rlInfoOpinion;
	@ViewInject(R.id.rl_stock_info_suspension_news) private RelativeLayout rlInfoNews;
	@ViewInject(R.id.rl_stock_info_suspension_master) private RelativeLayout rlInfoMaster;
	@ViewInject(R.id.ll_stock_suspension) private LinearLayout llSuspension;
	private ProficientAdapter proficientAdapter;
	@ViewInject(R.id.iv_comment) private ImageView ivComment;
	private List<Proficient> arrayList;
	private ImageView ivHeadTread, ivHeadOpinion, ivHeadNews, ivHeadMaster;
	private TextView tvNoData;
	private CandleDataSet mCandleDataSet;
	private CandleStickChart mCandleChart;
	private TextView tvCanDleUp_Y, tvCanDleDow_Y;
	private HttpService mHttpService;
	private TextView mTvTime;
	private TextView mTvKFiveMinute;
	private TextView mTvKDay;
	private TextView mTvKWeek;
	private TextView mTvKMonth;
	private ImageView mIvTime;
	private ImageView mIvKFiveMinute;
	private ImageView mIvKDay;
	private ImageView mIvKWeek;
	private ImageView mIvKMonth;
	/**
	 * Only parses the joined date and time fields of K-line rows; each label format gets its own
	 * SimpleDateFormat in handlerTimeData.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm"); // 输入的时间格式
	/**
	 * Gate for loadMore: false while a page request is pending and after an empty page, true after
	 * a non-empty page.
	 */
	private boolean isLoadMore = true;
	/**
	 * The day's high and low from the quote. They bound the time chart's y axis and set its
	 * dashed-line spread; minPic starts at Double.MAX_VALUE until a quote arrives.
	 */
	private double maxPic = 0;
	private double minPic = Double.MAX_VALUE;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Injection has to come first, because the next steps already touch injected views such as
		// ivStockAddfollow and rlBottom.
		ViewUtils.inject(this);
		stockName = getIntent().getStringExtra("stockName");
		stockCode = getIntent().getStringExtra("stockCode");
		// cheakFollow queries the database synchronously, so the isFollow test right after it
		// already sees the stored state.
		cheakFollow();
		if (isFollow) {
			ivStockAddfollow.setImageDrawable(getResources().getDrawable(R.drawable.icon_delfollow));
		}
		mType = getIntent().getStringExtra("mType");
		if (mType != null) {
			rlBottom.setVisibility(View.GONE);
		} else {
			rlBottom.setVisibility(View.VISIBLE);
		}
		mTitleLayout.showTitle(stockName);
		mHttpService = HttpService.getInstance();
		// Builds the two list headers and then the footer, so tvNoData and the header views exist
		// before any response handler needs them; the summary request is answered under request
		// code 5.
		initTop();
		addListFoot();
		httpGetData();
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Position 0 is the chart header; once it scrolls off, the floating tab bar
				// replaces the in-list tab row that is scrolling away.
				if (firstVisibleItem >= 1) {
					llSuspension.setVisibility(View.VISIBLE);
				} else {
					llSuspension.setVisibility(View.GONE);
				}
				// The last position is the no-data footer, so reaching it asks for the next page;
				// onScroll fires often, and the isLoadMore gate inside loadMore keeps this to one
				// request at a time.
				if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
					loadMore();
				}
			}
		});

		// Automatic activity tracking is turned off, so onResume and onPause report this screen
		// manually by name.
		MobclickAgent.setDebugMode(true);
		// 关闭Activity自带的页面统计
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(context);

	}

	@Override protected void onResume() {
		super.onResume();
		// The name passed here must match the one passed to onPageEnd in onPause so the two calls
		// pair up.
		MobclickAgent.onPageStart("StockInfoActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StockInfoActivity");
		MobclickAgent.onPause(this);
	}

	private void loadMore() {
		// page advances only when isLoadMore holds, and isLoadMore stays false until the reply
		// arrives; restoreStatus sets page back to 1. The master tab (3) is not paged here.
		if (isLoadMore) {
			isLoadMore = false;
			page++;
			if (SELECTTAB == 1) {
				notifyOpinion();
			} else if (SELECTTAB == 0) {
				notifyTread();
			} else if (SELECTTAB == 2) {
				notifyNews();
			}
		}
	}

	public void initTop() {
		// Two list headers: the chart and quote block at position 0 and the tab row at position 1.
		// This is why the scroll listener tests firstVisibleItem >= 1 and why onItemClick
		// positions include them.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.stockinf_head, null);
		mListTabView = LayoutInflater.from(context).inflate(R.layout.stock_info_suspension_item, null);
		findyHeaderView();
		findyListTabView();
		listview.addHeaderView(mHeaderView);
		listview.addHeaderView(mListTabView);
		data = new ArrayList<Map<String, Object>>();
		// An empty adapter is set at first; each tab handler later sets its own adapter once
		// restoreStatus has dropped the previous one.
		stockInfoAdapter = new StockInfoAdapter(context, data);
		listview.setAdapter(stockInfoAdapter);
	}

	private void findyHeaderView() {
		tvStkpic = (TextView) mHeaderView.findViewById(R.id.tv_stkpic);
		tvStkprofit = (TextView) mHeaderView.findViewById(R.id.tv_stkprofit);
		tvStkprofitRate = (TextView) mHeaderView.findViewById(R.id.tv_stkprofit_rate);
		tvstockOpenpic = (TextView) mHeaderView.findViewById(R.id.stock_openpic);
		tvStockPrev = (TextView) mHeaderView.findViewById(R.id.stock_prev);
		tvStockHigh = (TextView) mHeaderView.findViewById(R.id.stock_high);
		tvStockLow = (TextView) mHeaderView.findViewById(R.id.stock_low);
		tvtotalVol = (TextView) mHeaderView.findViewById(R.id.tv_totalvol);
		tvtotalAmount = (TextView) mHeaderView.findViewById(R.id.tv_totalamount);
		mChart = (LineChart) mHeaderView.findViewById(R.id.stock_info_line_chart);
		mBarChart = (BarChart) mHeaderView.findViewById(R.id.stock_info_bar_chart);
		mCandleChart = (CandleStickChart) mHeaderView.findViewById(R.id.stock_info_candle_chart);
		rlLineChart = (RelativeLayout) mHeaderView.findViewById(R.id.rl_stock_info_line_chart);
		rlCandleChart = (RelativeLayout) mHeaderView.findViewById(R.id.rlstock_candle_chart);

		tvCanDleUp_Y = (TextView) mHeaderView.findViewById(R.id.tv_candle_up);
		tvCanDleDow_Y = (TextView) mHeaderView.findViewById(R.id.tv_candle_dow);

		mTvchartTop = (TextView) mHeaderView.findViewById(R.id.tv_line_chart_top);
		mTvchartMiddle = (TextView) mHeaderView.findViewById(R.id.tv_line_chart_middle);
		mTvchartBttom = (TextView) mHeaderView.findViewById(R.id.tv_line_chart_bttom);

		mTvTime = (TextView) mHeaderView.findViewById(R.id.tv_time);
		mIvTime = (ImageView) mHeaderView.findViewById(R.id.iv_time);

		mTvKFiveMinute = (TextView) mHeaderView.findViewById(R.id.tv_five_kminute);
		mIvKFiveMinute = (ImageView) mHeaderView.findViewById(R.id.iv_five_kminute);

		mTvKDay = (TextView) mHeaderView.findViewById(R.id.tv_five_kday);
		mIvKDay = (ImageView) mHeaderView.findViewById(R.id.iv_five_kday);

		mTvKWeek = (TextView) mHeaderView.findViewById(R.id.tv_five_kweek);
		mIvKWeek = (ImageView) mHeaderView.findViewById(R.id.iv_five_kweek);

		mTvKMonth = (TextView) mHeaderView.findViewById(R.id.tv_five_kmonth);
		mIvKMonth = (ImageView) mHeaderView.findViewById(R.id.iv_five_kmonth);

		mLlfenshiX = (LinearLayout) mHeaderView.findViewById(R.id.ll_fenshi_x);
		ll_chart = (LinearLayout) mHeaderView.findViewById(R.id.ll_chart);
		ll_head = (LinearLayout) mHeaderView.findViewById(R.id.ll_head);

		rlTime = (RelativeLayout) mHeaderView.findViewById(R.id.rl_time);
		rlKFive = (RelativeLayout) mHeaderView.findViewById(R.id.rl_five_kminute);
		rlKDay = (RelativeLayout) mHeaderView.findViewById(R.id.rl_five_kday);
		rlKWeek = (RelativeLayout) mHeaderView.findViewById(R.id.rl_five_kweek);
		rlKMonth = (RelativeLayout) mHeaderView.findViewById(R.id.rl_five_kmonth);

		// Each listener carries its tab constant, so a single listener class serves all five chart
		// tabs.
		rlTime.setOnClickListener(new CharSelectTabListener(SELECT_CHART_TAB_TIME));
		rlKFive.setOnClickListener(new CharSelectTabListener(SELECT_CHART_TAB_KFIVE));
		rlKDay.setOnClickListener(new CharSelectTabListener(SELECT_CHART_TAB_KDAY));
		rlKWeek.setOnClickListener(new CharSelectTabListener(SELECT_CHART_TAB_KWEEK));
		rlKMonth.setOnClickListener(new CharSelectTabListener(SELECT_CHART_TAB_KMONTH));

	}

	private void findyListTabView() {
		rlHeadTread = (RelativeLayout) mListTabView.findViewById(R.id.rl_stock_head_suspension_tread);
		rlHeadOpinion = (RelativeLayout) mListTabView.findViewById(R.id.rl_stock_head_suspension_opinion);
		rlHeadMaster = (RelativeLayout) mListTabView.findViewById(R.id.rl_stock_head_suspension_master);
		rlHeadNews = (RelativeLayout) mListTabView.findViewById(R.id.rl_stock_head_suspension_news);

		tvHeadTread = (TextView) mListTabView.findViewById(R.id.tv_stock_head_suspension_tread);
		tvHeadOpinion = (TextView) mListTabView.findViewById(R.id.tv_stock_head_suspension_opinion);
		tvHeadNews = (TextView) mListTabView.findViewById(R.id.tv_stock_head_suspension_news);
		tvHeadMaster = (TextView) mListTabView.findViewById(R.id.tv_stock_head_suspension_master);

		ivHeadTread = (ImageView) mListTabView.findViewById(R.id.iv_stock_head_suspension_tread);
		ivHeadOpinion = (ImageView) mListTabView.findViewById(R.id.iv_stock_head_suspension_opinion);
		ivHeadNews = (ImageView) mListTabView.findViewById(R.id.iv_stock_head_suspension_news);
		ivHeadMaster = (ImageView) mListTabView.findViewById(R.id.iv_stock_head_suspension_master);

		// Each tab handler follows the same order: set SELECTTAB, restoreStatus to go back to page
		// 1 with empty lists and no adapters, restyle both tab rows, then request. Sending the
		// request before restoreStatus would send a stale page number and append to the old list.
		rlHeadTread.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				SELECTTAB = 0;
				restoreStatus();
				notifyChangeTab();
				notifyTread();
			}
		});
		rlHeadMaster.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				SELECTTAB = 3;
				restoreStatus();
				notifyChangeTab();
				notifyMaster();
			}
		});
		rlHeadNews.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				SELECTTAB = 2;
				restoreStatus();
				notifyChangeTab();
				notifyNews();
			}
		});
		rlHeadOpinion.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				SELECTTAB = 1;
				restoreStatus();
				notifyChangeTab();
				notifyOpinion();
			}
		});
	}

	/**
	 * Runs on every successful chart response, just before handlerTimeData, and configures the
	 * line, volume and candlestick charts together, whichever one is about to be shown.
	 */
	private void initChart() {
		/**
		 * 1.折线图
		 */
		mChart.setOnChartValueSelectedListener(new lineCharOnChartValueSelectedListener(mChart));
		mChart.setDescription("");
		mChart.setNoDataTextDescription(getResources().getString(R.string.xlistview_header_hint_loading));
		mChart.setHighlightEnabled(true);
		// The time-share line chart takes no touch input, so its selection listener and drag
		// settings only apply if touch is turned back on.
		mChart.setTouchEnabled(false);
		mChart.setScaleEnabled(false);//禁止图表在X轴和Y轴上缩放
		mChart.setDoubleTapToZoomEnabled(false);//禁用双击缩放
		mChart.setDragEnabled(true);
		mChart.setScaleMinima(1, 1);
		mChart.setDrawBorders(true);
		mChart.setDrawGridBackground(false);
		mChart.setHighlightPerDragEnabled(true);
		// Fixes the visible range at MaxPointCount so the x scale stays the same however many
		// points arrive.
		mChart.setVisibleXRange(MaxPointCount);
		mChart.setPinchZoom(true);
		mChart.setBorderColor(Color.GRAY);
		mChart.setBorderWidth(1);
		mChart.setNoDataTextColor(context.getResources().getColor(R.color.base_color_text_purple));

		YAxis leftAxis2 = mChart.getAxisLeft();
		leftAxis2.setDrawLabels(false);
		leftAxis2.setDrawGridLines(false);
		// Letting the axis start above zero lets it hug the price range instead of reaching down
		// to 0.
		leftAxis2.setStartAtZero(false);
		/**
		 * 2.柱状图
		 */

		mBarChart.setTouchEnabled(false);
		mBarChart.setDrawBarShadow(false);
		mBarChart.setDrawBorders(true);
		mBarChart.setDescription("");
		mBarChart.setBorderColor(Color.GRAY);
		mBarChart.setBorderWidth(1);
		// Zero offsets let the volume bars fill the whole view with no space left for labels.
		mBarChart.setViewPortOffsets(0, 0, 0, 0);
		mBarChart.setNoDataTextDescription(getResources().getString(R.string.xlistview_header_hint_loading));
		mBarChart.setDrawValueAboveBar(false);

		// scaling can now only be done on x- and y-axis separately
		mBarChart.setPinchZoom(false);
		mBarChart.setDrawGridBackground(false);
		mBarChart.setNoDataTextColor(context.getResources().getColor(R.color.base_color_text_purple));

		//隐藏x轴标记
		XAxis xAxis = mBarChart.getXAxis();
		xAxis.setDrawLabels(false);
		xAxis.setDrawGridLines(false);

		/**
		 * 添加四条竖直分割线，每60个点一条
		 */
		for (int i = 1; i <= 4; i++) {
			LimitLine limitLine = new LimitLine(i * 60);
			limitLine.setLineWidth(0.5f);
			limitLine.enableDashedLine(5f, 5f, 0f);
			limitLine.setLineColor(Color.GRAY);
			xAxis.addLimitLine(limitLine);
		}
		xAxis.setAvoidFirstLastClipping(true);

		YAxis leftAxis = mBarChart.getAxisLeft();
		leftAxis.setDrawLabels(false);
		leftAxis.setDrawGridLines(false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

		YAxis rightAxis = mBarChart.getAxisRight();
		rightAxis.setEnabled(false);

		mBarChart.getLegend().setEnabled(false);

		/**
		 * 3.K线图
		 */
		mCandleChart.setOnChartGestureListener(new CandleChartListener());
		mCandleChart.setOnChartValueSelectedListener(new CandleSelectedListener());
		mCandleChart.setOnClickListener(new CandleOnClickListener());
		// no description text
		mCandleChart.setDescription("");
		// A limit of 0 keeps the chart from drawing value text above the candles.
		mCandleChart.setMaxVisibleValueCount(0);
		// 显示图表无数据提示
		mCandleChart.setNoDataTextDescription(getResources().getString(R.string.xlistview_header_hint_loading));
		// scaling can now only be done on x- and y-axis separately
		mCandleChart.setPinchZoom(false);
		mCandleChart.setDrawGridBackground(true);
		// Vertical scaling is disabled; updateMaxAndMin resets the y bounds from the visible
		// candles after each drag or zoom.
		mCandleChart.setScaleYEnabled(false);
		mCandleChart.setGridBackgroundColor(Color.WHITE);
		mCandleChart.setNoDataTextColor(context.getResources().getColor(R.color.base_color_text_purple));

		XAxis candleChartAxis = mCandleChart.getXAxis();

		// This call targets the bar chart's x axis held in xAxis; the candle axis gets the same
		// setting separately just below.
		xAxis.setSpaceBetweenLabels(5);
		candleChartAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		candleChartAxis.setAxisLineWidth(1f);
		candleChartAxis.setSpaceBetweenLabels(5);
		candleChartAxis.setDrawGridLines(false);

		YAxis candleChartLeftAxis = mCandleChart.getAxisLeft();
		candleChartLeftAxis.setDrawLabels(false);
		candleChartLeftAxis.setAxisLineWidth(1f);
		candleChartLeftAxis.setLabelCount(4);
		candleChartLeftAxis.setDrawGridLines(true);
		candleChartLeftAxis.enableGridDashedLine(5f, 5f, 0f);
		candleChartLeftAxis.setDrawAxisLine(true);
		candleChartLeftAxis.setStartAtZero(false);
		YAxis candleChartRightAxis = mCandleChart.getAxisRight();
		candleChartRightAxis.setEnabled(false);

		mCandleChart.getLegend().setEnabled(false);

		// Clears any zoom and highlight left from the previous data set before new data is drawn.
		reset();

	}

	/**
	 * 请求股票列表数据
	 */
	private void httpGetData() {
		String url = null;
		// codeType is added only for a non-empty mType; the reply comes back through onSuccess
		// with request code 5.
		if (mType != null && !"".equals(mType)) {
			url = context.getResources().getString(R.string.stockInterfaceUrl)
					+ "/stock/getList.action?&stockCode=" + stockCode + "&codeType=" + mType;
		} else {
			url = context.getResources().getString(R.string.stockInterfaceUrl)
					+ "/stock/getList.action?&stockCode=" + stockCode;
		}
		mHttpService.sendRequestGet(url, 5, context);
	}

	/**
	 * 处理股票列表数据
	 *
	 * @param result
	 */
	private void handleStockData(String result) {
		// Reads the RESULT array; for each element the price is taken from bj.RESULT.close. If
		// there are several elements, the last one decides what is shown. Any missing key aborts
		// with only a log line, leaving whatever was already written to the views.
		try {
			if (result != null && !result.equals("")) {
				JSONObject object = new JSONObject(result);
				JSONArray arry = object.getJSONArray("RESULT");
				JSONObject obj;
				for (int i = 0; i < arry.length(); i++) {
					obj = (JSONObject) arry.get(i);
					JSONObject objResult = obj.getJSONObject("bj").getJSONObject("RESULT");
					stockUpsNum = Double.toString(obj.getDouble("ups_num"));
					stockUpsPer = Double.toString(obj.getDouble("ups_per"));

					tvStkpic.setText(objResult.getString("close"));

					// Runs after the price text is set, so mStockItem stores the new price
					// together with the change values.
					initData();
					// A negative change already carries its minus sign and is shown green; zero or
					// more gets a "+" and red. Example: -0.35 shows "-0.35" in green, and 0.0
					// shows "+0.0" in red.
					if (obj.getDouble("ups_num") < 0) {
						tvStkprofit.setText(stockUpsNum);
						tvStkprofit.setTextColor(context.getResources().getColor(R.color.base_color_text_green));
						tvStkpic.setTextColor(getResources().getColor(R.color.tread_record_green));
						tvStkpic.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.icon_market_dow), null, null, null);
					} else {
						tvStkprofit.setText("+" + stockUpsNum);
						tvStkprofit.setTextColor(context.getResources().getColor(R.color.base_color_text_red));
						tvStkpic.setTextColor(getResources().getColor(R.color.tread_record_red));
						tvStkpic.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(R.drawable.icon_market_up_red), null, null, null);
					}
					if (obj.getDouble("ups_per") < 0) {
						tvStkprofitRate.setText(stockUpsPer + "%");
						tvStkprofitRate.setTextColor(context.getResources().getColor(R.color.base_color_text_green));
					} else {
						tvStkprofitRate.setTextColor(context.getResources().getColor(R.color.base_color_text_red));
						tvStkprofitRate.setText("+" + stockUpsPer + "%");
					}
				}
			}
		} catch (Exception e) {
			DebugLog.e(e.toString());
		}
	}

	/**
	 * 走势图数据
	 */
	private void requestTimeData() {
		// Uses its own HttpUtils rather than mHttpService, so the reply skips onSuccess's
		// request-code routing and a failure is only logged, leaving the previous chart on screen.
		// At most 200 points are asked for.
		HttpUtils http = new HttpUtils();
		String urlStr = getResources().getString(R.string.stockInterfaceUrl);
		if (mType != null && !"".equals(mType)) {
			urlStr += "/stock/getKline.action?klineType=" + mChartType + "&stockCode=" + stockCode
					+ "&num=200&codeType=" + mType;
		} else {
			urlStr += "/stock/getKline.action?klineType=" + mChartType + "&stockCode=" + stockCode + "&num=200";
		}
		http.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
				DebugLog.e(msg);
			}

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				// The charts are configured again before each data set is parsed, so every tab
				// switch starts from the same chart settings.
				initChart();
				handlerTimeData(responseInfo.result);
			}
		});
	}

	private void handlerTimeData(String result) {
		// Walks the RESULT array once. Every row adds a volume bar, and each row also adds a line
		// point ("fs") or a candle with a date label (other types); the x index of each entry is
		// its position in the array.
		if (result != null && !"".equals(result)) {
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray arry = obj.getJSONArray("RESULT");
				if (arry != null && arry.length() > 0) {
                    ArrayList<String> xVals = new ArrayList<String>();
					ArrayList<String> xVals2 = new ArrayList<String>();
					// The line chart gets labels "0" to "240" and the volume chart blank labels of
					// the same count, so both share one x scale.
					for (int i = 0; i < MaxPointCount; i++) {
						xVals.add(i + "");
						xVals2.add("");
					}
					ArrayList<Entry> fenshiDataList = new ArrayList<Entry>();
					ArrayList<BarEntry> mBarChart_Vals = new ArrayList<BarEntry>();

					ArrayList<CandleEntry> klinDataList = new ArrayList<CandleEntry>();
					ArrayList<String> klinData_x = new ArrayList<String>();

					for (int i = 0; i < arry.length(); i++) {
						JSONObject itemObj = arry.getJSONObject(i);
						String time;
						if (mChartType.equals("fs")) {
							Double closePic = itemObj.getDouble("close");
							String closePicStr = String.valueOf(closePic);
							// The close goes through a String to reach a float; for example 10.5
							// becomes "10.5" and then 10.5f.
							fenshiDataList.add(new Entry(Float.valueOf(closePicStr), i));
						} else {
							// CandleEntry takes the x index, then high, low, open and close in
							// that order.
							klinDataList.add(new CandleEntry(i, Float.valueOf(itemObj.getString("high")),
									Float.valueOf(itemObj.getString("low")), Float.valueOf(itemObj.getString("open")),
									Float.valueOf(itemObj.getString("close"))));

							// The date and time fields are concatenated and must match the
							// "yyyyMMddHHmm" pattern in sdf. If parsing fails, the raw
							// concatenation becomes the label.
							time = itemObj.getString("date") + itemObj.getString("time");
							String sdfStr = "";
							// Label formats: 5min uses HH:mm, day and week use MM-dd, month uses
							// yyyy-MM.
							if (mChartType.equals("5min")) {
								sdfStr = "HH:mm";
							} else if (mChartType.equals("day") || mChartType.equals("week")) {
								sdfStr = "MM-dd";
							} else if (mChartType.equals("month")) {
								sdfStr = "yyyy-MM";
							}
							try {
								SimpleDateFormat showSDF = new SimpleDateFormat(sdfStr);
								Date tempData = sdf.parse(time);
								time = showSDF.format(tempData);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							klinData_x.add(time);
						}

						// vol is read in both modes, but only the time-share path draws the bars;
						// a missing or non-numeric vol throws and aborts the whole parse, so
						// nothing is redrawn.
						mBarChart_Vals.add(new BarEntry(itemObj.getInt("vol"), i));

					}
					if (mChartType.equals("fs")) {
						// Draws the line first; the axis bounds set further down replace the
						// symmetric bounds that fsHandleChartData sets.
						fsHandleChartData(fenshiDataList, xVals);
						BarDataSet barDataSet = new BarDataSet(mBarChart_Vals, "DataSet");//成交量图表
						barDataSet.setBarSpacePercent(35f);
						barDataSet.setColor(Color.BLACK);
						// The second call wins, so bars keep 50 percent spacing.
						barDataSet.setBarSpacePercent(50f);
						ArrayList<BarDataSet> dataSetsList = new ArrayList<BarDataSet>();
						dataSetsList.add(barDataSet);
						final BarData barData = new BarData(xVals2, dataSetsList);
						barData.setDrawValues(false);
						final YAxis leftAxis = mChart.getAxisLeft();
						Double pastPrice = 0.00;
						if (stockUpsNum == null || stockUpsNum.equals("")) {
							pastPrice = 0.00;
						} else {
							DebugLog.e("最终：" + "maxPic=" + maxPic + "---minPic=" + minPic);
							// The spread is the larger distance from PreClose to the day's high or
							// low. Example: PreClose 10, high 10.6, low 9.8 gives 0.6 against 0.2,
							// so 0.6, which puts the dashed lines at 10.6 and 9.4.
							pastPrice = maxPic - PreClose > PreClose - minPic ? maxPic - PreClose : PreClose - minPic;
						}
						Double tempPicup = PreClose + pastPrice;
						Double tempPicdown = PreClose - pastPrice;
						mTvchartTop.setVisibility(View.VISIBLE);
						mTvchartMiddle.setVisibility(View.VISIBLE);
						mTvchartBttom.setVisibility(View.VISIBLE);
						// The top label shows PreClose plus the spread with two decimals, the
						// middle label shows PreClose, and handleQuoteData sets the bottom label
						// to the day's low.
						mTvchartTop.setText(getDecimal(tempPicup));
						mTvchartMiddle.setText(String.valueOf(PreClose));
						// Removing the old limit lines first keeps repeated chart loads from
						// stacking more dashed lines on the y axis.
						leftAxis.removeAllLimitLines();

						// The line chart's final y range is the quote's low to high, taken from
						// handleQuoteData.
						leftAxis.setAxisMaxValue((float) maxPic);
						leftAxis.setAxisMinValue((float) minPic);

						LimitLine limitLine = new LimitLine(Float.valueOf(Double.toString(tempPicup)));
						limitLine.setLineWidth(0.5f);
						limitLine.enableDashedLine(5f, 5f, 0f);
						limitLine.setLineColor(Color.GRAY);
						leftAxis.addLimitLine(limitLine);

						LimitLine limitLineDown = new LimitLine(Float.valueOf(Double.toString(tempPicdown)));
						limitLineDown.setLineWidth(0.5f);
						limitLineDown.enableDashedLine(5f, 5f, 0f);
						limitLineDown.setLineColor(Color.GRAY);
						leftAxis.addLimitLine(limitLineDown);
						//设置昨收公用线
						LimitLine ll = new LimitLine(PreClose);
						ll.setLineWidth(1);
						ll.setLineColor(Color.GRAY);
						ll.setLabelPosition(LimitLine.LimitLabelPosition.POS_LEFT);
						ll.setLineWidth(1f);
						leftAxis.addLimitLine(ll);
						mBarChart.setData(barData);
						mBarChart.invalidate();

					} else {
						klinHandleChartData(klinDataList, klinData_x);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public String getDecimal(double num) {
		DecimalFormat df = new DecimalFormat("####0.00");
		// Rounds half-up to two places, and NaN prints "0". Example: 10.456 gives "10.46", and
		// 0.5 prints "0.50".
		return Double.isNaN(num) ? "0" : df.format(new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue());
	}

	private void klinHandleChartData(ArrayList<CandleEntry> listData, ArrayList<String> klinData_x) {
		mCandleDataSet = new CandleDataSet(listData, "Data Set");
		mCandleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
		mCandleDataSet.setShadowColor(Color.DKGRAY);
		// 影线宽度
		mCandleDataSet.setShadowWidth(0.7f);
		// 阴线颜色
		mCandleDataSet.setDecreasingColor(context.getResources().getColor(R.color.tread_record_green));
		// 阴线颜色为实心
		mCandleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        // 阳线颜色
		mCandleDataSet.setIncreasingColor(Color.RED);
		// 阳线颜色为实心
		mCandleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
		// Integer division caps zoom at one fifth of the candle count: 200 candles allow 40 times,
		// and fewer than 5 candles give 0.
		mCandleChart.setScaleMaxima(listData.size() / 5, 1);
		CandleData data = new CandleData(klinData_x, mCandleDataSet);

		mCandleChart.setData(data);

		// fitScreen runs before the y bounds are computed, so the visible-index scan in
		// updateMaxAndMin covers every candle.
		reset();
		updateMaxAndMin();

	}

	private void fsHandleChartData(ArrayList<Entry> fenshiDataList, ArrayList<String> xVals) {
		LineDataSet set1 = new LineDataSet(fenshiDataList, "DataSet 1");

		set1.setAxisDependency(YAxis.AxisDependency.LEFT);
		set1.setColor(ColorTemplate.getHoloBlue());
		set1.setDrawValues(false);
		set1.setLineWidth(1f);
		set1.setDrawCircles(false);
		set1.setFillAlpha(65);
		set1.setDrawFilled(true);
		// The area under the line is filled in the line color at alpha 65 of 255.
		set1.setFillColor(ColorTemplate.getHoloBlue());
		set1.setHighLightColor(Color.rgb(244, 117, 117));

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		LineData data = new LineData(xVals, dataSets);
		data.setValueTextColor(Color.WHITE);
		data.setValueTextSize(9f);
		mChart.setData(data);

		//确定一个最大值与最小值相对于PreClose的最大间距 保持y轴对称
		float max = data.getYMax();
		float min = data.getYMin();
		float distance = PreClose - min;
		if (distance < max - PreClose) {
			distance = max - PreClose;
		}
		// Example: PreClose 10, max 10.3, min 9.6 gives a distance of 0.4 (larger than 0.3), so
		// the axis runs from 9.6 to 10.4.
		mChart.getAxisLeft().setAxisMaxValue(PreClose + distance);
		mChart.getAxisLeft().setAxisMinValue(PreClose - distance);
		// Animates the line across the x axis over 2500 milliseconds.
		mChart.animateX(2500);

		mChart.getLegend().setEnabled(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setDrawLabels(false);
		xAxis.setDrawGridLines(false);
		// Dashed vertical lines at x 60, 120, 180 and 240 split the 241 slots into four equal
		// spans.
		for (int i = 1; i <= 4; i++) {
			LimitLine limitLine = new LimitLine(i * 60);
			limitLine.setLineWidth(0.5f);
			limitLine.enableDashedLine(5f, 5f, 0f);
			limitLine.setLineColor(Color.GRAY);
			xAxis.addLimitLine(limitLine);
		}
		//禁用右侧Y轴
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);
		mChart.notifyDataSetChanged();
	}

	private void initData() {
		// Reuses the row loaded by cheakFollow when there is one, so a later delete or save acts
		// on that same record. The price is read back from the displayed text.
		if (mStockItem == null) {
			mStockItem = new StockItem();
		}
		//添加数据到数据库对象
		mStockItem.setStockName(stockName);
		mStockItem.setStockCode(stockCode);
		mStockItem.setUpsanddowns(stockUpsPer);
		mStockItem.setStockupsNum(stockUpsNum);
		mStockItem.setStockPic(tvStkpic.getText().toString());
	}

	/**
	 * Runs on first display and on every return to the screen: it empties the lists, resets
	 * paging, requests the quote (which chains to the chart) and reloads the current tab, then
	 * registers this activity as the HttpService callback so replies are routed here.
	 */
	@Override protected void onStart() {
		super.onStart();
		if (data != null) {
			data.clear();
		}
		if (mOpinionData != null) {
			mOpinionData.clear();
		}
		restoreStatus();
		httpRequestquote();
		if (SELECTTAB == 1) {
			notifyOpinion();
		} else if (SELECTTAB == 0) {
			notifyTread();
		} else if (SELECTTAB == 2) {
			notifyNews();
		} else if (SELECTTAB == 3) {
			notifyMaster();
		}
		mHttpService.setmCallback(this);
	}

	private void cheakFollow() {

		// db stays open as a field, because cancelFollow and stockFollow write through it later.
		db = DbUtils.create(context);

		StockItem stockItem;
		try {
			// Matches on stockCode only and takes the first row; a database error is printed and
			// isFollow stays false.
			stockItem = db.findFirst(Selector.from(StockItem.class).where("stockCode", "=", stockCode));
			if (stockItem != null) {
				mStockItem = stockItem;
				isFollow = true;// 添加过了 true
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	private void cancelFollow() {
		try {
			// Deletes the row held in mStockItem; the object itself stays referenced and can be
			// saved again by a later follow.
			db.delete(mStockItem);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps the floating tab bar (tvInfo and ivInfo views) and the in-list tab row (tvHead and
	 * ivHead views) in sync: every tab goes back to black text and a line background, then the tab
	 * in SELECTTAB is set purple with the tab background. setBackground is why NewApi is
	 * suppressed.
	 */
	@SuppressLint("NewApi") private void notifyChangeTab() {
		// Finding the list tab views again also re-attaches their click listeners.
		findyListTabView();
		stockInfoAdapter = null;
		tvInfoTread.setTextColor(context.getResources().getColor(R.color.black));
		tvInfoOpinion.setTextColor(context.getResources().getColor(R.color.black));
		tvInfoNews.setTextColor(context.getResources().getColor(R.color.black));
		tvInfoMaster.setTextColor(context.getResources().getColor(R.color.black));
		ivInfoTread.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		ivInfoOpinion.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		ivInfoNews.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		ivInfoMaster.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		tvHeadTread.setTextColor(context.getResources().getColor(R.color.black));
		tvHeadOpinion.setTextColor(context.getResources().getColor(R.color.black));
		tvHeadNews.setTextColor(context.getResources().getColor(R.color.black));
		tvHeadMaster.setTextColor(context.getResources().getColor(R.color.black));
		ivHeadTread.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		ivHeadOpinion.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		ivHeadNews.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		ivHeadMaster.setBackground(context.getResources().getDrawable(R.drawable.icon_times_line));
		if (SELECTTAB == 0) {
			tvInfoTread.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			tvHeadTread.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			ivHeadTread.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			ivInfoTread.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
		} else if (SELECTTAB == 1) {
			tvInfoOpinion.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			tvHeadOpinion.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			ivHeadOpinion.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			ivInfoOpinion.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
		} else if (SELECTTAB == 2) {
			tvInfoNews.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			tvHeadNews.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			ivHeadNews.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			ivInfoNews.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
		} else if (SELECTTAB == 3) {
			tvInfoMaster.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			tvHeadMaster.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			ivHeadMaster.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			ivInfoMaster.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
		}
	}

	private void notifyTread() {
		RequestParams params = new RequestParams();
		// Sends the login token header and type "3"; the reply arrives under request code 22 and
		// goes to handleData.
		params.addHeader("Token", VeldeVoApplication.self.token);
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("type", "3");
		params.addBodyParameter("stockCode", stockCode);
		String url = context.getResources().getString(R.string.interfaceUrl)
				+ context.getResources().getString(R.string.tread_list);
		// Only page 1 goes through the call that takes the context (the one that can show a
		// dialog); later pages load quietly while scrolling.
		if (page == 1) {
			mHttpService.sendRequestPost(url, params, 22, context);
		} else {
			mHttpService.sendRequestNoDialogPost(url, params, 22);
		}
	}

	private void notifyNews() {
		RequestParams params = new RequestParams();
		params.addHeader("Token", VeldeVoApplication.self.token);
		// userId is sent only when a user is logged in; the reply arrives under request code 24
		// and goes to handleNewsData.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			params.addBodyParameter("userId",
					String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		}
		params.addBodyParameter("page", String.valueOf(page));
		String url = context.getResources().getString(R.string.interfaceUrl)
				+ context.getResources().getString(R.string.news_shareList);
		if (page == 1) {
			mHttpService.sendRequestPost(url, params, 24, context);
		} else {
			mHttpService.sendRequestNoDialogPost(url, params, 24);
		}
	}

	private void handleData(String result) {
		Map<String, Object> map;
		if (result != null && !result.equals("")) {
			if (data == null) {
				data = new ArrayList<Map<String, Object>>();
			}
			try {
				JSONObject json = new JSONObject(result);
				// Only resultCode 1 changes the list. With any other code the list stays as it
				// was, and isLoadMore stays false after loadMore's reset, so paging stops.
				int resultCode = json.getJSONObject("result").getInt("resultCode");
				if (resultCode == 1) {
					JSONArray arry = json.getJSONArray("list");
					JSONObject itemObj;
					List<Map<String, Object>> tempData = new ArrayList<Map<String, Object>>();
					if (arry != null && arry.length() > 0) {
						for (int i = 0; i < arry.length(); i++) {
							itemObj = arry.getJSONObject(i);
							map = new HashMap<String, Object>();

							map.put("stockName", itemObj.getString("stockName"));
							map.put("stockCode", itemObj.getString("stockCode"));

							map.put("commentTotal", itemObj.getInt("commentTotal"));

							map.put("price", itemObj.getDouble("price"));
							map.put("orderNo", itemObj.getString("orderNo"));
							map.put("tradeTime", itemObj.getString("tradeTime"));
							map.put("tradeId", itemObj.getInt("tradeId"));
							map.put("tradeNum", itemObj.getInt("tradeNum"));
							map.put("userId", itemObj.getInt("userId"));
							// portrait is optional and falls back to an empty string; every other
							// field is required, and a missing one throws out of the loop and
							// discards the whole page.
							try {
								map.put("portrait", itemObj.getString("portrait"));
							} catch (Exception e) {
								map.put("portrait", "");
							}

							map.put("praiseTotal", itemObj.getInt("praiseTotal"));
							map.put("isPraise", itemObj.getInt("isPraise"));// 0 未点赞 1 已点赞

							map.put("userName", itemObj.getString("userName"));
							map.put("type", itemObj.getInt("type"));
							tempData.add(map);
						}
					}
					// A non-empty page appends (page 1 replaces) and re-enables paging; an empty
					// page ends paging for this tab.
					if (tempData.size() > 0) {
						isLoadMore = true;
						if (page == 1) {
							data.clear();
						}
						for (int i = 0; i < tempData.size(); i++) {
							data.add(tempData.get(i));
						}
					} else {
						isLoadMore = false;
					}
					// The adapter is null right after restoreStatus, so the first page creates a
					// new one in trade display mode 1 and sets it on the ListView; later pages
					// only notify.
					if (stockInfoAdapter == null) {
						stockInfoAdapter = new StockInfoAdapter(context, data);
						stockInfoAdapter.setModel(1);
						listview.setAdapter(stockInfoAdapter);
					} else {
						stockInfoAdapter.notifyDataSetChanged();
					}
					if (data.size() == 0) {
						tvNoData.setVisibility(View.VISIBLE);
					} else {
						tvNoData.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				// On a parse error the toast shows the exception text, and the rows already
				// collected stay on screen.
				if (data == null) {
					data = new ArrayList<Map<String, Object>>();
				}
				if (stockInfoAdapter == null) {
					stockInfoAdapter = new StockInfoAdapter(context, data);
					stockInfoAdapter.setModel(1);
					listview.setAdapter(stockInfoAdapter);
				} else {
					stockInfoAdapter.notifyDataSetChanged();
				}
				Toast.makeText(context, getResources().getString(R.string.json_error) + e.toString(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		} else {
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void notifyOpinion() {
		RequestParams params = new RequestParams();
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			params.addBodyParameter("userId",
					String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
		}
		params.addBodyParameter("page", String.valueOf(page));
		// Sends page, type "nocomment" and stockCode; the reply arrives under request code 23 and
		// goes to handleOpinionData.
		params.addBodyParameter("type", "nocomment");
		params.addBodyParameter("stockCode", stockCode);
		String url = context.getResources().getString(R.string.interfaceUrl)
				+ context.getResources().getString(R.string.stock_dynamicList);
		if (page == 1) {
			mHttpService.sendRequestPost(url, params, 23, context);
		} else {
			mHttpService.sendRequestNoDialogPost(url, params, 23);
		}
	}

	private void handleOpinionData(String result) {
		stockInfoAdapter = null;
		DynamicItem dynamicItem;
		JSONArray arry;
		JSONObject jsonObject, jsonObj;
		List<DynamicItem> tempData = new ArrayList<DynamicItem>();
		// The list key is required; without it getJSONArray throws, and the catch below keeps the
		// current rows and shows the error toast.
		try {
			jsonObject = new JSONObject(result);
			arry = jsonObject.getJSONArray("list");
			if (arry != null && jsonObject.length() > 0) {
				if (mOpinionData == null) {
					mOpinionData = new ArrayList<DynamicItem>();
				}
				for (int i = 0; i < arry.length(); i++) {
					dynamicItem = new DynamicItem();
					jsonObj = (JSONObject) arry.get(i);
					// The same dynamicId value fills both the id and the dynamicId of the item.
					dynamicItem.setId(jsonObj.getString("dynamicId"));
					dynamicItem.setDynamicId(jsonObj.getString("dynamicId"));
					try {
						// portrait is the only optional field; any other missing field aborts the
						// page through the outer catch.
						dynamicItem.setPotraitUrl(jsonObj.getString("portrait"));
					} catch (Exception e) {
						dynamicItem.setPotraitUrl("");
					}
					dynamicItem.setTime(jsonObj.getString("createTime"));
					dynamicItem.setUsername(jsonObj.getString("userName"));
					dynamicItem.setContent(jsonObj.getString("content"));
					dynamicItem.setUserId(jsonObj.getString("userId"));
					dynamicItem.setCommentNum(jsonObj.getInt("commentTotal"));
					dynamicItem.setPraiseNum(jsonObj.getInt("praiseTotal"));
					dynamicItem.setIsPraise(jsonObj.getString("isPraise"));
					dynamicItem.setType(DynamicFragment.DynamicType.opinion);
					tempData.add(dynamicItem);
				}
			}
			// Same paging rule as the other tabs: page 1 replaces, later pages append, and an
			// empty page turns paging off.
			if (tempData.size() > 0) {
				isLoadMore = true;
				if (page == 1) {
					mOpinionData.clear();
				}
				for (int i = 0; i < tempData.size(); i++) {
					mOpinionData.add(tempData.get(i));
				}
			} else {
				isLoadMore = false;
			}
			if (mOpinionAdapter == null) {
				mOpinionAdapter = new DynamicAdapter(context, mOpinionData);
				listview.setAdapter(mOpinionAdapter);
			} else {
				mOpinionAdapter.notifyDataSetChanged();
			}

			if (mOpinionData.size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
			} else {
				tvNoData.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			if (mOpinionData == null) {
				mOpinionData = new ArrayList<DynamicItem>();
			}
			if (mOpinionAdapter == null) {
				mOpinionAdapter = new DynamicAdapter(context, mOpinionData);
				listview.setAdapter(mOpinionAdapter);
			} else {
				mOpinionAdapter.notifyDataSetChanged();
			}
			Toast.makeText(context, getResources().getString(R.string.json_error) + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void notifyMaster() {
		// Asks for at most 30 experts with no page parameter, so each call returns the same first
		// set; the reply arrives under request code 25.
		String url = context.getResources().getString(R.string.recommendInterfaceUrl)
				+ "/stocks/rankings/experts?stkcodes=" + stockCode + "&limit=" + 30;
		mHttpService.sendRequestGet(url, 25, context);
	}

	private void handleMasterData(String result) {
		try {
			// onSuccess calls this only after HandleDataUtil reports result code 1. The accounts
			// sit inside the result object, and only id is required per entry; every other field
			// falls back to a default.
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultJSONObject = jsonObject.getJSONObject("result");
			int resultCode = resultJSONObject.getInt("resultCode");
			List<Proficient> tempArrayList = new ArrayList<Proficient>();
			if (resultCode == 1) {
				JSONArray jsonArray = resultJSONObject.getJSONArray("accounts");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Proficient proficient = new Proficient();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						try {
							String headUrl = jsonObject2.getString("avatarUrl");
							// Any avatar URL containing the text "null" anywhere, including the
							// literal string "null", is replaced by an empty string.
							if (headUrl.indexOf("null") != -1) {
								proficient.setPotraitUrl("");
							} else {
								proficient.setPotraitUrl(headUrl);
							}
						} catch (Exception e) {
							proficient.setPotraitUrl("");
						}
						try {
							proficient.setName(jsonObject2.getString("nickname"));
						} catch (Exception e) {
							proficient.setName("-");
						}

						proficient.setId(String.valueOf(jsonObject2.getInt("id")));

						try {
							proficient.setTradeCount(String.valueOf(jsonObject2.getInt("tradeCount")));
						} catch (Exception e) {
							proficient.setTradeCount("0");
						}
						try {
							// profit and profitRate come together from the totally object; if
							// either is missing, both fall back, to 0 and an empty rate.
							JSONObject dailyObj = jsonObject2.getJSONObject("totally");
							proficient.setIncome(dailyObj.getInt("profit"));
							proficient.setProficientRate(String.valueOf(dailyObj.getDouble("profitRate")));
						} catch (Exception e) {
							proficient.setIncome(0);
							proficient.setProficientRate("");
						}

						tempArrayList.add(proficient);
					}
				}
			}
			// Appends without clearing first; restoreStatus empties arrayList before each experts
			// request, so the list does not grow across tab switches.
			if (arrayList == null) {
				arrayList = new ArrayList<Proficient>();
			}
			if (tempArrayList != null && tempArrayList.size() > 0) {
				isLoadMore = true;
				Proficient proficient;
				for (int i = 0; i < tempArrayList.size(); i++) {
					proficient = tempArrayList.get(i);
					arrayList.add(proficient);
				}
			} else {
				isLoadMore = false;
			}
			if (proficientAdapter == null) {
				proficientAdapter = new ProficientAdapter(context, arrayList);
				listview.setAdapter(proficientAdapter);
			} else {
				proficientAdapter.notifyDataSetChanged();
			}
			if (arrayList.size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
			} else {
				tvNoData.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			if (arrayList == null) {
				arrayList = new ArrayList<Proficient>();
			}
			if (proficientAdapter == null) {
				proficientAdapter = new ProficientAdapter(context, arrayList);
				listview.setAdapter(proficientAdapter);
			} else {
				proficientAdapter.notifyDataSetChanged();
			}
			Toast.makeText(context, getResources().getString(R.string.json_error) + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Click handler for the floating tab bar, which appears once the header scrolls away; each
	 * case repeats the in-list tab row's sequence so both bars behave the same.
	 */
	@OnClick({ R.id.rl_stock_info_suspension_opinion, R.id.rl_stock_info_suspension_tread,
			R.id.rl_stock_info_suspension_news, R.id.rl_stock_info_suspension_master }) public void tabOnItemClick(
			View v) {
		switch (v.getId()) {
		case R.id.rl_stock_info_suspension_opinion:
			SELECTTAB = 1;
			restoreStatus();
			notifyChangeTab();
			notifyOpinion();
			break;
		case R.id.rl_stock_info_suspension_tread:
			SELECTTAB = 0;
			restoreStatus();
			notifyChangeTab();
			notifyTread();
			break;
		case R.id.rl_stock_info_suspension_news:
			SELECTTAB = 2;
			restoreStatus();
			notifyChangeTab();
			notifyNews();
			break;
		case R.id.rl_stock_info_suspension_master:
			SELECTTAB = 3;
			restoreStatus();
			notifyChangeTab();
			notifyMaster();
			break;
		}
	}

	private void httpRequestquote() {
		String url = context.getResources().getString(R.string.stockInterfaceUrl);
		if (mType != null && !"".equals(mType)) {
			// klineType=bj requests the quote snapshot rather than chart points.
			url += context.getResources().getString(R.string.kline) + "?stockCode=" + stockCode
					+ "&klineType=bj&codeType=" + mType;
		} else {
			url += context.getResources().getString(R.string.kline) + "?stockCode=" + stockCode + "&klineType=bj";
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
			}

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {
					//返回的状态
					if (result != null && result.indexOf("成功") != -1) {
						handleQuoteData(result);
					}
				}
			}
		});
	}

	private void handleNewsData(String result) {
		List<Map<String, Object>> tempData = new ArrayList<Map<String, Object>>();
		JSONObject json;
		Map<String, Object> map;
		// Unlike handleData, a non-empty page always appends without a page-1 clear; restoreStatus
		// has already emptied data before the first page.
		if (result != null && !result.equals("")) {
			try {
				json = new JSONObject(result);
				int resultCode = json.getJSONObject("result").getInt("resultCode");
				if (resultCode == 1) {
					if (data == null) {
						data = new ArrayList<Map<String, Object>>();
					}
					JSONArray arry = json.getJSONArray("list");
					JSONObject itemObj;
					if (arry != null && arry.length() > 0) {
						for (int i = 0; i < arry.length(); i++) {
							itemObj = arry.getJSONObject(i);
							map = new HashMap<String, Object>();
							map.put("commentTotal", itemObj.getInt("commentTotal"));
							// createTime and summary are stored under the keys the trade rows use,
							// and the display mode set below tells the adapter which layout to
							// use.
							map.put("tradeTime", itemObj.getString("createTime"));
							map.put("userId", itemObj.getInt("userId"));
							try {
								map.put("portrait", itemObj.getString("portrait"));
							} catch (Exception e) {
								map.put("portrait", "");
							}
							map.put("praiseTotal", itemObj.getInt("praiseTotal"));
							map.put("isPraise", itemObj.getInt("isPraise"));// 0 未点赞 1 已点赞
							map.put("userName", itemObj.getString("userName"));
							map.put("shareId", itemObj.getString("shareId"));
							map.put("content", itemObj.getString("summary"));
							// newsId is optional; when missing the key is simply left out of the
							// map.
							try {
								map.put("newsId", itemObj.getString("newsId"));
							} catch (Exception e) {
							}
							tempData.add(map);
						}
					}
					if (tempData.size() > 0) {
						isLoadMore = true;
						for (int i = 0; i < tempData.size(); i++) {
							data.add(tempData.get(i));
						}
					} else {
						isLoadMore = false;
					}
					if (stockInfoAdapter == null) {
						stockInfoAdapter = new StockInfoAdapter(context, data);
						listview.setAdapter(stockInfoAdapter);
					} else {
						stockInfoAdapter.notifyDataSetChanged();
					}
					// Mode 2 is applied on every reply, after the adapter is created or notified.
					stockInfoAdapter.setModel(2);
				}
				if (data.size() == 0) {
					tvNoData.setVisibility(View.VISIBLE);
				} else {
					tvNoData.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				if (data == null) {
					data = new ArrayList<Map<String, Object>>();
				}
				if (stockInfoAdapter == null) {
					stockInfoAdapter = new StockInfoAdapter(context, data);
					listview.setAdapter(stockInfoAdapter);
				} else {
					stockInfoAdapter.notifyDataSetChanged();
				}
				Toast.makeText(context, getResources().getString(R.string.json_error) + e.toString(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void handleQuoteData(String result) {
		try {
			JSONObject jasnobj = new JSONObject(result);
			// Reads RESULT; any missing key or number that cannot be parsed jumps to the catch,
			// which shows a toast and skips the chart request at the end.
			JSONObject resultObj = jasnobj.getJSONObject("RESULT");
			tvStkpic.setText(resultObj.getString("close"));
			String open = resultObj.getString("open");
			String prev = resultObj.getString("prev");
			String high = resultObj.getString("high");
			String low = resultObj.getString("low");
			// PreClose must be set before requestTimeData, because the time chart is centred on
			// it.
			PreClose = Float.valueOf(prev);
			tvstockOpenpic.setText(open);
			tvStockPrev.setText(prev);
			tvStockHigh.setText(high);
			tvStockLow.setText(low);
			mTvchartBttom.setText(low);
			tvtotalVol.setText(resultObj.getString("total_vol"));
			String st = resultObj.getString("total_amount");
			// Length counts characters. Example: "123456789" (9 characters) is divided by 10000,
			// giving "12345.68" with the first unit suffix, while "12345678" is shown unchanged
			// with the other suffix.
			if (st.length() > 8) {
				Number number = NumberFormat.getNumberInstance().parse(st);
				double d = number.doubleValue();
				DecimalFormat df = new DecimalFormat("###.00");
				String string = df.format(d / 10000);
				tvtotalAmount.setText(string + "(亿)");
			} else {
				tvtotalAmount.setText(resultObj.getString("total_amount") + "(万)");
			}
			setColor(open, prev, high, low);
			if (high != null) {
				maxPic = Double.valueOf(high);
			}
			if (low != null) {
				minPic = Double.valueOf(low);
			}
			// The chart request is sent only here and from the chart tabs, so on each onStart the
			// chart loads after the quote has filled PreClose, maxPic and minPic.
			requestTimeData();
		} catch (Exception e) {
			Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
		}
	}

	public void stockFollow() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Token", VeldeVoApplication.self.token);
		params.addBodyParameter("stockCode", stockCode);
		String url = context.getResources().getString(R.string.interfaceUrl);
		// isFollow picks between the cancel and add endpoints; the local state and the database
		// change only after the server returns resultCode 1.
		if (isFollow) {
			url += context.getResources().getString(R.string.stock_canclefollow);
		} else {
			url += context.getResources().getString(R.string.stock_addFollow);
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException error, String msg) {
			}

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null && !"".equals(responseInfo.result)) {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						int resultCode = obj.getJSONObject("result").getInt("resultCode");
						if (resultCode == 1) {
							// A successful cancel resets the icon and deletes the local row; a
							// successful add sets the icon and saves the row with a creation time.
							if (isFollow) {
								isFollow = false;
								ivStockAddfollow.setImageDrawable(context.getResources().getDrawable(
										R.drawable.icon_addfollow));
								cancelFollow();
							} else {
								isFollow = true;
								ivStockAddfollow.setImageDrawable(context.getResources().getDrawable(
										R.drawable.icon_delfollow));
								SimpleDateFormat sdf;
								try {
									sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									// mStockItem is still null if neither the database nor
									// handleStockData supplied it; initData builds it from the
									// current fields.
									if (mStockItem == null) {
										initData();
									}
									// 增加添加时间
									mStockItem.setCreateTime(sdf.format(new Date()));
									db.saveBindingId(mStockItem);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@OnClick({ R.id.iv_addfollow, R.id.bt_stock_buy, R.id.bt_stock_sell, R.id.bt_stock_info_f,
			R.id.iv_comment }) private void itenOnclick(View v) {
		// Commenting, following, buying and selling need a logged-in user and otherwise open the
		// login dialog; the F10 screen opens without login and gets no extras.
		switch (v.getId()) {
		case R.id.iv_comment:
			if (VeldeVoApplication.self.isLogin()) {
				Intent j = new Intent(context, DynamicPublishedActivity.class);
				j.putExtra("stockName", stockName);
				j.putExtra("stockCode", stockCode);
				j.putExtra("mType", "stock");
				startActivity(j);
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(context);
				dialog.loginDialog();
			}
			break;
		case R.id.iv_addfollow:
			if (VeldeVoApplication.self.isLogin()) {
				stockFollow();
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(context);
				dialog.loginDialog();
			}
			break;
		case R.id.bt_stock_buy:
			if (VeldeVoApplication.self.isLogin()) {
				Intent i = new Intent(context, TreadInfoActivity.class);
				i.putExtra("type", "Buy");
				i.putExtra("stockCode", stockCode);
				i.putExtra("stockName", stockName);
				startActivity(i);
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(context);
				dialog.loginDialog();
			}

			break;
		case R.id.bt_stock_sell:
			if (VeldeVoApplication.self.isLogin()) {
				Intent i = new Intent(context, TreadInfoActivity.class);
				i.putExtra("type", "Sell");
				i.putExtra("stockCode", stockCode);
				i.putExtra("stockName", stockName);
				startActivity(i);
			} else {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(context);
				dialog.loginDialog();
			}

			break;
		case R.id.bt_stock_info_f:
			Intent intent = new Intent(context, StockInfoF10Activity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void addListFoot() {
		// The footer holds the no-data text that every list handler shows or hides. As the list's
		// last item, it is also the position that triggers loadMore.
		footView = LayoutInflater.from(context).inflate(R.layout.list_nodata_foot, null);
		tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
		tvNoData.setText(context.getResources().getString(R.string.list_nodata));
		listview.addFooterView(footView);
	}

	private void setColor(String open, String prev, String high, String low) {
		// The open price is red only when it is above the previous close; an equal open is green.
		// Non-numeric input throws, and handleQuoteData's catch handles it.
		if (Float.valueOf(open) > Float.valueOf(prev)) {
			tvstockOpenpic.setTextColor(context.getResources().getColor(R.color.base_color_text_red));
		} else {
			tvstockOpenpic.setTextColor(context.getResources().getColor(R.color.base_color_text_green));
		}
		// high is red whenever it is above low; a flat day with high equal to low shows green.
		if (Float.valueOf(high) > Float.valueOf(low)) {
			tvStockHigh.setTextColor(context.getResources().getColor(R.color.base_color_text_red));
		} else {
			tvStockHigh.setTextColor(context.getResources().getColor(R.color.base_color_text_green));
		}
		tvStockPrev.setTextColor(context.getResources().getColor(R.color.black));
		tvStockLow.setTextColor(context.getResources().getColor(R.color.base_color_text_green));
	}

	/*获取数据失败*/
	@Override public void onFailure(HttpException error, String msg) {
		// Only the tab lists go past page 1, so a failed later page is asked for again on the
		// next scroll.
		if (page > 1) {
			page--;
			isLoadMore = true;
		}
		// Covers only requests sent through mHttpService; the quote, chart and follow requests use
		// their own HttpUtils callbacks.
		DebugLog.e(msg);
	}

	private void restoreStatus() {
		// isLoadMore stays false until the first page's reply sets it true, so scrolling cannot
		// ask for page 2 early.
		page = 1;
		isLoadMore = false;
		if (data != null) {
			data.clear();
		}
		if (mOpinionData != null) {
			mOpinionData.clear();
		}
		if (arrayList != null) {
			arrayList.clear();
		}
		// The adapters are notified while their lists are empty, so the list clears at once; they
		// are then dropped so the next reply builds a new adapter and sets it on the ListView.
		if (stockInfoAdapter != null) {
			stockInfoAdapter.notifyDataSetChanged();
		}
		if (mOpinionAdapter != null) {
			mOpinionAdapter.notifyDataSetChanged();
		}
		if (proficientAdapter != null) {
			proficientAdapter.notifyDataSetChanged();
		}
		mOpinionAdapter = null;
		stockInfoAdapter = null;
		proficientAdapter = null;
	}

	/*请求成功的结果*/
	@Override public void onSuccess(ResponseInfo<String> str, Integer requestCode) {

		// Routes each reply by the request code it was sent with: 22 trades, 23 opinions, 24 news,
		// 25 experts, 5 stock summary.
		if (requestCode == 22) {
			handleData(str.result);
		} else if (requestCode == 23) {
			handleOpinionData(str.result);
		} else if (requestCode == 24) {
			handleNewsData(str.result);
		} else if (requestCode == 25) {
			try {
				if (HandleDataUtil.getResultCode(str.result) == 1) {
					handleMasterData(str.result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 5) {
			try {
				handleStockData(str.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the experts tab opens a profile. Headers added with addHeaderView(View) have null
		// data, so taps on them, or on the footer, give null and are skipped.
		if (SELECTTAB == 3) {
			Proficient proficient = (Proficient) parent.getItemAtPosition(position);
			if (proficient != null) {
				Intent i = new Intent(context, UserInfoActivity.class);
				i.putExtra("userId", proficient.getId());
				context.startActivity(i);
			}
		}
	}

	/**
	 * Each tab stores its klineType ("fs" for the time tab) in mChartType before reloading.
	 * mLlfenshiX is shown only on the time tab.
	 */
	class CharSelectTabListener implements View.OnClickListener {

		private int selectTab = 0;

		public CharSelectTabListener(int selectTab) {
			this.selectTab = selectTab;
		}

		/**
		 * The request goes out first and initSeletTab swaps which chart is visible; the reply
		 * redraws the chart later.
		 */
		@Override public void onClick(View v) {

			if (selectTab == SELECT_CHART_TAB_TIME) {
				mChartType = "fs";
				requestTimeData();
				initSeletTab(SELECT_CHART_TAB_TIME);
				mLlfenshiX.setVisibility(View.VISIBLE);
			} else if (selectTab == SELECT_CHART_TAB_KFIVE) {
				mChartType = "5min";
				requestTimeData();
				initSeletTab(SELECT_CHART_TAB_KFIVE);
				mLlfenshiX.setVisibility(View.GONE);
			} else if (selectTab == SELECT_CHART_TAB_KDAY) {
				mChartType = "day";
				requestTimeData();
				initSeletTab(SELECT_CHART_TAB_KDAY);
				mLlfenshiX.setVisibility(View.GONE);

			} else if (selectTab == SELECT_CHART_TAB_KWEEK) {
				mChartType = "week";
				requestTimeData();
				initSeletTab(SELECT_CHART_TAB_KWEEK);
				mLlfenshiX.setVisibility(View.GONE);

			} else if (selectTab == SELECT_CHART_TAB_KMONTH) {
				mChartType = "month";
				requestTimeData();
				initSeletTab(SELECT_CHART_TAB_KMONTH);
				mLlfenshiX.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every label is reset to black on a transparent underline, then the chosen one turns purple.
	 * The time tab shows the line and volume charts, and every other tab shows the candlestick
	 * chart.
	 */
	private void initSeletTab(int selectTab) {
		mTvTime.setTextColor(getResources().getColor(R.color.black));
		mIvTime.setBackgroundColor(getResources().getColor(R.color.transparent));

		mTvKFiveMinute.setTextColor(getResources().getColor(R.color.black));
		mIvKFiveMinute.setBackgroundColor(getResources().getColor(R.color.transparent));

		mTvKDay.setTextColor(getResources().getColor(R.color.black));
		mIvKDay.setBackgroundColor(getResources().getColor(R.color.transparent));

		mTvKWeek.setTextColor(getResources().getColor(R.color.black));
		mIvKWeek.setBackgroundColor(getResources().getColor(R.color.transparent));

		mTvKMonth.setTextColor(getResources().getColor(R.color.black));
		mIvKMonth.setBackgroundColor(getResources().getColor(R.color.transparent));

		if (selectTab == SELECT_CHART_TAB_TIME) {
			mTvTime.setTextColor(getResources().getColor(R.color.base_color_text_purple));
			mIvTime.setBackgroundColor(getResources().getColor(R.color.base_color_text_purple));
			rlCandleChart.setVisibility(View.GONE);
			rlLineChart.setVisibility(View.VISIBLE);
			mBarChart.setVisibility(View.VISIBLE);

		} else if (selectTab == SELECT_CHART_TAB_KFIVE) {
			mTvKFiveMinute.setTextColor(getResources().getColor(R.color.base_color_text_purple));
			mIvKFiveMinute.setBackgroundColor(getResources().getColor(R.color.base_color_text_purple));
			rlCandleChart.setVisibility(View.VISIBLE);
			rlLineChart.setVisibility(View.GONE);
			mBarChart.setVisibility(View.GONE);

		} else if (selectTab == SELECT_CHART_TAB_KDAY) {
			mTvKDay.setTextColor(getResources().getColor(R.color.base_color_text_purple));
			mIvKDay.setBackgroundColor(getResources().getColor(R.color.base_color_text_purple));
			rlCandleChart.setVisibility(View.VISIBLE);
			rlLineChart.setVisibility(View.GONE);
			mBarChart.setVisibility(View.GONE);

		} else if (selectTab == SELECT_CHART_TAB_KWEEK) {
			mTvKWeek.setTextColor(getResources().getColor(R.color.base_color_text_purple));
			mIvKWeek.setBackgroundColor(getResources().getColor(R.color.base_color_text_purple));
			rlCandleChart.setVisibility(View.VISIBLE);
			rlLineChart.setVisibility(View.GONE);
			mBarChart.setVisibility(View.GONE);
		} else if (selectTab == SELECT_CHART_TAB_KMONTH) {
			mTvKMonth.setTextColor(getResources().getColor(R.color.base_color_text_purple));
			mIvKMonth.setBackgroundColor(getResources().getColor(R.color.base_color_text_purple));
			rlCandleChart.setVisibility(View.VISIBLE);
			rlLineChart.setVisibility(View.GONE);
			mBarChart.setVisibility(View.GONE);
		}
	}

	/**
	 * K线选中监听
	 */
	class CandleSelectedListener implements OnChartValueSelectedListener {
		public CandleSelectedListener() {
		}

		@Override public void onNothingSelected() {
			DebugLog.e("-------------->");
		}

		@Override public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			CandleEntry entry = (CandleEntry) e;
			entry.getHigh();
			entry.getOpen();
			entry.getLow();
			entry.getClose();
		}
	}

	class CandleOnClickListener implements View.OnClickListener {

		public CandleOnClickListener() {
		}

		/**
		 * A tap leaves long-press mode: highlighting goes off and dragging comes back on.
		 */
		@Override public void onClick(View v) {
			mCandleChart.setHighlightEnabled(false);
			mCandleChart.setHighlightPerDragEnabled(false);
			mCandleChart.setDragEnabled(true);
		}
	}

	class CandleChartListener implements SeekBar.OnSeekBarChangeListener, OnChartGestureListener {

		@Override public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
			System.out.println("===================>");
		}

		@Override public void onChartDoubleTapped(MotionEvent me) {
			System.out.println("===================>");
		}

		/**
		 * A long press switches dragging into highlighting, then highlights the candle under the
		 * finger by finding its position in mCandleDataSet and marking that x index in data set 0.
		 */
		@Override public void onChartLongPressed(MotionEvent me) {
			mCandleChart.setHighlightEnabled(true);
			mCandleChart.setHighlightPerDragEnabled(true);
			mCandleChart.setDragEnabled(false);
			//让选择图起作用
			float xPosition = me.getX();
			float yPosition = me.getY();
			Entry entry = mCandleChart.getEntryByTouchPoint(xPosition, yPosition);
			int index = mCandleDataSet.getEntryPosition(entry);
			mCandleChart.highlightValue(index, 0);
			System.out.println("===================>");
		}

		@Override public void onStartTrackingTouch(SeekBar seekBar) {
			System.out.println("===================>");
		}

		@Override public void onStopTrackingTouch(SeekBar seekBar) {
			System.out.println("===================>");
		}

		@Override public void onChartTranslate(MotionEvent me, float dX, float dY) {
			// Because y scaling is disabled, every drag and zoom step recomputes the y bounds from
			// the candles now visible.
			updateMaxAndMin();
			mCandleChart.getLowestVisibleXIndex();
		}

		@Override public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
			updateMaxAndMin();
			System.out.println("===================>");
		}

		@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			System.out.println("===================>");
		}

		@Override public void onChartSingleTapped(MotionEvent me) {
			System.out.println("===================>");
		}

	}

	/**
	 * 重置K线图的缩放与高亮
	 */
	public void reset() {
		// fitScreen undoes all zoom; highlight-per-drag is turned off on mChart, the line chart,
		// not on the candle chart.
		mCandleChart.fitScreen();
		mCandleChart.setHighlightEnabled(false);
		mChart.setHighlightPerDragEnabled(false);
		mCandleChart.invalidate();

	}

	/**
	 * 获取可见蜡烛的最大值与最小值并更新Y轴
	 */
	private void updateMaxAndMin() {
		// Scans the visible x range for the highest high and the lowest low. The check at the end
		// of each step keeps the span at least 0.1, and a later candle can still raise max.
		int leftIndex = mCandleChart.getLowestVisibleXIndex();
		int rightIndex = mCandleChart.getHighestVisibleXIndex();

		float max = Float.MIN_VALUE;
		float min = Float.MAX_VALUE;
		for (int i = leftIndex; i <= rightIndex; i++) {
			CandleEntry mDataEntry = mCandleChart.getData().getDataSetByIndex(0).getEntryForXIndex(i);
			float mLowCur = mDataEntry.getLow();
			float mHighCur = mDataEntry.getHigh();
			if (mHighCur > max) {
				max = mHighCur;
			}
			if (mLowCur < min) {
				min = mLowCur;
			}
			// Example: one candle with high 10.02 and low 9.98 spans 0.04, so max becomes 10.08; a
			// next candle with high 10.05 and low 10.00 leaves the bounds at 9.98 and 10.08.
			if (max - min < 0.1f) {
				max = min + 0.1f;
			}
		}
		mCandleChart.getAxisLeft().setAxisMaxValue(max);
		mCandleChart.getAxisLeft().setAxisMinValue(min);
		mCandleChart.notifyDataSetChanged();
		mCandleChart.invalidate();
		tvCanDleUp_Y.setVisibility(View.VISIBLE);
		tvCanDleDow_Y.setVisibility(View.VISIBLE);
		// The labels show the raw float bounds, for example "10.08", with no rounding.
		tvCanDleUp_Y.setText(Float.toString(max));
		tvCanDleDow_Y.setText(Float.toString(min));
	}

	class lineCharOnChartValueSelectedListener implements SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener {

		private LineChart mLineChart;

		public lineCharOnChartValueSelectedListener(LineChart mLineChart) {
			this.mLineChart = mLineChart;
		}

		@Override public void onNothingSelected() {
			System.out.println("===================>");
		}

		@Override public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			System.out.println("===================>");
		}

		@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			System.out.println("===================>");
		}

		@Override public void onStartTrackingTouch(SeekBar seekBar) {
			System.out.println("===================>");
		}

		@Override public void onStopTrackingTouch(SeekBar seekBar) {
			System.out.println("===================>");
		}
	}
}
