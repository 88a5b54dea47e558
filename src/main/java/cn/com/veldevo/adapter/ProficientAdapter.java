/*
 * Builds the rows of a ranked list of Proficient entries and reuses each row view through an
 * ItemHandler whose fields xUtils ViewUtils.inject fills from the @ViewInject ids. A row's rank is
 * its position plus one. Ranks one to three get their own background and star image, and later
 * ranks show the number as text. The mType field decides what the figure column shows: total
 * income with a rate when it is null, fans count for "person", and dynamic count for "hot".
 * Tapping a portrait opens UserInfoActivity with that entry's id, and the portrait image loads
 * from the pic_server string plus the entry's portrait path.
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
import cn.com.veldevo.activity.UserInfoActivity;
import cn.com.veldevo.bean.Proficient;
import cn.com.veldevo.utils.CustomBitmapLoadCallBack;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.List;

/** 
* @ClassName: ProficientAdapter 
* @Description: 抄股界面-高手联盟listView适配器
*/
public class ProficientAdapter extends BaseAdapter  {

	private Context ctx;
	private List<Proficient> datas;
	/**
	 * A new instance is created each time a row is inflated, and every row then shares whichever
	 * instance was created last.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Read on every getView call, so a change only shows on rows drawn afterwards. A value other
	 * than null, "person" or "hot" leaves tvTotal and tvTempYield as the recycled view last set
	 * them.
	 */
	private String mType;
	
	public ProficientAdapter(Context ctx,List<Proficient> datas){
		this.ctx = ctx;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHandler itemHandler;
		if (convertView == null) {
			itemHandler = new ItemHandler();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.fans_item_two, null, false);
			// 初始化图片加载工具类
			bitmapUtils = new BitmapUtils(ctx);
			ViewUtils.inject(itemHandler, convertView);
			convertView.setTag(itemHandler);
		} else {
			itemHandler = (ItemHandler) convertView.getTag();
		}
		
		// The position is stored on the view and read back in the listener, so a tap looks up the
		// entry bound to that row when it was last drawn.
		itemHandler.ivPotrait.setTag(position);
		// 头像点击监听
		itemHandler.ivPotrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Proficient proficient = datas.get(position);
				Intent intent = new Intent(ctx, UserInfoActivity.class);
				intent.putExtra("userId", proficient.getId());
				ctx.startActivity(intent);
			}
		});
		
		Proficient proficient = datas.get(position);
		// Positions count from 0, so position 0 becomes rank 1 and gets the first-place background
		// and star.
		int sort = position + 1;
		if(sort==1){
			// Each rank branch sets the visibility of tvSort and of both arrow images, because a
			// recycled view may still carry another rank's state.
			itemHandler.tvSort.setVisibility(View.GONE);
			itemHandler.relativeLyout.setBackgroundResource(R.drawable.proficient_rate_one);
			itemHandler.tvProficientBoult.setVisibility(View.GONE);
			itemHandler.tvProficientBoult_.setVisibility(View.VISIBLE);
			itemHandler.tvProficientBoult_.setImageDrawable(ctx.getResources().getDrawable(R.drawable.proficient_rate_star_one));
		}else if(sort==2){
			itemHandler.tvSort.setVisibility(View.GONE);
			itemHandler.relativeLyout.setBackgroundResource(R.drawable.proficient_rate_two);
			itemHandler.tvProficientBoult.setVisibility(View.GONE);
			itemHandler.tvProficientBoult_.setVisibility(View.VISIBLE);
			itemHandler.tvProficientBoult_.setImageDrawable(ctx.getResources().getDrawable(R.drawable.proficient_rate_star_two));
		}else if(sort==3){
			itemHandler.tvSort.setVisibility(View.GONE);
			itemHandler.relativeLyout.setBackgroundResource(R.drawable.proficient_rate_three);
			itemHandler.tvProficientBoult.setVisibility(View.GONE);
			itemHandler.tvProficientBoult_.setVisibility(View.VISIBLE);
			itemHandler.tvProficientBoult_.setImageDrawable(ctx.getResources().getDrawable(R.drawable.proficient_rate_star_three));
		}else{
			// For example, position 4 gives sort 5: tvSort shows "5" and the plain arrow image is
			// shown instead of the star image.
			itemHandler.relativeLyout.setBackgroundResource(R.drawable.proficient_rate_im);
			itemHandler.tvSort.setVisibility(View.VISIBLE);
			String temp = new String();
			itemHandler.tvSort.setText(""+String.valueOf(sort));
			itemHandler.tvProficientBoult.setVisibility(View.VISIBLE);
			itemHandler.tvProficientBoult_.setVisibility(View.GONE);
		}
		
		itemHandler.tvName.setText(proficient.getName());
		itemHandler.tvEff.setText(proficient.getTradeCount());
		
		// An empty income string skips the whole block, which leaves the total and rate text from
		// whatever row last used this view.
		if(mType==null){
			itemHandler.tvTempYield.setText("总收益额");
			// When income is 0, it is shown through the at-or-below-zero branch.
			if(!"".equals(proficient.getIncome())){
				if(Double.valueOf(proficient.getIncome())>0.0){
					itemHandler.tvTotal.setTextColor(ctx.getResources().getColor(R.color.tread_record_red));
					// 以万为单位，保留一位小数
					Double m = (Double.valueOf(proficient.getIncome()))/(10000.0);
					String temp = new String();
					temp = BigDecimal.valueOf(m).toPlainString();
					// The text is cut one digit after the point rather than rounded, so "12.3456"
					// becomes "12.3" and shows as "12.3万". toPlainString keeps the value out of
					// exponent form, so a point is always present to cut at.
					temp = temp.substring(0, temp.indexOf(".")+2);
					itemHandler.tvTotal.setText(temp+"万");
					itemHandler.tvProficientRate.setText("+"+proficient.getProficientRate()+"%");
				}else{
					// Incomes of zero or below are shown unscaled in green, and the rate has no
					// added plus sign.
					itemHandler.tvTotal.setTextColor(ctx.getResources().getColor(R.color.tread_record_green));
					itemHandler.tvTotal.setText(String.valueOf(proficient.getIncome()));
					itemHandler.tvProficientRate.setText(proficient.getProficientRate()+"%");
				}
			}
		}else if(mType.equals("person")){
			//修改显示为人气数
			itemHandler.tvTempYield.setText("人气度");
			itemHandler.tvTotal.setText(proficient.getFansTotal());
		}else if(mType.equals("hot")){
			//修改显示为活跃度
			itemHandler.tvTotal.setText(proficient.getDynamicTotal());
			itemHandler.tvTempYield.setText("活跃度");
		}

		String pic_server = ctx.getString(R.string.pic_server);
		// The portrait path is appended directly to the server string, so it must carry any
		// separator the server string lacks.
		String pic_url = pic_server + proficient.getPotraitUrl();
		bitmapUtils.configDefaultLoadingImage(ctx.getResources().getDrawable(
				R.drawable.icon_nologin));
		bitmapUtils.display(itemHandler.ivPotrait, pic_url,
				new CustomBitmapLoadCallBack());
		return convertView;
	}

	private class ItemHandler {
		@ViewInject(R.id.iv_fans_two_portrait)
		private CircleImageView ivPotrait;

		@ViewInject(R.id.proficient_rate_boult)
		private ImageView tvProficientBoult;
		
		@ViewInject(R.id.proficient_rate_boult_)
		private ImageView tvProficientBoult_;
		
		@ViewInject(R.id.tv_fans_tw_name)
		private TextView tvName;

		@ViewInject(R.id.tv_rate_stort)
		private TextView tvSort;

		@ViewInject(R.id.tv_rate_eff)
		private TextView tvProficientRate;

		@ViewInject(R.id.tv_rate_num)
		private TextView tvEff;

		@ViewInject(R.id.tv_rate_ren)
		private TextView tvTotal;
		
		@ViewInject(R.id.tv_temp_yield)
		private TextView tvTempYield;
		
		@ViewInject(R.id.relative_tv_id)
		private RelativeLayout relativeLyout;
		
		@ViewInject(R.id.iv_proficient_sort)
		private ImageView sortbg;
		
		@ViewInject(R.id.proficient_tv)
		private TextView proficient;
	}
	
	public String getmType() {
		return mType;
	}
	/**
	 * Rows already on screen keep their old figures until getView runs again for them.
	 */
	public void setmType(String mType) {
		this.mType = mType;
	}
}
