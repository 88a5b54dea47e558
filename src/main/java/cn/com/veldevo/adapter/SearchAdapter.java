/*
 * Lists stock search results, each a map with stockName, stockCode and isFollow, and gives each
 * row a follow button. The button's image comes from isFollow: "0" shows the followed icon, and
 * any other value shows the add icon. A tap from a logged-out user opens the login dialog.
 * Otherwise the tap posts the stock code with the session token to the cancel-follow or add-follow
 * endpoint, chosen by isFollow. When the result code is 1, it flips isFollow in the shared data
 * list and swaps the button image, so later redraws agree with the server. Any other code shows
 * the server message as a toast.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.VeldeVoApplication;
import cn.com.veldevo.utils.VeldeVoDialogUtil;
import cn.com.veldevo.utils.DebugLog;
import cn.com.veldevo.utils.HandleDataUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchAdapter
 * @Description: 添加自选股
 */
public class SearchAdapter extends BaseAdapter {
	/**
	 * 定义上下文对象,数据源信息
	 */
	private Context context;
	/**
	 * Every map needs an "isFollow" entry, because getView and the click handler call equals on it
	 * directly.
	 */
	private List<Map<String, String>> data;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 */
	public SearchAdapter(Context context, List<Map<String, String>> data) {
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
		Map<String, String> map = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_list_item, null);
			holder.tvStockCode = (TextView) convertView
					.findViewById(R.id.tv_search_item_stock_code);
			holder.tvStockName = (TextView) convertView
					.findViewById(R.id.tv_search_item_stock_name);
			holder.btAddStock = (Button) convertView
					.findViewById(R.id.bt_add_stock);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (map != null) {
			if (map.get("stockName") != null) {
				holder.tvStockName.setText(map.get("stockName"));
			}
			if (map.get("stockCode") != null) {
				holder.tvStockCode.setText(map.get("stockCode"));
			}
			// The position tag lets the listener find its row's map, and later lets the response
			// check whether the button still belongs to that row.
			holder.btAddStock.setTag(position);
			// 添加/取消自选股监听
			holder.btAddStock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!VeldeVoApplication.self.isLogin()){
						VeldeVoDialogUtil dialog = VeldeVoDialogUtil.getInstance();
						dialog.setmContext(context);
						dialog.loginDialog();
					}else{
						final int position = (Integer) v.getTag();
						final Button tempView = (Button) v;
						final Map<String, String> map = data.get(position);
	
						HttpUtils http = new HttpUtils();
						RequestParams params = new RequestParams();
						params.addHeader("Token", VeldeVoApplication.self.token);
						params.addBodyParameter(
								"stockCode", map.get("stockCode"));
						String path_url = context.getResources().getString(
								R.string.interfaceUrl);
	
						// For example, isFollow "0" means already followed, so the path becomes
						// interfaceUrl plus stock_canclefollow. Any other value gets
						// stock_addFollow.
						if (map.get("isFollow").equals("0")) { // 已关注
							path_url += context.getResources().getString(
									R.string.stock_canclefollow);
						} else {
							path_url += context.getResources().getString(
									R.string.stock_addFollow);
						}
						// The request is asynchronous, so its callbacks run after getView has
						// returned, and the row view may have been recycled by then.
						http.send(HttpRequest.HttpMethod.POST, path_url, params,
								new RequestCallBack<String>() {
	
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										DebugLog.e(arg1);
										Toast.makeText(context, arg1,
												Toast.LENGTH_LONG).show();
									}
	
									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										try {
	
											int resultCode = HandleDataUtil
													.getResultCode(arg0.result);
											// Only a result code of 1 changes the stored follow
											// state. Any other code leaves the map and the image
											// as they were.
											if (resultCode == 1) {
												if (map.get("isFollow").equals("0")) {
													// The image is changed only if the button's tag
													// still equals this position, which means the view
													// has not been rebound to another row during the
													// request. The map is updated either way.
													if (tempView.getTag().equals(position))
													tempView.setBackground(context
															.getResources()
															.getDrawable(
																	R.drawable.icon_add_mystock));
	
													// 改变map里面存储的状态值，避免向list中添加数据
													data.get(position).put("isFollow",
															"-1");
												} else {
													if (tempView.getTag().equals(position))
													tempView.setBackground(context
															.getResources()
															.getDrawable(
																	R.drawable.icon_stock_isfollow));
													// Storing "0" makes the next getView for this row
													// show the followed icon and makes the next tap send
													// a cancel request.
													data.get(position).put("isFollow",
															"0");
												}
											} else {
												// The server's message is shown as it is, and the
												// follow state stays unchanged.
												Toast.makeText(
														context,
														HandleDataUtil
																.getResultMessage(arg0.result),
														Toast.LENGTH_LONG)
														.show();
											}
	
										} catch (Exception e) {
											// Any exception while reading the response is only
											// printed, and the row keeps its previous state.
											e.printStackTrace();
										}
									}
								});
					}
				}
			});

			// The image is chosen on every bind, because a recycled button may still show another
			// row's follow state.
			if (map.get("isFollow").equals("0")) {// 显示已关注图片
				holder.btAddStock.setBackground(context.getResources()
						.getDrawable(R.drawable.icon_stock_isfollow));
			} else {// 显示add图片
				holder.btAddStock.setBackground(context.getResources()
						.getDrawable(R.drawable.icon_add_mystock));
			}
		}
		return convertView;
	}

	/**
	 * @ClassName: ViewHolder
	 * @Description: ViewHolder作用是缓存list_item组件
	 */
	public final class ViewHolder {
		private TextView tvStockName;

		private TextView tvStockCode;

		private Button btAddStock; // 自选股
	}
}
