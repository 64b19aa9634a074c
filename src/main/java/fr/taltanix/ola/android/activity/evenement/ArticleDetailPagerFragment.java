/*
 * Hosts the article pages in a pager with swiping turned off. Moving between articles therefore
 * goes only through setCurrentPage, goToPage, or the onOpen and onClose callbacks that its pages
 * invoke. setupPager needs detailPager bound first, and it must run before setArticles, which
 * notifies the adapter that setupPager creates. Each page is an ArticleDetailFragment that gets
 * its article, this fragment as pager listener, and a detail request made through the hosting
 * EvenementBaseActivity.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import fr.taltanix.ola.android.bus.fragment.ArticlePagerListener;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;

import java.util.List;

public class ArticleDetailPagerFragment extends Fragment implements ArticlePagerListener {

    NonSwipeableViewPager detailPager;
    List<ArticleDto> articles;
    FragmentStatePagerAdapter pagerAdapter;
    private EvenementBaseActivity activity;

    public void setupPager(){
        // The host must be an EvenementBaseActivity: the cast requires it, and every page loads
        // its detail through it.
        activity = (EvenementBaseActivity) getActivity();
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // A new fragment is built per position; FragmentStatePagerAdapter calls getItem
                // only when it has no existing page for that position.
                final ArticleDto dto = articles.get(i);
                final ArticleFragment fragment = ArticleDetailFragment.builder().setArticle(dto).build();
                fragment.setPagerListener(ArticleDetailPagerFragment.this);
                // The answer goes to this page's showDetail, which posts it to the main thread and
                // ignores it until the page's views are set up.
                activity.loadArticleDetail(dto, new RequestCallback<ArticleDetailDto>() {
                    @Override
                    public void onSuccess(ArticleDetailDto response) {
                        fragment.showDetail(response);
                    }
                });
                return fragment;
            }

            @Override
            public int getCount() {
                // A null or empty list counts as zero pages.
                return articles != null && articles.size() > 0?articles.size():0;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the adapter hands back the restored pages, already added and
                // without getItem, so they get their listener and detail request here.
                final ArticleFragment fragment = (ArticleFragment) super.instantiateItem(container, position);
                if (fragment.isAdded()) {
                    fragment.setPagerListener(ArticleDetailPagerFragment.this);
                    activity.loadArticleDetail(fragment.article, new RequestCallback<ArticleDetailDto>() {
                        @Override
                        public void onSuccess(ArticleDetailDto response) {
                            fragment.showDetail(response);
                        }
                    });
                }
                return fragment;
            }
        };
        detailPager.setAdapter(pagerAdapter);
        detailPager.setSwipeDisabled(true);
    }

    public void setArticles(List<ArticleDto> articles){
        this.articles = articles;
        // Requires the adapter created by setupPager.
        pagerAdapter.notifyDataSetChanged();
    }
    public void goToPage(int i){
        // Positions come from the list view, where the header row takes position 0, so tapping the
        // first article passes 1 and opens page 0.
        detailPager.setCurrentItem(i -1, true);
    }

    public void setCurrentPage(int i, boolean show){
        detailPager.setCurrentItem(i, show);
    }

    // The listener's onOpen moves to the next page and onClose to the previous one.
    @Override
    public void onOpen() {
        // Moves forward one page unless the current index has reached articles.size(); for
        // example, with 3 articles it goes from page 1 to page 2.
        int next = detailPager.getCurrentItem();
        if(next < articles.size()){
            next++;
            setCurrentPage(next, true);
        }
    }

    @Override
    public void onClose() {
        // Stops at page 0, so going back never moves before the first article.
        int prev = detailPager.getCurrentItem();
        if(prev > 0){
            prev--;
            setCurrentPage(prev, true);
        }
    }
}
