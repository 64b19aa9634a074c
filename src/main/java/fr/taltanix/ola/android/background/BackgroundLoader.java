/*
 * Sets an Android window background from a drawable resource, decoded through Picasso at a quarter
 * of the screen size. init must be called first, since it supplies the context, the Picasso
 * instance and the screen size that the other methods use. setBackground decodes on the calling
 * thread and posts only the window update to the main looper. If decoding fails, the window gets a
 * solid color resource instead; a successful decode is kept in a field for reuse.
 */
package fr.taltanix.ola.android.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;

public class BackgroundLoader {

    public void init(Context context) {
        this.context = context;
        picasso = new Picasso.Builder(this.context).build();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public void setBackground(final int resId, final Window window) {
        Log.d("Window  Instance ", "" + window);
        if (resId != lastIndex) {
            final Bitmap bitmap = loadBitmap(resId);
            // Only the window change runs on the main thread; the decode above has already
            // finished on the caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        background = new BitmapDrawable(context.getResources(), bitmap);
                        window.setBackgroundDrawable(background);
                    } else {
                        window.setBackgroundDrawableResource(R.color.deepblue);
                    }
                }
            });
        } else {
            if (background != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        window.setBackgroundDrawable(background);
                    }
                });
            }
        }
    }

    public Bitmap loadBitmap(int resId) {
        Bitmap result = null;
        try {
            // get() decodes synchronously; on a 1080x1920 screen the target is 270x480. Any error
            // is swallowed, leaving null so the caller falls back to the color.
            result = picasso.load(resId)
                    .resize(screenWidth / 4, screenHeight / 4)
                    .get();
        } catch (Throwable e) {
        }
        return result;
    }

    Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Picasso picasso;
    private int screenWidth;
    private int screenHeight;
    private BitmapDrawable background;
    private int lastIndex = -1;

}
