/*
 * Shows a list of competitions with a rotating banner of recommended ones above it, and a title
 * popup that switches the list between two views. On creation it claims the shared HttpService
 * callback and sends three requests, tagged 37, 38 and 45. onSuccess routes each reply by its tag.
 * A reply for 37 or 38 fills the list only while the title text still equals the matching
 * matchTitles entry, so a late reply for the view not shown is dropped. The 45 reply builds the
 * banner gallery, and tapping a row opens the details screen with the row's fields as extras.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.MatchCreateActivity;
import cn.com.veldevo.activity.MatchDetailsActivity;
import cn.com.veldevo.adapter.MatchAdapter;
import cn.com.veldevo.bean.ActionItem;
import cn.com.veldevo.bean.Advertising;
import cn.com.veldevo.bean.MatchItem;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.AdGalleryHelper;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HomeFragment kept here is used only to open the left menu; with the empty constructor it
 * stays null and portrait taps do nothing.
 */
@SuppressLint("ValidFragment")
public class MatchFragment extends Fragment implements HttpServiceCallback,AdapterView.OnItemClickListener{
	private final String TAG = "MatchFragment";
	LayoutInflater inflater;
	private View mParentView;
	@ViewInject(R.id.match_lv)
	private ListView mListView;
	private MatchAdapter mAdapter;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;
	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;
	@ViewInject(R.id.match_title_bt)
    private Button mMatchButton;
	AdGalleryHelper mGalleryHelper;
	private Context mContext;
	@ViewInject(R.id.title)
	TextView mTitleView;
	/**
	 * 8 * 1000 = 8000, handed to AdGalleryHelper as its roll time between banner entries.
	 */
	private final int roll_time = 8*1000;
	/**
	 * Indexes into matchTitles and positions in the title popup: 0 selects the list from
	 * queryCompetitionList, 1 the list from getCompetitionList.
	 */
	private final int MATCH_SELF = 1;
	private final int MATCH_HOT = 0;
	/**
	 * Loaded in initTitle from R.array.match; it needs at least two entries, since onSuccess reads
	 * index 1.
	 */
	private String[] matchTitles;
	private HttpService mHttpService;
	private TitlePopup opt;
	//home_gallery
	@ViewInject(R.id.home_gallery)
	RelativeLayout mGalleryContainer;
	private HomeFragment mHomeFragment;
	
	public MatchFragment() {
		
	}
	
	public MatchFragment(HomeFragment homeFragment) {
		mHomeFragment = homeFragment;
	}
	
	/**
	 * on frgment onCreateView 
	 */
	@Override
	@SuppressLint("ServiceCast")
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Turns off Umeng's automatic activity tracking, so this page is timed by the onPageStart
		// and onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		mParentView = inflater.inflate(R.layout.home_match_fragment,
				container, false);
		mContext = mParentView.getContext();
		// Fills the @ViewInject fields and binds the @OnClick handler from the inflated view;
		// every field use below depends on this running first.
		ViewUtils.inject(this, mParentView);
		bitmapUtils = new BitmapUtils(mContext);
		// A logged-in user's portrait loads from pic_server plus the portrait path, with
		// icon_nologin if the load fails; without a user the placeholder is set directly. In both
		// cases a tap opens the HomeFragment's left menu.
		if (VeldeVoApplication.self.getUserInfoEntity() != null) {
			final UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
			String uri = getString(R.string.pic_server) + userInfo.getPortrait();
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
			mTitleLayout.showLeftPotraitImage(bitmapUtils, uri ,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mHomeFragment != null) mHomeFragment.openLeftMenu();
				}
			});
		} else {
			CircleImageView circleImageView  = mTitleLayout.showLeftPotraitImage();
			circleImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_nologin));
			circleImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mHomeFragment != null) mHomeFragment.openLeftMenu();
				}
			});
		}
		mHttpService = HttpService.getInstance();
		// Replies from the shared instance now come to onSuccess below.
		mHttpService.setmCallback(this);
		mLeftView.setmTitle(mContext.getResources().getString(R.string.match_title));
		mLeftView.setmTitleLayout(mTitleLayout);
		mLeftView.setModelType(4);
		mListView.setOnItemClickListener(this);
		// Sets matchTitles and the title text before any request goes out, since onSuccess reads
		// both to decide whether a list reply is still wanted.
		initTitle();
		// Both list requests go out together; only the one matching the shown title, index 0 at
		// start, fills the list.
		queryCompetitionList();
		getCompetitionList();
		initPage();
		return mParentView;
	}

	
	private void initPage() {
		String uri = getResources().getString(R.string.interfaceUrl) +  getResources().getString(R.string.queryRecommendCompetition);
		// Sent without a dialog; its reply builds the banner.
		mHttpService.sendRequesNoDialogtGet(uri, 45);
	}
	
	/**
	 * query competition list
	 */
	private void queryCompetitionList() {
		String uri = getResources().getString(R.string.interfaceUrl) + getResources().getString(R.string.queryCompetitionList);
		// Sent with empty params and no token.
		mHttpService.sendRequestPost(uri, new RequestParams(), 37, mContext);
	}
	
	/***
	 * get self competition
	 */
	private void getCompetitionList() {
		String uri = getResources().getString(R.string.interfaceUrl) + getResources().getString(R.string.getCompetitionList);
		RequestParams mRequestParams = new RequestParams();
		// Only this list carries the app's token as a header.
		mRequestParams.addHeader("Token",VeldeVoApplication.self.token);
		mHttpService.sendRequestPost(uri, mRequestParams, 38, mContext);
	}	
	
	/**
	 * 初始化Title
	 */
	private void initTitle() {
		matchTitles = getActivity().getResources().getStringArray(R.array.match);
        // Starts on the MATCH_HOT entry, which matches the first list request sent in
        // onCreateView.
        mTitleView.setText(matchTitles[MATCH_HOT]);
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.icon_title_right_downarrow, 0);
        mMatchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(mContext, MatchCreateActivity.class);
	            startActivity(intent);
			}
		});
	}
	
	 /**
	  * The popup is built once and reused, but its listener is set again on every tap. A pick sets
	  * the title text before refetching, so the new reply passes the title check in onSuccess.
	  */
	 @OnClick({ R.id.title })
	    public void titleView(View v) {
	        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
	                R.drawable.icon_title_right_uparrow, 0);
	        if (opt == null) {
	            opt = new TitlePopup(getActivity());
	            opt.addAction(matchTitles);
	        }
	        opt.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
	 
	            @Override
	            public void onItemClick(ActionItem item, int position) {
	                mTitleView.setText(item.mTitle.toString());
	                mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
	                        R.drawable.icon_title_right_downarrow, 0);
	                changeLvData(position);
	            }
	 
	            @Override
	            public void dismiss() {
	                mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
	                        R.drawable.icon_title_right_downarrow, 0);
	            }
	        });
	        opt.showBottomAt(v);
	    }
	    
	    
	 /**
	  * Position 0 refetches the hot list and 1 the user's own list; any other position sends
	  * nothing.
	  */
	 private void changeLvData(int key) {
	        if (key == MATCH_HOT) {
	        	queryCompetitionList();
	        } else if (key == MATCH_SELF) {
	        	getCompetitionList();
	        }
	    }
	
	
	
	 @Override
	 public void onResume() {
		 super.onResume();
		 MobclickAgent.onPageStart("MatchFragment");
		 // Taken back on each resume: a screen opened from here may have taken the shared callback.
		 mHttpService.setmCallback(this);
	 }
	
	 @Override
	 public void onPause() {
		 super.onPause();
		 MobclickAgent.onPageEnd("MatchFragment");
	 }
	 
	/**
	 * Failures are ignored, so the list and banner keep what they already show.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo,Integer requestCode) {
		// Example: the user switches to index 1, then the 37 reply arrives; the title now equals
		// matchTitles[1], not matchTitles[0], so the reply is discarded.
		if (requestCode == 37) {
			if (matchTitles[MATCH_HOT].equals(mTitleView.getText().toString())) handleAllMatch(responseInfo.result);
		} else if(requestCode == 38) {
			DebugLog.e(responseInfo.result);
			if (matchTitles[MATCH_SELF].equals(mTitleView.getText().toString())) handleAllMatch(responseInfo.result);
		} else if(requestCode == 45) {
			recommendMatch(responseInfo.result);
		}
	}

	/** handle all match list**/
	private void handleAllMatch(final String json) {
		// The whole list is rebuilt from the reply's "list" array each time, with a new adapter
		// replacing the old one.
		final List<MatchItem> list = new ArrayList<MatchItem>();
		try {
			JSONObject object = new JSONObject(json);
			final JSONArray array = object.getJSONArray("list");
			if (array != null && array.length()>0) {
				for (int i=0; i<array.length(); i++) {
					JSONObject jsonObj = (JSONObject) array.get(i);
					final MatchItem match = new MatchItem();
					match.setEnd_time(jsonObj.getString("end_time"));
					match.setNickname((jsonObj.getString("nickname")));
					match.setDescription(jsonObj.getString("description"));
					match.setCreate_time(jsonObj.getString("create_time"));
					match.setStart_time(jsonObj.getString("start_time"));
					// The server's "sum" field becomes the item's number and must parse as an int.
					match.setNumber(jsonObj.getInt("sum"));
					match.setCompetition_id(jsonObj.getString("competition_id"));
					// portrait and competition_logo are optional and fall back to an empty string;
					// any other missing key throws and ends the whole parse.
					try {
						match.setPortrait((jsonObj.getString("portrait")));
					} catch (Exception e) {
						match.setPortrait("");
					}
					 try {
						match.setCompetition_logo(jsonObj.getString("competition_logo"));
					} catch (Exception e) {
						match.setCompetition_logo("");
						e.printStackTrace();
					}
				    match.setCompetition_name(jsonObj.getString("competition_name"));
					list.add(match);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// Runs after the catch as well, so on a parse error the items read before it are still
		// shown; a failure on the first item gives an empty list.
		mAdapter = new MatchAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
	}
	
	/** handle recommend match list**/
	private void recommendMatch(String json) {
		try {
			JSONObject object = new JSONObject(json);
			final JSONArray array = object.getJSONArray("competitionList");
			// One slot per banner entry. An entry whose logo cannot be read copies entry 0's
			// picture when i > 0, otherwise it gets a fixed fallback address. Example: logos at 0
			// and 2 but none at 1 gives entry 1 the URL of entry 0.
			Advertising[] adsArry = new Advertising[array.length()];
			if (array != null && array.length()>0) {
				for (int i=0; i<array.length(); i++) {
					JSONObject jsonObj = (JSONObject) array.get(i);
					try {
						String uri = getResources().getString(R.string.pic_match_server) + jsonObj.getString("competition_logo");
						adsArry[i] = new Advertising(uri, "", "");
					} catch (Exception e) {
						if (i > 0 && adsArry[0] != null) {
							Advertising temp =  adsArry[0];
							adsArry[i] = new Advertising(temp.getPicURL(), "", "");
						} else {
							adsArry[i] = new Advertising("http://chaojiaoyi.com", "", "");
						}
						e.printStackTrace();
					}
				}
			}
			// Each 45 reply adds another gallery to the container and starts its auto switch.
			mGalleryHelper = new AdGalleryHelper(mContext, adsArry, roll_time);
			mGalleryContainer.addView(mGalleryHelper.getLayout());
			mGalleryHelper.startAutoSwitch();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The item's fields go across as string extras, with the participant count turned into
		// text by String.valueOf.
		MatchItem item = (MatchItem) adapterView.getItemAtPosition(position);
		Intent intent = new Intent(mContext,MatchDetailsActivity.class);
		intent.putExtra("matchId",item.getCompetition_id());
		intent.putExtra("CompName", item.getCompetition_name());
		intent.putExtra("Number", String.valueOf(item.getNumber()));
		intent.putExtra("Description", item.getDescription());
		intent.putExtra("StartTime", item.getStart_time());
		intent.putExtra("logo", item.getCompetition_logo());
		intent.putExtra("EndTime", item.getEnd_time());
		intent.putExtra("NickName",item.getNickname());
		intent.putExtra("Portrait",item.getPortrait());
		mContext.startActivity(intent);
	}

 
}
