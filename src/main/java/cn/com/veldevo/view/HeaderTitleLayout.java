/*
 * Builds a title bar by inflating one header layout into this LinearLayout and letting callers
 * fill its slots: a title text, a back button, a left container that can be swapped for a round
 * portrait image, and a right container that collects buttons or arbitrary views. Construction
 * always installs a default back handler that finishes the hosting Activity, and the mBtnClickable
 * flag set through setBackDisable lets that handler skip a tap. The portrait methods replace
 * whatever the left container held, while every right-side method appends, so right buttons
 * accumulate in call order.
 */
package cn.com.veldevo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.veldevo.R;

import com.lidroid.xutils.BitmapUtils;

public class HeaderTitleLayout extends LinearLayout {
	LayoutInflater mInflater;
	RelativeLayout header;
	LinearLayout leftContainer;
	LinearLayout rightContainer;
	TextView titleView;
	Button backBtn;
	/**
	 * Read by the default back handler: when false, one tap is swallowed and the flag is set back
	 * to true.
	 */
	private boolean mBtnClickable = true;
	/**
	 * Set by the showLeftPotraitImage overloads; null until one of them runs.
	 */
	private CircleImageView mCircleImageView;
	private int leftContainerColor;

	public HeaderTitleLayout(Context context) {
		super(context);
		init();
	}

	public HeaderTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mInflater = LayoutInflater.from(getContext());
		// Inflated with no parent, so the XML root's layout_width and layout_height are dropped
		// and addView gives it this LinearLayout's default params instead.
		header = (RelativeLayout) mInflater.inflate(R.layout.actionbar_base_layout, null, false);
		titleView = (TextView) header.findViewById(R.id.title);
		leftContainer = (LinearLayout) header.findViewById(R.id.leftContainer);
		rightContainer = (LinearLayout) header.findViewById(R.id.rightContainer);
		backBtn = (Button) header.findViewById(R.id.backBtn);
		addView(header);
		// Installs the default finish-on-tap listener so the bar works with no setup; callers
		// replace it by calling showLeftBackButton with their own listener.
		showLeftBackButton();
	}

	public void showTitle(int titleId) {
		titleView.setText(titleId);
	}

	public void showTitle(CharSequence s) {
		titleView.setText(s);
	}
	public TextView getTitleView(){
		return titleView;
	}
	public LinearLayout getRightView(){
		return rightContainer;
	}
	public void showLeftBackButton(OnClickListener listener) {
		showLeftBackButton(R.string.empty_str, listener);
	}

	public void showLeftBackButton() {
		showLeftBackButton(null);
	}

	public Button getLeftBackButton(){
		return backBtn;
	}

	/**
	 * A null listener gets the default one, which casts getContext() to Activity, so this layout
	 * must be created with an Activity context or a tap throws ClassCastException.
	 */
	public void showLeftBackButton(int backTextId, OnClickListener listener) {
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setText(backTextId);
		if (listener == null) {
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With mBtnClickable false this tap only re-arms the flag, so
					// setBackDisable(false) blocks exactly one tap, not every later one.
					if (mBtnClickable)
						((Activity) getContext()).finish();
					else
						mBtnClickable = true;
				}
			};
		}
		backBtn.setOnClickListener(listener);
	}
	public CircleImageView getLeftPotraitImage() {
		return mCircleImageView;
	}
	/**
	 * Each call inflates a fresh image layout and clears the left container first, so repeated
	 * calls swap the portrait instead of stacking it; the image is also kept for
	 * getLeftPotraitImage.
	 */
	public CircleImageView showLeftPotraitImage() {
		LinearLayout imageViewLayout = (LinearLayout) mInflater.inflate(R.layout.title_left_image_layout, null, false);
		mCircleImageView = (CircleImageView) imageViewLayout.findViewById(R.id.backiv);
		leftContainer.removeAllViews();
		leftContainer.setGravity(Gravity.CENTER_VERTICAL);
		leftContainer.addView(imageViewLayout);
		return mCircleImageView;
	}
	public void showLeftPotraitImage(BitmapUtils bitmapUtils,String uri) {
		LinearLayout imageViewLayout = (LinearLayout) mInflater.inflate(R.layout.title_left_image_layout, null, false);
		mCircleImageView = (CircleImageView) imageViewLayout.findViewById(R.id.backiv);
		leftContainer.removeAllViews();
		leftContainer.setGravity(Gravity.CENTER_VERTICAL);
		leftContainer.addView(imageViewLayout);
		// Hands the uri to BitmapUtils to load into the image that was just placed.
		bitmapUtils.display(mCircleImageView,uri);
	}
	public void showLeftPotraitImage(BitmapUtils bitmapUtils,String uri,OnClickListener listener) {
		LinearLayout imageViewLayout = (LinearLayout) mInflater.inflate(R.layout.title_left_image_layout, null, false);
		mCircleImageView = (CircleImageView) imageViewLayout.findViewById(R.id.backiv);
		leftContainer.removeAllViews();
		leftContainer.setGravity(Gravity.CENTER_VERTICAL);
		leftContainer.addView(imageViewLayout);
		bitmapUtils.display(mCircleImageView,uri);
		// A null listener is passed straight through, leaving the image with no click handler.
		mCircleImageView.setOnClickListener(listener);
	}

	/**
	 * Appends one image button per call to the right container and returns it for further setup;
	 * nothing here removes earlier ones.
	 */
	public ImageButton showRightImageButton(int rightResId, OnClickListener listener) {
		View imageViewLayout = mInflater.inflate(R.layout.actionbar_image_btn, null, false);
		ImageButton rightButton = (ImageButton) imageViewLayout.findViewById(R.id.ab_imageBtn);
		rightButton.setImageResource(rightResId);
		// The word on the button is the string named like its drawable (strings_views.xml), where there is one.
		int word = getResources().getIdentifier(getResources().getResourceEntryName(rightResId), "string", getContext().getPackageName());
		if (word != 0)
			((TextView) imageViewLayout.findViewById(R.id.ab_imageWord)).setText(word);
		// A null listener leaves the button with whatever click behaviour the inflated layout
		// gives it.
		if (listener != null)
			rightButton.setOnClickListener(listener);
		rightContainer.addView(imageViewLayout);
		return rightButton;
	}

	public ImageButton showRightImageButton(Drawable rightResId, OnClickListener listener) {
		View imageViewLayout = mInflater.inflate(R.layout.actionbar_image_btn, null, false);
		ImageButton rightButton = (ImageButton) imageViewLayout.findViewById(R.id.ab_imageBtn);
		// Unlike the int overload no word is looked up, so the word view keeps its layout default.
		rightButton.setImageDrawable(rightResId);
		if (listener != null)
			rightButton.setOnClickListener(listener);
		rightContainer.addView(imageViewLayout);
		return rightButton;
	}

	public void showRightTextButton(int rightResId, OnClickListener listener) {
		View imageViewLayout = mInflater.inflate(R.layout.actionbar_text_btn, null, false);
		Button rightButton = (Button) imageViewLayout.findViewById(R.id.ab_textBtn);
		rightButton.setText(rightResId);
		if (listener != null)
			rightButton.setOnClickListener(listener);
		rightContainer.addView(imageViewLayout);
	}

	public void showRightTextButton(String text, OnClickListener listener) {
		View imageViewLayout = mInflater.inflate(R.layout.actionbar_text_btn, null, false);
		Button rightButton = (Button) imageViewLayout.findViewById(R.id.ab_textBtn);
		rightButton.setText(text);
		if (listener != null)
			rightButton.setOnClickListener(listener);
		rightContainer.addView(imageViewLayout);
	}

	public void showRightTextButton(String text, OnClickListener listener,int color) {
		View imageViewLayout = mInflater.inflate(R.layout.actionbar_text_btn, null, false);
		Button rightButton = (Button) imageViewLayout.findViewById(R.id.ab_textBtn);
		rightButton.setText(text);
		// color is a packed ARGB value, not a color resource id; an R.color id passed here would
		// be read as a raw color.
		rightButton.setTextColor(color);
		if (listener != null)
			rightButton.setOnClickListener(listener);
		rightContainer.addView(imageViewLayout);
	}

	public void showRightView(View rightView) {
		rightContainer.addView(rightView);
	}

	public void setButtonImage(int resId) {
		if (backBtn != null)
			backBtn.setBackgroundResource(resId);
	}

	public void setLeftContainerColor(int leftContainerColor) {
		leftContainer.setBackgroundColor(leftContainerColor);
		this.leftContainerColor = leftContainerColor;
	}

	public void setBackDisable(boolean enabled) {
		// true lets the default back handler finish the Activity; false makes it ignore only the
		// next tap. A listener passed to showLeftBackButton does not read this flag.
		mBtnClickable = enabled;
	}

	public boolean getBackDisable() {
		return mBtnClickable;
	}

}
