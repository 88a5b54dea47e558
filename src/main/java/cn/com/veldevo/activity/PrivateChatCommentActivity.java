/*
 * Shows a single private-chat mention as the header of a comment list. onCreate binds the views,
 * reads the dynamic id, user id and a PrivateChat item from the launching intent, and calls init.
 * init builds the header and wires the list only when an item is present. initHeaderView fills the
 * header with the sender name, a shortened timestamp and the mention text split out of the raw
 * content. Analytics page timing is started in onResume and ended in onPause under the same TAG.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActionBarActivity;
import cn.com.veldevo.bean.PrivateChat;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.CommentLayout;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PrivateChatCommentActivity extends BaseActionBarActivity implements XListView.IXListViewListener, CommentLayout.OnSoftInputChange{

    /**
     * Used as the analytics page name. onPageStart and onPageEnd must receive the same string for
     * the page to be timed.
     */
    private final String TAG = PrivateChatCommentActivity.class.getSimpleName();
    private final String GET_PARAMS_CONTEXT_ITEM = "item";
    private Context context;
    private String mId;
    private String userId;
    private BitmapUtils bitmapUtils;

    @ViewInject(R.id.dynamic_comment_lv)
    XListView lv;
    @ViewInject(R.id.dynamic_commentLayout)
    CommentLayout mCommentLayout;

    private View headerView;
    /**
     * sdf parses the server timestamp format. sdf_show re-renders the parsed value without the
     * year and the seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf_show = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dynamic_comment_list);
        // Must run after setContentView so that lv and mCommentLayout are bound before
        // mCommentLayout is used on the next line.
        ViewUtils.inject(this);
        showTitle(getString(R.string.private_chat_title));
        mCommentLayout.setOnSoftInputChange(this);
        context=this;

        // Both ids are null when the launching intent lacks the extra.
        mId = getIntent().getStringExtra("dynamicId");
        userId = getIntent().getStringExtra("userId");
        bitmapUtils = new BitmapUtils(this);

        init();
        addListfoot();

        //友盟分析禁止默认分页和禁止Activity自动分析
        MobclickAgent.setDebugMode( true );
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(mContext);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void init() {
        // The list header and the listener are set up only when the intent carries a Serializable
        // under "item". The cast assumes that extra is a PrivateChat. Without it the list stays
        // empty and has no listener.
        PrivateChat privateChatItem = null;
        if (getIntent().getSerializableExtra("item") != null) {
            privateChatItem = (PrivateChat) getIntent().getSerializableExtra("item");
        }
        if(privateChatItem!=null){
            initHeaderView(privateChatItem);
            // Pull-up load-more is turned off. Refresh callbacks still reach this activity through
            // the listener set on the next line.
            lv.setPullLoadEnable(false);
            lv.setXListViewListener(this);
            httpRequestData();
        }
    }

    private void httpRequestData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String url = context.getResources().getString(R.string.interfaceUrl);

    }

    private void initHeaderView(PrivateChat privateChatItem){
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflating against lv with attachToRoot false lets the list supply layout params. The
        // view enters the list only through addHeaderView.
        headerView = mInflater.inflate(R.layout.privatechat_comment_activity, lv, false);
        lv.addHeaderView(headerView);
        CircleImageView iv_usericon = (CircleImageView) headerView.findViewById(R.id.privatechat_comment_portrait_m);
        TextView tv_name = (TextView) headerView.findViewById(R.id.privatechat_comment_username);
        TextView tv_time = (TextView) headerView.findViewById(R.id.privatechat_comment_time);
        TextView tv_content = (TextView) headerView.findViewById(R.id.privatechat_comment_content);

        tv_name.setText(privateChatItem.getUserName());

        ////设置时间
        try {
            // The time is set only for a non-empty createTime. A ParseException prints its stack
            // trace and leaves the time view as the layout defines it.
            if (privateChatItem.getCreateTime() != null && !privateChatItem.getCreateTime().equals("")) {
                tv_time.setText(sdf_show.format(sdf.parse(privateChatItem.getCreateTime())));
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        ////设置时间结束

        ////分组分析提到的人和评论的内容
        String tempString = privateChatItem.getContent();
        // The mention is taken from the last '@' up to, but not including, the last '<'. The body
        // is everything after the last '>'. For content "@Tom<br>hello", '@' is at 0, '<' at 4 and
        // '>' at 7, giving "@Tom" and "hello". The text shown is then "提到了你 @Tom:hello".
        String tempsubString =   tempString.substring(tempString.lastIndexOf("@"), tempString.lastIndexOf("<"));
        String tempContent =  tempString.substring(tempString.lastIndexOf(">") + 1, tempString.length());

        tv_content.setText("提到了你 " + tempsubString+":"+tempContent);

    }


    private void addListfoot() {

    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onSoftInputChange(boolean status, int l, int t, int r, int b) {

    }
}
