/*
 * Shows home-screen stock rows from maps with stockName, stockPic (shown as the price), stockCode
 * and upsanddowns. Row views are recycled through an ImageItemHolder that xUtils ViewUtils.inject
 * fills from the @ViewInject ids. The change value picks the row's look: above zero it gets a plus
 * sign and the up background, and zero or below keeps its own text with the down background. The
 * change text is white in both cases.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/** 
* @ClassName: StockAdapter 
* @Description: 主界面显示股票数据Adapter
*/
public class StockAdapter extends BaseAdapter{
	private Context ctx;
	private BitmapUtils bitmapUtils;
	private List<Map<String, Object>> listData;
	
	//构造
	public StockAdapter(Context ctx,List<Map<String, Object>> listData){
		this.ctx=ctx;
		this.listData=listData;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position passed in is returned as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItemHolder holder;
		final Map<String, Object> data=listData.get(position);
		if (convertView == null) {
			convertView=View.inflate(ctx,R.layout.home_stock_item, null);
			// A BitmapUtils is created on each inflation and kept in the field, but no image is
			// loaded in getView.
			bitmapUtils = new BitmapUtils(ctx);
			holder=new ImageItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder=(ImageItemHolder) convertView.getTag();
		}
		// A missing key leaves that view showing text from whichever row used it before.
		if (data.get("stockName") != null) {
			holder.tvStockName.setText(data.get("stockName").toString());
		}
		if (data.get("stockPic") != null) {
			//设置价格
			holder.tvStockPic.setText(data.get("stockPic").toString());
		}
		if (data.get("stockCode") != null) {
			holder.tvStockCode.setText(data.get("stockCode").toString());
		}
		if (data.get("upsanddowns")!=null) {
			// The value is parsed from its toString. "1.25" gives 1.25, which is above zero, so
			// the row shows "+1.25%". "0" shows "0%" with the down background. A non-numeric value
			// makes Float.valueOf throw NumberFormatException.
			float temp = Float.valueOf(data.get("upsanddowns").toString());
			if(temp>0){
				holder.tvUpsanddowns.setText("+"+ data.get("upsanddowns").toString()+"%");
				holder.tvUpsanddowns.setTextColor(ctx.getResources()
						.getColor(R.color.base_color_text_white));
				holder.tvStoRelati.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bt_stock_shape_up));
			}else{
				holder.tvUpsanddowns.setText(data.get("upsanddowns").toString()+"%");
				holder.tvUpsanddowns.setTextColor(ctx.getResources()
						.getColor(R.color.base_color_text_white));
				holder.tvStoRelati.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bt_stock_shape_down));
			}
		}
		return convertView;
	}
	
	/**
	 * @Title: setTextColor
	 * @Description: 根据加减设置显示字体颜色
	 * @param v 控件
	 * @param number 数据
	 */
	private void setTextColor(TextView v,float number){
		// Values above zero get the red colour, and zero or below get the green one.
		if(number>0){
			v.setTextColor(ctx.getResources()
					.getColor(R.color.base_color_text_red));
		}else{
			v.setTextColor(ctx.getResources()
					.getColor(R.color.base_color_text_green));
		}
	}

	/**
	 * Holds the views of one inflated row and is stored as the row's tag.
	 */
	private class ImageItemHolder {
		@ViewInject(R.id.tv_stock_name)
		private TextView tvStockName;
		
		@ViewInject(R.id.tv_stockpic)
		private TextView tvStockPic;
		
		@ViewInject(R.id.tv_stock_item_stock_code)
		private TextView tvStockCode;
		
		@ViewInject(R.id.tv_stock_relati)
		private RelativeLayout tvStoRelati;
		
		@ViewInject(R.id.tv_stock_upsanddowns)
		private TextView tvUpsanddowns;
	}
}
