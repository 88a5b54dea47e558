/*
 * Shows one match's details and its profit-rate ranking, built from intent extras and three
 * request paths. onCreate fills the header from the extras, then sends the sign-up status check
 * (code 40) and the overall ranking (code 41) through the shared HttpService; onSuccess receives
 * those replies and dispatches them by request code, and the sign-up button sends code 39. A tab
 * tap clears the shared list and reloads it. The overall tab reuses the code-41 path, while the
 * monthly and weekly tabs send their own HttpUtils GET requests, whose inline callbacks show and
 * dismiss the progress dialog created in onResume. Every load builds a fresh adapter over the same
 * list field and sets it on the list view.
 */
package cn.com.veldevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.MatchDetailsAdapter;
import cn.com.veldevo.adapter.MatchDetailsMonAdapter;
import cn.com.veldevo.adapter.MatchDetailsWeeklyAdapter;
import cn.com.veldevo.bean.MatchDetailsItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.VeldeVoLinearLayout;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.SuperProgress;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛详细界面
 * 
 * @类名: MatchDetailsActivity
 */
public class MatchDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,HttpServiceCallback{
	/** 累计盈利 **/
	private static final int SELECT_TAB_ALWMATCH = 0;
	/** 月收益 **/
	private static final int SELECT_TAB_MONMATCH = 1;

	/**
	 * Only compared in selectTab, so its value just has to differ from the other two tab
	 * constants.
	 */
	private static final int SELECT_TAB_WEAKMATCH = 3;

	/** 累计盈利 **/
	private TextView mAlwMatchText;
	/** 月收益 **/
	private TextView mMonMatchText;
	/** 周收益 **/
	private TextView mWeakMatchText;

	/** 累计收益图片 **/
	private ImageView mAlwMatchImag;
	/** 月收益图片 **/
	private ImageView mMonMatchImage;
	/** 周收益图片 **/
	private ImageView mWeakImage;

	private String[] matchTitle;
	private MatchDetailsAdapter adapter;
	private MatchDetailsMonAdapter mAdapterMon;
	private MatchDetailsWeeklyAdapter mAdapterWeekly;

	private Context mContext;

	@ViewInject(R.id.titleLayout)
	private HeaderTitleLayout mTitleLayout;

	@ViewInject(R.id.title)
	TextView mTitleView;

	@ViewInject(R.id.ll_left)
	private VeldeVoLinearLayout mLeftView;

	@ViewInject(R.id.match_details_name)
	private TextView mDescription;
	@ViewInject(R.id.match_num_peop)
	private TextView mMatchNumber;

	@ViewInject(R.id.match_details_imag)
	private CircleImageView mPortrait;

	@ViewInject(R.id.match_details_time)
	private TextView mMatchTime;
	/**
	 * Parses the StartTime and EndTime extras; sdfTrade then reformats the parsed dates with a
	 * two-digit year for the time label.
	 */
	private SimpleDateFormat sd = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdfTrade = new SimpleDateFormat("yy/MM/dd");
	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.iv_match)
	private ImageView ivMatch;
	@ViewInject(R.id.match_detai_username)
	private TextView mNickName;

	@ViewInject(R.id.match_details_list)
	ListView lv;// 加载收益榜的布局

	/**
	 * Sent as limit=30 in all three ranking URLs.
	 */
	private final String mLimit = "30";
	private String matchId;
	/**
	 * These are written into the span query parameter: the overall ranking uses span_all, the
	 * monthly tab span_month and the weekly tab span_week.
	 */
	private String span_all = "0";
	private String span_month = "2";
	private String span_week = "3";
	private HttpService mHttpService;
	@ViewInject(R.id.apply_join_relate)
	private RelativeLayout rlSignUp;
	/**
	 * Rows for the ranking list, shared by all three tabs and cleared or reassigned by each
	 * loader, so the response that completes last decides which adapter the list view ends up
	 * with.
	 */
	private List<MatchDetailsItem> list = null;
	/**
	 * Created in onResume; the monthly and weekly loaders call show and dismiss on it, so they
	 * depend on onResume having run first.
	 */
	private SuperProgress builderDialog;
	/**
	 * Set only when the status check (code 40) returns result code 1; once it is true,
	 * joinCompetition sends nothing.
	 */
	private boolean isSignUp = false;
	@ViewInject(R.id.tv_signup)
	private TextView tvSignup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_details);
		// Binds the ViewInject fields; this must follow setContentView and come before any of
		// those fields is used below.
		ViewUtils.inject(MatchDetailsActivity.this);
		mContext = this;
		mHttpService = HttpService.getInstance();
		// Registered before the two requests below are sent, so their replies reach onSuccess
		// here.
		mHttpService.setmCallback(this);

		// Used as tid in the ranking URLs and as competitionId in the POSTs; a missing extra
		// leaves it null, which StringBuilder appends as the text null.
		matchId = getIntent().getStringExtra("matchId");

		iniTtle();
		findListTabView();
		isJoinCompition();
		getMatchRanking(span_all);
		mDescription.setText(getIntent().getStringExtra("Description"));
		// Example: a Number extra of "12" shows as "12人".
		mMatchNumber.setText(getIntent().getStringExtra("Number") + "人");

		bitmapUtils = new BitmapUtils(mContext);
		// Both extras must match yyyy-MM-dd HH:mm:ss. If either fails to parse, the ParseException
		// is only logged and the time label keeps its layout text.
		try {
			String startTime = sdfTrade.format(sd
					.parse(getIntent().getStringExtra("StartTime")));
			String endTime = sdfTrade.format(sd.parse(getIntent()
					.getStringExtra("EndTime")));
			mMatchTime.setText(startTime + "-" + endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		mNickName.setText(getIntent().getStringExtra("NickName"));

		// One bitmapUtils serves both images, so the default loading image is configured right
		// before each display call: icon_nologin for the portrait, incon_match_default for the
		// match logo.
		if (getIntent().getStringExtra("Portrait") != null) {
			// 显示用户头像
			String uri = new StringBuilder(
					mContext.getString(R.string.pic_server)).append(
					getIntent().getStringExtra("Portrait")).toString();
			bitmapUtils.configDefaultLoadingImage(mContext.getResources()
					.getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(mPortrait, uri,
					new CustomBitmapLoadCallBack());
		}

		if (getIntent().getStringExtra("logo") != null) {
			// 显示比赛头像
			String uri = new StringBuilder(
					mContext.getString(R.string.pic_match_server)).append(
					getIntent().getStringExtra("logo")).toString();
			bitmapUtils.configDefaultLoadingImage(mContext.getResources()
					.getDrawable(R.drawable.incon_match_default));
			bitmapUtils.display(ivMatch, uri, new CustomBitmapLoadCallBack());
		}

		mLeftView.setmTitle(getIntent().getStringExtra("NickName"));
		mLeftView.setmTitleLayout(mTitleLayout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registering on every resume points the shared HttpService callback back at this
		// activity in case another screen set its own while this one was paused.
		mHttpService.setmCallback(this);
		// A new dialog is built on each resume and replaces the previous reference.
		builderDialog = SuperProgress.builderDialog(mContext);
	}

	/**
	 * 获取比赛排行榜
	 * 
	 * @param span
	 */
	private void getMatchRanking(String span) {
		// Example with span "0" and limit 30: matchInterfaceUrl +
		// /stocks/rankings/accounts?cutoff=0&limit=30&span=0&tid=<matchId>&type=profitRate. The
		// request code is always 41, so onSuccess treats every reply as the overall ranking.
		String uri = new StringBuilder(getResources().getString(
				R.string.matchInterfaceUrl))
				.append("/stocks/rankings/accounts?cutoff=0&limit=").append(mLimit)
				.append("&span=").append(span).append("&tid=").append(matchId)
				.append("&type=profitRate").toString();
		mHttpService.sendRequestGet(uri, 41, mContext);

	}

	/**
	 * 是否已加入比赛
	 */
	private void isJoinCompition() {
		// When the user is not logged in, no request is sent and the sign-up button keeps its
		// default look.
		if (VeldeVoApplication.self.isLogin()) {
			String uri = new StringBuilder(getResources().getString(
					R.string.interfaceUrl)).append(
					getResources().getString(R.string.isJoinCompition))
					.toString();
			RequestParams mRequestParams = new RequestParams();
			// The Token header and competitionId body field go with the request; the reply comes
			// back as code 40.
			mRequestParams.addHeader("Token", VeldeVoApplication.self.token);
			mRequestParams.addBodyParameter("competitionId", matchId);
			mHttpService.sendRequestPost(uri, mRequestParams,
					40, mContext);
		}

	}

	/**
	 * 加入比赛
	 */
	private void joinCompetition() {
		// When the user is already signed up, the tap does nothing. When not logged in, a login
		// dialog is shown instead of sending a request.
		if (!isSignUp) {
			if (!VeldeVoApplication.self.isLogin()) {
				VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
				dialog.setmContext(mContext);
				dialog.loginDialog();
			} else {
				String uri = new StringBuilder(getResources().getString(
						R.string.interfaceUrl)).append(
						getResources().getString(R.string.joinCompetition))
						.toString();
				RequestParams mRequestParams = new RequestParams();
				mRequestParams.addHeader("Token",
						VeldeVoApplication.self.token);
				mRequestParams.addBodyParameter("competitionId", matchId);
				
				// The reply arrives as code 39, where onSuccess shows the server message and
				// re-checks the status.
				mHttpService.sendRequestPost(uri, mRequestParams,
						39, mContext);
			}
		}

	}

	/*
	 * 初始化点击切换按钮
	 */
	private void findListTabView() {
		mAlwMatchText = (TextView) findViewById(R.id.alw_earnings);
		mAlwMatchImag = (ImageView) findViewById(R.id.alw_bottom_lin);

		mMonMatchText = (TextView) findViewById(R.id.mon_earnings);
		mMonMatchImage = (ImageView) findViewById(R.id.mon_bottom_lin);

		mWeakMatchText = (TextView) findViewById(R.id.weak_earnings);
		mWeakImage = (ImageView) findViewById(R.id.weak_earning_image);

		// 设置点击事件
		mAlwMatchText.setOnClickListener(new ListTabOnClickListener(
				SELECT_TAB_ALWMATCH));
		mMonMatchText.setOnClickListener(new ListTabOnClickListener(
				SELECT_TAB_MONMATCH));
		mWeakMatchText.setOnClickListener(new ListTabOnClickListener(
				SELECT_TAB_WEAKMATCH));

		// The initial highlight matches the overall ranking that onCreate requests: purple text
		// and present_ico for the first tab, other_ico under the other two.
		mAlwMatchText.setTextColor(getResources().getColor(
				R.color.base_color_text_purple));
		mAlwMatchImag.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.present_ico));
		mMonMatchImage.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.other_ico));
		mWeakImage.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.other_ico));

	}

	/**
	 * 初始化标题
	 */
	private void iniTtle() {
		getApplication().getResources().getStringArray(
				R.array.news_title_opt);
		// The title text comes from the CompName extra.
		mTitleView.setText(getIntent().getStringExtra("CompName"));
	}

	/*
	 * 列表项点击响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
	}

	/**
	 * 报名
	 * @param v
	 */
	public void apply_join(View v) {
		this.joinCompetition();
	}

	/**
	 * 分享
	 * @param v
	 */
	public void share_mesg(View v) {
		// Sharing only shows a toast.
		Toast.makeText(mContext, "分享", Toast.LENGTH_SHORT).show();
	}

	/*
	 * Tab页面监听
	 */
	class ListTabOnClickListener implements View.OnClickListener {
		private int tab;

		public ListTabOnClickListener(int tab) {
			this.tab = tab;
		}

		@Override
		public void onClick(View v) {
			selectTab(tab);
		}

		/**
		 * Empties the shared list and drops all three adapter references before the new request
		 * goes out, so the rows stay empty until a reply refills them. The chosen tab then gets
		 * purple text and present_ico, the other two black text and other_ico. A value matching no
		 * constant changes nothing beyond the clearing.
		 */
		private void selectTab(int tab) {
			if (list != null) {
				list.clear();
			}
			adapter = null;
			mAdapterMon = null;
			mAdapterWeekly = null;
			if (tab == SELECT_TAB_ALWMATCH) {// 点击累计盈利
				notifyTotally();
				mAlwMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_purple));
				mMonMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_black));
				mWeakMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_black));

				mAlwMatchImag.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.present_ico));
				mMonMatchImage.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.other_ico));
				mWeakImage.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.other_ico));
			} else if (tab == SELECT_TAB_MONMATCH) {// 点击月收益，并请求响应的数据
				notifyMonthly();
				mAlwMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_black));
				mMonMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_purple));
				mWeakMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_black));

				mAlwMatchImag.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.other_ico));
				mMonMatchImage.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.present_ico));
				mWeakImage.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.other_ico));

			} else if (tab == SELECT_TAB_WEAKMATCH) {// 点击周收益，并请求响应的数据
				notifyWeekly();
				mAlwMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_black));
				mMonMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_black));
				mWeakMatchText.setTextColor(getResources().getColor(
						R.color.base_color_text_purple));

				mAlwMatchImag.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.other_ico));
				mMonMatchImage.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.other_ico));
				mWeakImage.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.present_ico));
			}
		}
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		// Shared by all three HttpService requests (codes 39, 40 and 41); a failure only shows the
		// message and leaves the list and sign-up state as they were.
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
		if (requestCode == 39) {// 加入比赛
			try {
				Toast.makeText(mContext,
						HandleDataUtil.getResultMessage(responseInfo.result),
						Toast.LENGTH_LONG).show();
				// Re-checking makes the button switch to the signed-up look only if the server now
				// reports result code 1.
				isJoinCompition(); // 报名后刷新报名状态
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 40) {// 是否已加入比赛
			try {
				int resulCode = HandleDataUtil.getResultCode(responseInfo.result);
				// Any other code leaves isSignUp and the button unchanged; nothing here ever sets
				// isSignUp back to false.
				if (resulCode == 1) {
					isSignUp = true;
					rlSignUp.setBackground(getResources().getDrawable(
							R.drawable.ico_unapply_tab));
					tvSignup.setText("已报名");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 41) {// 获取比赛排行榜
			// 累计收益
			handleAlwEarnings(responseInfo.result);

		}

	}

	/**
	 * Rebuilds the shared list from result.accounts, one row per account. nickname and avatarUrl
	 * fall back to empty text when missing, while totally, monthly, weekly and an integer userId
	 * are required. A missing required field throws JSONException, which ends the loop, and the
	 * catch still rebuilds the adapter. For example, if the third of five accounts lacks weekly,
	 * only the first two rows show.
	 */
	private void handleAlwEarnings(String result) {
		if (list == null) {
			list = new ArrayList<MatchDetailsItem>();
		} else {
			list.clear();
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			JSONObject obj = jsonObject.getJSONObject("result");
			JSONArray array = obj.getJSONArray("accounts");

			if (array != null) {
				// An empty accounts array skips the loop and leaves the list empty, so the adapter
				// gets no rows.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						MatchDetailsItem match = new MatchDetailsItem();
						JSONObject jsonObj = (JSONObject) array.get(i);
						try {
							match.setNickName(jsonObj.getString("nickname"));
						} catch (Exception e) {
							match.setNickName("");
						}
						try {
							match.setAvatarUrl(jsonObj.getString("avatarUrl"));
						} catch (Exception e) {
							match.setAvatarUrl("");
						}
						match.setTotally(jsonObj.getJSONObject("totally"));
						match.setMonthly(jsonObj.getJSONObject("monthly"));
						match.setWeekly(jsonObj.getJSONObject("weekly"));
						match.setUserId(String.valueOf(jsonObj.getInt("userId")));
						list.add(match);
					}

				}
			}
			// Called both after a successful parse and from the JSON catch, so the list view
			// always gets an adapter over the current rows.
			notifyDataChanged();
		} catch (JSONException e) {
			notifyDataChanged();
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new adapter each time instead of notifying the old one; list is created here if it
	 * is still null, so the adapter never receives null.
	 */
	private void notifyDataChanged() {
		if (list == null) {
			list = new ArrayList<MatchDetailsItem>();
		}
		adapter = new MatchDetailsAdapter(mContext, list);
		lv.setAdapter(adapter);

	}

	// 周收益的加载
	private void notifyWeekly() {
		// This is a separate HttpUtils request rather than HttpService, so the reply goes to the
		// inline callback below and never reaches the request-code dispatch in onSuccess.
		HttpUtils http = new HttpUtils();
		String uri = new StringBuilder(getResources().getString(
				R.string.matchInterfaceUrl))
				.append("/stocks/rankings/accounts?cutoff=0&limit=").append(mLimit)
				.append("&span=").append(span_week).append("&tid=")
				.append(matchId).append("&type=profitRate").toString();

		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown when the request starts and dismissed on failure or after
				// the rows have been rebuilt.
				builderDialog.show();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// On failure no adapter is set and no message is shown; only the dialog closes.
				builderDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				notifyWeelyDataChange(responseInfo.result);
				builderDialog.dismiss();
			}

			// 通知数据改变
			private void notifyWeelyDataChange(String result) {
				if (list == null) {
					list = new ArrayList<MatchDetailsItem>();
				} else {
					list.clear();
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject obj = jsonObject.getJSONObject("result");
					JSONArray array = obj.getJSONArray("accounts");
					if (array != null) {
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								MatchDetailsItem match = new MatchDetailsItem();
								JSONObject jsonObj = (JSONObject) array.get(i);
								try {
									match.setNickName(jsonObj
											.getString("nickname"));
								} catch (Exception e) {
									match.setNickName("");
								}
								try {
									match.setAvatarUrl(jsonObj
											.getString("avatarUrl"));
								} catch (Exception e) {
									match.setAvatarUrl("");
								}
								match.setWeekly(jsonObj.getJSONObject("weekly"));
								match.setUserId(String.valueOf(jsonObj.getInt("userId")));
								list.add(match);
							}

						}
					}
					// Called after a successful parse or a JSON failure, so the weekly adapter
					// shows whatever rows were parsed before an error.
					notifyWeeklyChanged();
				} catch (JSONException e) {
					notifyWeeklyChanged();
					e.printStackTrace();
				}

			}

			private void notifyWeeklyChanged() {
				if (list == null) {
					list = new ArrayList<MatchDetailsItem>();
				}
				mAdapterWeekly = new MatchDetailsWeeklyAdapter(mContext, list);
				lv.setAdapter(mAdapterWeekly);

			}
		});
	}

	/* 月收益的加载 */
	private void notifyMonthly() {
		HttpUtils http = new HttpUtils();
		// The dialog is shown here and again in onStart, both before the reply arrives; a single
		// dismiss follows in either outcome.
		builderDialog.show();
		String uri = new StringBuilder(getResources().getString(
				R.string.matchInterfaceUrl))
				.append("/stocks/rankings/accounts?cutoff=0&limit=").append(mLimit)
				.append("&span=").append(span_month).append("&tid=")
				.append(matchId).append("&type=profitRate").toString();

		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				builderDialog.show();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				builderDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				notifyMonDataChange(responseInfo.result);
				builderDialog.dismiss();
			}

			// Assigns a new list instead of clearing the old one. Only monthly and userId are
			// required per account, with the same empty-text fallback for nickname and avatarUrl.
			private void notifyMonDataChange(String result) {
				list = new ArrayList<MatchDetailsItem>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject obj = jsonObject.getJSONObject("result");
					JSONArray array = obj.getJSONArray("accounts");

					if (array != null) {
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								MatchDetailsItem match = new MatchDetailsItem();
								JSONObject jsonObj = (JSONObject) array.get(i);
								try {
									match.setNickName(jsonObj
											.getString("nickname"));
								} catch (Exception e) {
									match.setNickName("");
								}
								try {
									match.setAvatarUrl(jsonObj
											.getString("avatarUrl"));
								} catch (Exception e) {
									match.setAvatarUrl("");
								}
								match.setMonthly(jsonObj.getJSONObject("monthly"));
								match.setUserId(String.valueOf(jsonObj.getInt("userId")));
								list.add(match);
							}

						}
					}
					// Called after a successful parse or a JSON failure, so the monthly adapter
					// shows whatever rows were parsed before an error.
					notifyMonChanged();
				} catch (JSONException e) {
					notifyMonChanged();
					e.printStackTrace();
				}
			}

			private void notifyMonChanged() {
				if (list == null) {
					list = new ArrayList<MatchDetailsItem>();
				}
				mAdapterMon = new MatchDetailsMonAdapter(mContext, list);
				lv.setAdapter(mAdapterMon);
			}
		});
	}

	/* 累计数据的加载 */
	private void notifyTotally() {
		// The overall tab goes back through HttpService with code 41, so its reply lands in
		// onSuccess rather than an inline callback, and no progress dialog is shown for it.
		getMatchRanking(span_all);
	}

}
