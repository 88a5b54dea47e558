/*
 * Binds a list of feed posts to rows of a list view, one inflated row layout per post. getView
 * reuses a recycled row through a view holder and fills in the poster's name, time, HTML content
 * and like and comment counts. It then branches on the post's share mark to show a trade card, a
 * holding card, an original image, or nothing. Click handlers open the user, stock, comment and
 * image screens, or POST delete and like/unlike requests whose success callbacks change the shared
 * datas list in place. Rows are recycled, so each clickable view carries its row position in its
 * tag and reads it back at click time.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.activity.DynamicCommentActivity;
import cn.com.veldevo.activity.StockInfoActivity;
import cn.com.veldevo.activity.UserInfoActivity;
import cn.com.veldevo.activity.UserPortraitActivity;
import cn.com.veldevo.activity.fragment.DynamicFragment.DynamicType;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;
import cn.com.veldevo.view.CircleImageView;
import cn.com.veldevo.view.emoji.EmojiconTextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表Adapter
 */
public class DynamicAdapter extends BaseAdapter {
	/**
	 * Used for inflating rows, reading resources and starting every activity launched from the
	 * list.
	 */
	private Context ctx;
	/**
	 * Kept by reference. A successful delete removes items from this list and a like toggle
	 * changes items in it, so the caller's list changes as well.
	 */
	private List<DynamicItem> datas;
	/**
	 * Assigned only when a new row is inflated; portrait loading in getView uses whichever
	 * instance was created last.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Extra key under which the whole Serializable item is passed to DynamicCommentActivity.
	 */
	private final String GET_PARAMS_NAME_ITEM = "item";
	/**
	 * Parses the item's time string; showSdf below formats the parsed date again as month-day
	 * hour:minute for display.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Parses the trade share's compact "time" field, which has no separators.
	 */
	private SimpleDateFormat sdfTrade = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat sdfshowTrade = new SimpleDateFormat("yyyy-MM");
	private SimpleDateFormat showSdf = new SimpleDateFormat("MM-dd HH:mm");

	public DynamicAdapter(Context ctx, List<DynamicItem> datas) {
		this.ctx = ctx;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Counts straight from the backing list, so removing an item and calling
		// notifyDataSetChanged shortens the list at once.
		return datas.size();

	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after an earlier item is deleted.
		return position;
	}

	/**
	 * View.setBackground, used on the share card, needs API 16, which is why the NewApi lint
	 * warning is suppressed here.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderItem holder;
		// A new row is inflated only when there is no recycled view; its holder is stored in the
		// tag so later binds skip the findViewById work.
		if (null == convertView) {
			convertView = View.inflate(ctx, R.layout.home_dynamic_item, null);
			bitmapUtils = new BitmapUtils(ctx);
			holder = new HolderItem();
			// xUtils fills each @ViewInject field of the holder with the child view whose id
			// matches the annotation.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (HolderItem) convertView.getTag();
		}
		// Written again on every bind because a recycled row may now show a different position;
		// the listener reads the tag when clicked instead of capturing it.
		holder.portrait.setTag(position);
		holder.portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local shadows the getView parameter and comes from the tag, so it follows
				// the row's current binding.
				int position = (Integer) v.getTag();
				DynamicItem dynamicItem = datas.get(position);
				Intent intent = new Intent(ctx, UserInfoActivity.class);
				intent.putExtra("userId", dynamicItem.getUserId());
				ctx.startActivity(intent);
			}
		});
		DynamicItem dynamicItem = datas.get(position);
		DynamicType type = dynamicItem.getType();
		holder.name.setText(dynamicItem.getUsername());
		// The time is set only when the string is non-empty and parses. Otherwise a reused row
		// keeps the text it showed before.
		if (null != dynamicItem.getTime() && !dynamicItem.getTime().equals("")) {
			try {
				holder.time.setText(showSdf.format(sdf.parse(dynamicItem.getTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// getContent must not be null here, because equals is called on it directly. Empty content
		// hides the view.
		if(!dynamicItem.getContent().equals("")){
			holder.content.setText(Html.fromHtml(dynamicItem.getContent()));
			holder.content.setTextColor(ctx.getResources().getColor(R.color.base_color_text_black));
			holder.content.setVisibility(View.VISIBLE);
		}else{
			holder.content.setVisibility(View.GONE);
		}
		// A zero count shows the plain label "赞" (like) instead of "0"; comments below follow the
		// same rule with "评论".
		if(dynamicItem.getPraiseNum() == 0){
			holder.praise.setText("赞");
		}else{
			holder.praise.setText(dynamicItem.getPraiseNum()+"");
		}
		if(dynamicItem.getCommentNum() == 0){
			holder.comment.setText("评论");
		}else{
			holder.comment.setText(dynamicItem.getCommentNum()+"");
		}
		// Share mark "1" is a trade share, "2" a holding share and "3" an original image. Any
		// other value, including null, hides every card view.
		if(dynamicItem.getShareMark() != null && dynamicItem.getShareMark().equals("1")){//交易晒单
			// When the content is empty, none of the card views are touched, so they keep the
			// state the reused row had.
			if(!dynamicItem.getShareContent().equals("")){
				holder.transactionShow.setText("交易晒单");
				holder.share_transaction_content.setVisibility(View.VISIBLE);
				holder.share_transaction_relative.setVisibility(View.VISIBLE);
				holder.dyTraImag.setVisibility(View.GONE);
				holder.showPayOff.setVisibility(View.GONE);
				JSONObject json;
					try {
						json = new JSONObject(dynamicItem.getShareContent());
						// Defaults to "虚拟" (virtual) and keeps that value whenever fundtype is
						// missing, because the exception is ignored.
						String temp = "虚拟"; 
						try{
							temp=json.getString("fundtype");
						}catch(Exception e){
						}
						double price = json.getDouble("price");
						String stkNameAndCode = null;
						try {
							// The stock name is URL-decoded as UTF-8, then the code is appended in
							// parentheses, giving a label such as name(code).
							stkNameAndCode = URLDecoder.decode(json.getString("stkname"), "utf8")+"("+json.getString("stkcode")+")";
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						int num = json.getInt("quantity");
						int tradeType = json.getInt("type");
						// Float profit = round((price - cost) * quantity). Example: price 12.5,
						// cost 10.2 and 300 shares give 2.3000000000000007 * 300 ≈
						// 690.0000000000002, which rounds to 690. It stays 0 when stock_cost_price
						// is absent.
						int stkCostPrice = 0;
						try{
							double stkCostP =  json.getDouble("stock_cost_price");
							stkCostPrice = (int) Math.round(((price - stkCostP) * num));
						}catch(Exception e){
						}
						try {
							DebugLog.e(json.getString("time"));
							Date tmpData = sdfTrade.parse(json.getString("time"));
							sdfshowTrade.format(tmpData);//时间
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Type 1 is a sell and type 0 a buy. For any other type the card is
						// visible but its text fields keep their earlier values.
						if(tradeType==1){//委卖
							holder.share_transaction_relative.setBackground(ctx.getResources().getDrawable(R.drawable.bg_hold_show));
							holder.transactionPayoff.setVisibility(View.VISIBLE);
							String content_out = "";
							try {
								 content_out = "【"+temp+"】卖出  "+ stkNameAndCode;
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The span bounds are found by searching for the name in the built
							// text. With the default fund type the prefix "【虚拟】卖出" plus two spaces
							// is 8 chars, so fstart is 8 and fend is 8 plus the label's length.
							int fstart = content_out.indexOf(stkNameAndCode);
							int fend = fstart + stkNameAndCode.length();
							//股票名称着色并可点击
							SpannableStringBuilder style_out = new SpannableStringBuilder(content_out);
							// The color and the click target cover the same range. With
							// EXCLUSIVE_INCLUSIVE, text inserted at the end would extend the span.
							style_out.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.base_color_text_textcolor)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							style_out.setSpan(new tempClickableSpan(dynamicItem, json), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							holder.share_transaction_content.setText(style_out);
							// Without LinkMovementMethod the TextView does not deliver touches to
							// the ClickableSpan, so the stock name would not open
							// StockInfoActivity.
							holder.share_transaction_content.setMovementMethod(LinkMovementMethod.getInstance());
							
							// The price prints in Java's double form, so 12.5 shows as "12.5" and
							// 12 shows as "12.0".
							holder.transactionCost.setText("卖出价: "+price+"元;");
							holder.transactionNum.setText("卖出量: "+num+"股");
							holder.transactionPayoff.setText("浮动盈亏: "+stkCostPrice+"元");
						}else if(tradeType==0){//委买
							holder.share_transaction_relative.setBackground(ctx.getResources().getDrawable(R.drawable.bg_transation_show));
							holder.transactionPayoff.setVisibility(View.GONE);
							String content_in = "【"+temp+"】买入  "+ stkNameAndCode;
							int fstart = content_in.indexOf(stkNameAndCode);
							int fend = fstart + stkNameAndCode.length();
							SpannableStringBuilder style_in = new SpannableStringBuilder(content_in);
							style_in.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.base_color_text_textcolor)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							style_in.setSpan(new tempClickableSpan(dynamicItem, json), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							holder.share_transaction_content.setText(style_in);
							holder.share_transaction_content.setMovementMethod(LinkMovementMethod.getInstance());
							
							holder.transactionCost.setText("买入价: "+price+"元;");
							holder.transactionNum.setText("买入量: "+num+"股");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}else if(dynamicItem.getShareMark() != null && dynamicItem.getShareMark().equals("2")){//持仓晒单
			if(!dynamicItem.getShareContent().equals("")){
				// The holding card uses the same views as the trade card but relabels them. Cost
				// shows cost price, num shows latest price, payoff shows quantity and showPayOff
				// shows float profit.
				holder.transactionShow.setText("持仓晒单");
				holder.share_transaction_content.setVisibility(View.VISIBLE);
				holder.share_transaction_relative.setVisibility(View.VISIBLE);
				holder.dyTraImag.setVisibility(View.GONE);
				holder.showPayOff.setVisibility(View.VISIBLE);
				
				holder.share_transaction_relative.setBackground(ctx.getResources().getDrawable(R.drawable.bg_hold_show));
				holder.transactionPayoff.setVisibility(View.VISIBLE);
				try {
					JSONObject json = new JSONObject(dynamicItem.getShareContent());
					json.getString("stock_id");
					String stock_name;
					try{
						 // Tries the URL-encoded temp_stock_name first. On any failure it falls
						 // back to the raw stock_name, both followed by the stock id in
						 // parentheses.
						 stock_name = URLDecoder.decode(json.getString("temp_stock_name"),"utf-8")+"("+json. getString("stock_id")+")";
					}catch(Exception e){
						stock_name = json.getString("stock_name")+"("+json. getString("stock_id")+")";
					e.printStackTrace();
					}
					int quantity_available = json.getInt("quantity_available");//持仓数量
					String price = json.getString("price");//最新价
					double cost_price = json.getDouble("cost_price");//成本价
					// The server's float profit is rounded to whole units, so 152.6 shows as 153.
					int float_profit = (int)Math.round(json.getDouble("float_profit"));//盈亏
					// The fixed prefix "【虚拟】" is 4 chars, so here fstart is always 4.
					String content_ = "【虚拟】"+stock_name;
					int fstart = content_.indexOf(stock_name);
					int fend = fstart + stock_name.length();
					SpannableStringBuilder style = new SpannableStringBuilder(content_);
					style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.base_color_text_textcolor)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					// The span gets the whole holding JSON, so a click reads stock_name and
					// stock_id rather than the trade keys.
					style.setSpan(new tempClickableSpan(dynamicItem, json), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.share_transaction_content.setText(style);
					holder.share_transaction_content.setMovementMethod(LinkMovementMethod.getInstance());
					holder.transactionCost.setText("成本价: "+cost_price+"元;");
					holder.transactionNum.setText("最新价: "+price+"元");
					holder.transactionPayoff.setText("持仓量: "+quantity_available+"股;");
					holder.showPayOff.setText("浮动盈亏: "+ float_profit+"元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		/*
		 * 晒原图
		 * */
		else if(dynamicItem.getShareMark() != null && dynamicItem.getShareMark().equals("3")){
			if(!dynamicItem.getShareContent().equals("")){
				holder.share_transaction_content.setVisibility(View.GONE);
				holder.share_transaction_relative.setVisibility(View.GONE);
				// Only the image and its container are shown for an image share; the trade card
				// views are hidden.
				holder.dyTraImag.setVisibility(View.VISIBLE);
				holder.dyTraLinear.setVisibility(View.VISIBLE);
				try {	
					JSONObject jsonObject = new JSONObject(dynamicItem.getShareContent());
					String url = jsonObject.getString("shareImgSrc");
					// This local instance shadows the field, so loading the shared image does not
					// change the loader used for portraits.
					BitmapUtils bitmapUtils = new BitmapUtils(ctx);
					bitmapUtils.display(holder.dyTraImag,url);
					// Tapping the image opens the full picture, using the same URL that was just
					// loaded.
					holder.dyTraImag.setOnClickListener(new watchProtogenesisImagear(url, ctx));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}else{
			holder.share_transaction_content.setVisibility(View.GONE);
			holder.share_transaction_relative.setVisibility(View.GONE);
			holder.dyTraImag.setVisibility(View.GONE);
			holder.dyTraLinear.setVisibility(View.GONE);
		}
		// Comparing with the constant first makes a null isPraise count as not liked and show the
		// off icon.
		if ("1".equals(dynamicItem.getIsPraise())) {
			holder.praise.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_praise_on), null, null, null);
		} else {
			holder.praise.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_praise_off), null, null, null);
		}
		if(dynamicItem.getPotraitUrl()!=null){
			// The portrait address is the configured picture-server prefix followed by the item's
			// relative path. When the path is null, nothing is loaded and a reused row keeps its
			// old image.
			String uri = ctx.getString(R.string.pic_server) + dynamicItem.getPotraitUrl();
			bitmapUtils.configDefaultLoadingImage(ctx.getResources().getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.portrait, uri, new CustomBitmapLoadCallBack());
		}
		// The delete button appears only on posts whose userId string equals the logged-in user's
		// id turned into text. Without a user or a userId it is hidden.
		if(dynamicItem.getUserId()!=null&&VeldeVoApplication.self.getUserInfoEntity()!=null){
			if(dynamicItem.getUserId().equals(VeldeVoApplication.self.getUserInfoEntity().getUserId()+"")){
				holder.btDel.setVisibility(View.VISIBLE);
				// The position tag is set only while the button is visible, since only a visible
				// button can be clicked.
				holder.btDel.setTag(position);
			}else{
				holder.btDel.setVisibility(View.GONE);
			}
		}else{
			holder.btDel.setVisibility(View.GONE);
		}
		holder.btDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int location = (Integer) v.getTag();
				final DynamicItem dynamicItem = datas.get(location);
				HttpUtils http = new HttpUtils();
				// The endpoint is the shared interface base URL joined with the delete path, both
				// from string resources.
				String uri = ctx.getResources().getString(R.string.interfaceUrl)+ctx.getResources().getString(R.string.dynamic_del);
				RequestParams params = new RequestParams();
				// Every write request sends the app-wide token in a "Token" header and names the
				// post by dynamicId.
				params.addHeader("Token", VeldeVoApplication.self.token);
				params.addBodyParameter("dynamicId", dynamicItem.getDynamicId());
				http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String errorMsg) {
						DebugLog.e(errorMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							int resultCode = HandleDataUtil.getResultCode(responseInfo.result);
							String message = HandleDataUtil.getResultMessage(responseInfo.result);
							// Result code 1 means success. The item is removed by reference rather
							// than by index, so list changes made after the click cannot remove
							// the wrong post.
							if (resultCode == 1) {
								Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
								DynamicAdapter.this.datas.remove(dynamicItem);
								DynamicAdapter.this.notifyDataSetChanged();
							}else{
								Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// Type-specific labels run after the content was set, so for trade posts the raw content
		// replaces the HTML-rendered text.
		if(DynamicType.trade == type){
			holder.content.setText(dynamicItem.getContent());
			holder.share.setText(ctx.getString(R.string.dynamic_reverse));
			holder.favorites.setText(ctx.getString(R.string.dynamic_follow));
			holder.dynamic_bottom_layout.setVisibility(View.VISIBLE);
			holder.follow_title.setVisibility(View.GONE);	
		}else if(DynamicType.news == type){
			holder.share.setText(ctx.getString(R.string.dynamic_share));
			holder.favorites.setText(ctx.getString(R.string.dynamic_favorites));
			holder.follow_title.setVisibility(View.GONE);
			holder.dynamic_bottom_layout.setVisibility(View.VISIBLE);
		}else if(DynamicType.follow == type){
			// Follow posts show purple content with a title bar and no bottom action bar.
			holder.content.setTextColor(ctx.getResources().getColor(R.color.base_color_text_purple));
			holder.follow_title.setVisibility(View.VISIBLE);
			holder.dynamic_bottom_layout.setVisibility(View.GONE);
		}else if(DynamicType.opinion == type){
			holder.share.setText(ctx.getString(R.string.dynamic_share));
			holder.favorites.setText(ctx.getString(R.string.dynamic_favorites));
			holder.follow_title.setVisibility(View.GONE);		
		}
		// Click handlers are bound again on every bind so the tags and listeners match the current
		// position.
		setListener(position,holder.rlPraise, holder.rlComment,holder.rshareContext);
		return convertView;
	}

	/**
	 * 
	 * @param praise 赞布局
	 * @param comment 评论布局
	 */
	private void setListener(final int position,RelativeLayout praise, RelativeLayout comment,RelativeLayout sharecontext) {
		// All three layouts carry the row position, and one shared listener tells them apart by
		// view id.
		praise.setTag(position);
		comment.setTag(position);
		sharecontext.setTag(position);
		View.OnClickListener iconOnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				switch (v.getId()) {
				// Tapping the share card opens the comment screen with the same extras as the
				// comment button.
				case R.id.dynamic_tv_share_relativelayout_id:
					Intent intent_ = new Intent(ctx, DynamicCommentActivity.class);
					intent_.putExtra(GET_PARAMS_NAME_ITEM, (Serializable) datas.get(position));
					intent_.putExtra("dynamicId",datas.get(position).getDynamicId());
					intent_.putExtra("userId", datas.get(position).getUserId());
					ctx.startActivity(intent_);
					break;
				case R.id.rl_dynamic_praise:
					// Without a login a dialog is shown and no request is sent.
					if(VeldeVoApplication.self.isLogin()==false){
						VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
						dialog.setmContext(ctx);
						dialog.loginDialog();
						break;
					}
					final DynamicItem dynamicItem = datas.get(position);
					HttpUtils http = new HttpUtils();
					// The count view is looked up inside the tapped layout, so the callback
					// updates that row even after the click.
					final TextView tvPraise = (TextView) ((RelativeLayout)v).findViewById(R.id.dynamic_tv_praise);
					String uri;
					// The endpoint follows the current state: a liked post sends cancel, an
					// unliked one sends add.
					if ("1".equals(dynamicItem.getIsPraise())) {
						uri = ctx.getResources().getString(R.string.interfaceUrl) + ctx.getResources().getString(R.string.dynamic_canclePraise);
					} else {
						uri = ctx.getResources().getString(R.string.interfaceUrl) + ctx.getResources().getString(R.string.dynamic_addPraise);
					}
					RequestParams params = new RequestParams();
					params.addHeader("Token", VeldeVoApplication.self.token);
					params.addBodyParameter("dynamicId", dynamicItem.getDynamicId());
					
					http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String errorMsg) {
							DebugLog.e(errorMsg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								int resultCode = HandleDataUtil.getResultCode(responseInfo.result);
								String message = HandleDataUtil.getResultMessage(responseInfo.result);
								if (resultCode == 1) {
									// On success the flag and icon flip, then the count moves with
									// them. Example: unliked with 3 becomes liked with 4, and
									// liked with 1 becomes 0, which shows "赞".
									if ("1".equals(datas.get(position).getIsPraise())) {
										datas.get(position).setIsPraise("0");
										tvPraise.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_praise_off), null, null, null);
									} else {
										datas.get(position).setIsPraise("1");
										tvPraise.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_praise_on), null, null, null);
									}
									int tempNum = datas.get(position).getPraiseNum();
									if ("1".equals(datas.get(position).getIsPraise())) {
										tempNum++;
									} else {
										tempNum--;
									}
									String s;
									if(tempNum == 0){
										s = "赞";
									}else{
										s = new String();
										s = String.valueOf(tempNum);
									}
									tvPraise.setText(s);
									datas.get(position).setPraiseNum(tempNum);
								}else{
									Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				case R.id.rl_dynamic_comment:
					Intent intent = new Intent(ctx, DynamicCommentActivity.class);
					intent.putExtra(GET_PARAMS_NAME_ITEM, (Serializable) datas.get(position));
					intent.putExtra("dynamicId",datas.get(position).getDynamicId());
					intent.putExtra("userId", datas.get(position).getUserId());
					ctx.startActivity(intent);
					break;
				}
			}
		};
		praise.setOnClickListener(iconOnClick);
		comment.setOnClickListener(iconOnClick);
		sharecontext.setOnClickListener(iconOnClick);
	}

	private class HolderItem {
		@ViewInject(R.id.bt_dynamic_del)
		private Button btDel;
		@ViewInject(R.id.dynamic_iv_portrait)
		private CircleImageView portrait;
		@ViewInject(R.id.dynamic_tv_username)
		private TextView name;
		@ViewInject(R.id.dynamic_tv_time)
		private TextView time;
		@ViewInject(R.id.dynamic_tv_content)
		private EmojiconTextView content;
		
		@ViewInject(R.id.dynamic_tra_image)
		private ImageView dyTraImag;
		
		@ViewInject(R.id.dynamic_tra_linearlayout)
		private LinearLayout dyTraLinear;
		
		@ViewInject(R.id.transatcion_show_text)
		private TextView transactionShow;
		
		@ViewInject(R.id.show_payoff)
		private TextView showPayOff;
		
		@ViewInject(R.id.dynamic_tv_praise)
		private TextView praise;
		
		@ViewInject(R.id.dynamic_tv_comment)
		private TextView comment;
		@ViewInject(R.id.dynamic_tv_share)
		private TextView share;
		@ViewInject(R.id.dynamic_tv_favorites)
		private TextView favorites;
		@ViewInject(R.id.dynamic_tv_follow_title)
		private TextView follow_title;
		@ViewInject(R.id.dynamic_bottom_layout)
		private RelativeLayout dynamic_bottom_layout;
		@ViewInject(R.id.rl_dynamic_praise)
		private RelativeLayout rlPraise;
		@ViewInject(R.id.rl_dynamic_comment)
		private RelativeLayout rlComment;
		
		@ViewInject(R.id.dynamic_tv_transaction_content)
		private TextView share_transaction_content;
		@ViewInject(R.id.dynamic_tv_share_relativelayout_id)
		private RelativeLayout share_transaction_relative;
		@ViewInject(R.id.dynamic_tv_share_relativelayout_id)
		private RelativeLayout rshareContext;
		@ViewInject(R.id.transaction_payoff)
		private TextView transactionPayoff;
		@ViewInject(R.id.cost_ofbuying)
		private TextView transactionCost;
		@ViewInject(R.id.number_ofbuying)
		private TextView transactionNum;
	}
	
	/**
	 * Makes the stock name in a share card clickable, opening StockInfoActivity for the stock
	 * named in the card's JSON.
	 */
	class tempClickableSpan extends ClickableSpan{
		private JSONObject jsonObj;
		private DynamicItem mDynamicItem;
		
	  	public tempClickableSpan(DynamicItem mDynamicItem,JSONObject jsonObj) {
	  		this.mDynamicItem = mDynamicItem;
	  		this.jsonObj = jsonObj;
		}
	    
	    @Override
	    public void updateDrawState(TextPaint ds) {

	        super.updateDrawState(ds);
	        // Drops the default link underline and keeps the same text color as the
	        // ForegroundColorSpan set on this range.
	        ds.setUnderlineText(false);
	        ds.setColor(ctx.getResources().getColor(R.color.base_color_text_textcolor));
	    }
	    @Override
	    public void onClick(View widget) {
	       Intent intent = new Intent(ctx,StockInfoActivity.class);
	       // Trade shares (mark "1") read the URL-decoded stkname and stkcode. Every other mark
	       // uses stock_name and stock_id.
	       if(null != mDynamicItem.getShareMark() && mDynamicItem.getShareMark().equals("1")){
	    	   try {
				try {
					intent.putExtra("stockName", URLDecoder.decode(jsonObj.getString("stkname"),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				} catch (JSONException e) {
				e.printStackTrace();
				}
		       try {
				intent.putExtra("stockCode", jsonObj.getString("stkcode"));
				} catch (JSONException e) {
				e.printStackTrace();
				}
	       }else{
	    		// The plain stock_name is tried first. Only when that throws is the decoded form
	    		// tried, and each missing key just leaves its extra unset.
	    		try {
					intent.putExtra("stockName", jsonObj.getString("stock_name"));
				} catch (Exception e) {
					try {
						intent.putExtra("stockName", URLDecoder.decode(jsonObj.getString("stock_name"),"utf-8"));
					} catch (UnsupportedEncodingException e1) {
						
						e1.printStackTrace();
					} catch (JSONException e1) {
						
						e1.printStackTrace();
					}
				}
	    		try {
					intent.putExtra("stockCode", jsonObj.getString("stock_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	       }
	       // The activity starts even if some extras could not be read.
	       ctx.startActivity(intent);
	    }  
	};
	
	/**
	 * Click handler for a shared image that opens UserPortraitActivity to show the picture at the
	 * given URL.
	 */
	class watchProtogenesisImagear  implements View.OnClickListener {
		 //点击查看原图，第一个参数是图片地址，第二个参数是Context
		  private String portraitUri;
	      private Context mContext;
	      
	     watchProtogenesisImagear(String portraitUri,Context mContext){
			this.mContext = mContext;
			this.portraitUri = portraitUri;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,UserPortraitActivity.class);
			intent.putExtra("portraitUri", portraitUri);//图片URL
			// The URL is passed under the "portraitUri" extra, and this handler uses the context
			// given at creation rather than the view's own.
			mContext.startActivity(intent);
		}
	}
}
