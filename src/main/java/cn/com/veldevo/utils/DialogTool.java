/*
 * Builds a message dialog from R.layout.message_dialog through one shared instance returned by
 * getInstance. Callers set isShowIcon, height and width on that instance first, and these settings
 * stay for later calls. createMeessageDialog first runs initView, which inflates the layout into
 * the view field and fills in the title, message and icon. It then creates the Dialog, tags the OK
 * button with it and sizes the content.
 */
package cn.com.veldevo.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;

public class DialogTool {

	public static DialogTool self;
	private Dialog dialog;
	private View view;
	public Boolean isShowIcon = false;
	
	public static DialogTool getInstance() {
		if (self == null) {
			self = new DialogTool();
		}
		return self;
	}

	/**
	 * Zero means unset; createMeessageDialog then takes that side from the message_dialog
	 * dimension resources.
	 */
	public int height = 0;
	public int width = 0;

	/**
	 * Function:生成“消息”对话框
	 * @param context 当前Content
	 * @param title 标题
	 * @param messageInfo 消息内容
	 * @param iconId 消息前的图标Id
	 * @return Dialog
	 */
	public Dialog createMeessageDialog(Context context, String title,
			String messageInfo, int iconId) {
		// initView runs before the Dialog exists. The OK button is tagged with the dialog created
		// below, and the listener dismisses that dialog.
		initView(context, title, messageInfo, iconId);
		dialog = new Dialog(context, R.style.message_dialog);
		view.findViewById(R.id.bt_message_ok).setTag(dialog);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Example: height 300 with width 0 keeps height 300 and takes the width from
		// R.dimen.message_dialog_width; with both set to 0, both sides come from resources.
		if (height != 0 && width != 0) {
			params.height = height;
			params.width = width;
		} else if (height != 0 && width == 0) {
			params.height = height;
			params.width = (int) context.getResources().getDimension(
					R.dimen.message_dialog_width);
		} else if (width != 0 && height == 0) {
			params.width = width;
			params.height = (int) context.getResources().getDimension(
					R.dimen.message_dialog_height);
		} else {
			params.height = (int) context.getResources().getDimension(
					R.dimen.message_dialog_height);
			params.width = (int) context.getResources().getDimension(
					R.dimen.message_dialog_width);
		}

		dialog.setCancelable(true);
		// The back key can cancel the dialog, but a touch outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, params);
		return dialog;
	}

	private void initView(final Context context, String title,
			String messageInfo, int iconId) {
		
		view = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
		TextView titleView = (TextView) view.findViewById(R.id.tv_message_title);
		TextView infoView = (TextView) view.findViewById(R.id.tv_message_info);
		ImageView iconView = (ImageView) view.findViewById(R.id.iv_message_icon);
		RelativeLayout ok = (RelativeLayout) view.findViewById(R.id.bt_message_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The tag is set only after initView returns, so the click reads whichever dialog
				// was attached; the null check covers an untagged view.
				Dialog ownDialog = (Dialog) v.getTag();
				if (null != ownDialog) {
					ownDialog.dismiss();
				}

			}
		});
		// A null or empty title leaves the layout's own title text in place.
		if (null != title && !title.equals("")) {
			titleView.setText(title);
		}
		// When isShowIcon is false, iconId is ignored and the icon keeps the visibility set in the
		// layout.
		if (isShowIcon) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(iconId);
		}
		infoView.setText(messageInfo);

	}

	public void setIsShowIcon(Boolean isShowIcon) {
		this.isShowIcon = isShowIcon;
	}

}
