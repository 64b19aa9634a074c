package fr.taltanix.ola.android.components.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * The Class PastilleTransformation.
 */
public class PastilleTransformation implements Transformation {

	/** The scale. */
	private float scale;

	/** The color. */
	private final int color;

	/**
	 * Instantiates a new pastille transformation.
	 * 
	 */
	public PastilleTransformation() {
		// Defaults to a white halo with the image drawn at 90% of the bitmap size.
		this(Color.WHITE, 0.90f);
	}

	/**
	 * Instantiates a new pastille transformation.
	 * 
	 * @param color
	 *            the color
	 * @param scale
	 *            the scale
	 */
	public PastilleTransformation(int color, float scale) {
		this.color = color;
		this.scale = scale;
	}

	/**
	 * Crops the input to a centered square, fills a translucent circle in the color, then draws
	 * the image scaled down over it. The input bitmap is always recycled, so callers must not use
	 * it afterwards.
	 */
	@Override()
	public Bitmap transform(Bitmap source) {

		int size = Math.min(source.getWidth(), source.getHeight());

		// For a 300x200 source, size is 200, x is 50 and y is 0.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
		if (squaredBitmap != source) {
			// createBitmap can return the source itself when the region covers it all; recycling
			// it then would destroy the pixels still needed.
			source.recycle();
		}

		Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(squaredBitmap,
		        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);

		float r = size / 2f;

		// Cercle de couleur
		Paint borderPaint = new Paint();
		borderPaint.setColor(color);
		// Must follow setColor, which also sets alpha; 70 of 255 keeps the circle translucent.
		borderPaint.setAlpha(70);
		borderPaint.setStyle(Paint.Style.FILL);
		borderPaint.setAntiAlias(true);

		canvas.drawCircle(r, r, r, borderPaint);

		// Later translate and draw calls are in scaled units.
		canvas.scale(scale, scale);

		// For size 200 and scale 0.9 this is round(10) = 10.
		final int translation = Math.round((size - size * scale) / 2);

		canvas.translate(translation + 8, translation);

		// Draws the image as a circle through the shader, over the colored circle.
		canvas.drawCircle(r, r, r, paint);
		// Only after drawing, because the shader reads this bitmap.
		squaredBitmap.recycle();
		return bitmap;
	}

	@Override()
	public String key() {
		// Color.WHITE with scale 0.9 gives "pastille[-1,0.9]".
		return "pastille[" + color + "," + scale + "]";
	}

}
