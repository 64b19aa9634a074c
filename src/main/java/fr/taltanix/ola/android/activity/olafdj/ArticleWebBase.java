/*
 * Shows an article by passing its content string to the web view's loadUrl as a URL, and does
 * nothing when the article or the web view is null.
 */
package fr.taltanix.ola.android.activity.olafdj;

import android.webkit.WebView;

import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.dto.olafdj.ArticleFdjDto;

public class ArticleWebBase
        extends BaseFragment
{
    protected WebView webView;


    public void showArticle(final ArticleFdjDto article)
    {
        if(article!=null && webView!=null) webView.loadUrl(article.getContenu());
    }

}
