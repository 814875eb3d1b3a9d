/*
 * Animates a view's height linearly from a start value to an end value, and on each frame writes
 * into a TextView how far below maxHeight the height is, as a percentage.
 */
package com.android.speedboosterpro;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class Bounce extends Animation {
	
	private View mView;
	private int mEndHeight;
	private int mStartHeight;
	private int offset;
    private TextView mUpdate;
	private float maxHeight;

	public Bounce(View view, TextView update,int duration,int startHeight,int endHeight,int maxH) {
		setDuration(duration);
		mView = view;
		mEndHeight = endHeight;
		mStartHeight = startHeight;
		mUpdate = update;
		// Positive when shrinking; start 200 and end 50 give 150, so at interpolatedTime 0.5 the
		// height is 200 - 75 = 125.
		offset = mStartHeight - mEndHeight;
		maxHeight = maxH;
	}
	
	public int getHeight() {
		return mView.getHeight();
	}

		
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime <= 1.0f) {
			int newHeight = (int) (mStartHeight - offset * interpolatedTime);
			int updatePerct = currentPerct(newHeight);
			mView.getLayoutParams().height = newHeight;
			mUpdate.setText(updatePerct+"%");
			mView.requestLayout();
		}
	}
	/**
	 * With maxHeight 200 and a height of 125, (200 - 125) / 200 = 0.375, which is truncated to 37.
	 */
	private int currentPerct(int newHeight)
	{
		float currentPerct = ((maxHeight - newHeight)/maxHeight);
		return (int)(currentPerct*100);
	}
	

}
