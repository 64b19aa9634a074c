/*
 * Hosts a two-page, non-swipeable pager: page 0 holds the article cards and page 1 the web view of
 * the chosen article. A card open posts an ArticleLoadedEvent on the bus. This activity receives
 * it, hands the article to the web fragment and, after 300 ms, moves to the last page and colours
 * the toolbar. Back on page 1 returns to page 0 and makes the toolbar transparent; back on page 0
 * leaves the activity. A subclass must bind the views and the bus before setUpPager.
 */
package fr.taltanix.ola.android.activity.olafdj;

import android.os.Handler;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.event.article.ArticleLoadedEvent;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.olafdj.ArticleFdjDto;

public class OlaFdjBaseActivity
    extends BaseAppCompatActivity
{

    protected Toolbar toolbar;
    protected TextView toolbarText;
    protected ImageView toolbarLogo;
    protected LinearLayout backButton;
    EventBusBase bus;
    private ArticleCardsBase cardsFragment;
    private ArticleWebBase articleFragment;
    protected NonSwipeableViewPager pager;

    /**
     * Passed to the cards fragment as its pending-open flag in setUpPager and then cleared, so a
     * later setUpPager call does not pass it again.
     */
    boolean dreamClicked = false;


    /**
     * Registers this activity on the bus so onArticleFdjSelected receives events; onDestroy
     * unregisters it.
     */
    public void scheduleCleanup()
    {
        bus.register(this);
    }

    public void setUpPager()
    {
        bus.post(new BackgroundEvent(R.drawable.bg_la_ola_fdj, getWindow()));
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        toolbarText.setVisibility(View.GONE);
        toolbarLogo.setVisibility(View.VISIBLE);

        // Each setUpPager call creates new fragment instances.
        ArticleCardsBase cardsExtra = new ArticleCardsFragment();
        ArticleWebBase articleExtra = new ArticleWebFragment();

        cardsFragment = cardsExtra;
        articleFragment = articleExtra;

        final android.support.v4.app.Fragment[] pages = new android.support.v4.app.Fragment[]{
                cardsFragment,
                articleFragment
        };

        if (dreamClicked)
        {
            cardsFragment.setPendingOpen(dreamClicked);
            dreamClicked = false;
        }
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager())
        {

            @Override
            public android.support.v4.app.Fragment getItem(int position)
            {
                // FragmentStatePagerAdapter calls getItem only for a position with no restored
                // fragment, so these instances can be skipped after recreation.
                return pages[position];
            }

            @Override
            public int getCount()
            {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // After a recreation the adapter hands back the restored pages, which the fields follow.
                Object item = super.instantiateItem(container, position);
                // Position 0 is the cards page; the only other position, 1, is the web page.
                if (position == 0)
                {
                    cardsFragment = (ArticleCardsBase) item;
                }
                else
                {
                    articleFragment = (ArticleWebBase) item;
                }
                return item;
            }
        });
        // Starts on page 0 with a transparent toolbar.
        resetToFirstPage();
    }

    @Override
    public void onBackPressed()
    {
        // With pager still null, control falls to resetToFirstPage, which skips the null pager, so
        // back does nothing until the views are bound.
        if (pager != null && pager.getCurrentItem() == 0)
        {
            super.onBackPressed();
        }
        else
        {
            resetToFirstPage();
        }
    }

    @Subscribe
    public void onArticleFdjSelected(ArticleLoadedEvent evt)
    {
        showArticle(evt.getArticle());
    }

    public void showArticle(final ArticleFdjDto article)
    {
        // The web fragment posts its load to the main looper, so both the load and the page switch
        // happen after this method returns; new Handler() uses the calling thread's looper.
        articleFragment.showArticle(article);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // getCount() is 2, so this selects index 1, the web page.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                toolbar.setBackgroundColor(getResources().getColor(R.color.blueheader));
            }
        }, 300);
    }

    private void resetToFirstPage()
    {
        if (pager != null)
        {
            // true animates the scroll back to the cards.
            pager.setCurrentItem(0, true);
        }
        if (toolbar != null)
        {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering first stops article events from reaching this activity during teardown.
        bus.unregister(this);
        if(articleFragment!=null)articleFragment.onDestroy();
        if(cardsFragment!=null)cardsFragment.onDestroy();
        super.onDestroy();
    }
}
