/*
 * Downloads a file over HTTP and writes it into the app's private files directory, reporting the
 * outcome through a LoadCallback. The given uri both builds the download address through
 * UrlBuilder and names the local file.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.cache.callback.LoadCallback;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * Runs synchronously and blocks on network reads; FileDownloaderSingleton moves it onto a
     * background thread.
     */
    public void downloadFile(Context context, String uri, LoadCallback<Boolean> callback) {

        InputStream input = null;
        FileOutputStream output = null;

        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // reaches onError.
            URL url = new URL(UrlBuilder.captureUrl(uri));

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            input = new BufferedInputStream(connection.getInputStream());

            // Output stream to write file
            File file = new File(context.getFilesDir(), uri);

            output = new FileOutputStream(file);

            // The body is copied in chunks of up to 1024 bytes; read returns -1 only at end of
            // stream and may return fewer bytes, so 2500 bytes could arrive as 1024, 1024 and 452.
            byte data[] = new byte[1024];

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            // Called after the last write but before the streams are closed in finally.
            callback.onSuccess(new Boolean(true));
        } catch (IOException e) {
            // Only IOException reaches the callback; other exceptions propagate to the caller.
            callback.onError(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing input still lets output
            // close; close errors are only printed and never sent to the callback.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
