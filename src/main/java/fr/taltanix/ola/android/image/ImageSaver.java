/*
 * Picasso target that saves a loaded bitmap as a PNG file in the public Downloads directory and
 * reports the result through an ImageCallback. Each load starts a new thread for the write, so the
 * callback is invoked on that thread rather than the main one.
 */
package fr.taltanix.ola.android.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver implements Target {

    private final ImageCallback callback;

    public ImageSaver(final ImageCallback handle) {
        callback = handle;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom source) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The millisecond timestamp in the name separates saves made at different
                    // moments.
                    final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ola_fdj_" + System.currentTimeMillis() + ".png");
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so compress ignores the quality value of 90.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream);
                    } finally {
                        ostream.close();
                    }
                    callback.onSaved(Uri.fromFile(file));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
        thread.start();
    }

    @Override
    public void onBitmapFailed(final Drawable ddbl) {

    }

    @Override
    public void onPrepareLoad(final Drawable ddbl) {

    }

    public static Target create(final ImageCallback handle) {
        return new ImageSaver(handle);
    }

}
