package fr.taltanix.ola.android.components.quizz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Rows of letter cells to pick from. Every cell reports its picks to the same resolver.
 */
public class LetterDispenser extends LinearLayout {

	private static final int LETTERS_PER_ROW = 7;
	private static final int CELL_MARGIN_DIPS = 3;

	private LetterCell.LetterResolver resolver;

	public LetterDispenser(Context context) {
		this(context, null);
	}

	public LetterDispenser(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Must be set before setLetters, which hands it to the cells it creates.
	 */
	public void setResolver(LetterCell.LetterResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Replaces all cells with one per letter, in list order, LETTERS_PER_ROW to a row. When this
	 * runs during a pick (the answer was completed and the next question shown), the picked cell is
	 * already out of the dispenser, so the letter the resolver returns does not change the new
	 * cells.
	 */
	public void setLetters(List<Character> letters) {
		removeAllViews();
		int margin = (int) (CELL_MARGIN_DIPS * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < letters.size(); i++) {
			if (i % LETTERS_PER_ROW == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				// A short last row keeps the cell width of the full rows.
				row.setWeightSum(LETTERS_PER_ROW);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			LetterCell cell = new LetterCell(getContext());
			cell.setLetter(letters.get(i));
			cell.setResolver(resolver);
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			params.setMargins(margin, margin, margin, margin);
			row.addView(cell, params);
		}
	}
}
