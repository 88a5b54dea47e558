/*
 * Shows trade push messages that are fetched again each time the fragment resumes. onResume
 * registers this fragment as the callback of the shared HttpService and posts with request code
 * 30. onSuccess checks the server result code before handing the raw JSON to handData. handData
 * reads the entries under list.datas into TradeMessage objects held in arrayList, creating the
 * adapter on the first reply and notifying it afterwards.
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
import cn.com.veldevo.adapter.TradeMessageAdapter;
import cn.com.veldevo.bean.ResultObjEntity;
import cn.com.veldevo.bean.StockMessage;
import cn.com.veldevo.bean.TradeMessage;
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

public class TradeMessageFragment extends Fragment implements HttpServiceCallback
{

	private View view;
	private Context mContext;
	@ViewInject(R.id.remind_lv)
	ListView mListView;
	private TradeMessageAdapter mAdapter; // listview适配器
	private HttpService mHttpService;
	private String mUri;
	List<StockMessage> datas = new ArrayList<StockMessage>();

	List<TradeMessage> arrayList = new ArrayList<TradeMessage>();
	private final String TAG = "TradeMessageFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.trade_message_list_layout, null, false);
		MobclickAgent.openActivityDurationTrack(false);
		mContext = view.getContext();

		ViewUtils.inject(this, view);
		mHttpService = HttpService.getInstance();
		mHttpService.setShowDialog(true);
		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart(TAG);
		// Old rows are cleared before the reload so the list never shows stale messages while the
		// request is pending.
		if (mAdapter != null)
		{
			arrayList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// The callback is set on every resume, before the request, so the reply for code 30 is
		// delivered to this fragment.
		mHttpService.setmCallback(this);
		mUri = new StringBuilder().append(mContext.getString(R.string.interfaceUrl)).append(mContext.getString(R.string.pushtrade)).toString();
		httpRequestPost();

	}

	private void httpRequestPost()
	{
		RequestParams params = new RequestParams();
		params.addHeader("Token", VeldeVoApplication.self.token);
		mHttpService.sendRequestPost(mUri, params, 30, mContext);
	}

	@Override
	public void onFailure(HttpException error, String errorMsg)
	{
		// Failures are only logged; the list stays as onResume left it, empty after a reload.
		DebugLog.e(errorMsg);

	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode)
	{
		try
		{
			switch (requestCode)
			{

				case 30:
					ResultObjEntity resultObjEntity = JSON.parseObject(responseInfo.result, ResultObjEntity.class);
					// A result code of 1 marks success; any other code shows the server's message
					// instead.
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
			// Any exception while parsing or handling the reply is printed and otherwise dropped.
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void handData(String dataListJsonStr)
	{
		try
		{
			// Clearing here makes each reply replace the rows rather than append; e.g. a reply
			// with 4 entries always yields 4 rows.
			if (arrayList != null)
			{
				arrayList.clear();
			}
			TradeMessage tradeMessage;
			JSONObject jsonObject = new JSONObject(dataListJsonStr);
			// Entries sit one level down: the reply's list object holds a datas array; if either
			// is missing, JSONException is thrown and handled below.
			JSONArray jsonArray = jsonObject.getJSONObject("list").getJSONArray("datas");
			if (jsonArray != null)
			{
				if (jsonObject.length() > 0)
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						tradeMessage = new TradeMessage();
						JSONObject json = (JSONObject) jsonArray.get(i);
						tradeMessage.setTitle(json.getString("title"));
						tradeMessage.setAlert(json.getString("alert"));
						// userId and tradeType must be numeric. A bad value throws, which ends the
						// loop; the adapter is then notified in the catch block.
						tradeMessage.setUserId(String.valueOf(json.getInt("userId")));

						tradeMessage.setUserName(json.getString("userName"));

						tradeMessage.setPushTime(json.getString("pushTime"));
						try
						{
							// sktTradeId is optional: a missing value becomes an empty string so
							// one incomplete entry does not stop the loop.
							tradeMessage.setSktTradeId(String.valueOf(json.getString("sktTradeId")));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							tradeMessage.setSktTradeId("");
						}

						// stkName is required; if it is missing, the exception ends the loop.
						tradeMessage.setStkName(json.getString("stkName"));

						try
						{
							// portrait is optional in the same way as sktTradeId and falls back to
							// an empty string.
							tradeMessage.setPortrait(json.getString("portrait"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							tradeMessage.setPortrait("");
						}

						tradeMessage.setStkCode(json.getString("stkCode"));

						tradeMessage.setTradeType(String.valueOf(json.getInt("tradeType")));

						arrayList.add(tradeMessage);

					}

				}

				// The first good reply creates the adapter over arrayList and attaches it; later
				// replies refill the same list and only notify.
				if (mAdapter == null)
				{
					mAdapter = new TradeMessageAdapter(getActivity(), arrayList);// 填充数据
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
			// Since arrayList was cleared at the start, notifying here shows only the entries
			// added before the failure; the error text then appears in a toast.
			if (mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			}

			Toast.makeText(mContext, e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
