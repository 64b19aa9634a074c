/*
 * Drives the events screen as a two-page pager, with the article list on page 0 and the detail
 * pager on page 1. scheduleCleanup is called after view binding: it creates or recovers both
 * fragments, sets the adapter, and fetches the event through evenementService, whose answer feeds
 * both pages. openItem moves to the detail page at the chosen article and remembers the header
 * state. onBackPressed restores that state when it returns to the list.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.ActualitesCache;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;
import fr.taltanix.ola.android.dto.evenement.EvenementDto;
import fr.taltanix.ola.android.dto.evenement.EvenementTypeEnum;

public class EvenementBaseActivity extends BaseAppCompatActivity{

    ViewPager pager;
    Toolbar backToolbar;
    TextView headerText;

    View backToolbarLogo;
    View backToolbarText;

    /**
     * Supplies both the event data and each article's media.
     */
    ActualitesCache evenementService;

    private ArticleDetailPagerFragment detailFragment;
    private EvenementListFragment listFragment;

    /**
     * The header visibility to restore when going back to the list; set by openItem.
     */
    private boolean headerVisible;

    /**
     * Called once the views are bound. Both fragment instances are created here, or after a
     * recreation taken from the restored pages, and reused by the adapter from then on.
     */
    public void scheduleCleanup(){
        backToolbarLogo.setVisibility(View.VISIBLE);
        backToolbarText.setVisibility(View.GONE);
        detailFragment = EvenementDetailFragment.builder().build();
        listFragment = EvenementListFragment_.newCreator().build();
        // The fragment manager already holds the restored pages, which the pager shows, so the
        // fields follow them before loadEvenement's answer reaches them.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof EvenementListFragment) {
                listFragment = (EvenementListFragment) restored;
            } else if (restored instanceof ArticleDetailPagerFragment) {
                detailFragment = (ArticleDetailPagerFragment) restored;
            }
        }

        // The order is fixed: index 0 is the list and index 1 the detail pager, which openItem and
        // onBackPressed rely on.
        final Fragment [] fragments = new Fragment[] {listFragment, detailFragment};

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        loadEvenement();
        setHeaderVisible(false);

    }

    public void loadEvenement() {
        // Fetches the event for the BALLON_SOLIDAIR type label. The same article list goes to both
        // fragments, so list positions line up with detail pages.
        evenementService.getEvenement(EvenementTypeEnum.BALLON_SOLIDAIR.getLibelle(), new RequestCallback<EvenementDto>() {
            @Override
            public void onSuccess(EvenementDto response) {
                detailFragment.setArticles(response.getEvenements());
                listFragment.setArticles(response.getEvenements());
                listFragment.setEntete(response.getEntete());
                listFragment.setCagnotte(response.getCagnotte());
                listFragment.setNewArticle(response.getProchainEvenement());
            }
        });
    }

    public void openItem(final int i) {
        // A Handler built without arguments binds to the calling thread's looper, and the switch
        // waits 300 ms.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // If the header was hidden, it is shown for the detail page and false is
                // remembered so going back hides it again. If it was already visible, true is
                // remembered.
                if(headerText.getVisibility() == View.INVISIBLE){
                    setHeaderVisible(true);
                    headerVisible = false;
                }
                else{
                    headerVisible = true;
                }

                // i is the list position counting the header row, which goToPage offsets by one.
                detailFragment.goToPage(i);
                pager.setCurrentItem(1, true);
            }
        }, 300);
    }

    public void onBackPressed(){
        // From the detail page, back returns to the list and restores the header; only on the list
        // page does back leave the activity.
        if(pager != null && pager.getCurrentItem() > 0){
            pager.setCurrentItem(0, true);
            setHeaderVisible(headerVisible);
        }else{
            super.onBackPressed();
        }
    }

    public void setHeaderVisible(boolean visible){
        // The null checks cover calls made before the views are bound.
        if(headerText != null){
            headerText.setVisibility(visible? View.VISIBLE: View.INVISIBLE);
        }
        if(backToolbar != null){
            // A visible header gets the blueheader colour; a hidden one leaves the toolbar
            // transparent.
            backToolbar.setBackgroundColor(getResources().getColor(visible? R.color.blueheader: R.color.transparent));
        }
    }

    public void goBack() {
        onBackPressed();
    }

    public void loadArticleDetail(ArticleDto articleDto, RequestCallback<ArticleDetailDto> callback) {
        // Only the article id is sent; the callback receives the ArticleDetailDto.
        evenementService.getEvenementMedia(articleDto.getId(), callback);
    }
}
