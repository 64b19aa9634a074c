package fr.taltanix.ola.android.components.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as tiles, two per row, in child order. Children that are GONE take no
 * cell, so the tiles after them move up. Both tiles of a row are given the height of the taller
 * one.
 */
public class TileLayout extends ViewGroup {

	private static final int COLUMNS = 2;

	public TileLayout(Context context) {
		super(context);
	}

	public TileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TileLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lays the tiles out again. Call it once every tile has been filled or hidden.
	 */
	public void layoutTiles() {
		requestLayout();
		invalidate();
	}

	public void arrangeTiles() {
		layoutTiles();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int tileWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int tileWidthSpec = MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int height = getPaddingTop() + getPaddingBottom();
		View[] row = new View[COLUMNS];
		int inRow = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(tileWidthSpec, unspecified);
			row[inRow++] = child;
			if (inRow == COLUMNS) {
				height += measureRow(row, inRow, tileWidthSpec);
				inRow = 0;
			}
		}
		if (inRow > 0) {
			height += measureRow(row, inRow, tileWidthSpec);
		}

		setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	/**
	 * Measures the tiles of a row again at the height of the tallest one, and returns that height.
	 */
	private int measureRow(View[] row, int count, int tileWidthSpec) {
		int rowHeight = 0;
		for (int i = 0; i < count; i++) {
			rowHeight = Math.max(rowHeight, row[i].getMeasuredHeight());
		}
		int rowHeightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			if (row[i].getMeasuredHeight() != rowHeight) {
				row[i].measure(tileWidthSpec, rowHeightSpec);
			}
		}
		return rowHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int tileWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int top = getPaddingTop();
		int column = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int left = getPaddingLeft() + column * tileWidth;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			column++;
			if (column == COLUMNS) {
				top += rowHeight;
				column = 0;
				rowHeight = 0;
			}
		}
	}
}
