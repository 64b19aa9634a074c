/*
 * Receives the outcome of an image save: the saved file's Uri, or the exception that stopped the
 * save.
 */
package fr.taltanix.ola.android.image;

import android.net.Uri;

public interface ImageCallback {

    void onSaved(Uri uri);

    void onError(Exception cause);

}
