/*
 * Picasso transformation that centre-crops a bitmap to a square, masks it to a circle and
 * optionally draws a coloured ring around it.
 */
package fr.taltanix.ola.android.components.transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * The Class CircleTransformation.
 */
public class CircleTransformation implements Transformation {

	/** The border width. */
	private final int borderWidth;

	/** The color. */
	private final int color;

	/**
	 * Instantiates a new circle transformation.
	 */
	public CircleTransformation() {
		this(0, Color.WHITE);
	}

	/**
	 * Instantiates a new circle transformation.
	 * 
	 * @param borderWidth
	 *            the border width
	 * @param color
	 *            the color
	 */
	public CircleTransformation(int borderWidth, int color) {
		this.borderWidth = borderWidth;
		this.color = color;
	}

	@Override()
	public Bitmap transform(Bitmap source) {

		// Crop to the shorter side, centred: a 200x100 source gives size 100, x 50, y 0.
		int size = Math.min(source.getWidth(), source.getHeight());

		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
		// createBitmap may return the source itself when nothing is cropped; it is recycled only
		// if a new bitmap was made.
		if (squaredBitmap != source) {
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

		// Image rognée en cercle
		canvas.drawCircle(r, r, r - borderWidth, paint);

		// Bordure de contour
		if (borderWidth > 0) {
			Paint borderPaint = new Paint();
			borderPaint.setColor(color);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setAntiAlias(true);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawCircle(r, r, r - borderWidth, borderPaint);
		}

		squaredBitmap.recycle();
		return bitmap;
	}

	@Override()
	public String key() {
		// The key separates cached results by border and colour, e.g. width 5 with Color.WHITE
		// gives circle[5--1].
		return "circle[" + borderWidth + "-" + color + "]";
	}

}
