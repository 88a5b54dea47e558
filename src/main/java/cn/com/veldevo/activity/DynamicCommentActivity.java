/*
 * Shows one post in a list header, either a general post, a stock trade or a news share as picked
 * by model, with its comments listed below, and lets a user with a login token comment, reply to a
 * commenter, praise the post and insert emoji. onCreate reads the intent extras, and init builds
 * the header and adapter, then starts httpRequestData, whose response handleData parses into the
 * shared commentList before refreshing the adapter and the header count. onSent picks comment or
 * reply mode from mCommentType and mReplyUserId, which onReply sets and onSoftInputChange clears.
 * A successful post or an adapter callback refetches the whole list rather than patching it.
 */
package cn.com.veldevo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActionBarActivity;
import cn.com.veldevo.activity.fragment.DynamicFragment;
import cn.com.veldevo.adapter.DynamicCommentAdapter;
import cn.com.veldevo.bean.DynamicComment;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.interfaces.DynamiCommentCallBack;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.utils.TextInputUtils;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.CommentLayout;
import cn.com.veldevo.view.SuperProgress;
import cn.com.veldevo.view.emoji.EmojiconEditText;
import cn.com.veldevo.view.emoji.EmojiconGridView;
import cn.com.veldevo.view.emoji.EmojiconTextView;
import cn.com.veldevo.view.emoji.EmojiconsPopup;
import cn.com.veldevo.view.emoji.emoji.Emojicon;
import cn.com.veldevo.view.xlistview.XListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页面
 * intent 参数：dynamicId 动态id，userId 被评论用户id，model 类型，item 动态内容
 */
public class DynamicCommentActivity extends BaseActionBarActivity implements XListView.IXListViewListener, CommentLayout.OnSoftInputChange , DynamiCommentCallBack{

    /**
     * popupwindow显示和表情添加相关
     */
    private EmojiconsPopup mEmojiconsPopup;

    /**
     * These fields are filled by ViewUtils.inject in onCreate from the layout set just before it,
     * so they stay null until then and nothing that touches them may run earlier.
     */
    @ViewInject(R.id.dynamic_comment_btn_sent)
    Button       btnSent;
    @ViewInject(R.id.dynamic_comment_et_input)
    EmojiconEditText etInput;
    @ViewInject(R.id.dynamic_commentLayout)
    CommentLayout mCommentLayout;

    /**
     * The adapter is built on this very list, so handleData clears and refills it in place and
     * then notifies the adapter instead of replacing the list.
     */
    List<DynamicComment> commentList = new ArrayList<DynamicComment>();
    private Context context;
    @ViewInject(R.id.dynamic_comment_lv)
    XListView    lv;
    /**
     * Inflated in initHeaderView and searched again by showTrade for its trade-share views, so
     * showTrade works only after this is set.
     */
    private View headerView;
    private DynamicCommentAdapter adapter;
    /**
     * Set by addListFoot; handleData makes it visible only when the fetched list ends up empty.
     */
    private TextView  tvNoData;
    private CircleImageView portrait;
    /**
     * Header comment-count label, kept as a field so handleData can replace the count taken from
     * the intent item with the size of the fetched list.
     */
    private TextView tv_comment;
    /**
     * Sent as the "page" body parameter with every list request, starting at 1.
     */
    private int page = 1;//请求网络数据的页码
    public static final String GET_PARAMS_NAME_ITEM = "item";
    /**
     * Send bar holding the input and button; onCreate hides it when there is no login token, so
     * the list can still be read but nothing can be typed or sent.
     */
    @ViewInject(R.id.ll_send)
    private LinearLayout mLlSend;

    /**
     * 当前评论状态，回复评论使用
     */
    private CommentType mCommentType = CommentType.comment;
    /**
     * Mirror of the input text kept by the TextWatcher in init; it is null until the first edit
     * and becomes empty again when a successful post clears the field, and both onSent and
     * onSoftInputChange test it rather than etInput.
     */
    private String inputContent;
    /**
     * In comment mode the post answers the item's author; in reply mode onSent swaps in
     * mReplyUserId as answerUserId for one request.
     */
    public enum CommentType {
        comment, reply;
    }

    /**
     * The header time arrives in the first pattern and is shown in the shorter second one by
     * initHeaderView.
     */
    private SimpleDateFormat sdf      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf_show = new SimpleDateFormat("MM-dd HH:mm");
    private BitmapUtils      bitmapUtils;
    /**
     * Parsed from the "model" string extra: 2 selects the news-share endpoints, 1 the stock-trade
     * endpoints, and 0 or any other number the general post endpoints, and each request uses a
     * different id parameter name to match.
     */
    private int model = 0;
    /**
     * Id of the shown item from the "dynamicId" extra, sent as newsShareId, stockTradeId or
     * dynamicId depending on model.
     */
    private String mId;
    /**
     * The author's id from the "userId" extra, sent as answerUserId for general and trade
     * comments; onSent briefly overwrites it for a reply.
     */
    private String userId;
    /** The commenter a reply answers. */
    private String mReplyUserId;
    private SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
    private SimpleDateFormat showSdf = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Used by showTrade to read a trade share's time as yyyyMMdd and turn it into year and month.
     */
    private SimpleDateFormat sdfTrade = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat sdfshowTrade = new SimpleDateFormat("yyyy-MM");
    private final String TAG = "DynamicCommentActivity";
    @ViewInject(R.id.iv_emotion)
    private ImageView ivEmojiButton;
    /**
     * Footer row carrying the no-data text; added to the list after init has set the adapter.
     */
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which looks up each annotated id in it.
        setContentView(R.layout.home_dynamic_comment_list);
        ViewUtils.inject(this);
        showTitle(getString(R.string.dynamic_comment));
        //监听软键盘开关
        mCommentLayout.setOnSoftInputChange(this);
        // Assigned before init because the requests that init starts read their URLs through
        // context.getResources.
        context = this;
        mId = getIntent().getStringExtra("dynamicId");
        userId = getIntent().getStringExtra("userId");
        bitmapUtils = new BitmapUtils(this);
        // Integer.valueOf throws NumberFormatException on a string that is not a number, which
        // would end onCreate here.
        if(getIntent().getStringExtra("model") != null){
            model = Integer.valueOf(getIntent().getStringExtra("model"));
        }

        // A null or empty application-wide token counts as logged out.
        if(VeldeVoApplication.self.token == null || VeldeVoApplication.self.token.equals("")){
            mLlSend.setVisibility(View.GONE);
        }
        // init only starts the list request; handleData, which needs tvNoData from addListFoot
        // below, runs later from the response callback.
        init();
        /**
         * 表情包PopupWindow
         */
        initEmojiconsPopup();
        addListFoot();

        /**
         * 友盟统计
         */
        MobclickAgent.setDebugMode( true );
        // With automatic activity tracking off, page time is recorded only by the onPageStart and
        // onPageEnd pair in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the analytics to
        // pair them.
        MobclickAgent.onPageStart("DynamicCommentActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DynamicCommentActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 表情包PopupWindow
     */
    private void initEmojiconsPopup() {
        // The popup is anchored to the root comment layout, and setSizeForSoftKeyboard sizes it
        // from the keyboard so it can cover the same area.
        mEmojiconsPopup = new EmojiconsPopup(mCommentLayout, this);
        //初始化表情布局
        mEmojiconsPopup.setSizeForSoftKeyboard();
        //If the emoji popup is dismissed, change emojiButton to smiley icon
        mEmojiconsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(ivEmojiButton, R.drawable.icon_dynamic_published_emotion);
            }
        });

        //If the text keyboard closes, also dismiss the emoji popup
        mEmojiconsPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }
            @Override
            public void onKeyboardClose() {
                if (mEmojiconsPopup.isShowing())
                    mEmojiconsPopup.dismiss();
            }
        });

        //On emoji clicked, add it to edittext
        mEmojiconsPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Either can be null here, and inserting nothing would be pointless, so the click
                // is ignored.
                if (etInput == null || emojicon == null) {
                    return;
                }

                int start = etInput.getSelectionStart();
                int end = etInput.getSelectionEnd();
                // A negative selection start means the field has no cursor, so the emoji goes to
                // the end; otherwise it replaces the selected range, with min and max covering a
                // backwards selection, for example start 5 and end 2 replaces characters 2 to 5.
                if (start < 0) {
                    etInput.append(emojicon.getEmoji());
                } else {
                    etInput.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        mEmojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener()

        {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN, so the field handles this like a real backspace press
                // and deletes one character or emoji before the cursor.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                etInput.dispatchKeyEvent(event);
            }
        });

        //to toggle between text keyboard and emoji keyboard keyboard(Popup)
        ivEmojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!mEmojiconsPopup.isShowing()) {
                    //If keyboard is visible, simply show the emoji popup
                    if (mEmojiconsPopup.isKeyBoardOpen()) {
                        //open emoji layout
                        mEmojiconsPopup.showAtBottom();
                        //change emoji keyboard icon to keyboard icon
                        changeEmojiKeyboardIcon(ivEmojiButton, R.drawable.ic_action_keyboard);
                    }
                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        //启用表情布局中的edittext控件,可以获取焦点,获取焦点才能弹出输入键盘
                        etInput.setFocusableInTouchMode(true);
                        //获取焦点,弹出输入键盘
                        etInput.requestFocus();
                        mEmojiconsPopup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(ivEmojiButton, R.drawable.ic_action_keyboard);
                    }
                } else {
                    // Dismissing runs the dismiss listener above, which puts the smiley icon back,
                    // so the button icon always follows the popup.
                    mEmojiconsPopup.dismiss();
                }
            }
        });
    }

    /**
     * Sets the icon of the emoji button
     *
     * @param iconToBeChanged - imageview to be changed
     * @param drawableResourceId - the resourceId of drawable
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    private void init() {
        // Without the "item" extra nothing below runs: no header, no adapter, no request, and
        // adapter stays null.
        DynamicItem dynamicItem= (DynamicItem) getIntent().getSerializableExtra("item");
        if(dynamicItem != null) {
            // 头部评论内容
            initHeaderView(dynamicItem);
            // Paging by pull-up is off, and the refresh and load-more callbacks only stop the
            // list's indicators.
            lv.setPullLoadEnable(false);
            lv.setXListViewListener(this);
            // The adapter gets the shared list, the reply callback that rows can trigger, and
            // model for its own display choices.
            adapter = new DynamicCommentAdapter(this, commentList,onReplyClick ,model);
            // Through this callback the adapter can call notifyData, which refetches the list.
            adapter.setmDynamiCommentCallBack(this);
            lv.setAdapter(adapter);
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps inputContent in step with every edit, including the clearing done
                    // after a successful post.
                    inputContent=s.toString();
                }
            });
            // First load; later loads come from a successful post or the adapter's notifyData
            // callback.
            httpRequestData();
        }
    }

    /**
     * 发表评论到服务器
     */
    private void httpRequestComment(){
        // The progress dialog is dismissed on both failure and success, so every request that was
        // sent closes it.
        HttpUtils http = new HttpUtils();
        final SuperProgress builderDialog = SuperProgress.builderDialog(mContext);
        builderDialog.show();
        RequestParams params = new RequestParams();
        String uri = context.getResources().getString(R.string.interfaceUrl);
        // News shares send only the item id, while trades and general posts also send
        // answerUserId, so a reply on a news share posts as a plain comment.
        if(model == 2){
            uri = uri + context.getResources().getString(R.string.news_addShareComment);
            params.addBodyParameter("newsShareId",mId);
        }else if(model == 1){
            uri = uri + context.getResources().getString(R.string.trade_addComment);
            params.addBodyParameter("stockTradeId",mId);
            params.addBodyParameter("answerUserId", userId);
        }else{
            uri = uri + context.getResources().getString(R.string.dynamic_addComment);
            params.addBodyParameter("dynamicId",mId);
            params.addBodyParameter("answerUserId",userId);
        }
        try {
            // Only the nickname is URL-encoded as UTF-8; the portrait and content go as they are.
            params.addBodyParameter("operUserNickname", URLEncoder.encode(VeldeVoApplication.self.getUserInfoEntity().getUserName(), "UTF-8"));
            params.addBodyParameter("operUserPortrait",VeldeVoApplication.self.getUserInfoEntity().getPortrait());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The body is read from the field itself, not from inputContent.
        params.addBodyParameter("content", etInput.getText().toString());
        // The login token travels as the Token header on every request here.
        params.addHeader("Token",VeldeVoApplication.self.token);
        http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException e, String str) {
                DebugLog.e(e.toString());
                builderDialog.dismiss();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                builderDialog.dismiss();
                // The body is expected as {"result":{"resultCode":..., "message":...}}; the server
                // message is toasted whatever the code, and a JSON error only prints a trace.
                if(responseInfo.result != null && !responseInfo.result.equals("")){
                    try {
                        JSONObject resultObj = new JSONObject(responseInfo.result).getJSONObject("result");
                        int resultCode = resultObj.getInt("resultCode");
                        String message = resultObj.getString("message");
                        // On code 1 the list is fetched again rather than appended to, and
                        // clearing the field also empties inputContent through the TextWatcher.
                        if(resultCode == 1){
                            httpRequestData();
                            etInput.setText("");
                        }
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the item id under the name that model selects plus the page number; a failure is only
     * logged and leaves the shown list as it was.
     */
    private void httpRequestData() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String uri = context.getResources().getString(R.string.interfaceUrl);
        if(model == 2){
            uri = uri + context.getResources().getString(R.string.news_commentList);
            params.addBodyParameter("newsShareId",mId);
        }else if(model == 1){
            uri = uri + context.getResources().getString(R.string.trade_commentList);
            params.addBodyParameter("stockTradeId",mId);
        }else {
            uri = uri + context.getResources().getString(R.string.dynamic_commentList);
            params.addBodyParameter("dynamicId", mId);
        }
        params.addHeader("Token",VeldeVoApplication.self.token);
        String param = new String();
        params.addBodyParameter("page",String.valueOf(page));

        http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>(){
            @Override
            public void onFailure(HttpException e, String str) {
                DebugLog.e(e.toString());
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw body goes to handleData, which ignores a null or empty string.
                handleData(responseInfo.result);
            }
        });
    }

    /**
     * Rebuilds commentList from a body shaped as {"result":{"resultCode":...}, "list":[...]}, then
     * refreshes the adapter and the header count.
     */
    private void handleData(String jsonStr) {
        if(jsonStr != null && !jsonStr.equals("")){
            try {
                // The list is cleared before the code is checked, so any non-success response
                // shows an empty list and the no-data footer.
                if(commentList != null){
                    commentList.clear();
                }
                JSONObject jsonObj = new JSONObject(jsonStr);
                int resultCode = jsonObj.getJSONObject("result").getInt("resultCode");
                // Each list entry must have userName, content, createTime, portrait and an integer
                // userId; a missing key throws out to the outer catch and skips the adapter
                // refresh and count update below.
                if (resultCode == 1) {
                    JSONArray arry = jsonObj.getJSONArray("list");
                    if(arry != null && arry.length() > 0){
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject itemObj = arry.getJSONObject(i);
                            DynamicComment dynamicComment = new DynamicComment();
                            dynamicComment.setName(itemObj.getString("userName"));
                            dynamicComment.setContent(itemObj.getString("content"));
                            dynamicComment.setTime(itemObj.getString("createTime"));
                            dynamicComment.setUserPotrait(itemObj.getString("portrait"));
                            dynamicComment.setDynamicId(mId);
                            dynamicComment.setUserId(String.valueOf(itemObj.getInt("userId")));
                            // commentId and answerUserName are optional: when either is missing,
                            // the comment is still added, only without the values after the
                            // failing key.
                            try{
                                dynamicComment.setCommentId(String.valueOf(itemObj.getInt("commentId")));
                                dynamicComment.setAnswerUserName(itemObj.getString("answerUserName"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            commentList.add(dynamicComment);
                        }
                    }
                }
                // The header count now follows the fetched list: for example, 3 comments show "3",
                // and none shows the word label with the no-data footer visible.
                adapter.notifyDataSetChanged();
                if(commentList.size() == 0){
                    tv_comment.setText("评论");
                    tvNoData.setVisibility(View.VISIBLE);
                }else{
                    tv_comment.setText(String.valueOf(commentList.size()));
                    tvNoData.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 头部动态内容
     */
    private void initHeaderView(final DynamicItem dynamicItem) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated with the list as parent but not attached, so the list's layout params apply
        // when addHeaderView adds it; the header then takes the first list position.
        headerView = mInflater.inflate(R.layout.home_dynamic_comment_header, lv, false);
        lv.addHeaderView(headerView);
        CircleImageView portrait = (CircleImageView) headerView.findViewById(R.id.dynamic_comment_iv_portrait);
        TextView tv_username = (TextView) headerView.findViewById(R.id.dynamic_comment_tv_username);
        TextView tv_time = (TextView) headerView.findViewById(R.id.dynamic_comment_tv_time);
        EmojiconTextView tv_content = (EmojiconTextView) headerView.findViewById(R.id.dynamic_comment_tv_content);
        TextView tv_praise = (TextView) headerView.findViewById(R.id.dynamic_tv_praise);
        RelativeLayout rlPraise =(RelativeLayout)headerView.findViewById(R.id.rl_dynamic_praise);
        RelativeLayout rlComment =(RelativeLayout)headerView.findViewById(R.id.rl_dynamic_comment);
        // Stored in the field, unlike the other header views, because handleData changes it later.
        tv_comment = (TextView) headerView.findViewById(R.id.dynamic_tv_comment);
        TextView tv_favorites = (TextView) headerView.findViewById(R.id.dynamic_tv_favorites);
        TextView tv_share = (TextView) headerView.findViewById(R.id.dynamic_tv_share);
        tv_username.setText(dynamicItem.getUsername());
        if(dynamicItem.getTime() != null && !"".equals(dynamicItem.getTime())){
            try {
                // A time that does not match the full pattern leaves the label as the layout had
                // it.
                tv_time.setText(sdf_show.format(sdf.parse(dynamicItem.getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // For trades the "name(code)" text is colored wherever it first occurs in the content, for
        // example a stock named ABC with code 123 colors "ABC(123)"; any other model renders the
        // content as HTML.
        if(model ==1){
            //更换文字颜色
            String redStr=dynamicItem.getStockName()+"("+dynamicItem.getStockCode()+")";
            String content = dynamicItem.getContent();
            int fstart=content.indexOf(redStr);
            int fend=fstart+redStr.length();
            SpannableStringBuilder style=new SpannableStringBuilder(content);
            // indexOf gives -1 when the name and code do not occur, and then no span is set, since
            // a negative start would be an invalid span.
            if (fstart >= 0) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color_text_textcolor)),fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv_content.setText(style);
        }else {
            tv_content.setText(Html.fromHtml(dynamicItem.getContent()));
        }
        showTrade(dynamicItem);
        // A zero count shows the word label instead of the number, the same rule handleData and
        // the praise update use.
        if(dynamicItem.getCommentNum() == 0){
            tv_comment.setText("评论");
        }else {
            tv_comment.setText(dynamicItem.getCommentNum()+"");
        }
        if(dynamicItem.getPraiseNum() == 0){
            tv_praise.setText("赞");
        }else {
            tv_praise.setText(dynamicItem.getPraiseNum()+"");
        }
        // Only the string "1" counts as already praised; any other value, including null, shows
        // the off icon.
        if ("1".equals(dynamicItem.getIsPraise())) {
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_praise_on), null, null, null);
        } else {
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_praise_off), null, null, null);
        }
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要先定位，再弹出键盘
                etInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles, so tapping while the keyboard is already open hides it
                // instead.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // The clicked view is the praise container, which commentPraise searches for the praise
        // label it updates.
        rlPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPraise(dynamicItem,v);
            }
        });
        // Trade items relabel the share and favorites entries with trade wording.
        DynamicFragment.DynamicType type = dynamicItem.getType();
        if (DynamicFragment.DynamicType.trade == type) {
            tv_share.setText(getString(R.string.dynamic_reverse));
            tv_favorites.setText(getString(R.string.dynamic_follow));
        }

        String uri = getString(R.string.pic_server) + dynamicItem.getPotraitUrl();
        // The fallback image is set before display so it applies to this load; the URL is the
        // picture-server prefix plus the item's portrait path.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);
        bitmapUtils.display(portrait, uri);
    }

    @OnClick({R.id.dynamic_tv_share, R.id.dynamic_tv_comment, R.id.dynamic_tv_favorites })
    private void onDynamicOpt(View v){
    }

    @OnItemClick(R.id.dynamic_comment_lv)
    public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
        // The list's header rows carry no comment.
        Object item = parent.getItemAtPosition(position);
        // A footer row or a null item also fails this test, so only real comments start a reply.
        if (item instanceof DynamicComment) {
            onReplyClick.onReply((DynamicComment) item);
        }
    }

    /**
     * Shows the login dialog when not logged in; otherwise posts a praise or a cancel depending on
     * the item's current state and updates the icon and count only after the server reports
     * success.
     */
    private void commentPraise(final DynamicItem dynamicItem,View v){
        if (!VeldeVoApplication.self.isLogin()) {
            VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
            dialog.setmContext(context);
            dialog.loginDialog();
        }else{
            final RelativeLayout mRlPraise = (RelativeLayout) v;
            final TextView tvPraise = (TextView) mRlPraise.findViewById(R.id.dynamic_tv_praise);
            String uri = context.getResources().getString(R.string.interfaceUrl);
            RequestParams params = new RequestParams();
            // General posts send the item's own dynamic id, while trades and news shares send mId.
            if("1".equals(dynamicItem.getIsPraise())){
                if(model == 2){
                    uri = uri+context.getResources().getString(R.string.news_canclePraise);
                    params.addBodyParameter("newsShareId",mId);
                }else if(model ==1){
                    uri = uri+context.getResources().getString(R.string.tread_canclePraise);
                    params.addBodyParameter("stockTradeId",mId);
                }else {
                    uri = uri+context.getResources().getString(R.string.dynamic_canclePraise);
                    params.addBodyParameter("dynamicId",dynamicItem.getDynamicId());
                }
            }else{
                if(model == 2){
                    uri = uri+context.getResources().getString(R.string.news_praise);
                    params.addBodyParameter("newsShareId",mId);
                }else if(model ==1){
                    uri = uri+context.getResources().getString(R.string.tread_praise);
                    params.addBodyParameter("stockTradeId",mId);
                }else {
                    uri = uri+context.getResources().getString(R.string.dynamic_addPraise);
                    params.addBodyParameter("dynamicId",dynamicItem.getDynamicId());
                }
            }
            params.addHeader("Token", VeldeVoApplication.self.token);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>(){
                @Override
                public void onFailure(HttpException e, String str) {
                    DebugLog.e(str);
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // The code and message are read through HandleDataUtil; any exception
                        // while parsing or updating is caught and only printed.
                        int resultCode = HandleDataUtil.getResultCode(responseInfo.result);
                        String message = HandleDataUtil.getResultMessage(responseInfo.result);
                        if(resultCode == 1){
                            // The state is flipped before the count changes, because the count
                            // step below reads the new state to choose between adding and
                            // subtracting.
                            if("1".equals(dynamicItem.getIsPraise())){
                                tvPraise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_praise_off), null, null, null);
                                dynamicItem.setIsPraise("0");//设置赞取消
                            }else{
                                dynamicItem.setIsPraise("1");//设置赞不取消
                                tvPraise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_praise_on), null, null, null);
                                dynamicItem.setIsPraise("1");//设置赞不取消
                            }
                            // For example, 4 praises on an unpraised item become 5 and show "5",
                            // while cancelling the only praise gives 0 and shows the word label.
                            int tempNum = dynamicItem.getPraiseNum();//获取赞数目
                            if("1".equals(dynamicItem.getIsPraise())){
                                tempNum++;
                                dynamicItem.setPraiseNum(tempNum);
                            }else{
                                tempNum--;
                                dynamicItem.setPraiseNum(tempNum);
                            }
                            String s;
                            if(tempNum == 0){
                                s = "赞";
                            }else{
                                s = new String();
                                s = String.valueOf(tempNum);
                            }
                            tvPraise.setText(s);
                        }else{
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shared by the adapter's rows and onItemClick, so both routes enter reply mode the same way.
     */
    DynamicCommentAdapter.onReplyClick onReplyClick = new DynamicCommentAdapter.onReplyClick() {
        @Override
        public void onReply(DynamicComment mComment) {
            etInput.requestFocus();
            showSoftInput();
            // Switching to reply mode only changes the hint to the target's name.
            // onSoftInputChange switches back to comment mode when the keyboard closes on an empty field.
            mCommentType = CommentType.reply;
            // The commenter's own id, later sent as answerUserId by onSent.
            mReplyUserId = mComment.getUserId();
            etInput.setHint(getString(R.string.dynamic_comment_reply) + "：" + mComment.getName());
        }
    };

    @OnClick(R.id.dynamic_comment_btn_sent)
    private void onSent(View v) {
        //判断当前评论类型
        if (!TextInputUtils.isEmpty(inputContent)) {
            // Nothing is sent while inputContent is null or empty as judged by TextInputUtils.
            if (mCommentType == CommentType.comment) {
                httpRequestComment();
            } else if (mCommentType == CommentType.reply) {
                // A reply is a comment that answers the replied-to commenter instead of the author.
                String authorId = userId;
                // httpRequestComment reads userId while building its parameters before it returns,
                // so restoring the author id right after the call is enough.
                userId = mReplyUserId;
                httpRequestComment();
                userId = authorId;
            }
        }
    }

    /**
     * setBackground needs API 16, which the annotation keeps lint from flagging.
     */
    @SuppressLint("NewApi")
    private void showTrade(DynamicItem dynamicItem){

        TextView dynamic_tv_transaction = (TextView) headerView.findViewById(R.id.dynamic_tv_transaction);
        TextView share_transaction_content = (TextView) headerView.findViewById(R.id.dynamic_tv_transaction_content);
        TextView numShow = (TextView) headerView.findViewById(R.id.num_show);
        TextView transaPayoff = (TextView) headerView.findViewById(R.id.transa_payoff);
        TextView piceBuyIn = (TextView) headerView.findViewById(R.id.pice_ofbuying);
        TextView numBuyIn = (TextView) headerView.findViewById(R.id.num_ofbuying);
        RelativeLayout dynamic_tv_share_relativelayout_id = (RelativeLayout) headerView.findViewById(R.id.dynamic_tv_share_relativelayout_id);


        // Share mark "1" is a trade share, "2" a holding share, and anything else, including null,
        // hides the share box.
        if(dynamicItem.getShareMark()!=null&&dynamicItem.getShareMark().equals("1")){   //交易晒单
            dynamic_tv_share_relativelayout_id.setVisibility(View.VISIBLE);
            if(!dynamicItem.getShareContent().equals("")){
                dynamic_tv_transaction.setText("交易晒单");
                share_transaction_content.setVisibility(View.VISIBLE);
                dynamic_tv_transaction.setVisibility(View.VISIBLE);
                try {
                    JSONObject json = new JSONObject(dynamicItem.getShareContent());

                    // fundtype is optional and defaults to the virtual label when missing.
                    String fundtype = "虚拟";
                    try{
                        fundtype = json.getString("fundtype");
                    }catch(Exception e){
                    }
                    double price = json.getDouble("price");
                    String stkname = null;
                    try {
                        // The stock name arrives URL-encoded and is shown decoded with its code in
                        // brackets.
                        stkname = URLDecoder.decode(json.getString("stkname"), "utf8")+"("+json.getString("stkcode")+")";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int quantity = json.getInt("quantity");
                    // type 1 shows a sell with floating profit and type 0 a buy; other values set
                    // neither branch's texts.
                    int type = json.getInt("type");
                    double stock_cost_price;
                    // Stays 0 when stock_cost_price is missing; otherwise it is the rounded
                    // profit, for example price 10.5, cost 10.0 and 200 shares give round(0.5 *
                    // 200) = 100.
                    int cost_price=0;
                    try{
                        stock_cost_price = json.getDouble("stock_cost_price");
                        cost_price=(int) Math.round((price - stock_cost_price)*quantity);
                    }catch(Exception e){
                    }
                    String time = null;
                    try {
                        time = json.getString("time");
                        DebugLog.e(time);
                        // The time is converted from yyyyMMdd to year and month; a parse failure
                        // leaves it as the raw string.
                        Date tmpData = sdfTrade.parse(time);
                        time = sdfshowTrade.format(tmpData);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if(type==1){   //卖出
                        dynamic_tv_share_relativelayout_id.setBackground(context.getResources().getDrawable(R.drawable.bg_hold_show));
                        numShow.setVisibility(View.VISIBLE);
                        transaPayoff.setVisibility(View.GONE);
                        String content_out = "";
                        try{
                            content_out = "【"+fundtype+"】卖出 "+stkname;
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        //更换文字颜色
                        int fstart=content_out.indexOf(stkname);
                        // The colored span covers the stock name and code inside the built line.
                        int fend=fstart+stkname.length();
                        SpannableStringBuilder style_out=new SpannableStringBuilder(content_out);
                        style_out.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color_text_textcolor)),fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        share_transaction_content.setText(style_out);
                        piceBuyIn.setText("卖出价:"+price+"元;");
                        numBuyIn.setText("买出量:"+quantity+"股");
                        numShow.setText("浮动盈亏:"+cost_price+"元");
                    }else if(type==0){ //买入
                        dynamic_tv_share_relativelayout_id.setBackground(context.getResources().getDrawable(R.drawable.bg_transation_show));
                        numShow.setVisibility(View.GONE);
                        transaPayoff.setVisibility(View.GONE);
                        String content_in = "【"+fundtype+"】买入 "+stkname;
                        //更换文字颜色
                        int fstart=content_in.indexOf(stkname);
                        int fend=fstart+stkname.length();
                        SpannableStringBuilder style_in=new SpannableStringBuilder(content_in);
                        style_in.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color_text_textcolor)),fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        share_transaction_content.setText(style_in);
                        piceBuyIn.setText("买入价:"+price+"元;");
                        numBuyIn.setText("买入量:"+quantity+"股");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(dynamicItem.getShareMark()!=null&&dynamicItem.getShareMark().equals("2")){   //持仓晒单
            // For holding shares the box is shown even when shareContent is empty, only without
            // its texts.
            dynamic_tv_share_relativelayout_id.setBackground(context.getResources().getDrawable(R.drawable.bg_hold_show));
            numShow.setVisibility(View.VISIBLE);
            transaPayoff.setVisibility(View.VISIBLE);
            dynamic_tv_share_relativelayout_id.setVisibility(View.VISIBLE);
            if(!dynamicItem.getShareContent().equals("")){
                dynamic_tv_transaction.setText("持仓晒单");
                share_transaction_content.setVisibility(View.VISIBLE);
                dynamic_tv_transaction.setVisibility(View.VISIBLE);
                try {
                    JSONObject json = new JSONObject(dynamicItem.getShareContent());
                    String stock_id = json.getString("stock_id");
                    String stock_name = "";
                    try{
                        // The name is taken from temp_stock_name, and if that fails for any
                        // reason, from stock_name, both URL-decoded with the stock id in brackets.
                        stock_name = URLDecoder.decode(json.getString("temp_stock_name"), "utf-8")+"("+json.getString("stock_id")+")";
                    }catch(Exception e){
                        try {
                            stock_name = URLDecoder.decode(json.getString("stock_name"), "utf-8")+"("+json.getString("stock_id")+")";
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    int quantity_available = json.getInt("quantity_available");
                    String price = json.getString("price");
                    double cost_price = json.getDouble("cost_price");
                    // Floating profit is rounded to whole yuan, so 12.6 shows as 13.
                    int float_profit = (int) Math.round(json.getDouble("float_profit"));
                    String content_ = "【虚拟】"+stock_name;
                    //更换文字颜色
                    int fstart=content_.indexOf(stock_name);
                    // As in the trade branch, the span covers only the name and id part after the
                    // prefix.
                    int fend=fstart+stock_name.length();
                    SpannableStringBuilder style=new SpannableStringBuilder(content_);
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color_text_textcolor)),fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    share_transaction_content.setText(style);
                    piceBuyIn.setText("成本价: "+cost_price+"元;");
                    numBuyIn.setText("最新价: "+price+"元");
                    numShow.setText("持仓量: "+quantity_available+"股;");
                    transaPayoff.setText("浮动盈亏: "+float_profit+"元");
                    share_transaction_content.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // With no share mark the box and content are hidden while the title label stays
            // visible.
            dynamic_tv_share_relativelayout_id.setVisibility(View.GONE);
            share_transaction_content.setVisibility(View.GONE);
            dynamic_tv_transaction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyData() {
        // Called through the adapter's callback, and reloads the list in the same way as the first
        // load.
        httpRequestData();
    }

    /**
     * 添加footView
     */
    private void addListFoot(){
        // Inflated without a parent, and handleData toggles its text between shown and gone.
        footView = LayoutInflater.from(mContext).inflate(R.layout.list_nodata_foot, null);
        tvNoData = (TextView)footView.findViewById(R.id.lv_foot_nodata);
        tvNoData.setText(mContext.getResources().getString(R.string.list_nodata));
        lv.addFooterView(footView);
    }
    /**
     * Both pull actions only stop the list's indicators and load nothing, since init disabled
     * load-more.
     */
    @Override
    public void onRefresh() {
        stopLoad();
    }
    @Override
    public void onLoadMore() {
        stopLoad();
    }
    public void stopLoad(){
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    /**
     * Toggles rather than forces, so the keyboard closes if it is already open when a reply
     * starts.
     */
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * status false means the keyboard closed; the edge values are not used here.
     */
    @Override
    public void onSoftInputChange(boolean status, int l, int t, int r, int b) {
        // Mode and hint are reset only while the field is empty and the keyboard closes, so a reply
        // keeps its target while the keyboard opens and a half-typed reply keeps it too.
        if (inputContent == null || inputContent.length() == 0) {
            // Only a keyboard close with an empty field resets the hint and mode, so a successful
            // reply, which clears the field, returns to comment mode once the keyboard goes down.
            if (!status) {
                etInput.setHint(getString(R.string.dynamic_comment_input_hint));
                mCommentType = CommentType.comment;
            }
        }
    }

}
