package fr.taltanix.ola.android.utils.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public final class ImageRotator {

    /**
     * Turns the bitmap upright for an EXIF orientation (ExifInterface.ORIENTATION_ROTATE_90, 180
     * or 270). Any other orientation gives the bitmap unchanged; otherwise a new bitmap is
     * returned.
     */
    public static Bitmap rotate(final Bitmap bitmap, final int orientation) {
        final int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
