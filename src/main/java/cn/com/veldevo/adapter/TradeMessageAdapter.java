/*
 * Lists trade notifications, binding each TradeMessage's user name, portrait, push time and alert
 * text to a trade_message_item row. A row is inflated once, its views are injected into a
 * HolderView kept as the row tag, and it is rebound on reuse. Tapping a row's content area copies
 * the message into a DynamicItem and opens DynamicCommentActivity for that trade's comments.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.DynamicCommentActivity;
import cn.com.veldevo.bean.DynamicItem;
import cn.com.veldevo.bean.TradeMessage;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 交易信息的适配器
 */
public class TradeMessageAdapter extends BaseAdapter {
	private Context ctx;
	private List<TradeMessage> datas;
	private BitmapUtils bitmapUtils;
	/**
	 * The extra key under which the DynamicItem reaches the comment screen.
	 */
	private final String GET_PARAMS_NAME_ITEM = "item";

	public TradeMessageAdapter(Context ctx, List<TradeMessage> data) {
		super();
		this.ctx = ctx;
		this.datas = data;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Push times are parsed with the seconds pattern and shown with the minutes pattern. Both
	 * formatters are shared by every row of this adapter.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat showSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView==null){
			
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.trade_message_item, null,false);
			// Each newly inflated row replaces this field with a fresh BitmapUtils.
			bitmapUtils=new BitmapUtils(ctx);
			holder=new HolderView();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		
		TradeMessage message = datas.get(position);
		holder.name.setText(message.getUserName());
		// When the portrait is null, the default image is shown.
		if (message.getPortrait() != null){
			String urlStr = ctx.getString(R.string.pic_server)+ message.getPortrait();
			// icon_nologin is shown while the portrait loads.
			bitmapUtils.configDefaultLoadingImage(ctx.getResources().getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.portrait, urlStr,new CustomBitmapLoadCallBack());
		}else{
			holder.portrait.setImageResource(R.drawable.icon_nologin);
		}
		// An unparseable time is logged, and the label is cleared.
		if(message.getPushTime() != null&&!message.getPushTime().equals("")){
			try {
				// Example: a time part of 12:05:30 is parsed and shown as 12:05, because showSdf
				// drops the seconds.
				holder.time.setText(showSdf.format(sdf.parse(message.getPushTime())));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.time.setText("");
			}
		}
		// A null or empty alert clears the content.
		if(message.getAlert() != null && !message.getAlert().equals("")){
			holder.content.setText(message.getAlert());
		}else{
			holder.content.setText("");
		}
		// The listener and its position tag are set again on every bind, so a reused row opens the
		// message it currently shows.
		setListener(position, holder.contentLayout);
		return convertView;
	}

	private void setListener(int position,
			LinearLayout commentcontext) {

		// The listener reads the position back from this tag when the row is tapped.
		commentcontext.setTag(position);
		View.OnClickListener myOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// The listener is only attached to ll_temp_top, so this is the only id it
				// receives.
				switch (v.getId()) {
				case R.id.ll_temp_top:
					// The DynamicItem takes the message's user name, push time, alert, portrait,
					// and stock name and code.
					DynamicItem dynamicItem = new DynamicItem();
					dynamicItem.setUsername(datas.get(position).getUserName());
					dynamicItem.setTime(datas.get(position).getPushTime());
					dynamicItem.setContent(datas.get(position).getAlert());
					dynamicItem.setPotraitUrl(datas.get(position).getPortrait());
					dynamicItem.setStockName(datas.get(position).getStkName());
					dynamicItem.setStockCode(datas.get(position).getStkCode());
					Intent intent = new Intent(ctx, DynamicCommentActivity.class);
					intent.putExtra(GET_PARAMS_NAME_ITEM, dynamicItem);
					// The trade's comments: its id, its trader, and model 1 (trade).
					intent.putExtra("dynamicId", datas.get(position).getSktTradeId());
					intent.putExtra("userId", datas.get(position).getUserId());
					intent.putExtra("model", "1");
	                ctx.startActivity(intent);
					break;
				}
			}
		};
		commentcontext.setOnClickListener(myOnClick);
	}
	private class HolderView {
		@ViewInject(R.id.private_chat_portrait)
		private CircleImageView portrait;
		@ViewInject(R.id.private_chat_username)
		private TextView name;
		@ViewInject(R.id.private_chat_time)
		private TextView time;
		@ViewInject(R.id.private_chat_content)
		private TextView content;
		@ViewInject(R.id.ll_temp_top)
		private LinearLayout contentLayout;
	}
}
