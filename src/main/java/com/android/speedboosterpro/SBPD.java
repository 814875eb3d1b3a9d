/*
 * Builds an alert dialog around the bs_md layout that the user cannot cancel. setMessage text goes
 * into the layout's own message view, and setters attach handlers to the OK and Cancel image
 * buttons.
 */
package com.android.speedboosterpro;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import speed.boost.android.free.R;

public class SBPD extends AlertDialog.Builder {
	
	private TextView message = null; 
	private ImageView ok_btn = null; 
	private ImageView cancel_btn = null; 
	
	public SBPD(Context context) {
		super(context);
		this.setTitle(null);
		this.setCancelable(false);
		
		View customMessage = View.inflate(context, R.layout.bs_md, null);
		message = (TextView) customMessage
				.findViewById(R.id.dg_msg);
		ok_btn = (ImageView) customMessage.findViewById(R.id.dg_okbtn);
		cancel_btn = (ImageView) customMessage.findViewById(R.id.dg_cancel_btn);
		
		// These listeners do nothing, so taps have no effect until setOnClickListenerForOk or
		// setOnClickListenerForCancel replaces them.
		ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		setView(customMessage);
	}
	 
	/**
	 * Both overloads write into the inflated TextView instead of the builder's standard message
	 * area, and return this so calls can be chained.
	 */
	@Override
	public SBPD setMessage(int textResId) {
		message.setText(textResId);
		return this;
	}
	 
	@Override
	public SBPD setMessage(CharSequence text) {
		message.setText(text);
		return this;
	}
	 
	public void setOnClickListenerForOk(View.OnClickListener l) {
		ok_btn.setOnClickListener(l);
	}
	public void setOnClickListenerForCancel(View.OnClickListener l) {
		cancel_btn.setOnClickListener(l);
	}
	 
}
