/*
 * Lays out one content view above an optional banner ad. The banner is created only when a network
 * is connected or connecting and the screen is in portrait. addView accepts a single content view
 * and keeps it at index 0, so any banner stays after it. onMeasure measures the banner first and
 * gives the content the remaining height; onLayout places the banner on the bottom edge and the
 * content above it.
 */
package kr.co.welvolor.android.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import kr.co.welvolor.android.memo.R;

/**
 * AdView 와 Layout  xml  리소스를 포함하는 Layout
 */
@SuppressLint("DrawAllocation")
public class AdLayout extends ViewGroup {
	/**
	 * Stays null when init created no banner; measure and layout treat null as a banner with zero
	 * height.
	 */
	private AdView bottom;
	private View child;

	public AdLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This constructor does not read the layout attribute, so no content view is added here.
		init(context);
	}

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.AdLayout);
		// 0 means the layout attribute was not set.
		int layout = typedArray.getResourceId(R.styleable.AdLayout_layout, 0);
		typedArray.recycle();
		if (layout != 0) {
			// The content is inflated before init, so it takes index 0 and the banner is added at
			// index 1.
			setLayout(layout);
		}
		init(context);
	}

	public AdLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		Configuration configuration = getContext().getResources().getConfiguration();
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// 네트워크가 연결 되어있고 세로모드일때만 광고 출력
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()
				&& configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The context must be an Activity or this cast throws ClassCastException.
			bottom = new AdView((Activity) getContext(), AdSize.BANNER, getContext()
					.getResources().getString(R.string.admob_id));
			// Set the AdView background color to white.
			bottom.setBackgroundColor(Color.WHITE);
			// The LayoutParams define the view's width and height.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bottom.setLayoutParams(lp);
			addBottom(bottom);
			// Initiate a general request for the bottom View.
			AdRequest req = new AdRequest();
			bottom.loadAd(req);
		}
	}

	public void setLayout(int layout) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layout, null);
		// ViewGroup.addView(View) ends in the overridden three-argument addView, so the inflated
		// view becomes the content child.
		addView(view);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Only one content view is allowed, and it is always inserted at index 0 whatever index
		// the caller asked for, keeping it before the banner.
		if (this.child != null) {
			throw new IllegalArgumentException("already exist child");
		}
		this.child = child;
		super.addView(child, 0, params);
	}

	@Override
	public void removeView(View view) {
		// Any view other than the content view is ignored, so the banner cannot be removed this
		// way.
		if (child == view) {
			child = null;
			super.removeView(view);
		}
	}

	@Override
	public void removeViewAt(int index) {
		// Only index 0 is removed, and only when it holds the content rather than the banner.
		if (index == 0 && child != null && getChildAt(0) != bottom) {
			super.removeViewAt(index);
			child = null;
		}
	}

	private void addBottom(View view) {
		LayoutParams layoutParams = view.getLayoutParams();
		// Without content the banner takes index 0; a later addView then inserts the content at 0
		// and pushes the banner to 1.
		if (getChildCount() == 0) {
			super.addView(view, 0, layoutParams);
		} else {
			super.addView(view, 1, layoutParams);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);

		int widthSize;
		int heightSize;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		switch (heightMode) {
		// AT_MOST takes the full screen size, within the parent's limit.
		case MeasureSpec.AT_MOST:
			// The height is capped at both the screen and the parent limit: a 1280-pixel screen
			// with a 1000-pixel limit gives 1000.
			heightSize = Math.min(dm.heightPixels, MeasureSpec.getSize(heightMeasureSpec));
			break;
		case MeasureSpec.UNSPECIFIED:
			// UNSPECIFIED's mode bits are zero, so the raw spec value equals its size.
			heightSize = heightMeasureSpec;
			break;
		case MeasureSpec.EXACTLY:
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
			break;
		default:
			heightSize = 0;
			break;
		}

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			widthSize = Math.min(dm.widthPixels, MeasureSpec.getSize(widthMeasureSpec));
			break;
		case MeasureSpec.UNSPECIFIED:
			widthSize = widthMeasureSpec;
			break;
		case MeasureSpec.EXACTLY:
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
			break;
		default:
			widthSize = 0;
			break;
		}

		// The banner is measured first so its height is known when the content's share is
		// computed.
		if (bottom != null) {
			bottom.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize,
					MeasureSpec.AT_MOST));
		}
		// With a heightSize of 1000 and a 75-pixel banner, the content gets AT_MOST 925.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize
				- (bottom == null ? 0 : bottom.getMeasuredHeight()),
				MeasureSpec.AT_MOST);
		// A content view must have been added before measuring, since child is used without a null
		// check.
		child.measure(widthMeasureSpec, childHeightSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The banner takes its measured height at the bottom edge: with b = 1000 and a 75-pixel
		// banner it starts at 925, and the content fills the space from t to that line.
		int bottomTop = b - (bottom == null ? 0 : bottom.getMeasuredHeight());
		if (bottom != null) {
			bottom.layout(l, bottomTop, r, b);
		}
		child.layout(l, t, r, bottomTop);
	}
}
