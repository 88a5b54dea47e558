/*
 * Shows a list of comments fetched from the server each time the page becomes visible. onResume
 * registers this fragment as the callback on the shared HttpService instance, clears any old rows
 * and posts a token-bearing request tagged with code 30. onSuccess checks the response envelope
 * and passes it to handData, which turns the comments of every item into one flat list of
 * PointComment rows. The adapter is created on the first parse and shares arrayList with this
 * fragment, so later loads only clear, refill and notify it.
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
import cn.com.veldevo.adapter.PointCommentAdapter;
import cn.com.veldevo.bean.PointComment;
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

public class PointCommentFragment extends Fragment implements HttpServiceCallback {


    /**
     * Page name reported to analytics in onResume and onPause.
     */
    private final String TAG = PointCommentFragment.class.getSimpleName();
    private HttpService mHttpService;
    private String mUri;
    private View view ;
    @ViewInject(R.id.remind_lv)
    ListView mListView;
    private Context mContext;

    private PointCommentAdapter mAdapter;
    List<StockMessage> datas = new ArrayList<>();

    /**
     * The adapter is built over this exact list, so it is cleared and refilled in place and never
     * replaced.
     */
    List<PointComment> arrayList = new ArrayList<PointComment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Automatic activity timing is turned off so this page is timed through onPageStart and
        // onPageEnd with TAG.
        MobclickAgent.openActivityDurationTrack(false);
        view = inflater.inflate(R.layout.trade_message_list_layout, null, false);
        mContext = view.getContext();
        // Fills the @ViewInject fields such as mListView; handData needs mListView when it creates
        // the adapter.
        ViewUtils.inject(this, view);
        mHttpService = HttpService.getInstance();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); // 统计页面
        // When the page is shown again, the old rows are dropped and the list stays empty until
        // the new response arrives. On the first resume there is no adapter yet and nothing is
        // cleared.
        if(mAdapter != null){
            arrayList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Registration is repeated on each resume because other screens also set themselves on
        // this shared service. It happens before sending so the reply reaches onSuccess here.
        mHttpService.setmCallback(this);
        mUri = mContext.getString(R.string.interfaceUrl)+mContext.getString(R.string.pointcomment);
        httpRequestPost();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); // 统计页面
    }


    private void httpRequestPost() {
        RequestParams params = new RequestParams();
        params.addHeader("Token", VeldeVoApplication.self.token);
        // The request code 30 is the value onSuccess matches to handle this reply.
        mHttpService.sendRequestPost(mUri,params,30,mContext);
    }


    @Override
    public void onFailure(HttpException exception, String s) {
        DebugLog.e(s);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
        try{
            if(requestCode==30){
                ResultObjEntity resultObjEntity = JSON.parseObject(responseInfo.result, ResultObjEntity.class);
                if(resultObjEntity.getResult().getResultCode()==1){
                        handData(responseInfo.result);
                }else{
                    Toast.makeText(mContext,resultObjEntity.getResult().getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Expects {"list":[{"dynamicId":..,"comment_list":[{...}]}]}. Every comment becomes its own
     * row, so two items holding 3 and 1 comments give 4 rows. Each row carries its parent item's
     * dynamicId.
     */
    private void handData(String s) {
        if(arrayList !=null){
            arrayList.clear();
        }
        JSONObject obj;
        try {
            obj = new JSONObject(s);

            JSONArray arr = obj.getJSONArray("list");
            // getJSONArray throws rather than returning null when "list" is missing, which sends
            // control to the catch below. An empty array simply skips the loop.
            if(arr!=null&&obj.length()>0){
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = (JSONObject) arr.get(i);
                    JSONArray contentArray = item.getJSONArray("comment_list");

                    for (int j = 0; j < contentArray.length(); j++) {

                        PointComment listItem = new PointComment();
                        JSONObject nObj = (JSONObject) contentArray.get(j);

                        // portrait and content are optional and fall back to "". userName, userId
                        // and createTime are required: a missing one aborts the parse, keeps the
                        // rows added so far and notifies an existing adapter.
                        try{
                            listItem.setPortrait(nObj.getString("portrait"));
                        }catch (Exception e){
                            e.printStackTrace();
                            listItem.setPortrait("");
                        }

                        listItem.setUserName(nObj.getString("userName"));
                        // userId must be an integer in the JSON and is stored as a string, for
                        // example 57 becomes "57".
                        listItem.setUserId(String.valueOf(nObj.getInt("userId")));

                        listItem.setCreate_time(nObj.getString("createTime"));
                        // The commented post's id, from the item that holds the comment.
                        listItem.setDynamicId(String.valueOf(item.getInt("dynamicId")));

                        try{
                            listItem.setContent(nObj.getString("content"));
                        }catch (Exception e){
                            listItem.setContent("");
                        }


                        arrayList.add(listItem);



                    }
                }

            }
            // Only the first successful parse attaches the adapter; every later parse only
            // notifies it.
            if(mAdapter == null){
                mAdapter = new PointCommentAdapter(mContext,arrayList);
                mListView.setAdapter(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            // If the adapter does not exist yet, the rows parsed before the error are not attached
            // to the list. The exception text is shown as a toast.
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
            Toast.makeText(mContext,e.toString(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
