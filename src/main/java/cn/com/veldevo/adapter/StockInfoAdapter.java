/*
 * Binds a list of post maps to rows of the tread_item layout and reuses each inflated row through
 * a ViewHolder that xUtils fills from annotations. Two outside settings shape every row: model
 * picks which map key holds the post id, which praise endpoints are called and whether the buy
 * button can show, and tab picks how the content text is styled. Tapping the comment or content
 * area packs the row into a DynamicItem and opens the comment screen. Tapping praise posts a
 * praise or cancel request, then updates the shared map and the row. Each clickable view carries
 * its position as a tag, which listeners read back when clicked.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.DynamicCommentActivity;
import cn.com.veldevo.activity.StockInfoActivity;
import cn.com.veldevo.activity.TreadInfoActivity;
import cn.com.veldevo.activity.UserInfoActivity;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个股信息  帖子列表的适配器
 */
public class StockInfoAdapter extends BaseAdapter{

	/**
	 * Used to inflate rows, read resources and strings, and start every activity the listeners
	 * open.
	 */
	private Context context;
	/**
	 * One map per post; the praise callback writes isPraise and praiseTotal back into these maps
	 * in place, so the caller's list sees the changes.
	 */
	private List<Map<String,Object>> data;
	/**
	 * Null or "opinion" shows content as plain HTML and hides the buy button; any other value
	 * colours the stock tag in content.
	 */
	private String tab;
	private BitmapUtils bitmapUtils;
	/**
	 * 1 means trade posts keyed by tradeId, 2 means shared posts keyed by shareId, and anything
	 * else uses dynamicId; it stays 0 until setModel is called.
	 */
	private int model;
	
	/**
	 * Extra key under which the packed DynamicItem is handed to the comment screen.
	 */
	private final String GET_PARAMS_NAME_ITEM = "item";
	
	/**
	 * Neither tab nor model is set here, so callers set them before the list first draws if they
	 * need non-default behaviour.
	 */
	public StockInfoAdapter(Context context,List<Map<String,Object>> data){
		this.context = context;
		this.data=data;
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is just the position, so it changes whenever items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebinds every listener and every text on each call, because a recycled row still carries the
	 * listeners and values of the position it showed before.
	 */
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final Map<String,Object> map = data.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tread_item, null);
			bitmapUtils = new BitmapUtils(context);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The position goes into the view's tag so the listener reads the row's current position
		// at click time, not the one captured when a recycled row first got a listener.
		holder.rlTreadComments.setTag(position);
		holder.rlTreadComments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				DynamicItem item = new DynamicItem();
				Intent intent = new Intent(context, DynamicCommentActivity.class);
				if(data.get(position).get("portrait")!=null){
					item.setPotraitUrl(data.get(position).get("portrait").toString());
				}
				if(data.get(position).get("commentTotal")!=null){
					// Integer.valueOf throws NumberFormatException if the stored count is not
					// plain digits.
					item.setCommentNum(Integer.valueOf(data.get(position).get("commentTotal").toString()));
				}
				if(data.get(position).get("tradeTime")!=null){
					item.setTime(data.get(position).get("tradeTime").toString());
				}
				if(data.get(position).get("content")!=null){
					item.setContent(data.get(position).get("content").toString());
				}
				if(data.get(position).get("userName")!=null){
					item.setUsername(data.get(position).get("userName").toString());
				}
				
				// Unlike the fields above, isPraise and praiseTotal must both be present, or
				// toString throws NullPointerException.
				item.setIsPraise(data.get(position).get("isPraise").toString());
				item.setPraiseNum(Integer.valueOf(data.get(position).get("praiseTotal").toString()));
				
				if(model==2){
					intent.putExtra("dynamicId", data.get(position).get("shareId").toString());
				}else if(model==1){
					intent.putExtra("dynamicId", data.get(position).get("tradeId").toString());
					
					item.setStockCode(data.get(position).get("stockCode").toString());
					item.setStockName(data.get(position).get("stockName").toString());
					
					// Rebuilds the same sentence the row shows for a trade, e.g. price 10.5, type
					// "0", name A, code 600000, tradeNum 100 gives
					// "【模拟】以10.5元/股的价格买入A(600000)100股"; type "1" gives 卖出, and a null type adds
					// neither word.
					String content = "【模拟】以"+data.get(position).get("price")+"元/股的价格";
					if(data.get(position).get("type")!=null){
						if(data.get(position).get("type").toString().equals("1")){
							content +="卖出";
						}else{
							content +="买入";
						}
					}
					String redStr = data.get(position).get("stockName")+"("+data.get(position).get("stockCode")+")";
					content += redStr + data.get(position).get("tradeNum") + "股";
					
					item.setContent(content);
					
				}else{
					intent.putExtra("dynamicId", data.get(position).get("dynamicId").toString());
				}
				
				if(data.get(position).get("userId")!=null){
					intent.putExtra("userId", data.get(position).get("userId").toString());
				}
				// This putExtra overload compiles only if DynamicItem is Serializable or
				// Parcelable.
				intent.putExtra(GET_PARAMS_NAME_ITEM, item);
				new String();
				intent.putExtra("model", String.valueOf(model));
				context.startActivity(intent);
			}
		});
		
		holder.llTreadConetnt.setTag(position);
		// Tapping the content area opens the comment screen exactly as the comment area does.
		holder.llTreadConetnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				DynamicItem item = new DynamicItem();
				Intent intent = new Intent(context, DynamicCommentActivity.class);
				if(data.get(position).get("portrait")!=null){
					item.setPotraitUrl(data.get(position).get("portrait").toString());
				}
				if(data.get(position).get("commentTotal")!=null){
					item.setCommentNum(Integer.valueOf(data.get(position).get("commentTotal").toString()));
				}
				if(data.get(position).get("tradeTime")!=null){
					item.setTime(data.get(position).get("tradeTime").toString());
				}
				if(data.get(position).get("content")!=null){
					item.setContent(data.get(position).get("content").toString());
				}
				if(data.get(position).get("userName")!=null){
					item.setUsername(data.get(position).get("userName").toString());
				}
				
				item.setIsPraise(data.get(position).get("isPraise").toString());
				item.setPraiseNum(Integer.valueOf(data.get(position).get("praiseTotal").toString()));
				
				if(model==2){
					intent.putExtra("dynamicId", data.get(position).get("shareId").toString());
				}else if(model==1){
					
					intent.putExtra("dynamicId", data.get(position).get("tradeId").toString());
					
					item.setStockCode(data.get(position).get("stockCode").toString());
					item.setStockName(data.get(position).get("stockName").toString());
					
					String content = "【模拟】以"+data.get(position).get("price")+"元/股的价格";
					if(data.get(position).get("type")!=null){
						if(data.get(position).get("type").toString().equals("1")){
							content +="卖出";
						}else{
							content +="买入";
						}
					}
					String redStr = data.get(position).get("stockName")+"("+data.get(position).get("stockCode")+")";
					content += redStr + data.get(position).get("tradeNum") + "股";
					
					item.setContent(content);
					
				}else{
					intent.putExtra("dynamicId", data.get(position).get("dynamicId").toString());
				}
				if(data.get(position).get("userId")!=null){
					intent.putExtra("userId", data.get(position).get("userId").toString());
				}
				intent.putExtra(GET_PARAMS_NAME_ITEM, item);
				new String();
				intent.putExtra("model", String.valueOf(model));
				context.startActivity(intent);
			}
		});
		
		//点赞事件
		holder.rlTreadPraise.setTag(position);
		holder.rlTreadPraise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a logged-in user sends a request; others get the login dialog at the end of
				// this handler.
				if(VeldeVoApplication.self.isLogin()){
					final RelativeLayout rl = (RelativeLayout) v;
					final ImageView tmepView = (ImageView) rl.findViewById(R.id.iv_tread_praise);
					final TextView tvPraise =  (TextView) rl.findViewById(R.id.tv_tread_praise);
					final int position = (Integer) v.getTag();
					
					HttpUtils http = new HttpUtils();
					String uri =context.getResources().getString(R.string.interfaceUrl);
					Map<String,Object> map = data.get(position);
					RequestParams params = new RequestParams();
					
					// An isPraise of "0" sends a praise; any other value, including a missing one,
					// sends a cancel. For a model other than 1 or 2, no endpoint path or body
					// parameter is added.
					if(map.get("isPraise")!=null&&map.get("isPraise").toString().equals("0")){
						if(model==2){
							uri += context.getResources().getString(R.string.news_praise);
							params.addBodyParameter("newsShareId", map.get("shareId").toString());
						}else if(model==1){
							params.addBodyParameter("stockTradeId", map.get("tradeId").toString());
							uri += context.getResources().getString(R.string.tread_praise);
						}
					}else{
						if(model==2){
							uri += context.getResources().getString(R.string.news_canclePraise);
							params.addBodyParameter("newsShareId", map.get("shareId").toString());
						}else if(model==1){
							params.addBodyParameter("stockTradeId", map.get("tradeId").toString());
							uri += context.getResources().getString(R.string.tread_canclePraise);
						}
					}
					// The session token from the application object authenticates the request.
					params.addHeader("Token", VeldeVoApplication.self.token);
					http.send(HttpRequest.HttpMethod.POST, uri, params,new RequestCallBack<String>() {
						// On failure nothing changes, so the icon and count keep their old state.
						public void onFailure(HttpException error, String msg) {
						}
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(responseInfo!=null&&!responseInfo.result.equals("")){
								try {
									JSONObject obj = new JSONObject(responseInfo.result);
									// Expects {"result":{"resultCode":..,"message":..}}; a missing
									// key throws JSONException, which is caught below and only
									// printed.
									JSONObject resltObj = obj.getJSONObject("result");
									int resultCode = resltObj.getInt("resultCode");
									String message = resltObj.getString("message");
									
									System.out.println(data.get(position).get("praiseTotal"));
									
									// Read at response time, so the count includes any earlier
									// praise change already written to the map.
									Integer praiseTotal = Integer.valueOf(data.get(position).get("praiseTotal").toString());

									if(resultCode==1){
										// The row view may now be bound to another position, so it is
										// only painted while its tag still holds this position.
										boolean shown = ((Integer) rl.getTag())==position;
										// The toggle direction comes from the map at response
										// time, not from the state seen at click time.
										if(data.get(position).get("isPraise")!=null&&data.get(position).get("isPraise").toString().equals("0")){
											if(shown){
												tmepView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise_on));//组件图片有变化
											}
											data.get(position).put("isPraise", "1");
											// From 0 the value is stored as the string "1";
											// otherwise as an Integer, e.g. 3 becomes 4. Both read
											// back the same because readers call toString.
											if(praiseTotal==0){
												praiseTotal = 1;
												data.get(position).put("praiseTotal", "1");
											}else{
												++praiseTotal;
												data.get(position).put("praiseTotal", praiseTotal);
											}
										}else{
											data.get(position).put("isPraise", "0");
											// A cancel from 1 leaves 0, so the label below falls
											// back to the 赞 placeholder.
											--praiseTotal;
											data.get(position).put("praiseTotal", praiseTotal);
											if(shown){
												tmepView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise_off));
											}
										}
										
										// When the row now shows another post, a full redraw lets
										// getView paint the new values from the map instead of
										// writing into a view that belongs elsewhere.
										if(!shown){
											notifyDataSetChanged();
										}else if(praiseTotal==0){
											tvPraise.setText(String.valueOf("赞"));
										}else{
											tvPraise.setText(String.valueOf(praiseTotal));
										}
									}else{
										// Any resultCode other than 1 leaves the map unchanged and
										// shows the server's message.
										Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}else{
					// Not logged in: the shared dialog helper needs the current context before it
					// shows the login prompt.
					VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
					dialog.setmContext(context);
					dialog.loginDialog();
				}
			}
		});
		
		
		if(map!=null){
			if(map.get("userName")!=null){
				holder.tvName.setText(map.get("userName").toString());
			}
			// Cleared first so a recycled row never keeps the previous post's time when this one
			// lacks or has a short tradeTime.
			holder.tvTime.setText("");
			if(map.get("tradeTime")!=null){
				String time = map.get("tradeTime").toString();
				if(time!=null&&time.length()>0){
					// Keeps characters 5 to 15; for a value shaped like yyyy-MM-dd HH:mm:ss that
					// is MM-dd HH:mm. Values shorter than 16 leave the time blank.
					if(time.length()>=16){
						holder.tvTime.setText(time.substring(5, 16));
					}
				}
			}
			if(map.get("commentTotal")!=null){
				// Trade and shared posts show a fixed 评论 label instead of the comment count.
				if(model==1||model==2){
					holder.tvComment.setText("评论");
				}else{
					holder.tvComment.setText(map.get("commentTotal").toString());
				}
			}
			// With no isPraise value, the icon keeps whatever the recycled row last showed.
			if(map.get("isPraise")!=null){
				if(map.get("isPraise").toString().equals("1")){
					holder.ivPraise.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise_on));
				}else{
					holder.ivPraise.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_praise_off));
				}
			}
			if(map.get("praiseTotal")!=null){
				Integer praiseTotal = Integer.valueOf(map.get("praiseTotal").toString());
				// A zero count shows the 赞 placeholder instead of the number 0.
				if(praiseTotal==0){
					holder.tvPraise.setText("赞");
				}else{
					holder.tvPraise.setText(map.get("praiseTotal").toString());
				}
			}
			
			// A post with no content is a trade record, and its text is built from its price,
			// type, stock and quantity fields.
			if(map.get("content")==null){
				String content = "【模拟】以"+map.get("price")+"元/股的价格";
				if(map.get("type")!=null){
					if(map.get("type").toString().equals("1")){
						content +="卖出";
						// A sell hides the buy button; a buy shows it and wires it to open the
						// trade screen preset to buy this stock.
						holder.rlTreadBuy.setVisibility(View.GONE);
					}else{
						content +="买入";
						holder.rlTreadBuy.setVisibility(View.VISIBLE);
						holder.rlTreadBuy.setTag(position);
						holder.rlTreadBuy.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(context, TreadInfoActivity.class);
								int position = (Integer) v.getTag();
								Map<String,Object> map = data.get(position);
								intent.putExtra("type", "Buy");
								intent.putExtra("stockCode", map.get("stockCode").toString());
								intent.putExtra("stockName", map.get("stockName").toString());
								context.startActivity(intent);
							}
						});
					}
				}
				String redStr = map.get("stockName")+"("+map.get("stockCode")+")";
				content += redStr + map.get("tradeNum") + "股";
				// The stock label is found by its first occurrence in the built sentence; both
				// spans below cover exactly that label.
				int fstart = content.indexOf(redStr);
				int fend = fstart+redStr.length();
				SpannableStringBuilder style = new SpannableStringBuilder(content);
				
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color_text_textcolor)),
						fstart, fend,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
				
				// The clickable span opens the stock's info page for the map of this row.
				style.setSpan(new tempClickableSpan(map),
						fstart, fend,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
				holder.tvContent.setText(style);
				// Without LinkMovementMethod the TextView would not pass taps on to the
				// ClickableSpan.
				holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			}else if(map.get("content")!=null){
				if(tab==null||tab.equals("opinion")){
					holder.tvContent.setText(Html.fromHtml(map.get("content").toString()));
				}else{
					// The tag is searched in the parsed text, and the colour runs from the
					// start of the text through the end of the tag.
					String redStr = "#"+map.get("stockName")+"# ";
					String content = map.get("content").toString();
					SpannableStringBuilder style=new SpannableStringBuilder(Html.fromHtml(content));
					// Searched in the parsed text so offsets match the spannable. E.g. name X and
					// text "#X# good" give fstart 0 and fend 4; with no match fstart is -1 and no
					// colour is applied.
					int fstart = style.toString().indexOf(redStr);
					int fend = fstart+redStr.length();
					if(fstart>=0){
						style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color_text_purple)),
								0, fend,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
					}
					holder.tvContent.setText(style);
				}
			}
			String uri = context.getString(R.string.pic_server)+map.get("portrait");
			// The no-login icon shows while the portrait loads, and the custom callback handles
			// the loaded bitmap.
			bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.ivPortrait, uri,new CustomBitmapLoadCallBack());
			
		}
		
		//用户的头像点击事件
		holder.ivPortrait.setTag(position);
		// Opens the user's profile only when the post has a userId; otherwise the tap does
		// nothing.
		holder.ivPortrait.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Map<String,Object> map = data.get(position);
				Intent intent = new Intent(context, UserInfoActivity.class);
				if(map.get("userId")!=null){
					intent.putExtra("userId", map.get("userId").toString());
					context.startActivity(intent);
				}
			}
		});
		
		// Runs after the content branch, so it overrides the VISIBLE set there: the opinion tab
		// and any model other than 1 always hide the buy button.
		if(tab!=null&&tab.equals("opinion")){
			holder.rlTreadBuy.setVisibility(View.GONE);
		}else{
			if(model!=1){
				holder.rlTreadBuy.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * ViewUtils.inject fills each field from the view id in its annotation; the holder is stored
	 * as the row's tag for reuse.
	 */
	final public class ViewHolder {
		
		@ViewInject(R.id.iv_tread_portrait)
		private CircleImageView ivPortrait;
		
		@ViewInject(R.id.tv_tread_time)
		private TextView tvTime;
		
		@ViewInject(R.id.tv_tread_name)
		private TextView tvName;
		
		@ViewInject(R.id.tv_tread_content)
		private TextView tvContent;
		
		@ViewInject(R.id.rl_tread_comments)
		private RelativeLayout rlTreadComments;
		
		@ViewInject(R.id.rl_tread_buy)
		private RelativeLayout rlTreadBuy;
		
		@ViewInject(R.id.rl_tread_praise)
		private RelativeLayout rlTreadPraise;
		
		@ViewInject(R.id.linear_id)
		private LinearLayout llTreadConetnt;
		
		@ViewInject(R.id.tv_tread_comment)
		private TextView tvComment;
		
		@ViewInject(R.id.tv_tread_praise)
		private TextView tvPraise;
		
		@ViewInject(R.id.iv_item_tread)
		private ImageView ivTread;
		
		@ViewInject(R.id.iv_tread_comments)
		private ImageView ivComments;
		
		@ViewInject(R.id.iv_tread_praise)
		private ImageView ivPraise;
		
		@ViewInject(R.id.tv_tread_buy)
		private TextView tv_buy_text;
		
	}
	
	/**
	 * Redraws without changing tab.
	 */
	@SuppressWarnings("unused")
	private void notifyData(){
		notifyDataSetChanged();
	}
	/**
	 * 更新适配器 并将tab传进来
	 * @param tab
	 */
	public void notifyData(String tab){
		// Sets the tab and redraws at once, so every visible row is rebuilt with the new content
		// styling.
		this.tab = tab;
		notifyDataSetChanged();
	}
	
	/**
	 * Changes the tab without redrawing; visible rows keep the old styling until the next redraw.
	 */
	public void setTab(String tab) {
		this.tab = tab;
	}
	
	
	/**
	 * Changes the model without redrawing, so set it before data is shown or follow it with a
	 * refresh.
	 */
	public void setModel(int model) {
		this.model = model;
	}
	
	/**
	 * 点击事件监听
	 */
	class tempClickableSpan extends ClickableSpan implements  View.OnClickListener{
		/**
		 * The row's map captured when the span was built; the span reads stockName and stockCode
		 * from it on click.
		 */
		private Map<String,Object> map;
		
		public tempClickableSpan(Map<String,Object> map) {
			this.map = map;
		}

		/**
		 * Drops the default link underline and forces the label colour used for the trade stock
		 * name.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(context.getResources().getColor(R.color.base_color_text_textcolor));
		}
		/**
		 * Opens the stock info page with this row's stock name and code; both keys must be present
		 * or toString throws.
		 */
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(context, StockInfoActivity.class);
			intent.putExtra("stockName", map.get("stockName").toString());
			intent.putExtra("stockCode", map.get("stockCode").toString());
			context.startActivity(intent);
		}
	}
}
