/*
 * Clickable article card with an image, a title and a lead paragraph. On construction it moves its
 * own XML background onto the inner article panel, and setArticle fills the three views from an
 * ArticleFdjDto.
 */
package fr.taltanix.ola.android.components.olafdj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.olafdj.ArticleFdjDto;

public class ArticleFdjCard extends LinearLayout {

    private View root;

    private ImageView imageView;
    private TextView titleView;
    private TextView chapeauView;

    public ArticleFdjCard(Context context) {
        this(context, null);
    }

    public ArticleFdjCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);

        // The background is read before it is cleared, so the one declared on this view in XML is
        // drawn only once, by the panel found after inflation.
        Drawable cardBackground = getBackground();
        setBackground(null);

        root = LayoutInflater.from(context).inflate(R.layout.render_card_article_fdj, this, true);

        imageView = (ImageView) root.findViewById(R.id.articleImage);
        titleView = (TextView) root.findViewById(R.id.articleTitre);
        chapeauView = (TextView) root.findViewById(R.id.articleChapeau);

        root.findViewById(R.id.articlePanel).setBackground(cardBackground);
    }

    //set content of the article
    public void setArticle(ArticleFdjDto article) {

        // The article must be non-null. Picasso loads its image URL, scales it to fill the view
        // and crops it at the centre; each view is filled only if the layout provided it.
        if (imageView != null) {
            // vignette
            Picasso.with(getContext()).load(article.getImage()).fit().centerCrop().into(imageView);
        }
        if (titleView != null) {
            titleView.setText(article.getTitre());
        }

        if (chapeauView != null) {
            chapeauView.setText(article.getChapeau());
        }
    }
}
