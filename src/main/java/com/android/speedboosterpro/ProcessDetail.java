/*
 * Holds three values set only by the constructor, with no setters. ProcessListAdapter draws a row
 * from the icon and label and passes getPackageName to killBackgroundProcesses.
 */
package com.android.speedboosterpro;

import android.graphics.drawable.Drawable;

/**
 * One row of the process list: the name that is killed (the process name), the label shown and
 * the app's icon.
 */
public class ProcessDetail {

	private String packageName;
	private String appName;
	private Drawable icon;

	public ProcessDetail(String packageName, String appName, Drawable icon) {
		this.packageName = packageName;
		this.appName = appName;
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getIcon() {
		return icon;
	}
}
