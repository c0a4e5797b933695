package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's AdView, which cannot be had here. There is no ad server: the banner
 * is a blank view of the banner's height, loadAd tells the listener onReceiveAd, and a click on the
 * banner tells it onPresentScreen.
 */
public class AdView extends View implements Ad {
	static final String TAG = "AdMob";
	private final AdSize size;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		setBackgroundColor(Color.DKGRAY);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "click");
				if (listener != null) {
					listener.onPresentScreen(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d(TAG, "loadAd(testing=" + request.testing + ")");
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				(int) (size.height * getResources().getDisplayMetrics().density));
	}
}
