package fr.taltanix.ola.android.activity.classement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.session.SessionPreferences;

/**
 * Fragment form of the ranking screen, with the same two pages and team-user rule as
 * ClassementActivityBase. It also hides the host's profile button while shown.
 */
public class ClassementTabsBaseFragment extends BaseFragment
{

    protected ViewPager pager;
    protected SlidingTabLayout tabLayout;
    private Fragment fragments[];
    protected SessionPreferences userSession;

    public void setupTabs()
    {
        setToolbarBackgroundAlpha(1.0F);
        final boolean flag = userSession.isTeamUser();
        fragments = (new Fragment[] {
            new ClassementPlayerFragment(), new ClassementTeamFragment()
        });
        final String titles[] = {
            getString(R.string.classement_joueur), getString(R.string.classement_equipe)
        };
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int j)
            {
                return ClassementTabsBaseFragment.this.fragments[j];
            }

            @Override
            public int getCount()
            {
                // Team users only see the player ranking tab
                return flag ? 1 : ClassementTabsBaseFragment.this.fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int j)
            {
                return titles[j];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int j)
            {
                if(j == 0)
                    ContextAnalyticsTracker.getInstance(ClassementTabsBaseFragment.this.getActivity()).trackTask("5", "classement_joueurs");
                else
                    ContextAnalyticsTracker.getInstance(ClassementTabsBaseFragment.this.getActivity()).trackTask("5", "classement_equipe");
            }

            @Override
            public void onPageScrolled(int j, float f, int k)
            {
            }

            @Override
            public void onPageScrollStateChanged(int j)
            {
            }
        });
        tabLayout.setViewPager(pager);
        SlidingTabLayout slidingtablayout = tabLayout;
        byte byte0;
        if(flag)
            byte0 = 8;
        else
            byte0 = 0;
        slidingtablayout.setVisibility(byte0);
        // The host activity must contain profilButton. It is hidden here and shown again in
        // onDestroy.
        getActivity().findViewById(R.id.profilButton).setVisibility(8);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The A4S view and state are set on every start, not on each page change.
        A4S.get(getActivity()).setView("classement");
        A4S.get(getActivity()).putState("view", "classement");
    }

    @Override
    public void onDestroy()
    {
        // The pages are child fragments: the child fragment manager destroys them.
        getActivity().findViewById(R.id.profilButton).setVisibility(0);
        super.onDestroy();
    }
}
