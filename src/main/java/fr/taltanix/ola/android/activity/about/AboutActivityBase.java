/*
 * Hosts three about-pages in a ViewPager with sliding tabs, and sends the back key through the FAQ
 * page. Once a subclass has bound pager, tabLayout, backButton and titleText, scheduleCleanup sets
 * the title and wires the toolbar back button to onBackPressed. It then builds the fragments and
 * their tab titles, attaches the adapter to the pager, and attaches the pager to the tab strip.
 * onBackPressed asks the FAQ fragment kept in faqFragment whether the screen may close.
 */
package fr.taltanix.ola.android.activity.about;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;

/**
 * Activité de base liant les fragments "a propos" de La OLA
 */
public class AboutActivityBase extends BaseAppCompatActivity {

    ViewPager pager;

    SlidingTabLayout tabLayout;

    /**
     * Pages in tab order; index 2 is the FAQ, and onBackPressed relies on that position.
     */
    Fragment[] fragments;

    protected LinearLayout backButton;

    TextView titleText;

    private FaqFragmentBase faqFragment;

    /**
     * Must run only after the four view fields are set, since each one is used here without a null
     * check.
     */
    public void scheduleCleanup() {
        titleText.setText(R.string.about_titre);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        faqFragment = new FaqFragment();
        fragments = new Fragment[]{new AboutMentionsLegalesFragment()
                , AboutReglementBaseFragment.newInstance()
                , faqFragment};

        // Must line up index by index with fragments, because getPageTitle reads titles[position]
        // directly.
        final String[] titles = {getString(R.string.about_reglement), getString(R.string.about_reglements), getString(R.string.about_faq)};
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int i) {
                return fragments[i];
            }

        });
        // Runs after setAdapter, so the tab strip reads the adapter's titles and page count.
        tabLayout.setViewPager(pager);
    }

    /**
     * Quand l'utilisateur presse le bouton retour physique du téléphone :
     * - Si on affiche une FAQ, on revient à la liste des questions
     * - Dans tous les autres cas, on quitte la page
     */
    @Override
    public void onBackPressed() {
        boolean allowToClose = false;
        // On the FAQ tab the fragment decides: true from toggleWebView lets the activity close,
        // and false means it only hid an open answer.
        if (pager != null && pager.getCurrentItem() == 2) {
            if (faqFragment != null)
                allowToClose = faqFragment.toggleWebView();
        } else {
            allowToClose = true;
        }
        if(allowToClose){
            super.onBackPressed();
        }
    }
}
