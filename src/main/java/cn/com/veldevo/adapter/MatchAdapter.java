/*
 * Shows competition entries as list rows. Each row holds the name, the organiser's nickname, the
 * participant count, a shortened date range, a description, the organiser's portrait and the
 * competition logo. Both images load through xUtils BitmapUtils from server base URLs kept in
 * string resources. getView tags the row's clickable layout with its position. The click listener
 * reads that tag to find the entry and starts MatchDetailsActivity, passing the entry's fields as
 * intent extras.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.MatchDetailsActivity;
import cn.com.veldevo.bean.MatchItem;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MatchAdapter extends BaseAdapter{

	private List<MatchItem> datas;
	private Context context;
	/**
	 * Created in getView whenever a new row is inflated and then used for every display call. Its
	 * default loading image is reset before each call, because the last configured one stays in
	 * effect.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Parses the full server timestamps; sdfTrade then reprints them as "yy/MM/dd" for the compact
	 * range.
	 */
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdfTrade = new SimpleDateFormat("yy/MM/dd");

	public MatchAdapter(Context context, List<MatchItem> datas) {
		super();
		this.context = context;
		this.datas = datas;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			bitmapUtils = new BitmapUtils(context);
			convertView=LayoutInflater.from(context).inflate(R.layout.match_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		MatchItem item=datas.get(position);
		holder.mCompetName.setText(item.getCompetition_name());
		holder.mNickName.setText(item.getNickname());
		// The count is shown with the "人" suffix appended.
		holder.mNumber.setText(String.valueOf(item.getNumber())+"人");
		String startDate;
		String endTime;
		// Both dates are formatted before any text is set, so if either fails to parse, the stack
		// trace is printed and the time view keeps its previous text.
		try {
			startDate = sdfTrade.format(sd.parse(item.getStart_time()));
			endTime = sdfTrade.format(sd.parse(item.getEnd_time()));
			holder.mMatchTime.setText(startDate+"-"+endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.mDescription.setText(item.getDescription());
		if (item.getPortrait()!=null) {
			// The portrait URL is the pic_server string followed by the item's portrait path; a
			// null path shows the icon_nologin image instead.
			String url = context.getString(R.string.pic_server)+item.getPortrait();
			bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.icon_nologin));
			bitmapUtils.display(holder.mPortrait, url);
		} else {
			holder.mPortrait.setImageResource(R.drawable.icon_nologin);
		}
		if (item.getCompetition_logo()!=null) {
			// Logo URLs use their own base, pic_match_server, and load with
			// CustomBitmapLoadCallBack; a null logo falls back to the default match icon.
			String url = context.getString(R.string.pic_match_server)+item.getCompetition_logo();
			bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.incon_match_default));
			bitmapUtils.display(holder.mMatchLogo, url,new CustomBitmapLoadCallBack());
		} else {
			holder.mMatchLogo.setImageResource(R.drawable.incon_match_default);
		}
		// Re-tagging on every bind keeps a recycled row pointing at the entry it now shows, not
		// the one it was inflated for.
		setListener(position, holder.match_tra_relative);
		return convertView;
	}
	/**
	 * Stores the position as the layout's tag and attaches a listener that reads the position back
	 * from the clicked view when a click happens.
	 */
	private void setListener(int position, RelativeLayout matName){
		matName.setTag(position);
		View.OnClickListener iconOnClick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int buttonTag = (Integer)v.getTag();
				// The listener is attached only to the layout injected from match_tra_relativi, so
				// that case handles its clicks.
				switch (v.getId()) {
				case R.id.match_tra_relativi:
					MatchItem item = (MatchItem) datas.get(buttonTag);
					// The detail screen gets the id, name, count (as a string), description, raw
					// start and end times, logo, nickname and portrait under fixed extra keys.
					Intent intent=new Intent(context,MatchDetailsActivity.class);
					intent.putExtra("matchId", item.getCompetition_id());
					intent.putExtra("CompName", item.getCompetition_name());
					intent.putExtra("Number", String.valueOf(item.getNumber()));
					intent.putExtra("Description", item.getDescription());
					intent.putExtra("StartTime", item.getStart_time());
					intent.putExtra("logo", item.getCompetition_logo());
					intent.putExtra("EndTime", item.getEnd_time());
					intent.putExtra("NickName", item.getNickname());
					intent.putExtra("Portrait", item.getPortrait());
					context.startActivity(intent);
					break;
				
				default:
					break;
				}
			}
		};
		matName.setOnClickListener(iconOnClick);
	}

	/**
	 * ViewUtils.inject fills these fields by id. matchUsName and mNickName are injected from the
	 * same id, so both refer to one TextView.
	 */
	public final class ViewHolder{
		@ViewInject(R.id.iv_match_potrait)
		private CircleImageView mPortrait;
		@ViewInject(R.id.match_user_num)
		private TextView mNumber;
		@ViewInject(R.id.match_time)
		private TextView mMatchTime;
		@ViewInject(R.id.match_user_name)
		private TextView matchUsName;
		@ViewInject(R.id.chao_match_name)
		private TextView mCompetName;
		@ViewInject(R.id.match_image)
		private ImageView mMatchLogo;
		@ViewInject(R.id.match_msg_title)
		private TextView mDescription;
		@ViewInject(R.id.match_user_name)
		private TextView mNickName;
		@ViewInject(R.id.match_tra_relativi)
		private RelativeLayout match_tra_relative;
	}
}
