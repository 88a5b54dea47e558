/*
 * Shows a ranked list of users and lets the title popup switch between rankings. changeLvData maps
 * the chosen popup position either to a GET of ranking accounts, with a type and span in the
 * query, or to a POST for the top user list tagged 28. onSuccess sends the GET reply (code -1) to
 * handleData and the POST reply to handleUserData. Both parsers refill the shared arrayList and
 * call notifyDataChanged, which creates the adapter on first use. The header portrait opens the
 * hosting HomeFragment's left menu, the search button opens SearchProficeintActivity, and a row
 * tap opens UserInfoActivity for that user.
 */
package cn.com.veldevo.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.SearchProficeintActivity;
import cn.com.veldevo.activity.UserInfoActivity;
import cn.com.veldevo.adapter.ProficientAdapter;
import cn.com.veldevo.bean.ActionItem;
import cn.com.veldevo.bean.Proficient;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.TitlePopup;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check on the constructor below, which takes the hosting HomeFragment.
 */
@SuppressLint("ValidFragment")
public class ProficeintFragment extends Fragment implements HttpServiceCallback {
    private ProficientAdapter adapter;
    private Context mContext;
    private final String TAG = "DynamicFragment";
    private HttpService mHttpService;

    /**
     * Created once on first need, then cleared and refilled in place so the adapter built over it
     * keeps seeing the data.
     */
    List<Proficient> arrayList;

    @ViewInject(R.id.proficeint_lv)
    ListView lv;
    @ViewInject(R.id.titleLayout)
    private HeaderTitleLayout mTitleLayout;
    private BitmapUtils bitmapUtils;
    private String[] proficeintTitles;

    @ViewInject(R.id.title)
    TextView titleView;
    private TitlePopup opt;

    private String titileName;

    private HomeFragment homeFragment;
    @ViewInject(R.id.backiv)
    CircleImageView potrait;

    @ViewInject(R.id.rightContainer)
    LinearLayout rightContainer;

    private VeldeVoLinearLayout mLeftView;

    private View mParentView;


    /**
     * Sent as "limit" both in the GET query and in the POST body.
     */
    private final String mLimit = "30";

    /**
     * Values for the "span" query parameter. The two all-time rankings, profit and profitRate,
     * both use "0".
     */
    private final String SPAN_PROFITRATE = "0";
    private final String SPAN_QUARTERLY = "1";
    private final String SPAN_MONTHLY = "2";
    private final String SPAN_WEEKLY = "3";


    private String mType;
    private String mSpan;
    /**
     * Each key must equal the position of its entry in R.array.proficeint_title_opt. The popup is
     * filled from that array and reports the clicked position, which changeLvData compares with
     * these keys.
     */
    public enum RankingType {
        profit(0, "profit"), profitRate(1, "profitRate"),
        quarterly(2, ""), monthly(3, ""), weekly(4, ""),penson(5," "),hot(6," ");


        RankingType(int key,String param) {
            this.key = key;
            this.param = param;

        }

        int key;
        String param;

    }

    /**
     * The HomeFragment is kept so header clicks can open its left menu.
     */
    public ProficeintFragment(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        // Re-registers on return because other screens set themselves on the same shared service.
        // No request is resent here.
        mHttpService.setmCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); // 统计页面
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.home_proficeint_fragment, container, false);
        MobclickAgent.openActivityDurationTrack(false);
        mLeftView = (VeldeVoLinearLayout) mParentView.findViewById(R.id.ll_left);
        mTitleLayout = (HeaderTitleLayout) mParentView.findViewById(R.id.titleLayout);
        mTitleLayout.showLeftPotraitImage();
        mTitleLayout.showRightImageButton(R.drawable.ic_search_btn, searchListener);
        mContext = mParentView.getContext();
        ViewUtils.inject(this, mParentView);

        bitmapUtils = new BitmapUtils(mContext);

        // When a user is logged in, the portrait URL is pic_server plus the user's portrait path,
        // with icon_nologin shown if loading fails. Otherwise icon_nologin is set directly. In
        // both branches a tap opens the left menu.
        if (VeldeVoApplication.self.getUserInfoEntity() != null) {
            UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
            String uri = getString(R.string.pic_server) + userInfo.getPortrait();
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin); //加载失败图

            mTitleLayout.showLeftPotraitImage(bitmapUtils, uri, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeFragment.openLeftMenu();
                }
            });


        }else{
                CircleImageView circleImageView = mTitleLayout.showLeftPotraitImage();
                circleImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_nologin));
            circleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homeFragment.openLeftMenu();
                }
            });

        }

        mLeftView.setmTitleLayout(mTitleLayout);
        mLeftView.setModelType(3);


        // Must be set before httpRequestData below and before onResume, which the fragment
        // lifecycle runs after onCreateView.
        mHttpService = HttpService.getInstance();

        // The initial state is the all-time profit ranking. It matches RankingType.profit (key 0)
        // and the first title that initTitle shows.
        mType = "profit";
        mSpan = SPAN_PROFITRATE;

        initTitle();

        lv.setDividerHeight(0);
        mHttpService.setmCallback(this);
        // The first request goes out before any adapter exists; notifyDataChanged creates it when
        // the reply is parsed.
        httpRequestData();
        return mParentView;
    }

    @OnClick(R.id.left)
    private void tradeLeftBack(View v) {
        Toast.makeText(mContext, "XXXXXXXX", Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化titleview名称，右侧drawablebide图标等
     */
    private void initTitle() {
        // getActivity() is used here, so this method only works while the fragment is attached.
        proficeintTitles = getActivity().getResources().getStringArray(R.array.proficeint_title_opt);
        titleView.setText(proficeintTitles[0]);
        mLeftView.setmTitle(proficeintTitles[0]);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
    }

    @OnClick(R.id.backiv)
    public void openLeftMenu(View v) {


        // If back is disabled, the menu opens. Otherwise the first tap only disables back, so a
        // second tap opens the menu.
        if(mTitleLayout.getBackDisable()){
            homeFragment.openLeftMenu();
        }else{
            mTitleLayout.setBackDisable(true);
        }


    }

    /**
     * 标题点击
     *
     * @param v
     */
    @OnClick(R.id.title)
    public void titleView(View v) {
        // The arrow points up while the popup is open; both an item click and a dismiss turn it
        // back down.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_uparrow, 0);
        /** 实例化标题弹出项  */
        if (opt == null) {
            opt = new TitlePopup(getActivity());
            opt.addAction(proficeintTitles);
        }
        opt.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                ProficeintFragment.this.titleView.setText(item.mTitle.toString());
                mLeftView.setmTitle(item.mTitle.toString());
                ProficeintFragment.this.titileName = item.mTitle.toString();
                ProficeintFragment.this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
                changeLvData(item, position);
            }

            @Override
            public void dismiss() {
                ProficeintFragment.this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
            }
        });
        opt.showBottomAt(v);
    }

    @OnItemClick(R.id.proficeint_lv)
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Proficient proficient = (Proficient) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("userId", proficient.getId());
        getActivity().startActivity(intent);

    }

    /**
     * Ensures an adapter exists and empties the rows so the old ranking disappears while the new
     * one loads. It then maps the position to a request. For example, position 3 (monthly) gives
     * span "2", type "profitRate" and a GET. Positions 5 and 6 switch the adapter mode and POST
     * instead. Any other position only clears the list.
     */
    private void changeLvData(ActionItem item, int value) {
        if (adapter == null) {
            if (arrayList == null) {
                arrayList = new ArrayList<Proficient>();
            }
            adapter = new ProficientAdapter(mContext, arrayList);
            lv.setAdapter(adapter);
        } else {
            if (arrayList != null) {
                arrayList.clear();
            }
            adapter.notifyDataSetChanged();
        }
        if (RankingType.profitRate.key == value) {
            mSpan = SPAN_PROFITRATE;
            mType = "profitRate";
            httpRequestData();
        } else if (RankingType.profit.key == value) {
            mSpan = SPAN_PROFITRATE;
            mType = "profit";
            httpRequestData();
        } else if (RankingType.quarterly.key == value) {
            mSpan = SPAN_QUARTERLY;
            mType = "profitRate";
            httpRequestData();
        } else if (RankingType.monthly.key == value) {
            mSpan = SPAN_MONTHLY;
            mType = "profitRate";
            httpRequestData();
        } else if (RankingType.weekly.key == value) {
            mSpan = SPAN_WEEKLY;
            mType = "profitRate";
            httpRequestData();
        }else if(RankingType.hot.key == value){

            // Switches the row display mode; httpRequestData resets it to null.
            adapter.setmType("hot");
            // mType is reused as the POST "type" value, and handleUserData reads it to choose
            // between fansTotal and dynamicTotal.
            mType = "2";
            httpRequestTop();

        }else if(RankingType.penson.key == value){

            adapter.setmType("person");
            mType = "1";
            httpRequestTop();

        }

    }

    private void httpRequestTop(){

        String uri = mContext.getResources().getString(R.string.interfaceUrl)
                + mContext.getResources().getString(R.string.user_queryUserTopList);

        RequestParams params = new RequestParams();
        params.addBodyParameter("limit", mLimit);//列表中的显示的数量
        params.addBodyParameter("type", mType);//1关注用户数，2发表的帖子数

        // The request code 28 is the value onSuccess matches to route the reply to handleUserData.
        mHttpService.sendRequestPost(uri, params, 28, mContext);

    }

    public void httpRequestData() {

        // Returns rows to ranking display after the list was in hot or person mode.
        if(adapter != null){
            adapter.setmType(null);
        }

        // For the monthly ranking this gives ...?type=profitRate&span=2&limit=30.
        String uri = mContext.getResources().getString(R.string.recommendInterfaceUrl)
                + "/stocks/rankings/accounts?type=" + mType + "&span=" + mSpan + "&limit=" + mLimit;
        // No request code is passed here; onSuccess hands code -1 to handleData.
        mHttpService.sendRequestGet(uri, null, mContext);

    }


    /**
     * Expects {"result":{"resultCode":1,"accounts":[...]}}. If the raw text does not contain
     * "result", nothing is refreshed. If resultCode is not 1, the rows are left as they were and
     * only notified.
     */
    private void handleData(String value) {


        try {
            JSONObject jSONObject = new JSONObject(value);
            if (value.indexOf("result") != -1) {
                JSONObject resultJSONObject = jSONObject.getJSONObject("result");
                int resultCode = resultJSONObject.getInt("resultCode");
                if (resultCode == 1) {
                    if (arrayList == null) {
                        arrayList = new ArrayList<Proficient>();
                    } else {
                        arrayList.clear();
                    }


                    JSONArray jsonArray = resultJSONObject.getJSONArray("accounts");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Proficient proficient = new Proficient();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A missing avatarUrl or nickname becomes "-". The fields id,
                            // tradeCount and totally.profit/profitRate are required: a missing one
                            // jumps to the catch and keeps the rows already added.
                            boolean isHandlersFlag = false;
                            try {
                                String potraitUrl = jsonObject.getString("avatarUrl");
                                proficient.setPotraitUrl(potraitUrl);
                            } catch (Exception e) {
                                isHandlersFlag = true;
                            }
                            if (isHandlersFlag) {
                                proficient.setPotraitUrl("-");
                            }

                            isHandlersFlag = false;

                            try {
                                proficient.setName(jsonObject.getString("nickname"));
                            } catch (Exception e) {
                                //lv昵称
                                isHandlersFlag = true;
                            }

                            if (isHandlersFlag) {
                                proficient.setName("-");
                            }

                            proficient.setId(String.valueOf(jsonObject.getInt("id")));
                            proficient.setTradeCount(String.valueOf(jsonObject.getInt("tradeCount")));
                            JSONObject dailyObj = jsonObject.getJSONObject("totally");

                            // getInt truncates a fractional profit, for example 12.7 becomes 12.
                            int incomeInteger = dailyObj.getInt("profit");

                            proficient.setIncome(incomeInteger);

                            double incomeRate = dailyObj.getDouble("profitRate");

                            // Stored as the double's text, for example 0.15 becomes "0.15".
                            proficient.setProficientRate(String.valueOf(incomeRate));

                            arrayList.add(proficient);

                        }


                    }

                }
                notifyDataChanged();
            }
        } catch (Exception e) {
            // On any error the list and adapter are still created so the screen has a list. A
            // toast then shows json_error followed by the exception text.
            if (arrayList == null) {
                arrayList = new ArrayList<Proficient>();
            }

            if (adapter == null) {
                adapter = new ProficientAdapter(mContext, arrayList);
                lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(mContext,
                    new StringBuilder(getResources().getString(R.string.json_error)).append(e.toString()).toString(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }

    /**
     * Null or empty input is ignored. Rows are cleared before resultCode is checked, so a reply
     * that is not 1 leaves an empty list. Here "list" sits at the top level beside "result", not
     * inside it.
     */
    private void handleUserData(String jsonStr) {

        if(jsonStr != null && !"".equals(jsonStr)){
            try{
                if(arrayList !=null){
                    arrayList.clear();
                }else{
                    arrayList = new ArrayList<Proficient>();
                }
                JSONObject obj = new JSONObject(jsonStr);
                JSONObject resultObj = obj.getJSONObject("result");
                int  result= resultObj.getInt("resultCode");

                if(result == 1){
                    JSONArray arr = obj.getJSONArray("list");
                    if(arr!=null&&arr.length()>0){
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = (JSONObject) arr.get(i);
                            Proficient listItem = new Proficient();
                            try{
                                listItem.setPotraitUrl(item.getString("portrait"));
                            }catch (Exception e){
                                listItem.setPotraitUrl("-");
                            }

                            try{
                                listItem.setName(item.getString("userName"));
                            }catch (Exception e){
                                listItem.setName("-");
                            }

                            // userId is read as a string here, while the ranking reply supplies an
                            // integer "id".
                            listItem.setId(item.getString("userId"));
                            // This reply has no trade count, so "--" is shown.
                            listItem.setTradeCount("--");

                            // The person ranking (mType "1") shows followers; the hot ranking
                            // shows the post count.
                            if(mType.equals("1")){
                                listItem.setFansTotal(String.valueOf(item.getInt("fansTotal")));
                            }else{
                                listItem.setDynamicTotal(String.valueOf(item.getInt("dynamicTotal")));
                            }

                            listItem.setProficientRate(String.valueOf(item.getDouble("profitRate")));

                            arrayList.add(listItem);


                        }

                    }
                }

                notifyDataChanged();
            }catch (JSONException e) {
                // Partially parsed rows are kept and shown.
                if(arrayList ==null){
                    arrayList = new ArrayList<Proficient>();
                }

                notifyDataChanged();
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the adapter over arrayList on first use; after that it only notifies.
     */
    private void notifyDataChanged() {
        if (adapter == null) {
            adapter = new ProficientAdapter(mContext, arrayList);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(HttpException exception, String message) {
        // Failures are only logged; the list keeps whatever it held, which may be empty after
        // changeLvData.
        DebugLog.e(message);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
        if (requestCode == -1) {
            handleData(responseInfo.result);
        } else if (requestCode == 28) {

            handleUserData(responseInfo.result);
        }

    }

    /**
     * Passed to the title layout's right button in onCreateView. As a field initializer it already
     * exists by then.
     */
    View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, SearchProficeintActivity.class);
            startActivity(intent);
        }
    };


}
