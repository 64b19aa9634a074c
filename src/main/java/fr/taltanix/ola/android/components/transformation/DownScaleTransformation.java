/*
 * Picasso transformation that redraws a bitmap shrunk by scale onto a same-size ARGB_8888 canvas,
 * recycling the source.
 */
package fr.taltanix.ola.android.components.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * The Class DownScaleTransformation.
 */
public class DownScaleTransformation implements Transformation {

	/** The scale. */
	private float scale;

	/**
	 * Instantiates a new down scale transformation.
	 */
	public DownScaleTransformation() {
		this(0.85f);
	}

	/**
	 * Instantiates a new down scale transformation.
	 * 
	 * @param scale
	 *            the scale
	 */
	public DownScaleTransformation(float scale) {
		this.scale = scale;
	}

	@Override()
	public Bitmap transform(Bitmap source) {

		int width = source.getWidth();
		int height = source.getHeight();

		// Half the space freed by scaling, e.g. height 100 at 0.85 gives round(7.5) = 8.
		int translationY = Math.round((height - height * scale) / 2);
		int translationX = Math.round((width - width * scale) / 2);
		int xmove = 10;
		int ymove = 10;

		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(target);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		canvas.scale(scale, scale);
		// Applied after canvas.scale, so the offsets, including the extra 10 px, are in scaled
		// units.
		canvas.translate(translationX + xmove, translationY + ymove);
		canvas.drawBitmap(source, 0, 0, paint);
		source.recycle();

		return target;
	}

	@Override()
	public String key() {
		// The key includes scale so different factors are cached separately.
		return "downScale[" + scale + "]";
	}

}
