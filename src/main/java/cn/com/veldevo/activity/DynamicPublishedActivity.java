/*
 * Builds and sends a new post. Its mode comes from the launching intent's "mType" extra: a topic
 * post, a chat post aimed at one user, a holding share, a trade share, a trade-record share, or a
 * plain post. onCreate reads that mode, prefills the input and the share card, and sets the prefix
 * kept in verify. The "@" button opens a popup that searches users on every keystroke, and picking
 * a user turns the post into a chat post. The send button runs httpRequest, which builds the
 * tagged content and the share fields for the current mode and posts them through the shared
 * HttpService. A trade share also fetches the holdings list under request code 18 and keeps the
 * matching entry in mTradeShare for sending; replies arrive in onSuccess because onStart registers
 * this screen as the HttpService callback.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.SearchProficeintAdapter;
import cn.com.veldevo.bean.TreadPinnedItem;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.TradeUtil;
import cn.com.veldevo.view.CommentLayout;
import cn.com.veldevo.view.HeaderTitleLayout;
import cn.com.veldevo.view.emoji.EmojiconEditText;
import cn.com.veldevo.view.emoji.EmojiconGridView;
import cn.com.veldevo.view.emoji.EmojiconsPopup;
import cn.com.veldevo.view.emoji.emoji.Emojicon;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>动态发布<p>
 */
public class DynamicPublishedActivity extends BaseActivity implements CommentLayout.OnSoftInputChange,HttpServiceCallback, AdapterView.OnItemClickListener{
	
	@ViewInject(R.id.dynamic_published_commentLayout)
	CommentLayout commentLayout;
	private final String TAG = "DynamicPublishedActivity";
	private Context mContext;
	private HttpService mHttpService;
	/**
	 * Filled from intent extras. In chat mode, httpRequest uses mStockName as the @ display name
	 * and mStockCode as the user id sent in user_targets; onItemClick can later overwrite
	 * mStockCode with a picked user's id.
	 */
	private String mStockName;
	private String mStockCode;
	/**
	 * Values compared against the "mType" intent extra in onCreate and httpRequest to choose how
	 * the post is built.
	 */
	public final static String mType_stock = "stock";
	public final static String mType_chat = "chat";
	public final static String mType_share_trade = "share_trade";
	public static final String mType_share_position = "share_position";
	public static final String mType_share_tradeRecord = "share_tradeRecord";
	private String mDynamicType = "0";	//动态类型		0默认普通类型，1是聊天类型，2是题材类型
	/**
	 * onCreate overwrites this with the intent extra, which may be null. A null matches none of
	 * the mode constants, so it falls through to the plain-post branches.
	 */
	private String mType = "-1";				//发布动态的类型
	private String mShareMark = "0"; 		//分享类型  0是普通动态，1是交易分享，2是持仓分享
	private TreadPinnedItem mTreadPinnedItem;
	/**
	 * JSON text of the holdings entry that matches mStockCode, set by getTradeStock. It is null
	 * until the holdings reply is parsed, and "" if the list has no matching entry; httpRequest
	 * sends it as shareContent.
	 */
	private String mTradeShare;
	private PopupWindow mPopupWindow;	//@搜索窗口
	private ListView mSearchListView;
	private SearchProficeintAdapter mSearchProficeintAdapter;
	/**
	 * Search results shared with the list adapter. handleData refills it, and the delete icon and
	 * a user pick clear it.
	 */
	private List<Map<String, String>> data;
	private EditText etSearch;
	private Map<String, Object> userMap;
	private String verify;
	/**
	 * Sent as deviceType with every publish request.
	 */
	private final String mDeviceType = "app";
	
	@ViewInject(R.id.root_view)
	private LinearLayout mRootView;
	
	@ViewInject(R.id.titleLayout)
    HeaderTitleLayout mTitleLayout;
	
	@ViewInject(R.id.ll_share)
	private LinearLayout llShare;
	
	@ViewInject(R.id.tv_share_title)
	private TextView tvShareTitle;
	
	@ViewInject(R.id.tv_share_content)
	private TextView tvShareContent;
    
    private EmojiconsPopup mEmojiconsPopup;
    
    @ViewInject(R.id.dynamic_published_iv_emotion)
    private ImageView ivEmojiButton;
	/**
	 * 动态输入框
	 */
	@ViewInject(R.id.dynamic_published_et_input)
    EmojiconEditText et_input;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_published);	
        ViewUtils.inject(this);
        mContext = this;
        mHttpService = HttpService.getInstance();
        // Must run after ViewUtils.inject, because the popup setup reads the injected mRootView,
        // ivEmojiButton and et_input.
        initEmojiconsPopup();
        mStockName = getIntent().getStringExtra("stockName");
        mStockCode = getIntent().getStringExtra("stockCode");
        mType = getIntent().getStringExtra("mType");
        // For a topic post with stock name "ABC", the input starts as "#ABC#" with the caret after
        // it, and the share card is hidden.
        if(mType_stock.equals(mType)) {  //题材动态传过来的
        	llShare.setVisibility(View.GONE);
        	mDynamicType = "2";
        	verify="#" + mStockName + "#";
        	et_input.setText(verify);
        	et_input.setSelection(et_input.getText().length());
        } else if(mType_chat.equals(mType)){
        	// Chat posts get a trailing space after the "@name" prefix, so typed text is separated
        	// from the mention.
        	mDynamicType = "1";
        	verify="@" + mStockName;
        	et_input.setText(verify + " ");
        	et_input.setSelection(et_input.getText().length());
        } else if(mType_share_position.equals(mType)){
        	llShare.setVisibility(View.VISIBLE);
        	tvShareTitle.setText("持仓晒单");
        	mTreadPinnedItem = (TreadPinnedItem) getIntent().getSerializableExtra("item");
        	StringBuffer context = new StringBuffer();
        	context.append(mTreadPinnedItem.getStockCode());
        	context.append(" ");
        	try {
        		// The stock name arrives URL-encoded as UTF-8. If decoding fails, the name is left
        		// out but the rest of the card text is still built.
        		context.append(URLDecoder.decode(mTreadPinnedItem.getStockName(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	context.append(" 持仓数量: ");
        	context.append(mTreadPinnedItem.getStockPositions() + "股");
        	context.append(" 成本价：");
        	context.append(mTreadPinnedItem.getStockCostpic() + "元");
        	context.append(" 最新价:");
        	context.append(mTreadPinnedItem.getStockNewpic() + "元");
        	context.append(" 浮动盈亏:");
        	context.append(mTreadPinnedItem.getStockProfit() + "元");
        	tvShareContent.setText(context.toString());
        	
        } else if (mType_share_trade.equals(mType)) {
        	// The trade card is built only from the intent extras. The holding itself is fetched
        	// later, so mTradeShare stays unset until that reply comes back.
        	String tradeType = getIntent().getStringExtra("tradeType");
        	String tradeNum = getIntent().getStringExtra("tradeNum");
        	String tradePrice = getIntent().getStringExtra("tradePrice");
        	llShare.setVisibility(View.VISIBLE);
        	tvShareTitle.setText("交易晒单");
        	mTreadPinnedItem = (TreadPinnedItem) getIntent().getSerializableExtra("item");
        	StringBuffer context = new StringBuffer();
        	if (tradeType.equals("Sell")) {
        		context.append("卖出 ");
			} else if (tradeType.equals("Buy")) {
				context.append("买入 ");
			}
        	context.append(" ");
        	context.append(mStockName);
        	context.append(tradePrice + " 元");
        	context.append(tradeNum + " 股");
        	
        	tvShareContent.setText(context.toString());
        	
        	//请求持仓列表，取出对应股票作为分享内容
        	httpRequestTrade();
        } else if(mType_share_tradeRecord.equals(mType)) {
        	
        }else {
        	llShare.setVisibility(View.GONE);
        	mDynamicType = "0";
        }
  	
        initTitle(this, getString(R.string.dynamic_published_title));
        mTitleLayout.showRightImageButton(R.drawable.ic_sent_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only logged-in users can post; others see the login dialog and nothing is sent.
				if(!VeldeVoApplication.self.isLogin()) {
					VeldeVoDialogUtil veldeVoDialogUtil = VeldeVoDialogUtil.getInstance();
					veldeVoDialogUtil.setmContext(DynamicPublishedActivity.this.mContext);
            		veldeVoDialogUtil.loginDialog();
    				return;
    			}
				httpRequest();
			}
		});

        commentLayout.setOnSoftInputChange(this);
        
        // Automatic activity tracking is switched off because onResume and onPause report this
        // page to the analytics library by hand, using TAG.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(mContext);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( TAG ); 
		MobclickAgent.onPause(this);		
	}
	
	/**
	 * Wires the emoji popup to the input and the emoji button. The popup measures the soft
	 * keyboard from the root view, closes whenever the keyboard closes, and resets the button icon
	 * when it is dismissed.
	 */
	private void initEmojiconsPopup() {
		// Give the topmost view of your activity layout hierarchy. This will be used to measure soft keyboard height
        mEmojiconsPopup  = new EmojiconsPopup(mRootView, this);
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
                if(mEmojiconsPopup.isShowing())
                	mEmojiconsPopup.dismiss();
            }
        });

        //On emoji clicked, add it to edittext
        mEmojiconsPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (et_input == null || emojicon == null) {
                    return;
                }

                // A picked emoji replaces the current selection, or is inserted at the caret when
                // both ends are equal. For example, with text selected from 2 to 5, those three
                // characters become the emoji. A negative start means there is no cursor, so the
                // emoji is appended at the end.
                int start = et_input.getSelectionStart();
                int end = et_input.getSelectionEnd();
                if (start < 0) {
                	et_input.append(emojicon.getEmoji());
                } else {
                	 et_input.getText().replace(Math.min(start, end),
                             Math.max(start, end), emojicon.getEmoji(), 0,
                             emojicon.getEmoji().length());
                }
            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        mEmojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN, so one delete-key press is sent to the input, which
                // removes the character before the caret as the hardware key would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                et_input.dispatchKeyEvent(event);
            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        ivEmojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if(!mEmojiconsPopup.isShowing()){

                    //If keyboard is visible, simply show the emoji popup
                    if(mEmojiconsPopup.isKeyBoardOpen()){
                        mEmojiconsPopup.showAtBottom();
                        changeEmojiKeyboardIcon(ivEmojiButton, R.drawable.ic_action_keyboard);
                    }

                    //Else, open the text keyboard first and immediately after that show the emoji popup
                    else{
                    	// The input must hold focus before the keyboard is requested, or
                    	// showSoftInput has no target to open for.
                    	et_input.setFocusableInTouchMode(true);
                    	et_input.requestFocus();
                        mEmojiconsPopup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(ivEmojiButton, R.drawable.ic_action_keyboard);
                    }
                }

                //If popup is showing, simply dismiss it to show the undelying text keyboard
                else{
                	mEmojiconsPopup.dismiss();
                }
            }
        });
	}
	
	/**
	 * A new search popup is built on each "@" click. It fills the screen and sets the screen title
	 * to the search title while open; dismissing it restores the publish title.
	 */
	private void initPopWindow() {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.search_proficeint_list, null);
		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A background drawable is set together with outside-touchable, so touches outside the
		// window and the back key can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setTitleText(getString(R.string.dynamic_published_title));				
			}
		});
		
		mSearchListView = (ListView) popView.findViewById(R.id.lv_search);
		mSearchListView.setOnItemClickListener(this);
		etSearch = (EditText) popView.findViewById(R.id.et_search_keyword);
		mPopupWindow.setFocusable(true);
		etSearch.setFocusable(true);
		
		// This local variable shadows the field: it hides the popup layout's own title bar, not
		// the activity's.
		HeaderTitleLayout mTitleLayout = (HeaderTitleLayout) popView.findViewById(R.id.titleLayout);
		mTitleLayout.setVisibility(View.GONE);
		setTitleText("搜索");
		final ImageView mIvkeywordDel = (ImageView) popView.findViewById(R.id.iv_search_keyword_del);
		mIvkeywordDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the box also fires afterTextChanged, which sends a search for the empty
				// keyword.
				etSearch.setText("");
				if (data != null) {
					data.clear();
				}
				if (mSearchProficeintAdapter != null) {
					mSearchProficeintAdapter.notifyDataSetChanged();
				}
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence str, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence str, int start, int before, int count) {
				
			}
			
			@Override
			public void afterTextChanged(Editable str) {
				// Every edit fires its own POST, including clearing the box to empty. Only a
				// reply for the text still in the box fills the list.
				String uri = mContext.getResources().getString(R.string.interfaceUrl) + mContext.getResources().getString(R.string.search_list);
				// The delete icon is shown only while the box holds text.
				if(str.length() > 0){
					mIvkeywordDel.setVisibility(View.VISIBLE);
				}else{
					mIvkeywordDel.setVisibility(View.GONE);
				}
				RequestParams params = new RequestParams();
				final String keyword = str.toString();
				params.addBodyParameter("keywords", keyword);
				// Asks the server for at most 100 user matches.
				params.addBodyParameter("num", "100");
				params.addBodyParameter("searchType", "user");
				// The request goes through its own HttpUtils, not the shared HttpService, so its
				// reply never reaches this activity's onSuccess.
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Stale replies are dropped. If the user types "ab" and then "abc", a
						// reply for "ab" that arrives while the box shows "abc" is ignored.
						if (keyword.equals(etSearch.getText().toString())) {
							handleData(responseInfo.result);
						}
					}
				});
			}
		});
	}
    
    private void changeEmojiKeyboardIcon (ImageView iconToBeChanged, int drawableResourceId){
    	iconToBeChanged.setImageResource(drawableResourceId);
    }
	
	/**
	 * Turns a search reply into name, portrait and userId maps for the list; the server's "id" is
	 * stored under "userId", which onItemClick reads. If the text has no "RESULT", the list is
	 * left as it was but a new adapter is still attached. A missing key throws JSONException,
	 * which is logged, and stops the parse part way through.
	 */
	private void handleData(String jsonStr){
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if(jsonStr.indexOf("RESULT")!=-1){
				if (data == null) {
					data = new ArrayList<Map<String, String>>();
				} else {
					data.clear();
				}
				JSONArray arry = jsonObj.getJSONArray("RESULT");
				if(arry != null && arry.length() > 0) {
					for(int i = 0; i < arry.length(); i++) {
						JSONObject itemObj = arry.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", itemObj.getString("name"));
						map.put("portrait", itemObj.getString("portrait"));
						map.put("userId", itemObj.getString("id"));
						data.add(map);
					}
				}
			}
			mSearchProficeintAdapter = new SearchProficeintAdapter(mContext, data);
			mSearchListView.setAdapter(mSearchProficeintAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the trade server for this user's holdings. The JSON {"userId": ...} goes through
	 * TradeUtil.rasEncrypt with the public-key resource, is URL-encoded, and is posted with method
	 * selectStockList. Request code 18 routes the reply to getTradeStock through onSuccess; any
	 * exception is only logged and no request is sent.
	 */
	private void httpRequestTrade() {
		RequestParams params = new RequestParams();
		
        JSONObject jsonObject = new JSONObject();
		String uri = mContext.getResources().getString(R.string.chaojiaoyiTradeInterfaceUrl);
		try {
			String data = new String();
			jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));
			String publicKey = mContext.getResources().getString(R.string.veldevo_publicKey);
			data = TradeUtil.rasEncrypt(jsonObject.toString(), publicKey);
			
			params.addBodyParameter("method", "selectStockList");
			params.addBodyParameter("data", URLEncoder.encode(data, "UTF-8"));
			
			mHttpService.sendRequestPost(uri, params, 18, mContext);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" when the reply is null or empty, when result.resultCode is not the string "1", or
	 * when any step throws. Otherwise it URL-decodes the "data" field and passes it through
	 * TradeUtil.rasDecrypt with the private-key resource.
	 */
	private String handleDecodeData(String json) {
		String privateKey = mContext.getResources().getString(R.string.veldevo_privateKey);
		String data = "";
		if (json != null && !"".equals(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if(jsonObj.getJSONObject("result").getString("resultCode").equals("1")) {
					data = TradeUtil.rasDecrypt(URLDecoder.decode(jsonObj.getString("data"), "UTF-8"), privateKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * 从持仓列表 stock_details 中取出 stock_id 与当前股票代码相同的一项，作为交易分享内容
	 */
	private void getTradeStock(String jsonStr) {
		// An empty string from handleDecodeData fails to parse here. The exception is logged and
		// mTradeShare keeps its earlier value.
		try {
			JSONObject josnObject = new JSONObject(jsonStr);
			if (josnObject.getJSONObject("result").getInt("resultCode") == 1) {
				JSONArray arry = josnObject.getJSONArray("stock_details");
				if (arry != null && arry.length() > 0) {
					mTradeShare = "";
					for (int i = 0; i < arry.length(); i++) {
						JSONObject jsonObj = arry.getJSONObject(i);
						String stockCode = jsonObj.getString("stock_id");
						// Every entry is checked and the last one whose stock_id equals mStockCode
						// wins. With no match, mTradeShare ends as "".
						if (stockCode.equals(mStockCode)) {
							mTradeShare = jsonObj.toString();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void httpRequest() {
		String tvContent = et_input.getText().toString();
		String tip = mContext.getResources().getString(R.string.dynamic_comment_bottomview_input_hint);
		if(tvContent.equals("")||tip.equals(tvContent)) {
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
			return;
		}
		String uri = mContext.getResources().getString(R.string.interfaceUrl) + mContext.getResources().getString(R.string.dynamic_publish);
		RequestParams params = new RequestParams();
		// The publish call is authenticated by the app's session token in the Token header.
		params.addHeader("Token", VeldeVoApplication.self.token);
		String sendContext = "";
		if(mType_share_position.equals(mType)) {
			params.addHeader("Token", VeldeVoApplication.self.token);
			try {
				sendContext = tvContent;
				mShareMark = "2";
				// A holding share sends the serialized item from the intent as shareContent, with
				// share mark 2.
				params.addBodyParameter("shareContent", mTreadPinnedItem.getJsonStr());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(mType_share_tradeRecord.equals(mType)) {
			sendContext = tvContent;
			mShareMark = "1";
		} else if(mType_chat.equals(mType)) {
			sendContext = "<user id=\"" + mStockCode + "\">" + verify + "</user> " + tvContent.replace(verify, "");
			params.addBodyParameter("user_targets", mStockCode);
		} else if(mType_stock.equals(mType)) {
			// The topic type is set again here, so a topic post always goes out as type "2" even
			// if onCreate's value changed.
			mDynamicType = "2";
			sendContext = "<stock id=\"" + mStockCode + "\">" + verify + "</stock> " + tvContent.replace(verify, "");
			params.addBodyParameter("stock_targets", mStockCode);
		} else if(mType_share_trade.equals(mType)) {
			try {
				sendContext = tvContent;
				mShareMark = "1";
				params.addBodyParameter("shareContent", mTradeShare);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			sendContext = tvContent;
		}
		
		// These fields go with every mode; dynamic_type and shareMark carry whatever the mode
		// branches left in the fields.
		params.addBodyParameter("content", sendContext);
		params.addBodyParameter("deviceType", mDeviceType);
		params.addBodyParameter("dynamic_type", mDynamicType);
		params.addBodyParameter("shareMark", mShareMark);
		params.addBodyParameter("sender_nickname",VeldeVoApplication.self.getUserInfoEntity().getUserName());
		params.addBodyParameter("sender_portrait", VeldeVoApplication.self.getUserInfoEntity().getPortrait());
		// The publish request passes a null request code, unlike the holdings request, which
		// passes 18.
		mHttpService.sendRequestPost(uri, params, null, mContext);
	}
	
	/**
	 * The "@" label opens a new user-search popup below the title bar. The emotion case appends
	 * fixed text to the input. The topic label has no case, so its clicks do nothing.
	 */
	@OnClick({R.id.dynamic_published_label_at,R.id.dynamic_published_label_topic,R.id.dynamic_published_iv_emotion})
	private void addLabelorEmotion(View v) {
		switch (v.getId()) {
		case R.id.dynamic_published_label_at:
			initPopWindow();
			mPopupWindow.showAsDropDown(mTitleLayout);
			break;
		case R.id.dynamic_published_iv_emotion:
			et_input.append("表情");
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	// HttpService is a shared instance, so registering here in onStart makes this screen the
    	// receiver of its replies while it is in front.
    	mHttpService.setmCallback(this);
    }
    
	@Override
	public void onSoftInputChange(boolean status, int l, int t, int r, int b) {
		
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		DebugLog.e(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo,
			Integer requestCode) {
		// The -1 branch closes the screen and confirms the post; code 18 is the holdings reply
		// from httpRequestTrade, which is decrypted and scanned for the current stock.
		if(requestCode.intValue() == -1) {
			finish();
			Toast.makeText(mContext, "发表成功", Toast.LENGTH_SHORT).show();
		} else if (requestCode.intValue() == 18){
			String data = handleDecodeData(responseInfo.result);
			getTradeStock(data);
		} 
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, an open search popup is also dismissed.
		super.onBackPressed();
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List items are the maps built in handleData, so the "name" and "userId" keys are
		// expected to be present.
		userMap = (Map<String, Object>) parent.getItemAtPosition(position);
		// Replaces the whole input with the mention. Picking "Tom" leaves the box as "@Tom " and
		// drops any earlier text.
		et_input.setText("@" + userMap.get("name").toString() + " ");
		et_input.setSelection(et_input.getText().length());
		verify = "";
		verify = "@" + userMap.get("name").toString();
		// Unless it shares a holding or a trade, mStockCode holds the picked user's id, as for a
		// chat opened from a profile, and the post becomes an @user (chat) post.
		if (!mType_share_position.equals(mType) && !mType_share_trade.equals(mType)) {
			mStockCode = userMap.get("userId").toString();
			mType = mType_chat;
			mDynamicType = "1";
		}
		if(mPopupWindow!=null) {
			// Clears the results so the next search popup starts without old matches.
			data.clear();
			mPopupWindow.dismiss();
		}
	}
}
