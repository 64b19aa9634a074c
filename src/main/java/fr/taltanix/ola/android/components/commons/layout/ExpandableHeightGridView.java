/*
 * Grid view that, when expanded, measures to the full height of its rows rather than the parent's
 * limit, and tells an optional listener after each such measure.
 */
package fr.taltanix.ola.android.components.commons.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

	public interface OnMeasuredListener {
		
		void onMeasured();
	}
	
	
	boolean expanded = false;
	private OnMeasuredListener l;
	
	public ExpandableHeightGridView(Context context) {
		super(context);
	}
	
	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// MEASURED_SIZE_MASK is the largest size a measure spec can hold, so AT_MOST with it
			// lets the grid grow to its whole content height.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Storing the result in the layout params keeps the parent's later layout passes at
			// that height.
			getLayoutParams().height = getMeasuredHeight();
			if (l != null) {
				l.onMeasured();
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setOnMeasuredListener(OnMeasuredListener l) {
		this.l = l;
	}
}
