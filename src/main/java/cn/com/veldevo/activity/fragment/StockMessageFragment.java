/*
 * Shows a list of private chat messages that is fetched again each time the fragment resumes.
 * onCreateView inflates the layout, injects the ListView and takes the shared HttpService.
 * onResume empties any rows already shown, registers this fragment as the service callback and
 * posts with request code 29. onSuccess checks the server result code and passes the raw JSON to
 * handData, which turns each entry of "list" into a PrivateChat in arrayList and creates or
 * refreshes the adapter.
 */
package cn.com.veldevo.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.adapter.PrivateChatAdapter;
import cn.com.veldevo.bean.PrivateChat;
import cn.com.veldevo.bean.ResultObjEntity;
import cn.com.veldevo.bean.StockMessage;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockMessageFragment extends Fragment implements HttpServiceCallback
{

	private View view;
	private Context mContext;
	@ViewInject(R.id.remind_lv)
	ListView mListView;
	private PrivateChatAdapter mAdapter; // listview适配器
	private HttpService mHttpService;
	private String mUri;
	List<StockMessage> datas = new ArrayList<StockMessage>();

	List<PrivateChat> arrayList = new ArrayList<PrivateChat>();
	private final String TAG = "StockMessageFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Turns off Umeng's automatic activity timing so the onPageStart/onPageEnd pair with TAG
		// records this fragment as its own page.
		MobclickAgent.openActivityDurationTrack(false);
		view = inflater.inflate(R.layout.msg_remind_list_layout, null, false);
		mContext = view.getContext();

		ViewUtils.inject(this, view);
		mHttpService = HttpService.getInstance();
		mHttpService.setShowDialog(true);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart(TAG);
		// handData only appends, so old rows are cleared before refetching; e.g. 5 old rows drop
		// to 0, and a reply with 3 entries then shows 3, not 8.
		if (mAdapter != null)
		{
			arrayList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// The callback is set on every resume, before the request, so the reply for code 29 is
		// delivered to this fragment.
		mHttpService.setmCallback(this);
		mUri = new StringBuilder().append(mContext.getString(R.string.interfaceUrl)).append(mContext.getString(R.string.privatechat)).toString();
		httpRequestPost();

	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(TAG);
	}

	private void httpRequestPost()
	{
		RequestParams params = new RequestParams();
		params.addHeader("Token", VeldeVoApplication.self.token);
		// Code 29 tags this request; onSuccess acts only on that code.
		mHttpService.sendRequestPost(mUri, params, 29, mContext);
	}

	@Override
	public void onFailure(HttpException error, String errorMsg)
	{
		// Failures are only logged, so after onResume's clear a failed reload leaves the list
		// empty.
		DebugLog.e(errorMsg);

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode)
	{
		try
		{
			switch (requestCode)
			{
				case 29:
					ResultObjEntity resultObjEntity = JSON.parseObject(responseInfo.result, ResultObjEntity.class);
					// A result code of 1 marks success; any other code shows the server's message
					// and leaves the list as it is.
					if (resultObjEntity.getResult().getResultCode() == 1)
					{
						handData(responseInfo.result);
					}
					else
					{
						Toast.makeText(mContext, resultObjEntity.getResult().getMessage(), Toast.LENGTH_LONG).show();
					}

					break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void handData(String dataListJsonStr)
	{
		try
		{
			PrivateChat privateChat;
			JSONObject jsonObject = new JSONObject(dataListJsonStr);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			if (jsonArray != null)
			{
				if (jsonObject.length() > 0)
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						privateChat = new PrivateChat();
						JSONObject json = (JSONObject) jsonArray.get(i);
						privateChat.setContent(json.getString("content"));
						privateChat.setUserName(json.getString("userName"));
						privateChat.setCreateTime(json.getString("createTime"));
						// dynamicId and userId are read as numbers and stored as strings; a
						// missing or non-numeric value throws JSONException, which ends the loop
						// and skips the adapter step.
						privateChat.setDynamicId(String.valueOf(json.getInt("dynamicId")));

						try
						{
							// A missing portrait falls back to an empty string instead of aborting
							// the whole list.
							privateChat.setPortrait(json.getString("portrait"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							privateChat.setPortrait("");
						}

						privateChat.setUserId(String.valueOf(json.getInt("userId")));
						arrayList.add(privateChat);

					}

				}

				// The first good reply creates the adapter over arrayList and attaches it; later
				// replies refill the same list and only notify.
				if (mAdapter == null)
				{
					mAdapter = new PrivateChatAdapter(getActivity(), arrayList);// 填充数据
					mListView.setAdapter(mAdapter);
				}
				else
				{
					mAdapter.notifyDataSetChanged();
				}

			}

		}
		catch (JSONException e)
		{

			// The exception text is shown to the user; entries added before the failure stay in
			// arrayList.
			Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
