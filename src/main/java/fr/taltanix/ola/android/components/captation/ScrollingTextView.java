/*
 * Scrolls single-line text from right to left across the view in a loop, using a linear Scroller.
 * The view stays invisible until start is called. start works out how far to scroll and scales
 * rndDuration to that distance. When a pass ends, computeScroll calls reset, which starts the next
 * pass with the text just past the right edge. stop aborts the pass, and the next start begins
 * with the text at rest.
 */
package fr.taltanix.ola.android.components.captation;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class ScrollingTextView extends TextView {
	
    private Scroller mScroller;
	private int rndDuration = 10000;
	private int startX = 0;
	private boolean stopped = true;
			

	public ScrollingTextView(Context context) {
		this(context, null);
		setSingleLine();
		setEllipsize(null);
		setVisibility(View.INVISIBLE);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
		setSingleLine();
		setEllipsize(null);
		setVisibility(View.INVISIBLE);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setSingleLine();
		setEllipsize(null);
		setVisibility(View.INVISIBLE);
	}
	
	public void reset() {
		// A start offset of minus the width puts the text just off the right edge; forcing stopped
		// lets start run again.
		this.startX = this.getWidth() * -1;
		stopped = true;
		start();
	}
	
	public void start() {
		// Does nothing while a pass is under way, so repeat calls do not restart the scroll.
		if (stopped) {
			this.setHorizontallyScrolling(true);
			mScroller = new Scroller(this.getContext(), new LinearInterpolator());
			this.setScroller(mScroller);
			final int scrollingLen = getScrollDistance();
			final int distance = scrollingLen - (this.getWidth() + startX); // the distance is text length - what is already scrolled
			// Duration scales with the distance left: with text 300px wide, a view 200px wide and
			// rndDuration 10000, a full pass covers 500px in 10000 ms, and a pass from startX 0
			// covers 300px in 6000 ms.
			final int duration =  new Double(rndDuration * distance * 1.00000000 / scrollingLen).intValue();

			this.setVisibility(View.VISIBLE);
			mScroller.startScroll(startX, 0, distance, 0, duration);
			invalidate();
			stopped = false;
		}
	}
	
	private int getScrollDistance() {
		TextPaint testPaint= getPaint();
		Rect rect= new Rect();
		String testString = getText().toString();
		testPaint.getTextBounds(testString, 0, testString.length(), rect);
		// Full travel is the text width plus the view width, enough to move the text from one edge
		// fully out past the other.
		return rect.width() + this.getWidth();
	}
	
	public void stop() {
		if (mScroller != null &&
				stopped == false) {
			stopped = true;
			// Next start begins with the text at its rest position, not off screen.
			startX = 0;
			mScroller.abortAnimation();			
		}
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScroll runs while the view draws; a finished scroll that was not stopped starts
		// the next loop.
		if (mScroller != null &&
				mScroller.isFinished() &&
				stopped == false) {
			reset();		
		}
	}
	
	public int getRndDuration () {
		return this.rndDuration;
	}
	
	/**
	 * Applies at the next start, not to a pass already running.
	 */
	public void setRndDuration (int duration) {
		this.rndDuration = duration;
	}
}
