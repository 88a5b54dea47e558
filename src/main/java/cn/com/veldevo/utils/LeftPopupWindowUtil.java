/*
 * Shows a full-screen popup under a header bar with the signed-in user's asset summary and stock
 * holdings. One of the showLeft overloads stores the context and header, then installs this object
 * as the HttpService callback, saving the previous one. initPopupWindow then builds the list and
 * sends two encrypted POSTs, with request codes 17 and 18. onSuccess routes replies by request
 * code: 17 fills the summary, and 18 fills the rows and then sends a GET with code 5 whose reply
 * adds price changes to those rows. Dismissing the popup restores the header, hands back the saved
 * callback and clears the singleton.
 */
package cn.com.veldevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.LoginActivity;
import cn.com.veldevo.activity.TreadListActivity;
import cn.com.veldevo.activity.fragment.residemenu.DragMenuLayout;
import cn.com.veldevo.adapter.LeftTradeAdapter;
import cn.com.veldevo.bean.UserInfoEntity;
import cn.com.veldevo.http.HttpService;
import cn.com.veldevo.http.HttpServiceCallback;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.HeaderTitleLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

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
 * Receives HttpService replies for as long as the popup is open, because showLeft puts this object
 * in place of the screen's own callback.
 */
public class LeftPopupWindowUtil implements HttpServiceCallback {

    /**
     * The shared HttpService whose single callback slot is swapped between the screen under the
     * popup and this popup.
     */
    private HttpService mHttpService;
    /** The callback of the screen under the popup, given back when the popup closes. */
    private HttpServiceCallback mLastCallback;
    private Context mContext;
    private ListView mListView;
    private PopupWindow mPopupWindow;
    private LeftTradeAdapter mAdapter;
    /**
     * Rows that back mAdapter. initStockList appends one map per holding, and handleFloatData
     * later adds ups_num and ups_per to the rows whose stockCode matches.
     */
    private List<Map<String,Object>> data;
    private TextView tvAsset;
    private TextView tvAllyield;
    private TextView tvFloatProfit;
    private TextView tvProfit;
    private TextView tvTitiel;
    /**
     * Title that showLeft saves and the dismiss listener writes back into the header.
     */
    private String titile;
    private CircleImageView ivPotrait;
    private HeaderTitleLayout view;
    /**
     * Created in initTop only when a user entity exists, and reused by the dismiss listener to
     * load the portrait into the header.
     */
    private BitmapUtils bitmapUtils;  
    private View footView;
    /**
     * Assigned only on the logged-in branch of addListFoot. initStockList shows it when the
     * holdings array is empty or the reply can't be parsed.
     */
    private TextView tvNoData;
    /**
     * With the default -1 neither model branch matches, so showLeft leaves the header's right view
     * and title drawable alone and onDismiss does not restore them.
     */
    private int modelType = -1;//PPW显示的模块类型，默认是-1
    
	public static final int MODEL_STOCK = 0;//股票
	public static final int MODEL_DYNAMIC = 1;//动态
	public static final int MODEL_MARKET = 2;//行情
	public static final int MODEL_PROFICEINT = 3;//我的
	public static final int MODEL_NEWS = 4;//资讯
    
    /**
     * Set back to null on dismiss, so every popup opened after that gets a fresh instance with
     * empty rows.
     */
    public static LeftPopupWindowUtil self;
    
    private LeftPopupWindowUtil () {}
    
    /**
     * Creates the instance on first use and returns that same instance until the popup is
     * dismissed.
     */
    public static LeftPopupWindowUtil getInstance() {
    	if(self == null) {
    		self = new LeftPopupWindowUtil();
    	}
    	return self;
    }
    
    /**
     * Basic variant: it leaves modelType as it is and does not change the header's right view or
     * portrait.
     */
    public void showLeft(Context mContext, HeaderTitleLayout view,String title){
    	this.titile = title;
    	this.view = view;
    	this.mContext = mContext;
        this.view.setBackDisable(false);               	
    	view.showTitle(mContext.getResources().getString(R.string.trade_left_title));
    	mHttpService = HttpService.getInstance();
    	// The previous callback must be saved before it is replaced; onDismiss restores it, so the
    	// underlying screen gets its replies again.
    	mLastCallback = mHttpService.getmCallback();
    	mHttpService.setmCallback(this);
    	initPopupWindow();
    }
    
    @SuppressLint("NewApi")
	public void showLeft(Context mContext, HeaderTitleLayout view,String title, int modelType){
    	this.titile = title;
    	this.view = view;
    	this.modelType = modelType;
    	this.mContext = mContext;
        this.view.setBackDisable(false);               	
    	view.showTitle(mContext.getResources().getString(R.string.trade_left_title));

    	mHttpService = HttpService.getInstance();
    	mLastCallback = mHttpService.getmCallback();
    	mHttpService.setmCallback(this);
    	if (modelType == LeftPopupWindowUtil.MODEL_DYNAMIC || modelType == LeftPopupWindowUtil.MODEL_PROFICEINT
    			|| modelType == LeftPopupWindowUtil.MODEL_NEWS) {
    		view.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    		view.getRightView().setVisibility(view.GONE);
    	}else if (modelType == LeftPopupWindowUtil.MODEL_PROFICEINT
    			|| modelType == LeftPopupWindowUtil.MODEL_STOCK
    			|| modelType == LeftPopupWindowUtil.MODEL_MARKET) {
    		view.getRightView().setVisibility(view.GONE);
    	}
    	view.getLeftPotraitImage().setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_back_btn));
    	DragMenuLayout.mLeftViewStatus = DragMenuLayout.mLeftViewStatus_NO;
    	initPopupWindow();
    }
    
    /**
     * Variant that takes the saved title from a TextView's current text and, unlike the other two,
     * does not call setBackDisable.
     */
    public void showLeft(Context mContext, HeaderTitleLayout view, TextView tvTitile) {
    	this.tvTitiel = tvTitile;
    	this.titile = tvTitile.getText().toString();
        this.view = view;
        this.mContext = mContext;             	
        view.showTitle(mContext.getResources().getString(R.string.trade_left_title));
        mHttpService = HttpService.getInstance();
        mLastCallback = mHttpService.getmCallback();
        mHttpService.setmCallback(this);
        initPopupWindow();
	}
    
    /**
     * Steps are ordered: mListView must exist before initTop adds the header to it, and data and
     * mAdapter must exist before the requests go out, because the replies write into them.
     */
    private void initPopupWindow() {
    	//加载弹出界面  
        View popView =  LayoutInflater.from(mContext).inflate(R.layout.left_trade_window, null);  
        //获取listview
        mListView = (ListView) popView.findViewById(R.id.lv_left_tread);
        mListView.setDividerHeight(0);
        mPopupWindow = new PopupWindow(popView,  
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // The header is added before setAdapter, which older Android list views require for header
        // views.
        initTop();
        //初始化listview数据
        data = new ArrayList<Map<String,Object>>();
        mAdapter = new LeftTradeAdapter(mContext, data);
        mListView.setAdapter(mAdapter);
        //добавляем подвал для ListView
        addListFoot();
        //请求股票列表
        httpRequestStockList();
        //请求顶部资产数据
        httpGetTopData();
        showDown();
	}
    
    /**
     * Configures the dismiss behaviour and shows the popup anchored below the header layout.
     */
    public void showDown() {
        // An empty background drawable is set so that touches outside the popup and the back key
        // can dismiss it on older platforms.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
        
        mPopupWindow.setOutsideTouchable(true);
        // Restores the header on dismiss: the arrow, the right view, the portrait (server image or
        // the no-login icon), then the saved title, and gives the HttpService callback back.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
				if (modelType == LeftPopupWindowUtil.MODEL_DYNAMIC || modelType == LeftPopupWindowUtil.MODEL_PROFICEINT
		    			|| modelType == LeftPopupWindowUtil.MODEL_NEWS) {
					view.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_title_right_downarrow, 0);
					view.getRightView().setVisibility(view.VISIBLE);
					if (VeldeVoApplication.self.getUserInfoEntity()!=null) {
						UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
						String path = mContext.getString(R.string.pic_server)+userInfo.getPortrait();
						view.showLeftPotraitImage(bitmapUtils,path);
					} else {
						CircleImageView civiv = view.showLeftPotraitImage();
						civiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_nologin));
					}
			    }else if (modelType == LeftPopupWindowUtil.MODEL_PROFICEINT
		    			|| modelType == LeftPopupWindowUtil.MODEL_STOCK
		    			|| modelType == LeftPopupWindowUtil.MODEL_MARKET) {
		    		view.getRightView().setVisibility(view.VISIBLE);
		    		if (VeldeVoApplication.self.getUserInfoEntity()!=null) {
						UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
						String path = mContext.getString(R.string.pic_server)+userInfo.getPortrait();
						view.showLeftPotraitImage(bitmapUtils,path);
					} else {
						CircleImageView civiv = view.showLeftPotraitImage();
						civiv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_nologin));
					}
		    	}
				view.showTitle(titile);
				mHttpService.setmCallback(mLastCallback);
				mPopupWindow.dismiss();
				// Clearing the singleton means the next getInstance starts from scratch, rather
				// than reusing this instance's rows and views.
				self = null;
			}
		});
        mPopupWindow.setAnimationStyle(R.style.AnimationFade);  
        mPopupWindow.showAsDropDown(view);
	}
    
    /**
     * Builds the summary header: four value fields filled later by the code-17 reply, and a
     * portrait loaded from pic_server plus the user's portrait path, falling back to the nologin
     * icon.
     */
    private void initTop() {
    	View mTopView = LinearLayout.inflate(mContext, R.layout.left_trade_top, null);
    	tvAsset =(TextView)mTopView.findViewById(R.id.tv_left_trade_asset);
    	tvAllyield = (TextView)mTopView.findViewById(R.id.tv_left_trade_allyield);
    	tvFloatProfit = (TextView)mTopView.findViewById(R.id.tv_left_trade_float_profit);
    	tvProfit = (TextView)mTopView.findViewById(R.id.tv_left_trade_profit);
    	ivPotrait  = (CircleImageView)mTopView.findViewById(R.id.iv_potrait);
    	if (VeldeVoApplication.self.getUserInfoEntity()!=null) {
    		bitmapUtils = new BitmapUtils(mContext);  
	    	UserInfoEntity userInfo = VeldeVoApplication.self.getUserInfoEntity();
			String path = mContext.getString(R.string.pic_server)+userInfo.getPortrait();
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_nologin);  
	    	bitmapUtils.display(ivPotrait, path); 
		} else {
			ivPotrait.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_nologin));
		}
    	
    	// The summary becomes the list's first row, so it scrolls together with the holdings.
    	mListView.addHeaderView(mTopView);
    }
    
    /**
     * Chooses the footer by login state. Logged out, it shows an image that opens LoginActivity.
     * Logged in, it shows the no-data text whose visibility initStockList controls.
     */
    private void addListFoot() {
    	if(!VeldeVoApplication.self.isLogin()) {
    		footView = LayoutInflater.from(mContext).inflate(R.layout.nologin_layout, null);
    		ImageView iv = (ImageView) footView.findViewById(R.id.iv_stock_nologin);
    		iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			});
    		mListView.addFooterView(footView);
    		
    	} else {
    		//新建并填充listview脚
            footView = LayoutInflater.from(mContext).inflate(R.layout.list_nodata_foot, null);
            //文本
            tvNoData = (TextView) footView.findViewById(R.id.lv_foot_nodata);
            tvNoData.setText(mContext.getResources().getString(R.string.trade_list_nodata));
            mListView.addFooterView(footView);
    	}
    }
    
    /**
     * Posts method=selectAssets with data set to the URL-encoded TradeUtil.rasEncrypt of
     * {"userId": ...} using veldevo_publicKey. Without a user entity the exception is caught and
     * nothing is sent.
     */
    private void httpGetTopData() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        String uri = mContext.getResources().getString(R.string.chaojiaoyiTradeInterfaceUrl) ;
        try {
            String data = new String();
            jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));

            String RAS_KEY = mContext.getResources().getString(R.string.veldevo_publicKey);
            data = TradeUtil.rasEncrypt(jsonObject.toString(), RAS_KEY);
            params.addBodyParameter("method", "selectAssets");
            params.addBodyParameter("data", URLEncoder.encode(data,"UTF-8"));
            // Request code 17 routes the reply to the asset summary branch of onSuccess.
            mHttpService.sendRequestPost(uri, params, 17, mContext);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same encrypted userId body as httpGetTopData but with method=selectStockList; any
     * exception is printed and nothing is sent.
     */
    private void httpRequestStockList() {
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        String uri = mContext.getResources().getString(R.string.chaojiaoyiTradeInterfaceUrl) ;
        try {
            String data = new String();
            jsonObject.put("userId", String.valueOf(VeldeVoApplication.self.getUserInfoEntity().getUserId()));

            //交易系统公钥
            String RAS_KEY = mContext.getResources().getString(R.string.veldevo_publicKey);
            data = TradeUtil.rasEncrypt(jsonObject.toString(), RAS_KEY);
            params.addBodyParameter("method", "selectStockList");
            params.addBodyParameter("data", URLEncoder.encode(data,"UTF-8"));
            // Request code 18 routes the reply to initStockList.
            mHttpService.sendRequestPost(uri, params, 18, mContext);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode) {
    	if (requestCode == 17) {
    		String jsonStr = decodeData(responseInfo.result);
    		if(null != jsonStr) {
    			try {
    				JSONObject josnObject = new JSONObject(jsonStr);
    				if(josnObject.getJSONObject("result").getInt("resultCode") == 1) {
    					JSONObject infoJsonObject = josnObject.getJSONObject("user");
    					// fund is shown with a "￥" prefix, and fund_bal is stored as text in the
    					// static TreadListActivity.mAssets.
    					tvAsset.setText("￥" + infoJsonObject.getDouble("fund"));
    					TreadListActivity.mAssets = String.valueOf(infoJsonObject.getDouble("fund_bal"));
    					// Positive values are red with a "+" sign, and zero or negative values are
    					// green without one: 2.5 shows as "+2.5%", -1.2 as "-1.2%" and 0 as
    					// "0.0%".
    					if (infoJsonObject.getDouble("profit_percent") > 0)
    		        	{
    						tvAllyield.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
    						tvAllyield.setText("+" +infoJsonObject.getDouble("profit_percent") + "%");
    		            }
    					else {
    						tvAllyield.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
    						tvAllyield.setText(infoJsonObject.getDouble("profit_percent") + "%");
    					}
    					
    					// Same colour and sign rule as the yield, without the percent: 300.0 shows
    					// as "+300.0" in red.
    					if (infoJsonObject.getDouble("all_profit") > 0)
    		        	{
    						tvProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
    						tvProfit.setText("+" +infoJsonObject.getDouble("all_profit"));
    		            }
    					else {
    						tvProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
    						tvProfit.setText(String.valueOf(infoJsonObject.getDouble("all_profit")));
    					}
    					
    					if (infoJsonObject.getDouble("float_profit_loss") > 0)
    		        	{
    						tvFloatProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_red));
    						tvFloatProfit.setText("+" +infoJsonObject.getDouble("float_profit_loss"));
    		            }
    					else {
    						tvFloatProfit.setTextColor(mContext.getResources().getColor(R.color.base_color_text_green));
    						tvFloatProfit.setText(String.valueOf(infoJsonObject.getDouble("float_profit_loss")));
    					}
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	else if (requestCode == 18) {
    		// decodeData returns "" on any failure; initStockList's JSONObject constructor then
    		// throws, and its catch shows the no-data text.
    		String data = decodeData(responseInfo.result);
    		initStockList(data);
    	}
    	else if(requestCode == 5) {
    		// Price-change reply from httpGetData, which is parsed directly because it is not
    		// encrypted.
    		try {
				this.handleFloatData(responseInfo.result);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

    /**
     * Converts each stock_details entry into a row map of display strings and builds a
     * comma-joined code list, then requests price changes for those codes. Rows are appended
     * without clearing data. A resultCode other than 1 leaves the list and the no-data text
     * untouched.
     */
    private void initStockList(String jsonStr) {
    	try {
    		String stockCode = "";
    		JSONObject josnObject = new JSONObject(jsonStr);
    		if (josnObject.getJSONObject("result").getInt("resultCode") == 1) {
    			JSONArray arry = josnObject.getJSONArray("stock_details");
    			// An empty array shows the no-data footer, and a non-empty one hides it.
    			if (arry.length() == 0) {
    				tvNoData.setVisibility(View.VISIBLE);
    			} else {
    				tvNoData.setVisibility(View.GONE);
    			}
    			if(arry != null && arry.length() > 0) {
    				for(int i = 0;i < arry.length();i++) {
    					Map<String,Object> map = new HashMap<String, Object>();
    					JSONObject jsonObj = arry.getJSONObject(i);
    					try {
    						// The name is URL-decoded as UTF-8; if decoding throws, the row has no
    						// stockName key.
    						map.put("stockName",URLDecoder.decode(jsonObj.getString("temp_stock_name"),"utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
    					map.put("stockCode",jsonObj.getString("stock_id"));
    					map.put("floatProfitLoss", String.valueOf(jsonObj.getDouble("float_profit_loss")));
    					map.put("presentPrice", String.valueOf(jsonObj.getDouble("present_price")));
    					map.put("costPrice", String.valueOf(jsonObj.getDouble("cost_price")));
    					map.put("price", String.valueOf(jsonObj.getDouble("price")));
    					map.put("quantity", String.valueOf(jsonObj.getInt("quantity")));
    					map.put("quantityAvailable", String.valueOf(jsonObj.getInt("quantity_available")));
    					// Keeps the whole source object too, under the key "jsonstr".
    					map.put("jsonstr", jsonObj);
    					// Two holdings "600000" and "000001" give "600000,000001,", with a
    					// trailing comma.
    					stockCode += jsonObj.getString("stock_id")+",";
    					data.add(map);
    				}
    				// The change request goes out before the list refreshes, so rows first appear
    				// without ups values and handleFloatData fills them in later.
    				httpGetData(stockCode);
    				mAdapter.notifyDataSetChanged();
    			}
    		}
    	} catch (JSONException e) {
    		tvNoData.setVisibility(View.VISIBLE);
    		e.printStackTrace();
    	}
    }
    
    //请求涨跌数据
    private void httpGetData(String stockCode) {
        // The joined codes go straight into the query string of the getList action.
        String uri = mContext.getResources().getString(R.string.stockInterfaceUrl) + "/stock/getList.action?&stockCode=" + stockCode;

        mHttpService.sendRequestGet(uri, 5, mContext);
    }
    
    
    /**
     * Matches each RESULT entry's bj.STOCK_CODE against every row's stockCode. A match stores
     * ups_num as a double and ups_per as text with "%", for example 0.35 becomes "0.35%". An empty
     * or null input changes nothing, and any exception is swallowed, leaving rows without change
     * values.
     */
    private void handleFloatData(String jsonStr) {
    	try {
	    	if(jsonStr != null && !jsonStr.equals("")) {
	    		JSONObject floatData = new JSONObject(jsonStr);
	    		JSONArray arry = floatData.getJSONArray("RESULT");
	    		for(int i = 0;i < arry.length();i++) {
	    			JSONObject obj = (JSONObject) arry.get(i);
					JSONObject bjObj = obj.getJSONObject("bj");
					for(int j = 0;j < data.size();j++) {
						if(data.get(j).get("stockCode").toString().equals(bjObj.getString("STOCK_CODE"))) {
							data.get(j).put("ups_num",obj.getDouble("ups_num"));
							data.get(j).put("ups_per", obj.getDouble("ups_per")+"%");
						}
					}
	    		}
	    		mAdapter.notifyDataSetChanged();
	    	}
    	} catch (Exception e) {
    		
    	}
    }
    
    
    /**
     * Failed requests change nothing: the summary keeps its layout text and the list keeps
     * whatever rows it has.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
    }

    /**
     * Expects a "result" object whose resultCode reads as "1", plus a URL-encoded "data" string
     * that is decrypted with veldevo_privateKey. It returns an empty string, never null, when
     * the input is empty, when resultCode is anything else, or on any exception.
     */
    private String decodeData(String json){

        // The key is read before the empty-input check, so a missing resource throws to the caller
        // even for empty input.
        String RAS_KEY =mContext.getResources().getString(R.string.veldevo_privateKey);
        String realData = "";
        if(null != json && !"".equals(json)) {
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(json);
                if(jsonObj.getJSONObject("result").getString("resultCode").equals("1")) {
                    realData = TradeUtil.rasDecrypt(URLDecoder.decode(jsonObj.getString("data"), "UTF-8"), RAS_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return realData;
    }
}
