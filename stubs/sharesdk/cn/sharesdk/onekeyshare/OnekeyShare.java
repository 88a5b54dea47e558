// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK's share sheet). The outside platforms are not rebuilt:
// show() opens a plain sheet (an AlertDialog) titled with the title, listing the custom logos and labels the app
// added; tapping one closes the sheet and runs its callback. Text and URL are kept for the platforms.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
	private final List<Bitmap> mLogos = new ArrayList<Bitmap>();
	private final List<String> mLabels = new ArrayList<String>();
	private final List<View.OnClickListener> mCallbacks = new ArrayList<View.OnClickListener>();
	private String mTitle;
	private String mText;
	private String mUrl;

	/** disableLogo is the platforms' greyed form; the sheet shows enableLogo. */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener ocListener) {
		mLogos.add(enableLogo);
		mLabels.add(label);
		mCallbacks.add(ocListener);
	}

	/** SSO belongs to the outside platforms. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void show(final Context context) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mLabels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), mLogos.get(position)),
						null, null, null);
				return row;
			}
		};
		new AlertDialog.Builder(context).setTitle(mTitle).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCallbacks.get(which).onClick(((AlertDialog) dialog).getListView());
			}
		}).show();
	}
}
