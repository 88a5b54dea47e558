/*
 * Full-screen viewer for a user's portrait in a DragImageView. It reads "portraitUri" from the
 * intent, loads the full-size image by swapping "userhead_resize" for "userhead" in the URL, and
 * falls back to the given URI if that load fails. After the first layout it measures the status
 * bar and gives the view the usable screen size. Tapping the image closes the screen.
 */
package cn.com.veldevo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.view.DragImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 用户头像大图
 * 
 */
@ContentView(R.layout.user_portrait)
public class UserPortraitActivity extends BaseActivity {
	@ViewInject(R.id.iv_portrait)
	private DragImageView ivPortrait;
	private Context mContext;
	/**
	 * Status bar height in pixels; zero until onGlobalLayout measures it.
	 */
	private int state_height;
	private int window_width;
	private int window_height;
	private ViewTreeObserver viewTreeObserver;
	private String portraitUri;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before ViewUtils.inject, which applies the @ContentView layout, because
		// Android rejects window feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		mContext = this;
		bitmapUtils = new BitmapUtils(mContext);
		initDragImageView();
	}

	private void initDragImageView() {
		WindowManager manager = getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		portraitUri = getIntent().getStringExtra("portraitUri");
		// A missing or empty URI leaves the view without a loaded image, but the drag setup below
		// still runs.
		if (portraitUri != null && !portraitUri.equals("")) {
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.icon_nologin);
			String url = portraitUri;
			// Every occurrence is replaced, for example ".../userhead_resize/a.jpg" becomes
			// ".../userhead/a.jpg"; a URI without the marker is loaded as given.
			if (portraitUri.indexOf("userhead_resize") != -1) {
				url = url.replace("userhead_resize", "userhead");
			}
			bitmapUtils.display(ivPortrait, url, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					ivPortrait.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri,
						Drawable drawable) {
					// The fallback loads the original URI with no callback, so a second failure
					// only shows the default failed image and does not retry again.
					bitmapUtils.display(ivPortrait, portraitUri);
				}
			});
		}

		ivPortrait.setmActivity(this);
		viewTreeObserver = ivPortrait.getViewTreeObserver();
		// This listener fires on every layout pass, so the state_height check limits the measuring
		// to the first pass that finds a non-zero top.
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (state_height == 0) {
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							// The view height is the window height minus the status bar: for
							// example, 1920 minus a top of 75 gives 1845.
							ivPortrait.setScreen_H(window_height - state_height);
							ivPortrait.setScreen_W(window_width);
						}
					}
				});
	}

	/**
	 * Any tap on the portrait closes the viewer.
	 */
	@OnClick({ R.id.iv_portrait })
	private void onClick(View view) {
		finish();
	}
}
