/*
 * Hosts the news screens in a non-swipeable pager. Once the views are bound, scheduleCleanup wires
 * the back button, sets the title and builds the pages. A supplied item id gives a single details
 * page; otherwise there is a list page followed by a details page. Choosing a list item calls
 * showDetails, which loads the item and moves to the last page with the logo in place of the
 * title. Back returns to page 0, and back on page 0 leaves the activity.
 */
package fr.taltanix.ola.android.activity.actualites;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

public class ActualitesActivityBase extends BaseAppCompatActivity {

    protected Toolbar toolbar;
    protected TextView toolbarText;
    protected ImageView toolbarLogo;
    protected LinearLayout backButton;
    protected NonSwipeableViewPager pager;
    protected Integer actualiteId;
    private ActualitesListBaseFragment listFragment;
    private ActualiteDetailBaseFragment detailFragment;
    private boolean showingList = true;

    public void scheduleCleanup() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        toolbarText.setText(R.string.actualites_titre);

        // Final so the anonymous adapter below can read it; its contents stay fixed for the
        // pager's lifetime.
        final Fragment[] fragments;

        // A given news item shows only its details, otherwise the list comes before the details page
        if (actualiteId != null) {
            // The id travels as a fragment argument, so the details fragment loads it itself
            // through loadArguments.
            detailFragment = ActualiteDetailsFragment.newBuilder().arg("idActualite", actualiteId).build();
            fragments = new Fragment[]{detailFragment};
        } else {
            ContextAnalyticsTracker.getInstance(this).trackTask("4", "actualites_fdj");

            listFragment = new ActualitesListFragment();
            detailFragment = new ActualiteDetailsFragment();
            fragments = new Fragment[]{listFragment, detailFragment};
        }
        // getItem returns the instances already held in the array, so the pager always receives
        // these same fragment objects.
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

        // With a single details page, showPager is skipped, and the toolbar text and logo keep the
        // visibility the layout gives them.
        if (actualiteId == null) {
            showPager();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        getA4S().setView("actualites");

        // Ad4screen
        A4S.get(this).putState("view", "actualites");
    }

    @Override
    public void onBackPressed() {
        // Example: on the details page (index 1) back returns to the list. On index 0, including
        // the single-page details case, back closes the activity.
        if (pager != null && pager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            showPager();
        }
    }

    private void showPager() {
        if (pager != null) {
            pager.setCurrentItem(0, true);
        }
        if (toolbarText != null) {
            toolbarText.setVisibility(View.VISIBLE);
        }
        if (toolbarLogo != null) {
            toolbarLogo.setVisibility(View.GONE);
        }
    }

    public void showDetails(int id) {
        detailFragment.loadDetails(id);
        // getCount() - 1 is the details page in both setups: index 1 when a list comes first,
        // index 0 when it does not.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        toolbarText.setVisibility(View.GONE);
        toolbarLogo.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Runs the fragments' own onDestroy before the activity's teardown; for the details
        // fragment, that unregisters from the bus and stops its image loader.
        if (detailFragment != null) {
            detailFragment.onDestroy();
        }
        if (listFragment != null) {
            listFragment.onDestroy();
        }
        super.onDestroy();
    }
}
