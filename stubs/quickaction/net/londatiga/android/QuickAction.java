/*
 * Stand-in for the outside QuickAction library, which no package registry
 * serves: a popup action menu with only the members that this app calls.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup beside an anchor that lists action items; a tap on one dismisses the
 * popup and tells the listener.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	private final ArrayList<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;
	private Rect mAnchorRect;

	public QuickAction(Context context) {
		mContext = context;
	}

	public void addActionItem(ActionItem item) {
		mItems.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * @param rect the rectangle in the anchor view's coordinates that the menu points at
	 */
	public void setAnchorRect(Rect rect) {
		mAnchorRect = rect;
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(mContext);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.DKGRAY);
		final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		for (int i = 0; i < mItems.size(); i++) {
			final int pos = i;
			final ActionItem item = mItems.get(i);
			TextView itemView = new TextView(mContext);
			itemView.setText(item.getTitle());
			itemView.setTextColor(Color.WHITE);
			itemView.setPadding(16, 12, 16, 12);
			itemView.setCompoundDrawablePadding(12);
			itemView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
					if (mListener != null) {
						mListener.onItemClick(QuickAction.this, pos, item.getActionId());
					}
				}
			});
			list.addView(itemView);
		}

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect rect = mAnchorRect != null ? new Rect(mAnchorRect) : new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
		rect.offset(location[0], location[1]);
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, rect.left, rect.bottom);
	}
}
