/*
 * Base class for one article page. A subclass binds the widget fields and then calls setupViews,
 * which builds the media grid and shows the title, date and visual of the article field.
 * showDetail later fills the grid and the description from an ArticleDetailDto. The two page
 * methods forward to an ArticlePagerListener that must be set beforehand. The media adapter is
 * created in setupViews and released in onDestroy.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fr.taltanix.ola.android.activity.album.AlbumImageActivity_;
import fr.taltanix.ola.android.activity.album.MediaAdapter;
import fr.taltanix.ola.android.bus.fragment.ArticlePagerListener;
import fr.taltanix.ola.android.components.commons.layout.ExpandableHeightGridView;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.dto.media.MediaType;
import fr.taltanix.ola.android.utils.UrlBuilder;

public class ArticleFragment extends Fragment {
    ImageView image;
    TextView title;
    TextView dateText;
    TextView descriptionText;

    ExpandableHeightGridView mediaGrid;
    ScrollView scrollView;

    private MediaAdapter mediaAdapter;
    ArticleDto article;
    private ArticlePagerListener pagerListener;

    public void setupViews(){
        mediaAdapter = new MediaAdapter(getActivity()) {
            @Override
            public String getPreviewUrl(MediaDto media) {
                // Video previews are used as given; previews of every other media type go through
                // UrlBuilder.articleUrl.
                return MediaType.VIDEO.equals(media.getType())? media.getApercuImg(): UrlBuilder.articleUrl(media.getApercuImg());
            }
        };
        mediaGrid.setAdapter(mediaAdapter);

        mediaGrid.setOnMeasuredListener(new ExpandableHeightGridView.OnMeasuredListener() {
            @Override
            public void onMeasured() {
                // Once the expanded grid has been measured, the scroll view is reset to the top.
                scrollView.scrollTo(0, 0);
            }
        });
        mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaDto media = mediaAdapter.getMedia(position);
                // A video opens its URL in whatever app handles ACTION_VIEW. Every other type
                // opens the album viewer over the adapter's valid media, with the tapped position
                // translated into that list by getValidPosition.
                switch (media.getType()){
                    case VIDEO:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(media.getUrl())));
                        break;
                    default:
                        AlbumImageActivity_.newBuilder(getActivity()).setMedias((ArrayList<MediaDto>) mediaAdapter.getValidMedias())
                                .setCurrentPosition(mediaAdapter.getValidPosition(position)).setShowShare(false).setBaseUrl("/articles/")
                                .start();
                        break;
                }

            }
        });
        mediaGrid.setExpanded(true);

        // Needs article set beforehand, because showArticle dereferences it.
        showArticle(article);
    }

    public void nextPage() {
        // nextPage goes back one item through onClose, and previousPage goes forward through
        // onOpen. Both throw if setPagerListener was never called.
        pagerListener.onClose();
    }
    public void previousPage() {
        pagerListener.onOpen();
    }

    public void setPagerListener(ArticlePagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }

    public void onDestroy(){
        super.onDestroy();
        if(mediaAdapter != null) {
            mediaAdapter.release();
            mediaAdapter = null;
        }
    }

    public void showDetail(ArticleDetailDto result){
        // Does nothing until setupViews has created the adapter and the scroll view is bound, and
        // again after onDestroy has cleared the adapter.
        if(mediaAdapter == null || scrollView == null)
            return;
        // A null result only resets the scroll position.
        if(result!= null){
            mediaAdapter.setMediaList(result.getMedias());
            descriptionText.setText(result.getTexte());
        }
        scrollView.scrollTo(0, 0);
    }

    private void showArticle(ArticleDto article) {
        // The visual URL is built from the /articles/ path plus the article's visual name.
        Picasso.with(getActivity()).load(UrlBuilder.buildUrl("/articles/" +article.getVisuel())).into(image);
        title.setText(article.getTitre());
        dateText.setText(article.getDateEvenement());

    }
}
