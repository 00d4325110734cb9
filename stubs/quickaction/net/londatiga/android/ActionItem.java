/*
 * Stand-in for the outside QuickAction library's ActionItem, which no package
 * registry serves: only the members that this app calls.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction menu.
 */
public class ActionItem {

	private final int mActionId;
	private final String mTitle;
	private final Drawable mIcon;

	public ActionItem(int actionId, String title, Drawable icon) {
		mActionId = actionId;
		mTitle = title;
		mIcon = icon;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}
}
