/*
 * Keeps this layout's bottom at the top of a SwipeRefreshLayout's first child and a hint view's
 * top at that child's bottom, re-applying both positions before every draw of the child.
 */
package fr.taltanix.ola.android.components.commons.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SwipeRefreshHintLayout extends RelativeLayout {

	public SwipeRefreshHintLayout(Context context) {
		super(context);
		
		
	}
	
	public SwipeRefreshHintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public SwipeRefreshHintLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public void attachHint(SwipeRefreshLayout parent, final View hint) {
		final SwipeRefreshHintLayout thisHint = this;
		View content = parent.getChildAt(0);
		// A SwipeRefreshLayout with no children gets no listener and nothing moves.
		if (content != null) {
			final View finalContent = content;
			content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					thisHint.setBottom(finalContent.getTop());
					hint.setTop(finalContent.getBottom());
					// Returning true lets the draw go ahead; the listener stays registered, and
					// each call of attachHint adds another.
					return true;
				}
			});
		}
	}
}
