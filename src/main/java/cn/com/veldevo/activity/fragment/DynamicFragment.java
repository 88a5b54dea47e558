/*
 * Shows a pull-to-refresh list with four feeds (opinion, trade, news, follow), chosen from a popup
 * under the title. Each request method posts to the server through the shared HttpService
 * singleton with its own request code (9 to 12), and onSuccess routes the response by that code to
 * a parser. The parser turns the JSON into rows, adds them to the feed's list, creates or
 * refreshes the matching adapter and shows or hides the no-data view. The static DEFAULTMENU names
 * the current feed, mPage is the page being asked for, and mIsShade chooses between the dialog and
 * no-dialog request calls. onResume, onRefresh, onLoadMore and a popup choice all reload through
 * the same four request methods.
 */
package cn.com.veldevo.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.DynamicPublishedActivity;
import cn.com.veldevo.activity.LoginActivity;
import cn.com.veldevo.adapter.DynamicAdapter;
import cn.com.veldevo.adapter.FollowAdapter;
import cn.com.veldevo.adapter.StockInfoAdapter;
import cn.com.veldevo.bean.ActionItem;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.TitlePopup;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
 * The lint check on fragments without a no-argument constructor is suppressed; the only
 * constructor takes the HomeFragment, which is kept so taps on the left side can open its menu.
 */
@SuppressLint("ValidFragment")
public class DynamicFragment extends Fragment implements XListView.IXListViewListener, HttpServiceCallback {

    @ViewInject(R.id.backiv)
    CircleImageView potrait;

    @ViewInject(R.id.title)
    TextView titleView;
    @ViewInject(R.id.ll_left)
    private VeldeVoLinearLayout mLeftView;
    @ViewInject(R.id.rl_nodata)
    private RelativeLayout mRlNoData;
    @ViewInject(R.id.titleLayout)
    private HeaderTitleLayout mTitleLayout;
    /**
     * Its adapter is replaced when the feed changes: a DynamicAdapter for opinion, a
     * StockInfoAdapter for trade and news, and a FollowAdapter for follow.
     */
    @ViewInject(R.id.dynamic_lv)
    XListView lv;
    /**
     * Trade and news rows share this adapter and the data list; setModel(1) or setModel(2) is
     * called after each parse to tell it which feed it is showing.
     */
    private StockInfoAdapter stockInfoAdapter;
    private FollowAdapter followAdapter;
    /**
     * Backed by datas (DynamicItem objects) rather than maps; only the opinion feed uses it.
     */
    private DynamicAdapter adapter;
    private List<Map<String, Object>> data;
    /**
     * Created on the first follow parse rather than in onCreateView, so code that reads it checks
     * for null first.
     */
    private List<Map<String, Object>> followData;
    private View parentView;
    /**
     * Loaded from an array resource in initTitle; index 0 is the opinion title, and a popup
     * position is passed straight to changeLvData as a DynamicType key.
     */
    private String[] dynamicTitles;
    private Context context;
    private final String TAG = "DynamicFragment";
    /**
     * One of "Opinion", "Trade", "News" or "Follow". onRefresh, onLoadMore and onResume branch on
     * it to pick the request; any other value makes them request nothing. Being static, it is
     * shared by all instances and kept across view recreation until onCreateView resets it.
     */
    public static String DEFAULTMENU = "Opinion";

    /**
     * The singleton holds a single callback, so setmCallback(this) is called again in onRefresh,
     * onLoadMore and onResume before requests are sent, so that results reach this fragment's
     * onSuccess and onFailure.
     */
    private HttpService mHttpService;
    private final String GET_PARAMS_NAME_ITEM = "item";
    private HomeFragment homeFragment;

    public DynamicFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With automatic activity duration tracking off, this fragment reports its own page time
        // through onPageStart in onResume and onPageEnd in onPause.
        MobclickAgent.openActivityDurationTrack(false);
        parentView = inflater.inflate(R.layout.home_dynamic_fragment, container, false);
        mTitleLayout = (HeaderTitleLayout) parentView.findViewById(R.id.titleLayout);
        mTitleLayout.showLeftPotraitImage();
        context = parentView.getContext();
        // Fills the @ViewInject fields and binds the @OnClick and @OnItemClick handlers. lv,
        // mLeftView and titleView are null until this runs, so it must come before any use of them
        // below.
        ViewUtils.inject(this, parentView);
        // Loads the portrait in onResume and backs the PauseOnScrollListener set on the opinion
        // list.
        bitmapUtils = new BitmapUtils(context);
        lv.setDividerHeight(0);
        // Only data is created here; datas is created with the field and followData on its first
        // parse.
        data = new ArrayList<Map<String, Object>>();
        mHttpService = HttpService.getInstance();
        mHttpService.setmCallback(this);
        mLeftView.setmTitle("朋友圈");
        mLeftView.setmTitle(getResources().getString(R.string.dynamic_friend));
        mLeftView.setmTitleLayout(mTitleLayout);
        mLeftView.setModelType(1);
        // Matches the title that initTitle sets next (index 0), so a new view always starts on the
        // opinion feed.
        DEFAULTMENU = "Opinion";
        // Needs getActivity() and the injected titleView and mTitleLayout, so it runs after
        // inject.
        initTitle();
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(true);
        mHttpService.setmCallback(this);
        return parentView;
    }

    /**
     * The first tap while back is not disabled only sets the disabled flag; the menu opens on the
     * next tap or whenever the flag is already set.
     */
    @OnClick(R.id.ll_left)
    public void openLeftMenu(View v) {
        if (mTitleLayout.getBackDisable()) {
            homeFragment.openLeftMenu();
        } else {
            mTitleLayout.setBackDisable(true);
        }

    }

    /**
     * Resets the feed to opinion and both titles to entry 0 before opening LoginActivity, so when
     * the user comes back onResume reloads the opinion feed from page 1.
     */
    @OnClick(R.id.buttonLogin)
    private void login(View v) {
        DEFAULTMENU = "Opinion";
        titleView.setText(dynamicTitles[0]);
        mLeftView.setmTitle(dynamicTitles[0]);
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Created on the first title tap and reused; its actions are added only at creation, so the
     * titles are added once.
     */
    private TitlePopup opt;

    /**
     * The arrow points up while the popup is open; the listener is set again on every tap, which
     * replaces the previous one.
     */
    @OnClick(R.id.title)
    public void titleView(View v) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_uparrow, 0);
        if (opt == null) {
            opt = new TitlePopup(getActivity());
            opt.addAction(dynamicTitles);
        }
        opt.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // 此处的 item 参数，即为上面添加的 ActionItem
                mIsShade = true;
                titleView.setText(item.mTitle.toString());
                mLeftView.setmTitle(item.mTitle.toString());
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
                // mIsShade was set to true above, so the request for the chosen feed goes through
                // the dialog-showing post. The position is used as the DynamicType key, for
                // example position 2 loads news.
                changeLvData(position);

            }

            @Override
            public void dismiss() {
                // Restores the down arrow when the popup closes without a choice as well.
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
            }
        });
        // Anchors the popup below the tapped title.
        opt.showBottomAt(v);
    }


    /**
     * A 1-based page number. It is increased before a load-more request, set back to 1 by refresh,
     * resume and feed changes, and reduced by onFailure. The parsers clear their list only when it
     * is 1.
     */
    private int mPage = 1;
    private final String mType = "nocomment";

    /**
     * Each key equals a popup position and the MODEL_ constant of the same name; opinion items are
     * tagged with DynamicType.opinion when parsed. All four params are empty strings.
     */
    public enum DynamicType {
        opinion(MODEL_OPINION, ""), trade(MODEL_TRADE, ""), news(MODEL_NEWS, ""), follow(MODEL_FOLLOW, "");
        int key;
        String param;

        DynamicType(int key, String param) {
            this.key = key;
            this.param = param;
        }
    }

    public static final int MODEL_OPINION = 0;
    public static final int MODEL_TRADE = 1;
    public static final int MODEL_NEWS = 2;
    public static final int MODEL_FOLLOW = 3;

    /**
     * An empty StockInfoAdapter is set first so the old feed's rows leave the screen while the new
     * request runs. All three lists are cleared and all adapter references set to null, so the
     * next parse goes down its adapter == null branch, builds a new adapter and calls setAdapter.
     * For example, key 1 calls notifyTread and sets "Trade"; its code 10 response builds a new
     * trade adapter. A key outside 0 to 3 clears everything but sends no request and leaves
     * DEFAULTMENU unchanged.
     */
    private void changeLvData(int key) {
        stockInfoAdapter = new StockInfoAdapter(context,new ArrayList<Map<String,Object>>());
        lv.setAdapter(stockInfoAdapter);
        mPage = PAGE_DEFAULT;
        lv.setPullLoadEnable(true);
        if (datas != null)
            datas.clear();
        if (data != null)
            data.clear();
        if (followData != null)
            followData.clear();
        stockInfoAdapter = null;
        followAdapter = null;
        adapter = null;
        if (DynamicType.opinion.key == key) {
            httpRequestOpinionData();
            DEFAULTMENU = "Opinion";
        } else if (DynamicType.trade.key == key) {
            notifyTread();
            DEFAULTMENU = "Trade";
        } else if (DynamicType.news.key == key) {
            notifyNews();
            DEFAULTMENU = "News";
        } else if (DynamicType.follow.key == key) {
            notifyFollow();
            DEFAULTMENU = "Follow";
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The page reset value used by changeLvData.
     */
    public static final int PAGE_DEFAULT = 1;

    // 请求观点数据
    private void httpRequestOpinionData() {
        // Logged in means the application holds a UserInfoEntity; only then is a request sent,
        // with the Token header and the userId, page and type body fields.
        if (VeldeVoApplication.self.getUserInfoEntity() != null) {
            RequestParams params = new RequestParams();
            params.addHeader("Token", VeldeVoApplication.self.token);
            params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
            params.addBodyParameter("page", String.valueOf(mPage));
            params.addBodyParameter("type","nocomment");
            // The full address is the interfaceUrl string resource followed by the dynamic_list
            // path.
            String uri = new StringBuilder(context.getString(R.string.interfaceUrl))
                    .append(context.getString(R.string.dynamic_list)).toString();
            // Request code 9 sends the response to handleOpinionData. mIsShade picks the call that
            // also takes the context; otherwise the no-dialog variant is used.
            if(mIsShade){
                mHttpService.sendRequestPost(uri, params, 9, context);
            }else {
                mHttpService.sendRequestNoDialogPost(uri, params, 9);
            }
        } else {
            // Logged out: any rows already shown are cleared, paging is turned off and the no-data
            // view is shown through an empty list.
            if (adapter != null) {
                datas.clear();
                adapter.notifyDataSetChanged();
            }
            lv.setPullLoadEnable(false);
            nodataTip(new ArrayList<Map<String, Object>>());
        }
    }

    // 请求关注数据
    private void notifyFollow() {
        // Same shape as the opinion request but posts to the follow_List path with request code
        // 12, has no type field and adds no Token header.
        if (VeldeVoApplication.self.getUserInfoEntity() != null) {
            RequestParams params = new RequestParams();
            String GET_LISTURL = new String();
            params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
            GET_LISTURL = new String();
            params.addBodyParameter("page", String.valueOf(mPage));
            String url = new StringBuilder(context.getResources().getString(R.string.interfaceUrl))
                    .append(context.getResources().getString(R.string.follow_List)).toString();
            if(mIsShade){
                mHttpService.sendRequestPost(url, params, 12, context);
            }else {
                mHttpService.sendRequestNoDialogPost(url, params, 12);
            }
        } else {
            if (followAdapter != null) {
                followData.clear();
                followAdapter.notifyDataSetChanged();
            }
            lv.setPullLoadEnable(false);
            nodataTip(new ArrayList<Map<String, Object>>());
        }
    }

    // 请求交易数据
    private void notifyTread() {
        // Posts to the tread_list path with request code 10, which routes to handleTradeData.
        if (VeldeVoApplication.self.getUserInfoEntity() != null) {
            RequestParams params = new RequestParams();
            params.addHeader("Token", VeldeVoApplication.self.token);
            String GET_LISTURL = new String();
            params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
            GET_LISTURL = new String();
            params.addBodyParameter("page", String.valueOf(mPage));
            String url = new StringBuilder(context.getResources().getString(R.string.interfaceUrl))
                    .append(context.getResources().getString(R.string.tread_list)).toString();
            if(mIsShade){
                mHttpService.sendRequestPost(url, params, 10, context);
            }else {
                mHttpService.sendRequestNoDialogPost(url, params, 10);
            }
        } else {
            // The trade and news feeds share data and stockInfoAdapter, so this clears whichever
            // of the two was last shown.
            if (stockInfoAdapter != null) {
                data.clear();
                stockInfoAdapter.notifyDataSetChanged();
            }
            lv.setPullLoadEnable(false);
            nodataTip(new ArrayList<Map<String, Object>>());
        }
    }

    // 请求新闻数据
    private void notifyNews() {
        // Posts to the news_shareList path with request code 11, which routes to handleNewsData.
        if (VeldeVoApplication.self.getUserInfoEntity() != null) {
            RequestParams params = new RequestParams();
            if (VeldeVoApplication.self.getUserInfoEntity() != null) {
                params.addHeader("Token", VeldeVoApplication.self.token);
                params.addBodyParameter("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
            }
            params.addBodyParameter("page", String.valueOf(mPage));
            String url = new StringBuilder(context.getResources().getString(R.string.interfaceUrl))
                    .append(context.getResources().getString(R.string.news_shareList)).toString();
            if(mIsShade){
                mHttpService.sendRequestPost(url, params, 11, context);
            }else {
                mHttpService.sendRequestNoDialogPost(url, params, 11);
            }
        } else {
            if (stockInfoAdapter != null) {
                data.clear();
                stockInfoAdapter.notifyDataSetChanged();
            }
            lv.setPullLoadEnable(false);
            nodataTip(new ArrayList<Map<String, Object>>());
        }
    }

    /**
     * Reads "result.resultCode" and goes on only when it is 1; any other code leaves the list and
     * views as they were. Each "list" entry becomes a map. stockName and portrait fall back to "",
     * but any other missing field throws JSONException, which jumps to the catch and drops the
     * whole page.
     */
    private void handleTradeData(String jsonStr){
        List<Map<String, Object>> tempData = new ArrayList<Map<String, Object>>();
        if (jsonStr != null && !jsonStr.equals("")) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject jsonObject = json.getJSONObject("result");
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode == 1) {
                    JSONArray arry;
                    if (data == null)
                        data = new ArrayList<Map<String, Object>>();
                    Map<String, Object> map = null;
                    arry = json.getJSONArray("list");
                    if (arry != null && arry.length() > 0) {
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject itemObj = arry.getJSONObject(i);
                            map = new HashMap<String, Object>();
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
                            map.put("praiseTotal", itemObj.getInt("praiseTotal"));
                            map.put("isPraise", itemObj.getInt("isPraise"));
                            map.put("userName", itemObj.getString("userName"));
                            map.put("type", itemObj.getInt("type"));
                            map.put("tradeId", itemObj.getInt("tradeId"));
                            try {
                                map.put("portrait", itemObj.getString("portrait"));
                            } catch (Exception e) {
                                map.put("portrait", "");
                            }
                            tempData.add(map);
                        }
                    }
                    // Page 1 replaces and later pages append. For example, 20 rows on page 1 and
                    // then 20 on page 2 leave 40 rows; a page with no rows turns pull-load off.
                    if (data != null && mPage == 1)
                        data.clear();
                    if (tempData != null && tempData.size() > 0) {
                        for (int i = 0; i < tempData.size(); i++) {
                            data.add(tempData.get(i));
                        }
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    // After changeLvData the adapter is null, so the first response builds one and
                    // attaches it; later pages only call notifyDataSetChanged.
                    if (stockInfoAdapter == null) {
                        stockInfoAdapter = new StockInfoAdapter(context, data);
                        lv.setAdapter(stockInfoAdapter);
                    }else{
                        stockInfoAdapter.notifyDataSetChanged();
                    }
                    nodataTip(data);
                    // Called on every successful parse, so the adapter is in trade mode even when
                    // it was just created.
                    stockInfoAdapter.setModel(1);
                }
            } catch (JSONException e) {
                if (data == null)
                    data = new ArrayList<>();
                if (stockInfoAdapter == null) {
                    stockInfoAdapter = new StockInfoAdapter(context, data);
                    lv.setAdapter(stockInfoAdapter);
                }else{
                    stockInfoAdapter.notifyDataSetChanged();
                }
                Toast.makeText(context, new StringBuilder(String.valueOf(getResources().getString(R.string.json_error))).append(e.toString()).toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as handleTradeData, but each row stores createTime under "tradeTime" and title
     * under "content". newsId is optional: when it is absent, the key is left out rather than set
     * to "".
     */
    private void handleNewsData(String jsonStr){
        if (jsonStr != null && !jsonStr.equals("")) {
            List<Map<String, Object>> tempData = new ArrayList<Map<String, Object>>();
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject jsonObject = json.getJSONObject("result");
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode == 1) {
                    JSONArray arry;
                    if (data == null)
                        data = new ArrayList<Map<String, Object>>();
                    arry = json.getJSONArray("list");
                    Map<String, Object> map = null;
                    if (arry != null && arry.length() > 0) {
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject itemObj = arry.getJSONObject(i);
                            map = new HashMap<String, Object>();
                            map.put("commentTotal", itemObj.getInt("commentTotal"));
                            map.put("tradeTime", itemObj.getString("createTime"));
                            map.put("userId", itemObj.getInt("userId"));
                            map.put("praiseTotal", itemObj.getInt("praiseTotal"));
                            map.put("isPraise", itemObj.getInt("isPraise"));
                            map.put("userName", itemObj.getString("userName"));
                            map.put("shareId", itemObj.getString("shareId"));
                            map.put("content", itemObj.getString("title"));
                            try {
                                map.put("portrait", itemObj.getString("portrait"));
                            } catch (Exception e) {
                                map.put("portrait", "");
                            }
                            try {
                                map.put("newsId", itemObj.getString("newsId"));
                            } catch (Exception e) {
                            }
                            tempData.add(map);
                        }
                    }
                    if (data != null && mPage == 1)
                        data.clear();
                    if (tempData.size() > 0) {
                        for (int i = 0; i < tempData.size(); i++) {
                            data.add(tempData.get(i));
                        }
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    if (stockInfoAdapter == null) {
                        stockInfoAdapter = new StockInfoAdapter(context, data);
                        lv.setAdapter(stockInfoAdapter);
                    }else{
                        stockInfoAdapter.notifyDataSetChanged();
                    }
                    nodataTip(data);
                    // Mode 2 marks the shared adapter as showing news rows.
                    stockInfoAdapter.setModel(2);
                }
            } catch (JSONException e) {
                if (data == null)
                    data = new ArrayList<Map<String, Object>>();
                if (stockInfoAdapter == null) {
                    stockInfoAdapter = new StockInfoAdapter(context, data);
                    lv.setAdapter(stockInfoAdapter);
                }else{
                    stockInfoAdapter.notifyDataSetChanged();
                }
                Toast.makeText(context, new StringBuilder(String.valueOf(getResources().getString(R.string.json_error))).append(e.toString()).toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follow rows keep every field as a string, userId included; followName and portrait fall back
     * to "". Page 1 clears followData first, and an empty page turns pull-load off.
     */
    private void handleFollowData(String jsonStr){
        if (jsonStr != null && !jsonStr.equals("")) {
            List<Map<String, Object>> tempData = new ArrayList<Map<String, Object>>();
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject jsonObject = json.getJSONObject("result");
                int resultCode = jsonObject.getInt("resultCode");
                if (resultCode == 1) {
                    JSONArray arry;
                    if (followData == null)
                        followData = new ArrayList<Map<String, Object>>();
                    arry = json.getJSONArray("list");
                    Map<String, Object> map = null;
                    if (arry != null && arry.length() > 0) {
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject itemObj = arry.getJSONObject(i);
                            map = new HashMap<String, Object>();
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
                    if (followData != null && mPage == 1)
                        followData.clear();
                    if (tempData.size() > 0) {
                        for (int i = 0; i < tempData.size(); i++) {
                            followData.add(tempData.get(i));
                        }
                    } else {
                        lv.setPullLoadEnable(false);
                    }
                    // nodataTip(followData) runs further down and sets the final visibility:
                    // visible when the list is empty, gone otherwise.
                    if (followData.size() == 0) {
                        mRlNoData.setVisibility(View.VISIBLE);
                    } else {
                        mRlNoData.setVisibility(View.VISIBLE);
                    }
                    // Created the first time after changeLvData; later pages only notify it.
                    if (followAdapter == null) {
                        followAdapter = new FollowAdapter(context, followData);
                        lv.setAdapter(followAdapter);
                    } else {
                        followAdapter.notifyDataSetChanged();
                    }
                    nodataTip(followData);
                }
            } catch (JSONException e) {
                if (followData == null)
                    followData = new ArrayList<Map<String, Object>>();
                if (followAdapter == null) {
                    followAdapter = new FollowAdapter(context, followData);
                    lv.setAdapter(followAdapter);
                } else {
                    followAdapter.notifyDataSetChanged();
                }
                Toast.makeText(context, new StringBuilder(String.valueOf(getResources().getString(R.string.json_error))).append(e.toString()).toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Created in onCreateView; it has to exist before the first opinion adapter is built, because
     * PauseOnScrollListener is given it.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Holds the opinion feed, separate from data because its rows are DynamicItem objects rather
     * than maps.
     */
    List<DynamicItem> datas = new ArrayList<DynamicItem>();
    /**
     * Unlike the other parsers, this one checks no resultCode and reads "list" from the top level.
     * It catches every Exception, so any failure while parsing, including one from a null body,
     * ends in the toast branch.
     */
    private void handleOpinionData(String jsonStr){
        List<DynamicItem> tempData = new ArrayList<DynamicItem>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray arry;
            arry = jsonObject.getJSONArray("list");
            if (arry != null && jsonObject.length() > 0) {
                for (int i = 0; i < arry.length(); i++) {
                    DynamicItem dynamicItem = new DynamicItem();
                    JSONObject jsonObj = (JSONObject) arry.get(i);
                    // dynamicId fills both the id and the dynamicId of the item.
                    dynamicItem.setId(jsonObj.getString("dynamicId"));
                    dynamicItem.setDynamicId(jsonObj.getString("dynamicId"));
                    try {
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
                    dynamicItem.setShareMark(jsonObj.getString("shareMark"));
                    // shareContent is optional and becomes "" when missing; portrait is handled
                    // the same way above.
                    try {
                        dynamicItem.setShareContent(jsonObj.getString("shareContent"));
                    }catch (Exception e){
                        e.printStackTrace();
                        dynamicItem.setShareContent("");
                    }
                    dynamicItem.setType(DynamicType.opinion);
                    tempData.add(dynamicItem);
                }
            }
            // On page 1 the opinion list is cleared first. A page with no items turns pull-load
            // off.
            if (mPage == 1 && datas != null)
                datas.clear();
            if (tempData.size() > 0) {
                for (int i = 0; i < tempData.size(); i++) {
                    datas.add(tempData.get(i));
                }

            } else {
                lv.setPullLoadEnable(false);
            }
            // The scroll listener is installed only when the adapter is created. Its flags pause
            // image loading during a fling but not during a normal scroll.
            if (adapter == null) {
                adapter = new DynamicAdapter(context, datas);
                lv.setAdapter(adapter);
                lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
            } else {
                adapter.notifyDataSetChanged();
            }
            // Visibility is set directly here because nodataTip takes map lists and datas holds
            // DynamicItem objects.
            if (datas != null && datas.size() == 0) {
                mRlNoData.setVisibility(View.VISIBLE);
            } else {
                mRlNoData.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (datas == null)
                datas = new ArrayList<DynamicItem>();
            if (adapter == null) {
                adapter = new DynamicAdapter(context, datas);
                lv.setAdapter(adapter);
                lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
            } else {
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(context, new StringBuilder(String.valueOf(getResources().getString(R.string.json_error))).append(e.toString()).toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The right edit button opens DynamicPublishedActivity when logged in; otherwise it shows the
     * login dialog, and the dialog helper gets its context before loginDialog is called.
     */
    private void initTitle() {
        dynamicTitles = getActivity().getResources().getStringArray(R.array.dynamic_title_opt);
        titleView.setText(dynamicTitles[0]);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
        mTitleLayout.showRightImageButton(R.drawable.ic_dynamic_edit_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VeldeVoApplication.self.isLogin()) {
                    Intent intent = new Intent(context, DynamicPublishedActivity.class);
                    startActivity(intent);
                } else {
                    VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
                    dialog.setmContext(context);
                    dialog.loginDialog();
                }
            }
        });
    }

    @OnItemClick(R.id.dynamic_lv)
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * mIsShade is set to false so pull-to-refresh uses the no-dialog request. Pull-load is turned
     * back on because an earlier empty page may have turned it off. stopLoad runs right after the
     * request is sent, not when the response arrives.
     */
    @Override
    public void onRefresh() {
        mIsShade = false;
        mHttpService.setmCallback(this);
        mPage = 1;
        lv.setPullLoadEnable(true);
        if (DEFAULTMENU.equals("Opinion")) {
            httpRequestOpinionData();
        } else if (DEFAULTMENU.equals("Trade")) {
            notifyTread();
        } else if (DEFAULTMENU.equals("News")) {
            notifyNews();
        } else if (DEFAULTMENU.equals("Follow")) {
            notifyFollow();
        }
        stopLoad();
    }

    /**
     * The page is increased before the request, and onFailure takes it back. For example, if page
     * 2 fails, mPage returns to 1 and the next load-more asks for page 2 again.
     */
    @Override
    public void onLoadMore() {
        mIsShade = false;
        mHttpService.setmCallback(this);
        mHttpService.setShowDialog(false);
        mPage++;
        if (DEFAULTMENU.equals("Opinion")) {
            httpRequestOpinionData();
        } else if (DEFAULTMENU.equals("Trade")) {
            notifyTread();
        } else if (DEFAULTMENU.equals("News")) {
            notifyNews();
        } else if (DEFAULTMENU.equals("Follow")) {
            notifyFollow();
        }
        stopLoad();
    }

    /**
     * Ends both the header refresh and the footer load-more states of the list.
     */
    private void stopLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    /**
     * Routes by the request code given in the request methods (9 opinion, 10 trade, 11 news, 12
     * follow); any other code is ignored.
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
        if (requestCode == 9) {
            handleOpinionData(responseInfo.result);
        } else if (requestCode == 10) {
            handleTradeData(responseInfo.result);
        } else if (requestCode == 11) {
            handleNewsData(responseInfo.result);
        } else if (requestCode == 12) {
            handleFollowData(responseInfo.result);
        }
    }

    /**
     * Takes back the load-more increase but never goes below 1; a failure on page 1 keeps page 1.
     * Only the message is logged, and the list stays as it is.
     */
    @Override
    public void onFailure(HttpException e, String message) {
        if (mPage > 1)
            mPage--;
        DebugLog.e(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * mIsShade is set to true so the load on resume uses the dialog-showing request.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        mIsShade = true;
        if (VeldeVoApplication.self.getUserInfoEntity() != null) {
            UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
            // The portrait address is the pic_server string followed by the user's portrait path;
            // icon_nologin is shown if it fails to load.
            String uri = new StringBuilder(getString(R.string.pic_server)).append(userInfo.getPortrait()).toString();
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
            mTitleLayout.showLeftPotraitImage(bitmapUtils, uri, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeFragment.openLeftMenu();
                }
            });
        } else {
            // Logged out: paging is turned off, the no-data view is shown and the placeholder
            // portrait still opens the left menu.
            lv.setPullLoadEnable(false);
            nodataTip(new ArrayList<Map<String, Object>>());
            CircleImageView circleImageView = mTitleLayout.showLeftPotraitImage();
            circleImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nologin));
            circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeFragment.openLeftMenu();
                }
            });
        }
        // After the login-dependent setup, the list for the current menu is requested once, from
        // page 1, which replaces its rows.
        mHttpService.setmCallback(this);
        mPage = 1;
        if (DEFAULTMENU.equals("Opinion")) {
            httpRequestOpinionData();
        } else if (DEFAULTMENU.equals("Trade")) {
            notifyTread();
        } else if (DEFAULTMENU.equals("News")) {
            notifyNews();
        } else if (DEFAULTMENU.equals("Follow")) {
            notifyFollow();
        }
    }

    /**
     * true selects the request call that takes a context, false the no-dialog one. It is set to
     * true by onResume and by popup choices, and to false by refresh and load-more.
     */
    private boolean mIsShade = true;


    /**
     * Only a non-null empty list shows the no-data view; a null list hides it, the same as a list
     * with rows.
     */
    private void nodataTip(List<Map<String, Object>> list) {
        if (list != null && list.size() == 0) {
            mRlNoData.setVisibility(View.VISIBLE);
        } else {
            mRlNoData.setVisibility(View.GONE);
        }
    }
}
