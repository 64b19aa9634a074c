/*
 * Runs an OAuth sign-in page in a WebView. It loads the URL passed under extraUrl with JavaScript
 * on, takes its title from the "Login" extra and hides the quit button. Its WebViewClient checks
 * each navigation, and a URL containing the callback address ends the activity, returning the
 * oauth_verifier query value in the result intent.
 */
package fr.taltanix.ola.android.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.taltanix.ola.android.R;

public class WebViewTwitter extends Activity {

    private WebView webView;
    /**
     * Intent extra key under which callers pass the page URL.
     */
    public static String extraUrl = "extra_url";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.quitterButton).setVisibility(View.INVISIBLE);
        this.setTitle(getIntent().getStringExtra("Login"));

        String url = getIntent().getStringExtra(extraUrl);
        if(url == null){
            finish();
        }
        // Enable javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach this object under the name HtmlViewer.
        webView.addJavascriptInterface(new JavascriptBridge(this), "HtmlViewer");
        webView.setWebViewClient(new OAuthWebViewClient());
        webView.loadUrl(url);
    }

    class JavascriptBridge {
        private Context context;

        JavascriptBridge(Context context) {
            this.context = context;
        }
    }

    class OAuthWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // Uri.getQueryParameter gives null when the callback has no oauth_verifier, so the
            // result extra may be null.
            if (url.contains("http://www.callback.example") == true) {
                // Save verifier code from request
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                Intent intent = new Intent();
                intent.putExtra("oauth_verifier", verifier);
                setResult(0xFFFFFFFF, intent);
                finish();
                // Returning true keeps the WebView from loading the callback URL; any other URL
                // returns false and loads as usual.
                result = true;
            }
            return result;
        }
    }

}
