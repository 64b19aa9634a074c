/*
 * Builds the same player and team pager as the ranking activity, but inside a fragment that uses
 * its child fragment manager. For team users the pager is limited to one page and the tab strip is
 * hidden. Page selections are reported to analytics. While this fragment exists the host
 * activity's profile button is hidden, onStart records the A4S view each time the fragment starts,
 * and onDestroy shows the button again.
 */
package fr.taltanix.ola.android.activity.classement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.session.SessionPreferences;

public class ClassementTabsBaseFragment extends BaseFragment
{

    /**
     * Assigned by a subclass before setupTabs, which dereferences all three.
     */
    protected ViewPager pager;
    protected SlidingTabLayout tabLayout;
    private Fragment fragments[];
    protected SessionPreferences userSession;

    public void setupTabs()
    {
        setToolbarBackgroundAlpha(1.0F);
        // The flag is read once; a later change in the session does not resize the pager.
        final boolean teamUser = userSession.isTeamUser();
        // Index 0 is players and 1 is team, matching titles and the branch in onPageSelected.
        fragments = new Fragment[] {
            new ClassementPlayerFragment(), new ClassementTeamFragment()
        };
        final String titles[] = {
            getString(R.string.classement_joueur), getString(R.string.classement_equipe)
        };
        // Uses the child fragment manager because the pages live inside this fragment, not
        // directly in the activity.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position)
            {
                return fragments[position];
            }

            @Override
            public int getCount()
            {
                // Team users only see the player ranking tab
                return teamUser ? 1 : fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return titles[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                // Position 0 reports the player task name and any other position reports the team
                // one.
                if(position == 0)
                    ContextAnalyticsTracker.getInstance(getActivity()).trackTask("5", "classement_joueurs");
                else
                    ContextAnalyticsTracker.getInstance(getActivity()).trackTask("5", "classement_equipe");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        tabLayout.setViewPager(pager);
        tabLayout.setVisibility(teamUser ? View.GONE : View.VISIBLE);
        // The host activity must contain a view with the id profilButton, because the lookup
        // result is used without a null check.
        getActivity().findViewById(R.id.profilButton).setVisibility(View.GONE);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, so the view and state are recorded again each time the fragment
        // returns to the screen.
        A4S.get(getActivity()).setView("classement");
        A4S.get(getActivity()).putState("view", "classement");
    }

    @Override
    public void onDestroy()
    {
        // The pages are child fragments: the child fragment manager destroys them.
        getActivity().findViewById(R.id.profilButton).setVisibility(View.VISIBLE);
        // The button is restored before super.onDestroy, while getActivity still returns the host.
        super.onDestroy();
    }
}
