/*
 * Shows one user's profile: a header with counts, a portrait, an earnings line chart or a holdings
 * pie chart, and a ListView whose rows switch between four tabs (opinions, trades, shared news,
 * follows). onCreate injects the views, adds two header views and a no-data footer to the list,
 * then sends the profile request through the shared HttpService (answered in onSuccess under
 * request code 20), the first opinion page and the line-chart request. Each tab fetch posts mPage
 * and hands its reply to a handler only if SELECT_TAB still names that tab, so a late reply for a
 * tab the user has left is dropped. The handlers append rows to per-tab lists, set isLoadMore from
 * whether rows came back, and either create the tab's adapter or notify it. resetStatus clears the
 * lists and drops the adapters, so the next reply builds a fresh adapter. mAvailable is set by the
 * profile reply and read by the pie chart, which holds 0 there until that reply arrives.
 */
package cn.com.veldevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.fragment.DynamicFragment;
import cn.com.veldevo.adapter.DynamicAdapter;
import cn.com.veldevo.adapter.FollowAdapter;
import cn.com.veldevo.adapter.StockInfoAdapter;
import cn.com.veldevo.adapter.UserInfoRankingAdapter;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.mpchar.PercentFormatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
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
 *
 * 用户个人资料展示
 *
 */
@SuppressLint("NewApi")
@ContentView(R.layout.user_info)
public class UserInfoActivity extends FragmentActivity implements HttpServiceCallback {
  /**
   * Page name passed to MobclickAgent.onPageStart and onPageEnd in onResume and onPause, so both
   * calls report the same page.
   */
  private final String TAG = "UserInfoActivity";
  /**
   * Tab ids, 0 to 3. They are compared with SELECT_TAB, given to ListTabOnClickListener and
   * selectTab, and passed to loadFailed so a failure is matched to the tab that sent it.
   */
  private static final int SELECT_TAB_OPINION = 0;
  private static final int SELECT_TAB_TRADE = 1;
  private static final int SELECT_TAB_NEWS = 2;
  private static final int SELECT_TAB_FOLLOW = 3;
  @ViewInject(R.id.ll_left) private VeldeVoLinearLayout mLeftView;
  @ViewInject(R.id.lv_user_info) private ListView mListView;
  @ViewInject(R.id.ll_userinfo_btton) private LinearLayout mLLUserinfoBtton;
  @ViewInject(R.id.tv_userinfo_addfollow) private TextView mTvFollow;
  @ViewInject(R.id.iv_userinfo_addfollow) private ImageView mIvFollow;
  @ViewInject(R.id.tv_userinfo_chat) private TextView mTvChat;
  @ViewInject(R.id.iv_userinfo_chat) private ImageView mIvChat;
  /**
   * mTitleLayot and mTitleLayout carry the same id, so injection gives both the same header view;
   * onCreate colours it through one name and hands it to mLeftView through the other.
   */
  @ViewInject(R.id.titleLayout)
  private HeaderTitleLayout mTitleLayot;
  /**
   * Inflated in initTop and added to the ListView as header rows 0 and 1, ahead of every tab's
   * data rows.
   */
  private View mHeaderView;
  private View mListTabView;
  @ViewInject(R.id.titleLayout)
  private HeaderTitleLayout mTitleLayout;
  private final int LINEDCODE = 1;
  private LineChart mChart;
  private PieChart mPieChart;
  private Context mContext;
  CircleImageView iv_potrait;
  private LinearLayout mllFollow;
  private LinearLayout mllFans;
  private LinearLayout mllStock;
  private LinearLayout mLLPiechart;
  private HttpService mHttpService;
  TextView tv_rate;
  TextView tv_amount;
  TextView tv_trade;
  TextView tv_stock;
  TextView tv_follow;
  TextView tv_fans;
  TextView tab_post;
  TextView tab_trade;
  TextView tab_follow;
  private RelativeLayout mRLEarnings;
  private RelativeLayout mRLPosition;
  private TextView mTvEarnings;
  private TextView mTvPosition;
  private TextView tvPositionNum;
  private RelativeLayout mLLineChart;
  private ImageView mIvEarnings;
  private ImageView mIvPosition;
  private TextView mTvChartAsset;
  private TextView mTvChartRanking;
  private TextView mFundRatio;
  private FragmentActivity self;
  private String userName;
  private ListView lvRanking;
  private UserInfoRankingAdapter mRankingAdapter;
  private List<Map<String, Object>> rankingData;
  /**
   * handleLindeData parses each history date with sdf (eight digits, year first) and re-formats it
   * with sdf2 as month/day for the x-axis labels.
   */
  private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
  /**
   * Starting asset in the currency unit. onSuccess adds the reported profit to it and divides by
   * 10000 to show the total asset in units of 万.
   */
  private final int INITASSET = 200000;
  /**
   * The ranking list under the pie chart always ends up with exactly this many rows: at most five
   * stocks are added, and "--" rows pad the rest.
   */
  private final int RANKING_SIZE = 5;
  @ViewInject(R.id.tv_user_info_opinion) private TextView tvHeaderOpinion;
  @ViewInject(R.id.tv_user_info_news) private TextView tvHeaderNews;
  @ViewInject(R.id.tv_user_info_follow) private TextView tvHeaderFollow;
  @ViewInject(R.id.tv_user_info_tread) private TextView tvHeaderTrade;
  @ViewInject(R.id.iv_user_info_opinion) private ImageView ivHeaderOpinion;
  @ViewInject(R.id.iv_user_info_news) private ImageView ivHeaderNews;
  @ViewInject(R.id.iv_user_info_follow) private ImageView ivHeaderFollow;
  @ViewInject(R.id.iv_user_info_tread) private ImageView ivHeaderTrade;
  private RelativeLayout rlListTabOpinion;
  private TextView tvListTabOpinion;
  private ImageView ivListTabOpinion;
  private RelativeLayout rlListTabTrade;
  private TextView tvListTabTrade;
  private ImageView ivListTabTrade;
  private RelativeLayout rlListTabNews;
  private TextView tvListTabNews;
  private ImageView ivListTabNews;
  private RelativeLayout rlListTabFollow;
  private TextView tvListTabFollow;
  private ImageView ivListTabFollow;
  private DynamicAdapter mOpinionAdapter;
  private StockInfoAdapter mTradeAdapter;
  private FollowAdapter mFollowAdapter;
  private StockInfoAdapter mNewsAdapter;
  private List<Map<String, Object>> mFollowData;
  private List<Map<String, Object>> mTradeData;
  List<DynamicItem> mOpinionData;
  private List<Map<String, Object>> mNewsData;
  private TextView tvNoData;
  private View footView;
  /**
   * Six slice colours given to every PieDataSet. Slice 0, the available fund, always takes the
   * first colour; MPAndroidChart reuses the colours in order when there are more than six slices.
   */
  private int[] colors =
      new int[] { Color.rgb(255, 77, 82), Color.rgb(204, 0, 140), Color.rgb(0, 120, 255), Color.rgb(248, 14, 88),
          Color.rgb(3, 129, 145), Color.rgb(220, 100, 20) };
  /**
   * The profile's user, from the intent. HeaderOnclick and all requests read it.
   */
  public String userId;
  public static int isNoData = -1;
  BitmapUtils bitmapUtils;
  /**
   * Follow state from the profile reply: 0 means not followed. It starts at 2, and followUser
   * treats every value but 1 as not followed, so a tap before the reply sends an add-follow
   * request.
   */
  private int isFollow = 2;
  private double marketVal;
  @ViewInject(R.id.ll_user_info_suspension) private LinearLayout llSuspension;
  private int headerTranslationDis;
  private int headerHeight;
  private GestureDetectorCompat mDetector;
  /**
   * Tab whose replies are accepted. The click handlers assign it after sending the fetch, and each
   * onSuccess checks it when the reply arrives.
   */
  private int SELECT_TAB = 0;// 默认选择观点
  /**
   * One-based page of the current tab. selectTab resets it to 1, loadMore raises it by one, and
   * loadFailed lowers it again when a later page fails.
   */
  private int mPage = 1;
  /**
   * Set when a page brings rows; cleared while a page is requested and when a page comes back
   * empty, so loadMore sends nothing until then.
   */
  private boolean isLoadMore = true;
  /**
   * Available fund, set from the profile reply's "fund" with org.json getInt, so a fractional
   * value is cut down (1234.56 becomes 1234). It is slice 0 of the pie and is part of every
   * ratio's denominator.
   */
  private int mAvailable;

  /**
   * Sets up the screen and starts three requests at once; their replies can arrive in any order.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills every @ViewInject field and binds the @OnClick handler; the layout itself comes from
    // @ContentView. Each later step reads injected views, so this must come first.
    ViewUtils.inject(this);
    mContext = this;
    mHttpService = HttpService.getInstance();
    // userId can be null when the extra is absent. notifyOpinion and notifyTread then leave the
    // parameter out, while the other requests pass it as it is.
    userId = getIntent().getStringExtra("userId");
    self = this;
    bitmapUtils = new BitmapUtils(this);
    // The title bar and its left container take the profile background colour before any data
    // arrives.
    mTitleLayot.setBackgroundColor(mContext.getResources().getColor(R.color.user_info_bg));
    mTitleLayot.setLeftContainerColor(mContext.getResources().getColor(R.color.user_info_bg));
    initTop();
    addListFoot();
    // Profile request through HttpService. Its reply fills the header, userName, isFollow,
    // portraitUri and mAvailable.
    httpRequeyUserInfo();
    initChart();
    // The first opinion page is sent with mPage 1 before selectTab runs. selectTab only resets the
    // same values before any reply can come back, so paging starts once this page's rows arrive.
    notifyOpinion();
    selectTab(SELECT_TAB_OPINION);
    // The earnings chart is shown first, so its data is fetched up front. The pie chart is fetched
    // only when the position tab is tapped.
    requestLindeChartData();
    mLeftView.setmTitleLayout(mTitleLayout);

    // The list drives two things: the floating tab bar and infinite loading.
    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        System.out.println("================================  ");
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the profile header. Once it scrolls off, the floating copy of the tabs
        // (llSuspension) is shown over the list, and it is hidden again when the header returns.
        if (firstVisibleItem >= 1) {
          llSuspension.setVisibility(View.VISIBLE);
        } else {
          llSuspension.setVisibility(View.GONE);
        }
        // The count includes both headers and the no-data footer, so reaching the last row means
        // the footer is on screen. onScroll fires repeatedly there; loadMore's isLoadMore check
        // stops those calls from sending duplicate requests.
        if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
          loadMore();
        }
      }
    });
    // Automatic activity duration tracking is turned off because this screen reports itself by
    // name through onPageStart and onPageEnd.
    MobclickAgent.setDebugMode(true);
    MobclickAgent.openActivityDurationTrack(false);
    MobclickAgent.updateOnlineConfig(mContext);
  }

  private void loadMore() {
    // The page advances only when a page may follow; isLoadMore stays false until the reply to
    // the page in flight arrives, so repeated scroll events send nothing more.
    if (isLoadMore) { // 承载多次加载时 服务器返回给的为空数据
      isLoadMore = false;
      mPage++;
      // Each notify method reads mPage when it builds its request, so the page just raised above
      // is the one that gets sent.
      if (SELECT_TAB == SELECT_TAB_OPINION) {
        notifyOpinion();
      } else if (SELECT_TAB == SELECT_TAB_TRADE) {
        notifyTread();
      } else if (SELECT_TAB == SELECT_TAB_NEWS) {
        notifyNews();
      } else if (SELECT_TAB == SELECT_TAB_FOLLOW) {
        notifyFollow();
      }
    }
  }

  /**
   * Starts the named page timer; onPause ends it with the same TAG.
   */
  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(TAG); //统计页面
    MobclickAgent.onResume(this);
  }


  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(TAG);
    MobclickAgent.onPause(this);
  }

  /**
   * Both header views must be added before setAdapter so they appear above the rows of every
   * adapter the tabs set later.
   */
  private void initTop() {
    mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.userinfo_header_info, null);
    mListTabView = LayoutInflater.from(mContext).inflate(R.layout.user_info_suspension_item, null);
    findHeaderView();
    findListTabView();
    mListView.addHeaderView(mHeaderView);
    mListView.addHeaderView(mListTabView);
    // An empty adapter shows the headers at once. Each tab handler replaces it with its own
    // adapter when the first reply comes back.
    StockInfoAdapter stockInfoAdapter = new StockInfoAdapter(mContext, new ArrayList<Map<String, Object>>());
    mListView.setAdapter(stockInfoAdapter);
  }

  /**
   * Binds the header's views and click handlers. The position and earnings toggles switch which
   * chart is visible and fetch its data again on every tap.
   */
  private void findHeaderView() {
    mllFollow = (LinearLayout) mHeaderView.findViewById(R.id.ll_userinfo_follow);
    mllFans = (LinearLayout) mHeaderView.findViewById(R.id.ll_userinfo_fans);
    mllStock = (LinearLayout) mHeaderView.findViewById(R.id.ll_userinfo_stock);
    tv_amount = (TextView) mHeaderView.findViewById(R.id.proficient_show_tv_amount);
    tv_rate = (TextView) mHeaderView.findViewById(R.id.proficient_show_tv_rate);
    iv_potrait = (CircleImageView) mHeaderView.findViewById(R.id.proficient_show_iv_potrait);
    tv_trade = (TextView) mHeaderView.findViewById(R.id.proficient_show_tv_trade);
    tv_stock = (TextView) mHeaderView.findViewById(R.id.proficient_show_tv_stock);
    tv_follow = (TextView) mHeaderView.findViewById(R.id.proficient_show_tv_follow);
    tv_fans = (TextView) mHeaderView.findViewById(R.id.proficient_show_tv_fans);
    mChart = (LineChart) mHeaderView.findViewById(R.id.userinfo_chart);
    mPieChart = (PieChart) mHeaderView.findViewById(R.id.userinfo_piechart);
    tab_post = (TextView) mHeaderView.findViewById(R.id.userinfo_opt_post);
    tab_trade = (TextView) mHeaderView.findViewById(R.id.userinfo_opt_trade);
    tab_follow = (TextView) mHeaderView.findViewById(R.id.userinfo_opt_follow);
    tvPositionNum = (TextView) mHeaderView.findViewById(R.id.tv_position_num);
    mRLEarnings = (RelativeLayout) mHeaderView.findViewById(R.id.rl_earnings);
    mRLPosition = (RelativeLayout) mHeaderView.findViewById(R.id.rl_position);
    mTvEarnings = (TextView) mHeaderView.findViewById(R.id.tv_earnings);
    mTvPosition = (TextView) mHeaderView.findViewById(R.id.tv_position);
    mIvEarnings = (ImageView) mHeaderView.findViewById(R.id.iv_earnings);
    mIvPosition = (ImageView) mHeaderView.findViewById(R.id.iv_position);
    mLLPiechart = (LinearLayout) mHeaderView.findViewById(R.id.ll_piechart);
    mLLineChart = (RelativeLayout) mHeaderView.findViewById(R.id.ll_lineChart);
    mTvChartAsset = (TextView) mHeaderView.findViewById(R.id.tv_userinfo_chart_asset);
    mTvChartRanking = (TextView) mHeaderView.findViewById(R.id.tv_userinfo_chart_ranking);
    mFundRatio = (TextView) mHeaderView.findViewById(R.id.tv_fund_ratio);
    lvRanking = (ListView) mHeaderView.findViewById(R.id.lv_ranking);
    // Each HeaderOnclick takes a type string, and its onClick picks the screen to open from that
    // string.
    mllFollow.setOnClickListener(new HeaderOnclick("follow"));
    mllFans.setOnClickListener(new HeaderOnclick("fans"));
    mllStock.setOnClickListener(new HeaderOnclick("stock"));
    iv_potrait.setOnClickListener(new HeaderOnclick("potrait"));
    // Position toggle: highlights itself, swaps the line chart for the pie chart, and requests the
    // holdings again, so the pie and ranking show fresh data on every tap.
    mRLPosition.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mIvPosition.setBackgroundResource(R.drawable.user_tran_info_tabhost);
        mIvEarnings.setBackgroundDrawable(null);
        mTvPosition.setTextColor(getResources().getColor(R.color.white));
        mTvEarnings.setTextColor(getResources().getColor(R.color.base_color_text_purple));
        mLLineChart.setVisibility(View.GONE);
        mLLPiechart.setVisibility(View.VISIBLE);
        requestPieChartData();
      }
    });
    // Earnings toggle: restores the line chart and fetches the history again on every tap.
    mRLEarnings.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mIvEarnings.setBackgroundResource(R.drawable.user_tran_info_tabhost);
        mIvPosition.setBackgroundDrawable(null);
        mTvEarnings.setTextColor(getResources().getColor(R.color.white));
        mTvPosition.setTextColor(getResources().getColor(R.color.base_color_text_purple));
        mLLineChart.setVisibility(View.VISIBLE);
        mLLPiechart.setVisibility(View.GONE);
        requestLindeChartData();
      }
    });
  }

  private void findListTabView() {
    rlListTabOpinion = (RelativeLayout) mListTabView.findViewById(R.id.rl_user_info_tab_opinion);
    tvListTabOpinion = (TextView) mListTabView.findViewById(R.id.tv_user_info_tab_opinion);
    ivListTabOpinion = (ImageView) mListTabView.findViewById(R.id.iv_user_info_tab_opinion);
    rlListTabTrade = (RelativeLayout) mListTabView.findViewById(R.id.rl_user_info_tab_tread);
    tvListTabTrade = (TextView) mListTabView.findViewById(R.id.tv_user_info_tab_tread);
    ivListTabTrade = (ImageView) mListTabView.findViewById(R.id.iv_user_info_tab_tread);
    rlListTabNews = (RelativeLayout) mListTabView.findViewById(R.id.rl_user_info_tab_news);
    tvListTabNews = (TextView) mListTabView.findViewById(R.id.tv_user_info_tab_news);
    ivListTabNews = (ImageView) mListTabView.findViewById(R.id.iv_user_info_tab_news);
    rlListTabFollow = (RelativeLayout) mListTabView.findViewById(R.id.rl_user_info_tab_follow);
    tvListTabFollow = (TextView) mListTabView.findViewById(R.id.tv_user_info_tab_follow);
    ivListTabFollow = (ImageView) mListTabView.findViewById(R.id.iv_user_info_tab_follow);
    // Each listener keeps its tab id, and that id is the one passed on to selectTab and the fetch.
    rlListTabOpinion.setOnClickListener(new ListTabOnClickListener(SELECT_TAB_OPINION));
    rlListTabTrade.setOnClickListener(new ListTabOnClickListener(SELECT_TAB_TRADE));
    rlListTabNews.setOnClickListener(new ListTabOnClickListener(SELECT_TAB_NEWS));
    rlListTabFollow.setOnClickListener(new ListTabOnClickListener(SELECT_TAB_FOLLOW));
  }

  /**
   * Styles both tab bars for one tab and restarts paging; it sends no request itself.
   */
  @SuppressLint("NewApi")
  private void selectTab(int tab) {
    // A new tab starts from page 1; paging is enabled once the first page's rows arrive.
    isLoadMore = false;
    mPage = 1;
    // Every tab in both bars, the floating one (tvHeader*) and the in-list one (tvListTab*), is
    // first reset to black with the plain line. The branch below then marks one tab purple in each
    // bar; an unknown id leaves all of them plain.
    tvHeaderTrade.setTextColor(getResources().getColor(R.color.black));
    ivHeaderTrade.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));
    tvHeaderOpinion.setTextColor(getResources().getColor(R.color.black));
    ivHeaderOpinion.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));
    tvHeaderFollow.setTextColor(getResources().getColor(R.color.black));
    ivHeaderFollow.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));
    tvHeaderNews.setTextColor(getResources().getColor(R.color.black));
    ivHeaderNews.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));

    tvListTabFollow.setTextColor(getResources().getColor(R.color.black));
    ivListTabFollow.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));
    tvListTabOpinion.setTextColor(getResources().getColor(R.color.black));
    ivListTabOpinion.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));
    tvListTabNews.setTextColor(getResources().getColor(R.color.black));
    ivListTabNews.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));
    tvListTabTrade.setTextColor(getResources().getColor(R.color.black));
    ivListTabTrade.setBackground(mContext.getResources().getDrawable(R.drawable.icon_times_line));

    if (tab == SELECT_TAB_OPINION) {
      tvHeaderOpinion.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivHeaderOpinion.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
      tvListTabOpinion.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivListTabOpinion.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
    } else if (tab == SELECT_TAB_TRADE) {
      tvHeaderTrade.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivHeaderTrade.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
      tvListTabTrade.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivListTabTrade.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
    } else if (tab == SELECT_TAB_NEWS) {
      tvHeaderNews.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivHeaderNews.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
      tvListTabNews.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivListTabNews.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
    } else if (tab == SELECT_TAB_FOLLOW) {
      tvHeaderFollow.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivHeaderFollow.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
      tvListTabFollow.setTextColor(getResources().getColor(R.color.base_color_text_purple));
      ivListTabFollow.setBackground(mContext.getResources().getDrawable(R.drawable.tabhost_bg));
    }
  }


  /**
   * Fixes the look and touch behaviour of both charts once. The data is supplied later by
   * handleLindeData and handlePieData.
   */
  private void initChart() {
    mChart.setDrawBorders(true);
    mChart.setBorderColor(0xFF888888);
    mChart.setBorderWidth(1);
    mChart.setDescription("");

    // The line chart shows the loading text until handleLindeData calls setData.
    mChart.setNoDataTextDescription(getResources().getString(R.string.xlistview_header_hint_loading));

    mChart.setBackgroundColor(Color.WHITE);
    mChart.setGridBackgroundColor(Color.WHITE);
    mChart.setDragEnabled(false);

    mChart.setHighlightEnabled(true);
    mChart.setTouchEnabled(true);
    mChart.setHighlightIndicatorEnabled(false);
    mChart.setNoDataTextColor(mContext.getResources().getColor(R.color.base_color_text_purple));

    YAxis leftAxis = mChart.getAxisLeft();
    // The axis is not forced to start at zero, so it fits the profit-rate range, including
    // negative rates. Labels go through PercentFormatter.
    leftAxis.setStartAtZero(false);
    leftAxis.enableGridDashedLine(10f, 10f, 0f);
    PercentFormatter pf = new PercentFormatter();
    leftAxis.setValueFormatter(pf);

    leftAxis.setXOffset(5f);

    // Ten percent of the value range is left empty above and below the line, with four labels on
    // the axis.
    leftAxis.setSpaceTop(10);
    leftAxis.setSpaceBottom(10);
    leftAxis.setLabelCount(4);
    leftAxis.setGridLineWidth(1f);
    leftAxis.setGridColor(mContext.getResources().getColor(R.color.tread_item_line));
    XAxis xAxis = mChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    YAxis rightAxis = mChart.getAxisRight();
    // Only the left axis is drawn. Zoom and double-tap zoom are off, and so is dragging (set
    // above), so the chart stays fixed at its full range.
    rightAxis.setEnabled(false);
    mChart.setScaleEnabled(false);
    mChart.setDoubleTapToZoomEnabled(false);
    Legend legend = mChart.getLegend();
    legend.setEnabled(false);
    mChart.notifyDataSetChanged();

    // Slice values are turned into shares of the total. The datasets turn value drawing off, so
    // the shares appear only in mFundRatio and the ranking list, which are computed separately.
    mPieChart.setUsePercentValues(true);
    mPieChart.setDescription("");
    mPieChart.setDrawHoleEnabled(true);
    mPieChart.setHoleColorTransparent(true);
    mPieChart.setTransparentCircleColor(Color.WHITE);
    mPieChart.setNoDataTextColor(mContext.getResources().getColor(R.color.base_color_text_purple));
    // Hole radius is 65 percent of the pie, which gives a ring. Slice text and centre text are
    // off.
    mPieChart.setHoleRadius(65f);
    mPieChart.setDrawSliceText(false);
    mPieChart.setDrawCenterText(false);
    mPieChart.setRotationAngle(0);

    mPieChart.setRotationEnabled(false);
    // Touch and rotation are off, so slices cannot be selected and highlightValues(null) is enough
    // to keep none highlighted.
    mPieChart.setTouchEnabled(false);
    Legend pieLegend = mPieChart.getLegend();
    pieLegend.setEnabled(false);

  }

  /**
   * Sends a GET for the user's account history with only the "totally" fields. The reply is plain
   * JSON and goes straight to handleLindeData without decryption.
   */
  private void requestLindeChartData() {
    HttpUtils http = new HttpUtils();
    String uri =
        new StringBuilder(getResources().getString(R.string.recommendInterfaceUrl)).append("/stocks/accounts/")
            .append(userId).append("/history?fields=totally").toString();
    http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {

      @Override
      public void onFailure(HttpException e, String str) {
        // A failed request is only logged; the chart keeps its previous data or its no-data text.
        DebugLog.e(str);
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        handleLindeData(responseInfo.result);
      }
    });

  }

  /**
   * Sends the holdings request: {"userId": ...} is encrypted with the public key, URL-encoded and
   * posted as "data" with method selectStockList. handlePieData decrypts the reply.
   */
  private void requestPieChartData() {
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    JSONObject jsonObject = new JSONObject();
    String uri = mContext.getResources().getString(R.string.chaojiaoyiTradeInterfaceUrl);
    try {
      jsonObject.put("userId", userId);
      String publicKey = mContext.getResources().getString(R.string.veldevo_publicKey);
      // If encryption or resource lookup throws, the catches below print the error and no request
      // is sent.
      String data = TradeUtil.rasEncrypt(jsonObject.toString(), publicKey);

      params.addBodyParameter("method", "selectStockList");
      params.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
      http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException e, String str) {
          DebugLog.e(str);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
          handlePieData(responseInfo.result);
        }
      });
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Unwraps an encrypted reply. The outer JSON must have result.resultCode equal to the string
   * "1"; its "data" is URL-decoded and then decrypted with the private key. Every other case,
   * including null, empty or malformed input and any exception, returns "".
   */
  private String handleData(String json) {
    String privateKey = mContext.getResources().getString(R.string.veldevo_privateKey);
    String data = "";
    if (json != null && !"".equals(json)) {
      try {
        JSONObject jsonObj = new JSONObject(json);
        JSONObject resultObj = jsonObj.getJSONObject("result");
        String resultCode = resultObj.getString("resultCode");
        // resultCode is read with getString and compared as text, so a numeric 1 in the JSON also
        // matches.
        if (resultCode.equals("1")) {
          String dataStr = URLDecoder.decode(jsonObj.getString("data"), "UTF-8");
          data = TradeUtil.rasDecrypt(dataStr, privateKey);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // An empty result makes the JSONObject constructor in handlePieData throw, so the pie and
    // ranking keep their previous state.
    return data;
  }

  /**
   * Fills the pie chart, the position count, the fund ratio text and the five-row ranking from the
   * decrypted holdings reply. Slice 0 is always mAvailable and slices 1 to n are the stocks'
   * market values. Ratios are computed against mAvailable plus the summed market value.
   */
  private void handlePieData(String jsonStr) {
    try {
      String handleData = handleData(jsonStr);
      JSONObject josnObject = new JSONObject(handleData);
      JSONObject resultObject = josnObject.getJSONObject("result");
      int code = resultObject.getInt("resultCode");
      // Created once and then cleared and refilled in place, because UserInfoRankingAdapter is
      // built over this same list and later updates only call notifyDataSetChanged.
      if (rankingData == null) {
        rankingData = new ArrayList<>();
      }
      if (code == 1) { // 查询成功
        rankingData.clear();
        // Whether the key exists is tested as text in the decrypted string. When it is absent, the
        // user holds nothing: one slice of mAvailable, a position count of 0, a fund ratio of
        // 100%, and five "--" ranking rows.
        if (handleData.indexOf("stock_details") == -1) {
          this.tvPositionNum.setText("持仓数：" + "0");
          this.mFundRatio.setText("100%");
          ArrayList<Entry> yVals1 = new ArrayList<Entry>();
          ArrayList<String> xVals = new ArrayList<>();
          xVals.add("");
          // Entry(value, index): index 0 is the fund slice. xVals holds one empty label per slice,
          // so slices carry no names.
          yVals1.add(new Entry(Float.valueOf(mAvailable), 0));
          PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
          // 设置饼图之间的空隙
          dataSet.setSliceSpace(3f);
          dataSet.setSelectionShift(5f);
          dataSet.setColors(colors);
          PieData data = new PieData(xVals, dataSet);
          data.setValueFormatter(new PercentFormatter());
          data.setValueTextSize(11f);
          data.setValueTextColor(Color.WHITE);
          data.setDrawValues(false);
          mPieChart.setData(data);
          // undo all highlights
          mPieChart.highlightValues(null);
          mPieChart.animateY(2000);
          mPieChart.notifyDataSetChanged();
          // rankingData was cleared above, so padding fills it up to RANKING_SIZE rows.
          if (rankingData.size() < RANKING_SIZE) {
            int size = rankingData.size();
            for (int i = 0; i < RANKING_SIZE - size; i++) {
              Map<String, Object> map = new HashMap<>();
              map.put("stockName", "--");
              map.put("ratio", "--");
              rankingData.add(map);
            }
          }
          if (mRankingAdapter == null) {
            mRankingAdapter = new UserInfoRankingAdapter(mContext, rankingData);
            lvRanking.setAdapter(mRankingAdapter);
          } else {
            mRankingAdapter.notifyDataSetChanged();
          }
          // Returns early because padding and the adapter update have already run for this case.
          return;
        }
        // An empty array skips the block below: the pie keeps whatever it showed before, and the
        // ranking is padded with five "--" rows further down.
        JSONArray arry = josnObject.getJSONArray("stock_details");
        if (arry != null && arry.length() > 0) {
          ArrayList<Entry> yVals1 = new ArrayList<Entry>();
          ArrayList<String> xVals = new ArrayList<>();
          // First pass: sum every market value, since each ratio in the second pass needs the full
          // denominator.
          Double allMarketVal = 0.0;
          String valStr = new String();
          // The position count is the number of entries in the array, including those past the
          // five shown in the ranking.
          this.tvPositionNum.setText("持仓数：" + String.valueOf(arry.length()));
          // 设置可用资金
          yVals1.add(new Entry(Float.valueOf(mAvailable), 0));
          xVals.add("");
          for (int i = 0; i < arry.length(); i++) {
            JSONObject jsonObj = arry.getJSONObject(i);
            allMarketVal += jsonObj.getDouble("market_value");
          }
          for (int i = 0; i < arry.length(); i++) {
            JSONObject jsonObj = arry.getJSONObject(i);
            // The ranking takes the first five stocks in array order; it does not sort them by
            // ratio. Every stock still gets a pie slice.
            if (rankingData.size() < RANKING_SIZE) { // 限制只能添加5条数据

              Map<String, Object> map = new HashMap<>();
              try {
                map.put("stockName", URLDecoder.decode(jsonObj.get("temp_stock_name").toString(), "utf-8"));
              } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
              }
              // 饼图显示持仓构成比，排列
              Double fundRotio = (jsonObj.getDouble("market_value") / (mAvailable + allMarketVal)) * 100;
              // Example: mAvailable 50000 and stocks worth 30000 and 20000 give a denominator of
              // 100000. The first stock is then 30000/100000*100 = 30.0, stored as "30.0%". A
              // share of 33.33333 rounds to 33.33.
              fundRotio = round(fundRotio, 2);
              map.put("ratio", new StringBuilder(String.valueOf(Double.toString(fundRotio))).append("%").toString());
              rankingData.add(map);
           
            }
            // The slice value goes through its decimal text into a Float. Its index is i + 1
            // because index 0 is the fund slice.
            valStr = String.valueOf((jsonObj.getDouble("market_value")));
            yVals1.add(new Entry(Float.valueOf(valStr), i + 1));
            xVals.add("");
          }

          // 饼图显示可用资金，所占比例
          Double fundRotio = (mAvailable / (mAvailable + allMarketVal)) * 100;
          // Same denominator as the stock ratios. In the example above it gives 50000/100000*100 =
          // 50.0, shown as "50.0%", so the fund and stock percentages add up to about 100.
          fundRotio = round(fundRotio, 2);
          mFundRatio.setText(new StringBuilder(String.valueOf(Double.toString(fundRotio))).append("%").toString());
          // The dataset label is not shown, since the legend is turned off in initChart.
          PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
          // 设置饼图之间的空隙
          dataSet.setSliceSpace(3f);
          dataSet.setSelectionShift(5f);
          dataSet.setColors(colors);
          PieData data = new PieData(xVals, dataSet);
          data.setValueFormatter(new PercentFormatter());
          data.setValueTextSize(11f);
          data.setValueTextColor(Color.WHITE);
          data.setDrawValues(false);
          mPieChart.setData(data);
          // undo all highlights
          mPieChart.highlightValues(null);
          mPieChart.animateY(2000);
          mPieChart.notifyDataSetChanged();
        }
      }
      // Pads the ranking to five rows whenever the stock path filled fewer. It also runs when
      // resultCode is not 1; rankingData was not cleared then, so its old rows stay.
      if (rankingData.size() < RANKING_SIZE) {
        int size = rankingData.size();
        for (int i = 0; i < RANKING_SIZE - size; i++) {
          Map<String, Object> map = new HashMap<>();
          map.put("stockName", "--");
          map.put("ratio", "--");
          rankingData.add(map);
        }
      }
      // The adapter is built on first use over rankingData; after that it is only notified.
      if (mRankingAdapter == null) {
        mRankingAdapter = new UserInfoRankingAdapter(mContext, rankingData);
        lvRanking.setAdapter(mRankingAdapter);
      } else {
        mRankingAdapter.notifyDataSetChanged();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Rounds half-up to scale decimal places, and treats null as 0.0. A negative scale throws
   * IllegalArgumentException.
   */
  public static double round(Double v, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    BigDecimal b = null;
    if (v == null) {
      b = new BigDecimal("0.0");
    } else {
      // Building from Double.toString rounds the printed decimal value: 2.675 becomes 2.68,
      // whereas new BigDecimal(2.675) holds 2.67499... and would give 2.67. Halves move away from
      // zero, so -1.005 becomes -1.01.
      b = new BigDecimal(Double.toString(v));
    }
    BigDecimal one = new BigDecimal("1");
    // Dividing by one at the given scale with ROUND_HALF_UP is the step that does the rounding.
    return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * Turns the history reply into a one-line chart: x labels are re-formatted dates and y values
   * are each day's totally.profitRate. Any missing key throws JSONException, which is logged, and
   * the chart is left unchanged.
   */
  private void handleLindeData(String jsonStr) {
    if (jsonStr != null && !jsonStr.equals("")) {
      try {
        JSONObject jsonObj = new JSONObject(jsonStr);
        JSONObject resultObj = jsonObj.getJSONObject("result");
        int resultCode = resultObj.getInt("resultCode");
        // The value read here is discarded, but a reply without "message" throws and skips the
        // chart update.
        resultObj.getString("message");
        if (resultCode == 1) {
          JSONArray arry = resultObj.getJSONArray("history");
          if (arry != null) {
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            // A single point cannot draw a line, so a zero point at index 0 is placed before it.
            // The real point then gets index 1, because each index comes from yVals.size().
            if (arry.length() == 1) {
              xVals.add(" ");
              yVals.add(new Entry(Float.valueOf("0"), 0));
            }
            // With no history, two zero points draw a flat line at 0 instead of leaving the
            // no-data text.
            if (arry.length() == 0) {
              xVals.add(" ");
              yVals.add(new Entry(Float.valueOf("0"), 0));
              xVals.add(" ");
              yVals.add(new Entry(Float.valueOf("0"), 1));
            }
            for (int i = 0; i < arry.length(); i++) {
              JSONObject itemObj = arry.getJSONObject(i);
              JSONObject totallyObj = itemObj.getJSONObject("totally");
              Double profitRate = totallyObj.getDouble("profitRate");
              String profitRateStr = new String();
              profitRateStr = String.valueOf(profitRate);
              // If the date does not parse as eight digits year-first, the catch keeps the raw
              // string as the label.
              String x_val = itemObj.getString("date");
              if (x_val != null && !x_val.equals("")) {
                try {
                  Date data_x = sdf.parse(x_val);
                  x_val = sdf2.format(data_x);
                } catch (ParseException e) {
                  e.printStackTrace();
                }
              }
              xVals.add(x_val);
              // The x index is the number of entries already present, so it continues after any
              // padding entries.
              yVals.add(new Entry(Float.valueOf(profitRateStr), yVals.size()));
            }
            LineDataSet lineData = new LineDataSet(yVals, "DataSet 1");
            lineData.setColor(Color.argb(255, 149, 1, 149));
            lineData.setLineWidth(2f);
            lineData.setDrawCircles(false);
            lineData.setDrawValues(false);
            lineData.setDrawFilled(false);
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(lineData);
            LineData data = new LineData(xVals, dataSets);
            mChart.setData(data);
            // Animation takes 100 ms per history entry, capped at 2 s: 12 entries animate for 1200
            // ms, 30 entries for 2000 ms. With no history the duration is 0.
            int duration = arry.length() * 100;
            mChart.animateX((duration > 2000 ? 2000 : duration));
            mChart.notifyDataSetChanged();
          }
        }
      } catch (JSONException e) {
        DebugLog.e("==========>" + e.toString());
        e.printStackTrace();
      }
    }
  }

  /**
   * Registers this activity as the HttpService callback each time it starts, so the profile reply
   * (code 20) reaches onSuccess below.
   */
  @Override
  protected void onStart() {
    super.onStart();
    mHttpService.setmCallback(this);
  }

  /**
   * Posts the viewed userId, and selfId when a user entity exists, so the reply can report whether
   * the viewer already follows this user.
   */
  private void httpRequeyUserInfo() {
    RequestParams params = new RequestParams();
    params.addBodyParameter("userId", userId);
    if (VeldeVoApplication.self.getUserInfoEntity() != null) {
      params.addBodyParameter("selfId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
    }
    String queryUserInfo =
        new StringBuilder(mContext.getResources().getString(R.string.interfaceUrl)).append(
            mContext.getResources().getString(R.string.user_queryUserInfo)).toString();
    // 20 is the request code that onSuccess checks before parsing.
    mHttpService.sendRequestPost(queryUserInfo, params, 20, mContext);
  }

  /**
   * Bound by ViewUtils.inject. It handles the floating tab bar and the follow and chat buttons;
   * the in-list tab bar uses ListTabOnClickListener instead.
   */
  @OnClick({ R.id.rl_user_info_opinion, R.id.rl_user_info_tread, R.id.rl_user_info_news, R.id.rl_user_info_follow,
      R.id.rl_userinfo_addfollow, R.id.rl_userinfo_chat })
  private void onItemClick(View v) {
    switch (v.getId()) {
      case R.id.rl_user_info_opinion:
        // A tab switch clears the old lists and adapters, styles the tab and resets to page 1, and
        // only then fetches, so the fetch always asks for page 1.
        resetStatus();
        selectTab(SELECT_TAB_OPINION);
        notifyOpinion();
        SELECT_TAB = SELECT_TAB_OPINION;
        break;
      case R.id.rl_user_info_tread:
        resetStatus();
        selectTab(SELECT_TAB_TRADE);
        notifyTread();
        SELECT_TAB = SELECT_TAB_TRADE;
        break;
      case R.id.rl_user_info_news:
        resetStatus();
        selectTab(SELECT_TAB_NEWS);
        notifyNews();
        SELECT_TAB = SELECT_TAB_NEWS;
        break;
      case R.id.rl_user_info_follow:
        resetStatus();
        selectTab(SELECT_TAB_FOLLOW);
        notifyFollow();
        SELECT_TAB = SELECT_TAB_FOLLOW;
        break;
      case R.id.rl_userinfo_addfollow:
        followUser();
        break;
      case R.id.rl_userinfo_chat:
        // Chat needs a login. Otherwise the login dialog is shown and nothing is opened.
        if (!VeldeVoApplication.self.isLogin()) {
          VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
          dialog.setmContext(mContext);
          dialog.loginDialog();
          return;
        }
        // Opens DynamicPublishedActivity in "chat" mode, with the profile's name and id under the
        // stockName and stockCode keys. userName is null until the profile reply has arrived.
        Intent intent1 = new Intent(mContext, DynamicPublishedActivity.class);
        intent1.putExtra("stockName", userName);
        intent1.putExtra("stockCode", userId);
        intent1.putExtra("mType", "chat");
        startActivity(intent1);
        break;
      default:
        break;
    }
  }


  /**
   * Clears every tab list in place and drops all four adapters. The next successful reply of any
   * tab therefore builds a new adapter and calls setAdapter, which replaces whatever the list
   * showed before.
   */
  private void resetStatus() {
    if (mFollowData != null) {
      mFollowData.clear();
    }
    if (mTradeData != null) {
      mTradeData.clear();
    }
    if (mOpinionData != null) {
      mOpinionData.clear();
    }
    if (mNewsData != null) {
      mNewsData.clear();
    }
    mFollowAdapter = null;
    mTradeAdapter = null;
    mNewsAdapter = null;
    mOpinionAdapter = null;
  }

  /**
   * Toggles following this user. It needs a login and posts followUserId with the session token to
   * the add or cancel endpoint, chosen by isFollow.
   */
  private void followUser() {
    if (!VeldeVoApplication.self.isLogin()) {
      VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
      dialog.setmContext(mContext);
      dialog.loginDialog();
      return;
    }
    String uri = mContext.getResources().getString(R.string.interfaceUrl);
    RequestParams params = new RequestParams();
    // 加关注 关注用户
    if (isFollow == 1) { // 已关注 取消关注
      // Only isFollow 1 cancels; 0, and the initial 2, both add.
      uri = new StringBuilder(uri).append(mContext.getResources().getString(R.string.user_cancleFollow)).toString();
    } else { // 未关注 进行关注
      uri = new StringBuilder(uri).append(mContext.getResources().getString(R.string.user_addFollow)).toString();
    }
    // followUserId is the viewed profile and the Token header names the viewer.
    params.addBodyParameter("followUserId", userId);
    params.addHeader("Token", VeldeVoApplication.self.token);
    HttpUtils http = new HttpUtils();
    http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

      @Override
      public void onFailure(HttpException e, String str) {
        DebugLog.e(str);
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
        // The UI changes only on resultCode 1, and then it flips isFollow to its opposite. Any
        // other code shows the server's message, and a failed request is only logged.
        int resultCode = HandleDataUtil.getResultCode(responseInfo.result);
          if (resultCode == 1) {
            if (isFollow == 1) {
              isFollow = 0;
              mIvFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.follow_in_list_off));
              mTvFollow.setText("关注");
            } else {
              isFollow = 1;
              mIvFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.follow_in_list_on));
              mTvFollow.setText("已关注");
            }
          } else {
            Toast.makeText(mContext, HandleDataUtil.getResultMessage(responseInfo.result), Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Fetches page mPage of this user's opinions. It posts the type "nocomment" and single "1" flags
   * as they are.
   */
  private void notifyOpinion() {
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    if (userId != null) {
      params.addBodyParameter("userId", String.valueOf(userId));
    }
    params.addBodyParameter("page", String.valueOf(mPage));
    params.addBodyParameter("type", "nocomment");
    params.addBodyParameter("single", "1");
    String uri =
        new StringBuilder(mContext.getResources().getString(R.string.interfaceUrl)).append(
            mContext.getResources().getString(R.string.user_dynamicList)).toString();
    http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

      @Override
      public void onFailure(HttpException e, String str) {
        // Failure goes to loadFailed, which undoes the page step only if this tab is still
        // selected.
        loadFailed(SELECT_TAB_OPINION);
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        // A reply that arrives after the user moved to another tab is dropped, so it cannot add
        // rows to the wrong list.
        if (SELECT_TAB == SELECT_TAB_OPINION) {
          handleOpinionData(responseInfo.result);
        }
      }
    });

  }

  /**
   * A failed later page of the tab still shown is asked for again on the next scroll.
   */
  private void loadFailed(int tab) {
    if (SELECT_TAB == tab && mPage > 1) {
      mPage--;
      isLoadMore = true;
    }
    // The toast appears for every failed tab request, even for a tab that is no longer shown.
    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
  }

  /**
   * Parses an opinion page into DynamicItems and appends them; it does not read the result code.
   * portrait, shareMark and shareContent default to "" when missing; any other missing key throws,
   * the whole page is dropped in the catch, and isLoadMore stays false.
   */
  private void handleOpinionData(String jsonStr) {
    List<DynamicItem> tempData = new ArrayList<>();
    try {
      JSONObject jsonObject = new JSONObject(jsonStr);
      JSONArray arry = jsonObject.getJSONArray("list");
      // The size test is made on the outer object's key count, not on the list; an empty list
      // simply adds no items.
      if (arry != null && jsonObject.length() > 0) {
        for (int i = 0; i < arry.length(); i++) {
          DynamicItem dynamicItem = new DynamicItem();
          JSONObject jsonObj = (JSONObject) arry.get(i);
          dynamicItem.setId(jsonObj.getString("dynamicId"));
          dynamicItem.setDynamicId(jsonObj.getString("dynamicId"));
          try {
            dynamicItem.setPotraitUrl(jsonObj.getString("portrait"));
          } catch (Exception e) {
            dynamicItem.setPotraitUrl("");
          }
          try {
            dynamicItem.setShareMark(jsonObj.getString("shareMark"));
          } catch (Exception e) {
            dynamicItem.setShareMark("");
          }
          try {
            dynamicItem.setShareContent(jsonObj.getString("shareContent"));
          } catch (Exception e) {
            dynamicItem.setShareContent("");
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
      // Unlike the trade tab, page 1 does not clear this list here; a fresh start relies on
      // resetStatus having cleared it.
      if (mOpinionData == null) {
        mOpinionData = new ArrayList<DynamicItem>();
      }
      // Rows re-enable paging, and an empty page stops it until a tab is selected again.
      if (tempData.size() > 0) {
        isLoadMore = true;
        for (int i = 0; i < tempData.size(); i++) {
          mOpinionData.add(tempData.get(i));
        }
      } else {
        isLoadMore = false;
      }
      // The first reply after resetStatus sets a new adapter over mOpinionData; later pages only
      // notify it.
      if (mOpinionAdapter == null) {
        mOpinionAdapter = new DynamicAdapter(mContext, mOpinionData);
        mListView.setAdapter(mOpinionAdapter);
      } else {
        mOpinionAdapter.notifyDataSetChanged();
      }
      // The no-data footer follows the total row count, not just this page.
      if (mOpinionData.size() == 0) {
        tvNoData.setVisibility(View.VISIBLE);
      } else {
        tvNoData.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      // A parse error still installs the adapter over whatever rows exist, so the list stops
      // showing the previous tab's adapter.
      if (mOpinionData == null) {
        mOpinionData = new ArrayList<DynamicItem>();
      }
      if (mOpinionAdapter == null) {
        mOpinionAdapter = new DynamicAdapter(mContext, mOpinionData);
        mListView.setAdapter(mOpinionAdapter);
      } else {
        mOpinionAdapter.notifyDataSetChanged();
      }
      Toast.makeText(mContext, getResources().getString(R.string.json_error) + e.toString(), Toast.LENGTH_LONG).show();
      e.printStackTrace();
    }
  }

  /**
   * Fetches page mPage of this user's trades, type "1", sending the session token.
   */
  private void notifyTread() {
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addHeader("Token", VeldeVoApplication.self.token);
    if (userId != null) {
      params.addBodyParameter("userId", String.valueOf(userId));
    }
    params.addBodyParameter("page", String.valueOf(mPage));
    params.addBodyParameter("type", "1");
    String uri =
        new StringBuilder(mContext.getResources().getString(R.string.interfaceUrl)).append(
            mContext.getResources().getString(R.string.tread_list)).toString();
    http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException e, String str) {
        loadFailed(SELECT_TAB_TRADE);
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        // Handled only while the trade tab is still selected.
        if (SELECT_TAB == SELECT_TAB_TRADE) {
          handleData(responseInfo.result, "tread");
        }
      }
    });
  }

  /**
   * Parses a trade page into row maps for StockInfoAdapter in model 1. Rows are added only when
   * result.resultCode is 1. stockName and portrait default to "", and any other missing key throws
   * and drops the page.
   */
  private void handleData(String jsonStr, String type) {
    if (jsonStr != null && !jsonStr.equals("")) {
      try {
        JSONObject json = new JSONObject(jsonStr);
        // A missing "result" or "resultCode" throws JSONException and goes to the catch below.
        int resultCode = json.getJSONObject("result").getInt("resultCode");
        if (resultCode == 1) {
          List<Map<String, Object>> tempData = new ArrayList<>();
          JSONArray arry = json.getJSONArray("list");
          if (arry != null && arry.length() > 0) {
            for (int i = 0; i < arry.length(); i++) {
              JSONObject itemObj = arry.getJSONObject(i);
              Map<String, Object> map = new HashMap<String, Object>();
              try {
                map.put("stockName", itemObj.getString("stockName"));
              } catch (Exception e) {
                map.put("stockName", "");
              }
              map.put("stockCode", itemObj.getString("stockCode"));
              map.put("commentTotal", itemObj.getInt("commentTotal"));
              map.put("price", itemObj.getDouble("price"));
              map.put("orderNo", itemObj.getString("orderNo"));
              map.put("tradeTime", itemObj.getString("tradeTime"));
              map.put("tradeId", itemObj.getInt("tradeId"));
              map.put("tradeNum", itemObj.getInt("tradeNum"));
              map.put("userId", itemObj.getInt("userId"));
              try {
                map.put("portrait", itemObj.getString("portrait"));
              } catch (Exception e) {
                map.put("portrait", "");
              }
              map.put("praiseTotal", itemObj.getInt("praiseTotal"));
              map.put("isPraise", itemObj.getInt("isPraise"));
              map.put("userName", itemObj.getString("userName"));
              map.put("type", itemObj.getInt("type"));
              tempData.add(map);
            }
          }
          if (mTradeData == null) {
            mTradeData = new ArrayList<>();
          }
          // 如果加载不到更多，则不显示底部加载条
          if (tempData.size() > 0) {
            isLoadMore = true;
            // Page 1 replaces the old rows here, so a first page never stacks onto older data even
            // if resetStatus did not run.
            if (mPage == 1) {
              mTradeData.clear();
            }
            for (Map<String, Object> tempMap : tempData) {
              mTradeData.add(tempMap);
            }
          } else {
            isLoadMore =false;
          }
          // setModel(1) is set once, when the adapter is created.
          if (mTradeAdapter == null) {
            mTradeAdapter = new StockInfoAdapter(mContext, mTradeData);
            mTradeAdapter.setModel(1);
            mListView.setAdapter(mTradeAdapter);
          } else {
            mTradeAdapter.notifyDataSetChanged();
          }
        }
        // Runs for every result code, so a non-1 reply still shows the footer when no rows exist.
        if (mTradeData == null || mTradeData.size() == 0) {
          tvNoData.setVisibility(View.VISIBLE);
        } else {
          tvNoData.setVisibility(View.GONE);
        }
      } catch (JSONException e) {
        // On a parse error the adapter is still installed, in model 1, over the rows kept so far.
        if (mTradeData == null) {
          mTradeData = new ArrayList<>();
        }
        if (mTradeAdapter == null) {
          mTradeAdapter = new StockInfoAdapter(mContext, mTradeData);
          mTradeAdapter.setModel(1);
          mListView.setAdapter(mTradeAdapter);
        } else {
          mTradeAdapter.notifyDataSetChanged();
        }
        Toast.makeText(mContext, getResources().getString(R.string.json_error) + e.toString(), Toast.LENGTH_LONG)
            .show();
        e.printStackTrace();
      }
    } else {
      // An empty or null body counts as a failure but, unlike loadFailed, does not step mPage
      // back.
      Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Fetches page mPage of the news this user shared, sending userId and the session token.
   */
  private void notifyNews() {
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addHeader("Token", VeldeVoApplication.self.token);
    params.addBodyParameter("userId", userId);
    params.addBodyParameter("page", String.valueOf(mPage));
    String urls =
        new StringBuilder(mContext.getResources().getString(R.string.interfaceUrl)).append(
            mContext.getResources().getString(R.string.news_shareList)).toString();
    http.send(HttpRequest.HttpMethod.POST, urls, params, new RequestCallBack<String>() {

      @Override
      public void onFailure(HttpException e, String str) {
        loadFailed(SELECT_TAB_NEWS);
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        // Handled only while the news tab is still selected.
        if (SELECT_TAB == SELECT_TAB_NEWS) {
          handleNewsData(responseInfo.result);
        }
      }
    });

  }

  /**
   * Parses shared-news rows into the keys StockInfoAdapter reads in model 2; rows are added only
   * when resultCode is 1.
   */
  private void handleNewsData(String jsonStr) {
    if (jsonStr != null && !jsonStr.equals("")) {
      List<Map<String, Object>> tempData = new ArrayList<>();
      try {
        JSONObject json = new JSONObject(jsonStr);
        JSONObject resultObj = json.getJSONObject("result");
        int resultCode = resultObj.getInt("resultCode");
        if (resultCode == 1) {
          JSONArray arry = json.getJSONArray("list");
          if (arry != null && arry.length() > 0) {
            for (int i = 0; i < arry.length(); i++) {
              JSONObject itemObj = arry.getJSONObject(i);
              Map<String, Object> map = new HashMap<String, Object>();
              map.put("commentTotal", itemObj.getInt("commentTotal"));
              // createTime is stored under "tradeTime" and title under "content", the keys
              // StockInfoAdapter reads.
              map.put("tradeTime", itemObj.getString("createTime"));
              map.put("userId", itemObj.getInt("userId"));
              try {
                map.put("portrait", itemObj.getString("portrait"));
              } catch (Exception e) {
                map.put("portrait", "");
              }
              map.put("praiseTotal", itemObj.getInt("praiseTotal"));
              map.put("isPraise", itemObj.getInt("isPraise"));
              map.put("userName", itemObj.getString("userName"));
              map.put("shareId", itemObj.getString("shareId"));
              map.put("content", itemObj.getString("title"));
              // newsId is optional: when it is missing the key is left out of the map rather than
              // set to "".
              try {
                map.put("newsId", itemObj.getString("newsId"));
              } catch (Exception e) {
              }
              tempData.add(map);
            }
          }
          if (mNewsData == null) {
            mNewsData = new ArrayList<>();
          }
          // Pages are appended; nothing here clears earlier rows, so resetStatus must clear them
          // before a tab restart.
          if (tempData.size() > 0) {
            isLoadMore = true;
            for (int i = 0; i < tempData.size(); i++) {
              mNewsData.add(tempData.get(i));
            }
          } else {
            isLoadMore = false;
          }
          if (mNewsAdapter == null) {
            mNewsAdapter = new StockInfoAdapter(mContext, mNewsData);
            mListView.setAdapter(mNewsAdapter);
          } else {
            mNewsAdapter.notifyDataSetChanged();
          }
          // The model is set after the adapter is installed and on every page.
          mNewsAdapter.setModel(2);
        }
        // As in the other handlers, the footer tracks the accumulated list.
        if (mNewsData == null || mNewsData.size() == 0) {
          tvNoData.setVisibility(View.VISIBLE);
        } else {
          tvNoData.setVisibility(View.GONE);
        }
      } catch (JSONException e) {
        // A parse error installs an adapter without setting a model, so that adapter keeps its
        // default model.
        if (mNewsData == null) {
          mNewsData = new ArrayList<>();
        }
        if (mNewsAdapter == null) {
          mNewsAdapter = new StockInfoAdapter(mContext, mNewsData);
          mListView.setAdapter(mNewsAdapter);
        } else {
          mNewsAdapter.notifyDataSetChanged();
        }
        Toast.makeText(mContext, getResources().getString(R.string.json_error) + e.toString(), Toast.LENGTH_LONG)
            .show();
        e.printStackTrace();
      }
    } else {
      Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Fetches page mPage of this user's follow activity, without a token.
   */
  private void notifyFollow() {
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("userId", userId);
    params.addBodyParameter("page", String.valueOf(mPage));
    String uri =
        new StringBuilder(mContext.getResources().getString(R.string.interfaceUrl)).append(
            mContext.getResources().getString(R.string.follow_List)).toString();
    http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException e, String str) {
        loadFailed(SELECT_TAB_FOLLOW);
      }

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        // Handled only while the follow tab is still selected.
        if (SELECT_TAB == SELECT_TAB_FOLLOW) {
          handleFollowData(responseInfo.result);
        }
      }
    });
  }

  /**
   * Parses follow rows for FollowAdapter and appends them when resultCode is 1. followName and
   * portrait default to ""; any other missing key throws and drops the page.
   */
  private void handleFollowData(String jsonStr) {
    if (jsonStr != null && !jsonStr.equals("")) {
      List<Map<String, Object>> tempData = new ArrayList<>();
      try {
        JSONObject json = new JSONObject(jsonStr);
        int resultCode = json.getJSONObject("result").getInt("resultCode");
        if (resultCode == 1) {
          JSONArray arry = json.getJSONArray("list");
          if (arry != null && arry.length() > 0) {
            for (int i = 0; i < arry.length(); i++) {
              JSONObject itemObj = arry.getJSONObject(i);
              Map<String, Object> map = new HashMap<String, Object>();
              // followId, userId and followType are kept as strings even when the JSON holds
              // numbers.
              map.put("followId", itemObj.getString("followId"));
              map.put("createTime", itemObj.getString("createTime"));
              try {
                map.put("followName", itemObj.getString("followName"));
              } catch (Exception e) {
                map.put("followName", "");
              }
              map.put("operate", itemObj.getString("operate"));
              map.put("userId", itemObj.getString("userId"));
              map.put("userName", itemObj.getString("userName"));
              map.put("followType", itemObj.getString("followType"));
              try {
                map.put("portrait", itemObj.getString("portrait"));
              } catch (Exception e) {
                map.put("portrait", "");
              }
              tempData.add(map);
            }
          }
          if (mFollowData == null) {
            mFollowData = new ArrayList<>();
          }
          // Rows re-enable paging, and an empty page stops it.
          if (tempData.size() > 0) {
            isLoadMore = true;
            for (int i = 0; i < tempData.size(); i++) {
              mFollowData.add(tempData.get(i));
            }
          } else {
            isLoadMore = false;
          }
          if (mFollowAdapter == null) {
            mFollowAdapter = new FollowAdapter(mContext, mFollowData);
            mListView.setAdapter(mFollowAdapter);
          } else {
            mFollowAdapter.notifyDataSetChanged();
          }
        }
        if (mFollowData == null || mFollowData.size() == 0) {
          tvNoData.setVisibility(View.VISIBLE);
        } else {
          tvNoData.setVisibility(View.GONE);
        }
      } catch (JSONException e) {
        if (mFollowData == null) {
          mFollowData = new ArrayList<>();
        }
        if (mFollowAdapter == null) {
          // When no adapter exists yet, the adapter is built over a new empty list, and the rows
          // held before are left out.
          mFollowData = new ArrayList<>();
          mFollowAdapter = new FollowAdapter(mContext, mFollowData);
          mListView.setAdapter(mFollowAdapter);
        } else {
          mFollowAdapter.notifyDataSetChanged();
        }
        Toast.makeText(mContext, getResources().getString(R.string.json_error) + e.toString(), Toast.LENGTH_LONG)
            .show();
        e.printStackTrace();
      }
    } else {
      Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Click handler for the in-list tab bar. It styles the tab and clears the old state before
   * fetching page 1, then records the tab in SELECT_TAB.
   */
  class ListTabOnClickListener implements View.OnClickListener {

    private int tab;

    public ListTabOnClickListener(int tab) {
      this.tab = tab;
    }

    @Override
    public void onClick(View v) {
      // selectTab and resetStatus run in the opposite order from onItemClick. Neither reads what
      // the other sets, and both finish before the fetch.
      selectTab(tab);
      resetStatus();
      if (tab == SELECT_TAB_OPINION) {
        notifyOpinion();
        SELECT_TAB = SELECT_TAB_OPINION;
      } else if (tab == SELECT_TAB_TRADE) {
        notifyTread();
        SELECT_TAB = SELECT_TAB_TRADE;
      } else if (tab == SELECT_TAB_NEWS) {
        notifyNews();
        SELECT_TAB = SELECT_TAB_NEWS;
      } else if (tab == SELECT_TAB_FOLLOW) {
        notifyFollow();
        SELECT_TAB = SELECT_TAB_FOLLOW;
      }

    }

  }

  /**
   * Opens a screen for the tapped header item: "fans" and "follow" open FansActivity with that
   * mode, "stock" opens PersonStockActivity, and "potrait" opens UserPortraitActivity. Unknown
   * types do nothing.
   */
  class HeaderOnclick implements View.OnClickListener {

    private String type;

    HeaderOnclick(String type) {
      this.type = type;
    }

    @Override
    public void onClick(View v) {
      if (type.equals("fans")) {
        Intent intent = new Intent(mContext, FansActivity.class);
        intent.putExtra("mType", "fans");
        intent.putExtra("userId", userId);
        startActivity(intent);
      } else if (type.equals("follow")) {
        Intent intent = new Intent(mContext, FansActivity.class);
        intent.putExtra("mType", "follow");
        intent.putExtra("userId", userId);
        startActivity(intent);
      } else if (type.equals("stock")) {
        Intent intent = new Intent(mContext, PersonStockActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
      } else if (type.equals("potrait")) {
        Intent intent = new Intent(mContext, UserPortraitActivity.class);
        // portraitUri is null until the profile reply has set it.
        intent.putExtra("portraitUri", portraitUri);
        startActivity(intent);
      }
    }

  };

  /**
   * Adds the no-data footer below every tab's rows. It starts visible, and each tab handler shows
   * or hides it from its list size.
   */
  private void addListFoot() {
    footView = LayoutInflater.from(mContext).inflate(R.layout.list_nodata_foot, null);
    tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
    tvNoData.setText(mContext.getResources().getString(R.string.list_nodata));
    tvNoData.setVisibility(View.VISIBLE);
    // Being the last row, this footer is also what the scroll listener reaches to trigger
    // loadMore.
    mListView.addFooterView(footView);

  }


  /**
   * Full portrait address: pic_server followed by the reply's portrait path. Header taps and
   * bitmapUtils both read it.
   */
  private String portraitUri;

  /**
   * HttpService failures are only logged; the header keeps its placeholder values.
   */
  @Override
  public void onFailure(HttpException error, String msg) {
    DebugLog.e(error.toString());
  }

  /**
   * Handles the profile reply (code 20): fills the title, follow state, counts, profit figures,
   * asset and ranking, and loads the portrait. Any missing key throws, and the error is shown in a
   * toast.
   */
  @Override
  public void onSuccess(ResponseInfo<String> response, Integer requestCode) {
    if (requestCode == 20) {
      // 如果返回对象不为空
      if (response.result != null && !response.result.equals("")) {
        try {
          JSONObject jsonObj = new JSONObject(response.result);
          JSONObject resultObj = jsonObj.getJSONObject("result");
          int resultCode = resultObj.getInt("resultCode");
          if (resultCode == 1) {
            JSONObject userInfoObj = jsonObj.getJSONObject("userInfo");
            mTitleLayot.showTitle(userInfoObj.getString("userName"));
            mLeftView.setmTitle(userInfoObj.getString("userName"));
            // 0 shows the not-followed icon and every other value the followed one. followUser
            // toggles between 0 and 1 after this.
            this.isFollow = userInfoObj.getInt("isFollow");
            if (isFollow == 0) {
              mIvFollow.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_follow_off));
              mTvFollow.setText("关注");
            } else {
              mIvFollow.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_follow_on));
              mTvFollow.setText("已关注");
            }

            userName = userInfoObj.getString("userName");

            // On the viewer's own profile the follow and chat buttons are hidden and the bar turns
            // white.
            if (VeldeVoApplication.self.getUserInfoEntity() != null
                && VeldeVoApplication.self.getUserInfoEntity().getUserId() == userInfoObj.getInt("userId")) {
              mLLUserinfoBtton.setBackgroundColor(getResources().getColor(R.color.white));
              mIvFollow.setVisibility(View.GONE);
              mTvFollow.setVisibility(View.GONE);
              mIvChat.setVisibility(View.GONE);
              mTvChat.setVisibility(View.GONE);
            } else {
              mLLUserinfoBtton.setBackgroundColor(getResources().getColor(R.color.base_color_bg_gray));
              mIvFollow.setVisibility(View.VISIBLE);
              mTvFollow.setVisibility(View.VISIBLE);
              mIvChat.setVisibility(View.VISIBLE);
              mTvChat.setVisibility(View.VISIBLE);
            }
            // The rate is printed as the raw double followed by "%", for example 12.5 becomes
            // "12.5%".
            tv_rate.setText(new StringBuilder(String.valueOf(String.valueOf(userInfoObj.getDouble("profitRate")))).append(
                "%").toString());
            tv_amount.setText("￥"+String.valueOf(userInfoObj.getDouble("profit")));
            mAvailable = userInfoObj.getInt("fund");
            // Total asset in 万: a profit of 12345.67 gives (200000 + 12345.67) / 10000 =
            // 21.234567.
            Double profit = (INITASSET + userInfoObj.getDouble("profit")) / 10000;
            String profitStr = String.valueOf(profit);
            // Keeps one digit after the point without rounding and appends 万, so 21.234567 becomes
            // "21.2万".
            profitStr = profitStr.substring(0, profitStr.indexOf(".") + 2) + "万";
            mTvChartRanking.setText(String.valueOf("No." + userInfoObj.getInt("ranking")));
            mTvChartAsset.setText(profitStr);
            tv_trade.setText(String.valueOf(userInfoObj.getInt("demoTradeTotal")));
            tv_stock.setText(String.valueOf(userInfoObj.getInt("stockTotal")));
            tv_follow.setText(String.valueOf(userInfoObj.getInt("followTotal")));
            tv_fans.setText(String.valueOf(userInfoObj.getInt("fansTotal")));
            portraitUri = new StringBuilder(getString(R.string.pic_server)).append(userInfoObj.getString("portrait")).toString();
            // If the portrait fails to load, icon_nologin is shown.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
            bitmapUtils.display(iv_potrait, portraitUri);
          }
        } catch (JSONException e) {
          Toast.makeText(mContext, getResources().getString(R.string.json_error) + e.toString(), Toast.LENGTH_LONG)
              .show();
          e.printStackTrace();
        }
      }

    }
  }

  /**
   * Chart listener that takes its own LineChart. Only seek-bar progress does anything, redrawing
   * the chart; every gesture and selection callback is empty.
   */
  class ChartListener implements SeekBar.OnSeekBarChangeListener, OnChartGestureListener, OnChartValueSelectedListener {
    private LineChart mChart;

    public ChartListener(LineChart mChart) {
      this.mChart = mChart;
    }

    /**
     * invalidate only redraws with the current data; no chart value changes here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

      // redraw
      mChart.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

  }

}
