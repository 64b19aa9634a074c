/*
 * Vertical card showing a header, a ViewPager of carousel pages and a dot indicator, configured
 * from three styled attributes. setAdapter links the adapter to the pager and the indicator, then
 * watches the adapter. The card hides itself when the adapter is empty and allows paging only with
 * two or more items.
 */
package fr.taltanix.ola.android.components.commons.carrousel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.AppStyleables;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.components.commons.pager.DotPageIndicator;

public class CarrouselCard extends LinearLayout {
	
	private NonSwipeableViewPager pager;
	private CarrouselAdapter<?> adapter;
	private View rootView;
	private DotPageIndicator pageIndicator;
	
	public CarrouselCard(Context context) {
		this(context, null);
	}
	
	public CarrouselCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		rootView = LayoutInflater.from(context).inflate(R.layout.component_card_carrousel, this, true);
		pager = (NonSwipeableViewPager) rootView.findViewById(R.id.card_pager);
		pageIndicator = (DotPageIndicator) rootView.findViewById(R.id.page_indicator);
		TextView view = (TextView) rootView.findViewById(R.id.card_carrousel_header);
		if (attrs != null) {
			// Indices 0, 1 and 2 are header text, indicator visibility and pager fill; without
			// attrs the header stays shown and the indicator keeps its layout visibility.
			TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.CarrouselCard);
			// Attribute 1: show the page indicator
			pageIndicator.setVisibility(array.getBoolean(1, false) 
					? View.VISIBLE
					: View.GONE
					);
			
			// Attribute 2: let the pager fill the remaining height
			if (array.getBoolean(2, false)) {
				// Height 0 with weight 1 makes the pager take whatever vertical space the header
				// and indicator leave.
				pager.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
			}

			// Attribute 0: header text
			String headerText = array.getString(0);
			if (headerText != null) {
				view.setText(headerText);
			} else {
				view.setVisibility(View.GONE);
			}
			array.recycle();
		}
	}
	
	public void setAdapter(final CarrouselAdapter<?> newAdapter) {
		adapter = newAdapter;
		// The pager must hold the adapter before setViewPager, which registers its own observer on
		// pager.getAdapter().
		pager.setAdapter(adapter);
		pageIndicator.setViewPager(pager);
		newAdapter.registerDataSetObserver(new DataSetObserver() {
			
			@Override
			public void onChanged() {
				int count = newAdapter.getCount();
				// Runs on each notifyDataSetChanged, such as in setItems; until the first one the
				// card keeps its layout visibility.
				setVisibility(count == 0 ? View.GONE : View.VISIBLE);
				if (count > 1) {
					// A negative margin draws neighbouring pages 3 pixels closer together.
					pager.setPageMargin(-3);
					pager.setPagingEnabled(true);
				} else {
					pager.setPageMargin(0);
					pager.setPagingEnabled(false);
				}
				super.onChanged();
			}
		});
	}
	
	public void setStartElementPosition(int position) {
		pager.setCurrentItem(position);
	}
}
