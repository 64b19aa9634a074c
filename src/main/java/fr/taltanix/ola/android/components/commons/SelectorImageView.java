package fr.taltanix.ola.android.components.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView showing one drawable when selected and another when not.
 */
public class SelectorImageView extends ImageView {

	private int onResId;
	private int offResId;

	public SelectorImageView(Context context) {
		super(context);
	}

	public SelectorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The drawable matching the current selected state is shown at once.
	 */
	public void setOnOffRedId(int onResId, int offResId) {
		this.onResId = onResId;
		this.offResId = offResId;
		setImageResource(isSelected() ? onResId : offResId);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setImageResource(selected ? onResId : offResId);
	}
}
