/*
 * Wraps the simple association card layout in a LinearLayout whose height is forced to equal its
 * width. AssociationAdapter creates these cards for its rows.
 */
package fr.taltanix.ola.android.components.association;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import fr.taltanix.ola.android.R;

public class AssociationSimpleCard extends LinearLayout {


	public AssociationSimpleCard(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public AssociationSimpleCard(final Context context) {
		this(context, null);
	}


	private void init(final Context context, final AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.render_card_association_simple, this, true);
	}

	/**
	 * Always square :-)
	 */
	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Passing the width spec as the height spec measures a square, e.g. a 300px wide card is
		// also 300px tall.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
