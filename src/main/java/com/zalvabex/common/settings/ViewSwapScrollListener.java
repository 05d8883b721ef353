/*
 * While a list scrolls, finds the row four positions from the end and reorders two of its children
 * once, putting the second child first with wrap-content width and zero weight. BaseConfigActivity
 * supplies the two views and the tag key. The tag marks a row as done, so later scroll callbacks
 * skip it.
 */
package com.zalvabex.common.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

class ViewSwapScrollListener implements AbsListView.OnScrollListener {
	final BaseConfigActivity activity;
	
	ViewSwapScrollListener(BaseConfigActivity activity) {
		this.activity = activity;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Acts only when adapter position totalItemCount - 4 is on screen: the last visible
		// position reaches it and the first visible position does not pass it.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 3 && firstVisibleItem + 1 <= totalItemCount - 3) {
			// Converts that adapter position to a child index. For example, with 20 items and
			// first visible 12, the index is child 4.
			int index = totalItemCount - 4 - firstVisibleItem;
			
			if (index < 0 || index >= view.getChildCount()) return;
			
			ViewGroup row = (ViewGroup) view.getChildAt(index);
			// Compares by identity with Boolean.TRUE, which is the value set at the end of this
			// block.
			if (row != null && row.getTag(BaseConfigActivity.viewSwapTagKey) != Boolean.TRUE) {
				View firstView = BaseConfigActivity.findFirstView(activity, row);
				View secondView = BaseConfigActivity.findSecondView(activity, row);
				
				// There is nothing to swap when either view is missing or both are the same view.
				if (firstView == null || secondView == null || firstView == secondView) return;
				
				// Move the second view in front of the first one, sized to its content
				row.removeView(firstView);
				row.removeView(secondView);
				ViewGroup.LayoutParams childLayoutParams = secondView.getLayoutParams();
				if (childLayoutParams != null) {
					childLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					
					if (childLayoutParams instanceof LinearLayout.LayoutParams) {
						((LinearLayout.LayoutParams)childLayoutParams).weight = 0f;
					}
					
					row.addView(secondView, childLayoutParams);
				} else {
					row.addView(secondView);
				}
				// firstView is re-added after secondView and keeps its own layout params.
				row.addView(firstView);
				
				row.setTag(BaseConfigActivity.viewSwapTagKey, Boolean.TRUE);
			}
		}
	}

}
