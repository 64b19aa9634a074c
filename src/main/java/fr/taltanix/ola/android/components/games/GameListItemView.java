/*
 * Inflates the game list item layout into a LinearLayout and forces it square. GameAdapter creates
 * these views for its cells.
 */
package fr.taltanix.ola.android.components.games;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import fr.taltanix.ola.android.R;

/**
 * The view for one item of the list of games.
 */
public class GameListItemView extends LinearLayout {

	public GameListItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public GameListItemView(final Context context) {
		this(context, null);
	}


	private void init(final Context context, final AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.render_item_liste_jeux, this, true);
	}

	/**
	 * Always square :-)
	 */
	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The width spec is used for both sides, so the height always equals the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
