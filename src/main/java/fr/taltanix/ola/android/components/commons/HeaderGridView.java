package fr.taltanix.ola.android.components.commons;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items, each one spanning a whole row. Positions given to
 * the item listeners count the header cells, and getItemAtPosition returns null for them.
 */
public class HeaderGridView extends GridView {

	private final List<View> headers = new ArrayList<View>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called before setAdapter, which is where the headers are put in front of the items.
	 */
	public void addHeaderView(View view) {
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(view);
		headers.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headers.isEmpty()) {
			super.setAdapter(adapter);
		} else {
			super.setAdapter(new HeaderAdapter(adapter));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The number of columns is only known once the grid has been measured.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderAdapter) {
			((HeaderAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/**
	 * Header container measured at the width of the grid instead of the width of a column.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
		}
	}

	/**
	 * Each header takes a row of numColumns cells: the header itself, then invisible cells of the
	 * same height that fill the rest of the row. The items follow.
	 */
	private class HeaderAdapter implements ListAdapter {

		private final ListAdapter adapter;
		private final DataSetObservable observable = new DataSetObservable();
		private int numColumns = 1;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		void setNumColumns(int numColumns) {
			if (numColumns > 0 && this.numColumns != numColumns) {
				this.numColumns = numColumns;
				observable.notifyChanged();
			}
		}

		private int getHeaderCells() {
			return headers.size() * numColumns;
		}

		@Override
		public int getCount() {
			return getHeaderCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			if (position < getHeaderCells()) {
				return null;
			}
			return adapter.getItem(position - getHeaderCells());
		}

		@Override
		public long getItemId(int position) {
			if (position < getHeaderCells()) {
				return -1;
			}
			return adapter.getItemId(position - getHeaderCells());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < getHeaderCells()) {
				View header = headers.get(position / numColumns);
				if (position % numColumns == 0) {
					return header;
				}
				// The grid takes a row's height from its last cell, so the filler matches the
				// header, which is already laid out at this point.
				View filler = new View(parent.getContext());
				filler.setVisibility(View.INVISIBLE);
				filler.setMinimumHeight(header.getHeight());
				return filler;
			}
			return adapter.getView(position - getHeaderCells(), convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			if (position < getHeaderCells()) {
				// Header cells are never recycled into item views.
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - getHeaderCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			if (position < getHeaderCells()) {
				return position % numColumns == 0;
			}
			return adapter.isEnabled(position - getHeaderCells());
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
