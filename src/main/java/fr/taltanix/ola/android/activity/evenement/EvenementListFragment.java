/*
 * Shows the event's article list beneath a header view holding the description, the cagnotte card
 * and the upcoming-article card. setupHeader must run before the setters, because it inflates the
 * header, binds the header widgets and creates the ArticleListAdapter that the setters use. Taps
 * and scrolls are forwarded to the hosting EvenementBaseActivity, which opens the detail page or
 * toggles the toolbar header.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;
import fr.taltanix.ola.android.dto.evenement.CagnotteAssocDto;
import fr.taltanix.ola.android.dto.evenement.EnteteEvenementDto;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.util.List;

public class EvenementListFragment extends Fragment {

    ListView listView;

    private TextView cagnotteAmount;
    private LinearLayout cagnotteCard;
    private ArticleListAdapter adapter;

    private TextView newArticleChapeau;
    private TextView newArticleDate;
    private TextView newArticleTitle;
    private ImageView newArticleImage;

    private LinearLayout futureArticlePanel;

    private TextView descriptionText;

    public void setupHeader() {
        // Inflated without a parent because addHeaderView attaches it to the list.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_evenement_headerview, null);
        cagnotteAmount = (TextView) headerView.findViewById(R.id.cagnotte_montant);
        cagnotteCard = (LinearLayout) headerView.findViewById(R.id.card_panel_cagnotte);
        newArticleChapeau = (TextView) headerView.findViewById(R.id.newActuChapeau);
        newArticleDate = (TextView) headerView.findViewById(R.id.newActuDate);
        newArticleTitle = (TextView) headerView.findViewById(R.id.newActuTitre);
        newArticleImage = (ImageView) headerView.findViewById(R.id.newActuImage);
        futureArticlePanel = (LinearLayout) headerView.findViewById(R.id.card_panel_future_actu);

        descriptionText = (TextView) headerView.findViewById(R.id.textDescriptionEntete);
        // The position passed on counts the header row, so the first article arrives as 1, and
        // goToPage subtracts that offset.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((EvenementBaseActivity) getActivity()).openItem(position);
            }
        });
        // Added as non-selectable, so tapping the header triggers no item click; the header is
        // added before setAdapter.
        listView.addHeaderView(headerView, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header shows once more than two rows are visible, header row included; for
                // example, three visible rows show it and two hide it. This is re-evaluated on
                // every scroll callback.
                if(visibleItemCount > 2)
                    ((EvenementBaseActivity) getActivity()).setHeaderVisible(true);
                else
                    ((EvenementBaseActivity) getActivity()).setHeaderVisible(false);
            }
        });


        // Created with the activity as context; the adapter owns its own image loader, which
        // onDestroy releases.
        adapter = new ArticleListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    public void setArticles(List<ArticleDto> articles){
        adapter.setArticles(articles);
    }

    public void setCagnotte(CagnotteAssocDto cagnottePanel) {
        // A null cagnotte hides the card; otherwise the card shows its amount.
        if(cagnottePanel != null){
            cagnotteCard.setVisibility(View.VISIBLE);
            cagnotteAmount.setText(cagnottePanel.getMontant());
        }else{
            cagnotteCard.setVisibility(View.GONE);
        }
    }


    public void setNewArticle(ArticleDto newArticle){
        // A null upcoming article hides its panel.
        if(newArticle != null){
            futureArticlePanel.setVisibility(View.VISIBLE);
            newArticleDate.setText(newArticle.getDateEvenement());
            newArticleChapeau.setText(newArticle.getChapeau());
            newArticleTitle.setText(newArticle.getTitre());
            // NO_STORE keeps this image out of Picasso's memory cache.
            Picasso.with(getActivity()).load(UrlBuilder.articleUrl(newArticle.getVisuel())).memoryPolicy(MemoryPolicy.NO_STORE).into(newArticleImage);
        }else{
            futureArticlePanel.setVisibility(View.GONE);
        }

    }

    public void setEntete(EnteteEvenementDto entete){
        // A null header leaves the current description text unchanged.
        if(entete != null)
            descriptionText.setText(entete.getDescription());
    }

    public void onDestroy(){
        super.onDestroy();
        // Shuts down the adapter's loader and thread pool; setupHeader must have created the
        // adapter.
        adapter.release();
    }
}
