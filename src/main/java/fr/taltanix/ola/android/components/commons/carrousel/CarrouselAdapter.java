/*
 * Supplies a ViewPager with card pages built from a list of items. Subclasses give the layout and
 * fill each page in bindView, and may handle taps in onItemClick; the base sizes each page, tints
 * its content panel from a cycling colour array and wires the click. setItems swaps the list and
 * notifies observers, so the pager rebuilds its pages.
 */
package fr.taltanix.ola.android.components.commons.carrousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;

import java.util.List;

public abstract class CarrouselAdapter<V> extends PagerAdapter {
	
	private static final int[] DEFAULT_COLORS = {R.color.deepblue, R.color.pink, R.color.orange};
	
	private Context context;
	private LayoutInflater inflater;
	private int[] colors = DEFAULT_COLORS;
	
	private List<V> items = null;
	
	public CarrouselAdapter(Context context, int[] colors) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.colors = colors;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	
	@Override
	public boolean isViewFromObject(View view, Object pageObj) {
		return view == pageObj;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = inflater.inflate(layoutResId(), container, false);
		// Forces each page to 320 pixels tall, whatever the layout from layoutResId declares.
		view.getLayoutParams().height = 320;
		view.setClickable(true);
		view.setContentDescription(position + "");
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("ViewPager", "Click on " + position);
				CarrouselAdapter.this.onItemClick(items.get(position));
			}

		});
		View contentPanel = view.findViewById(contentPanelId());
		if (contentPanel != null) {
			// Colours cycle through the array: with three colours, page 4 takes index 4 % 3 = 1.
			contentPanel.setBackground(container.getContext().getResources().getDrawable(colors[position % colors.length]));
		}
		bindView(view, items.get(position));
		container.addView(view);
		return view;
	}
	
	public int contentPanelId() {
		return R.id.render_card_carrousel_content_panel;
	}
	
	public abstract int layoutResId();
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object pageObj) {
		container.removeView((View) pageObj);
	}
	
	@Override
	public float getPageWidth(int position) {
		// With several items each page takes 95% of the pager width, so the next card peeks in.
		return getCount() > 1 ? 0.95f : 1f;
	}
	
	@Override
	public int getItemPosition(Object pageObj) {
		// Pages returned by instantiateItem are Views, so each one is reported as POSITION_NONE
		// and recreated after notifyDataSetChanged.
		return pageObj instanceof View ? POSITION_NONE : items.indexOf(pageObj);
	}
	
	public void onItemClick(V item) {
		// Does nothing by default; subclasses may override
	}
	
	
	public abstract void bindView(View view, V data);
	
	public void setItems(List<V> items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
