/*
 * Row of bullet TextViews, one per pager page, with the current page drawn white and the rest in
 * disabled blue. setViewPager needs the pager's adapter already set. The dots are rebuilt on each
 * adapter data change, and the highlight moves on each page selection.
 */
package fr.taltanix.ola.android.components.commons.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;

public class DotPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private TextView [] dots;
	private int currentPage;
        
        
	public DotPageIndicator(Context context) {
		this(context, null);
	}
	
	public DotPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
	
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		observePager(pager);
	}
	
	
	private void observePager(final ViewPager pager) {
		pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			
			@Override
			public void onChanged() {
				createDots(pager.getAdapter().getCount());
			}
			
			
		});

		// Removing first keeps this indicator registered only once if setViewPager is called again
		// with the same pager.
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
	}

	private void createDots(int count ) {
		this.removeAllViews();
		dots = new TextView[count];
		for (int i = 0; i < count; i++) {
			dots[i] = new TextView(getContext());
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(30);
			dots[i].setTextColor(getResources().getColor(R.color.disabledBlue));
            this.addView(dots[i]);
        }
        // A rebuild highlights the dot of the page the pager is showing.
        if (count > 0) {
        	// Clamped so a shrinking list still highlights a real dot: pager on item 4 with count
        	// 3 gives index 2.
        	currentPage = Math.min(pager.getCurrentItem(), count - 1);
        	dots[currentPage].setTextColor(getResources().getColor(R.color.white));
        }
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
        // Dots exist only after the first data change; a selection beyond the current dot count is
        // ignored.
        if (dots != null && dots.length > position) {
        	dots [currentPage].setTextColor(getResources().getColor(R.color.disabledBlue));
        	dots [position].setTextColor(getResources().getColor(R.color.white));
        	currentPage = position;
        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
