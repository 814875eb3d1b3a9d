package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad service's banner view (its SDK is served by no registry): an empty view of
 * the banner's height that can be added to a layout. No ad is fetched or shown.
 */
public class AdView extends View {

	private final int height;

	/**
	 * adUnitId is ignored here; the library uses it to choose the ad unit.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		height = (int) (adSize.heightDp * activity.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
