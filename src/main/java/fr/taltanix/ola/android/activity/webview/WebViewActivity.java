/*
 * Shows a web page in a WebView with an optional quit button that finishes the activity; a
 * subclass sets url, closable, webView and quitButton, then calls setupViews.
 */
package fr.taltanix.ola.android.activity.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    String url;
    boolean closable = true;
    protected WebView webView;
    protected View quitButton;

    /**
     * The views found here are handed to AndroidAnnotations' HasViews, which asks for a plain View.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * webView and quitButton must be bound first; when closable is false, the button keeps
     * whatever visibility the layout gives it.
     */
    protected void setupViews(){
        if(url==null) finish();
        if(closable){
            quitButton.setVisibility(View.VISIBLE);
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        webView.loadUrl(url);
    }
}
