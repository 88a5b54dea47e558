/*
 * Shows a list of maps as rows that each display one text label, read from the "functin_name" key,
 * and recycles row views through a ViewHandler that caches the label's TextView.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.veldevo.R;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: QueryTradeAdapter
 * @Description: 交易查询适配器
 */
public class QueryTradeAdapter extends BaseAdapter {
	/**
	 * 定义上下文对象,数据源信息
	 */
	private Context context;
	/**
	 * Each map is one row, and only the value under "functin_name" is read, through toString.
	 */
	private List<Map<String, Object>> data;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 */
	public QueryTradeAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = data.get(position);

		ViewHandler holder;
		if (convertView == null) {
			holder = new ViewHandler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.actual_trad_query_item, null);
			holder.tvFunctionName = (TextView) convertView
					.findViewById(R.id.tv_function_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHandler) convertView.getTag();
		}
		// When the map is null or the key is missing, the recycled view keeps the label of
		// whatever row it showed before.
		if (map != null) {
			if (map.get("functin_name") != null) {
				holder.tvFunctionName.setText(map.get("functin_name")
						.toString());
			}			
		}
		return convertView;
	}

	/**
	 * @ClassName: ViewHandler
	 * @Description: ViewHolder作用是缓存list_item组件
	 */
	public final class ViewHandler {
		private TextView tvFunctionName;
	}
}
