package fr.taltanix.ola.android.components.quizz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fr.taltanix.ola.android.R;

/**
 * Square cell of the letter dispenser. A tap hands its letter to the resolver, and the cell then
 * shows the letter the resolver gives back.
 */
public class LetterCell extends TextView implements View.OnClickListener {

	/**
	 * Decides what a picked letter does.
	 */
	public interface LetterResolver {

		/**
		 * Returns the letter the picked cell shows next, or null to leave the cell as it is.
		 */
		Character resolve(Character letter);
	}

	private static final int TEXT_SIZE_SP = 24;

	private Character letter;
	private LetterResolver resolver;

	public LetterCell(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		setTextColor(getResources().getColor(R.color.deepblue));
		setBackgroundColor(Color.WHITE);
		setOnClickListener(this);
	}

	public void setLetter(Character letter) {
		this.letter = letter;
		setText(String.valueOf(letter));
	}

	public void setResolver(LetterResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public void onClick(View v) {
		Character next = resolver.resolve(letter);
		if (next != null) {
			setLetter(next);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height follows the width given by the row, which keeps the cell square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
