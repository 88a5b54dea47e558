/*
 * Lists contacts to invite, where each row is a map with contactName, phoneNumber, contactPhoto
 * and selectType. Rows are inflated once, filled by xUtils injection and reused through the view
 * tag. Each bind sets the check box from selectType and then installs a SelectPersonListener for
 * that row's map and position. The listener swaps the box drawable and reports "select" or
 * "cancel" to the callback set through setmInviteFriendCallback; without a callback, toggling does
 * nothing beyond the box's own checked state.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.interfaces.InviteFriendCallback;
import cn.com.veldevo.view.CircleImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 邀请好友adapter
 */

public class InviteFriendAdapter extends BaseAdapter {
	/**
	 * Null until setmInviteFriendCallback is called; while null, listeners skip both the drawable
	 * change and the report.
	 */
	private InviteFriendCallback mInviteFriendCallback;
	private BitmapUtils bitmapUtils;
	private Context context; // 运行上下文
	private List<Map<String, Object>> data; // 信息集合
	/**
	 * Shared field reassigned at the start of every getView, so it is only meaningful during the
	 * current bind.
	 */
	private ViewHolder holder;// 使用ViewHolder来存储对象

	@SuppressWarnings("static-access")
	public InviteFriendAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contextView, ViewGroup parent) {
		holder = null;
		Map<String, Object> map = data.get(position);
		if (contextView == null) {
			holder = new ViewHolder();
			contextView = LayoutInflater.from(context).inflate(R.layout.invite_friend_item, null);
			// 初始化异步加载图片BitmapUtils
			bitmapUtils = new BitmapUtils(context);
			ViewUtils.inject(holder, contextView); // view注入
			contextView.setTag(holder);
		} else {
			holder = (ViewHolder) contextView.getTag();
		}
		if (map != null) {
			// 好友名称
			if (map.get("contactName") != null) {
				String contactName = map.get("contactName").toString();
				holder.mName.setText(contactName);
			}
			// 手机号
			if (map.get("phoneNumber") != null) {
				String phoneNumber = map.get("phoneNumber").toString();
				holder.mPhone.setText(phoneNumber);
			}
			// 头像
			Bitmap contactPhoto = (Bitmap) map.get("contactPhoto");// 获取联系人的头像
			// 如果设置了图片，则直接显示
			if (contactPhoto != null) {
				// The map must hold a Bitmap or null under contactPhoto, or the cast above throws;
				// with null the portrait keeps whatever it already showed.
				holder.mPortrait.setImageBitmap(contactPhoto);
			}
			// 默认选择状态
			Boolean selectType = (Boolean) map.get("selectType");
			// selectType must be a non-null Boolean because setChecked unboxes it. The old
			// listener is removed first so that setChecked on a recycled box cannot fire the
			// previous row's listener and report a change the user never made; the new listener is
			// attached only after the state is set.
			holder.mSelect.setOnCheckedChangeListener(null);
			holder.mSelect.setChecked(selectType);
			// 根据选择状态设置按钮的样式
			if (!selectType) {
				// 设置按钮的样式
				holder.mSelect.setButtonDrawable(context.getResources().getDrawable(R.drawable.skyblue_platform_checked_disabled));
			} else {
				// The drawable follows selectType. The check box's checked state is set from the
				// map above.
				holder.mSelect.setButtonDrawable(context.getResources().getDrawable(R.drawable.skyblue_platform_checked));
			}
			// 设置监听事件
			holder.mSelect.setOnCheckedChangeListener(new SelectPersonListener(map, position));

		}
		return contextView;
	}

	/**
	 * 设置监听器
	 */
	class SelectPersonListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * The row's own map from the data list, so the selectType written on uncheck lands in the
		 * adapter's data.
		 */
		Map<String, Object> map;
		private int position;// 位置

		/**
		 * 构造方法，实例化好友信息集合、位置
		 * 
		 * @param map
		 * @param position
		 */
		public SelectPersonListener(Map<String, Object> map, int position) {
			this.map = map;
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the uncheck branch writes selectType back into the map; the check branch passes
			// the map to the callback unchanged.
			if (isChecked) {
				if (mInviteFriendCallback != null) {
					// 选中
					buttonView.setButtonDrawable(context.getResources().getDrawable(R.drawable.skyblue_platform_checked));
					mInviteFriendCallback.selectPerson(map, "select", position);
				}

			} else {
				if (mInviteFriendCallback != null) {
					// 未选中
					buttonView.setButtonDrawable(context.getResources().getDrawable(R.drawable.skyblue_platform_checked_disabled));
					map.put("selectType", false);
					mInviteFriendCallback.selectPerson(map, "cancel", position);
				}
			}
		}
	}

	// xutils视图注入
	public final class ViewHolder {
		@ViewInject(R.id.tv_name)
		private TextView mName;
		@ViewInject(R.id.tv_phone)
		private TextView mPhone;
		@ViewInject(R.id.iv_portrait)
		private CircleImageView mPortrait;
		@ViewInject(R.id.cb_select)
		private CheckBox mSelect;
	}

	/**
	 * Must be set before the user toggles boxes for any selection to be reported.
	 */
	public void setmInviteFriendCallback(InviteFriendCallback mInviteFriendCallback) {
		this.mInviteFriendCallback = mInviteFriendCallback;
	}
}
