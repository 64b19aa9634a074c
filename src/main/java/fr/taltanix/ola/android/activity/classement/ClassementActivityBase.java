/*
 * Builds the ranking screen as an activity with two pager pages: once a subclass has bound the
 * back button, toolbar title, pager, tab strip and session, scheduleCleanup wires them together.
 * The pager holds a player page and a team page in a fixed order, with titles read from string
 * resources at the same indexes. The page count and the tab strip's visibility both follow the
 * session's team-user flag. Page selections are reported to analytics and to the A4S view state.
 */
package fr.taltanix.ola.android.activity.classement;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.session.SessionPreferences;

public class ClassementActivityBase extends BaseAppCompatActivity
{

    /**
     * These views and userSession stay null until a subclass assigns them, and scheduleCleanup
     * dereferences every one of them.
     */
    protected LinearLayout backButton;
    TextView toolbarText;
    ViewPager pager;
    SlidingTabLayout tabLayout;
    private Fragment fragments[];
    protected SessionPreferences userSession;
    private ClassementPlayerBaseFragment playerFragment;
    /**
     * Holds this activity so the anonymous listeners below can pass it as a context; it is
     * assigned at the start of scheduleCleanup.
     */
    private ClassementActivityBase activity;

    /**
     * Call this only after the four views and userSession are set. Calling it again builds new
     * fragment instances and adds another page listener, so selections would be reported twice.
     */
    public void scheduleCleanup()
    {
        activity = this;
        toolbarText.setText(R.string.classement);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }

        });
        playerFragment = new ClassementPlayerFragment();
        // The flag is read once and captured; a later change in the session does not resize the
        // pager unless this method runs again.
        final boolean teamUser = userSession.isTeamUser();
        // Index order is shared: getItem, getPageTitle and onPageSelected all treat 0 as players
        // and 1 as team, so this array and titles must stay aligned.
        fragments = new Fragment[] {
            new ClassementPlayerFragment(), new ClassementTeamFragment()
        };
        final String titles[] = {
            getString(R.string.classement_joueur), getString(R.string.classement_equipe)
        };
        // getItem hands back the prebuilt instances instead of creating a fragment per call, so
        // each page is always the same object.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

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
                // one; both branches then record the same A4S view and state.
                if(position == 0)
                {
                    ContextAnalyticsTracker.getInstance(activity).trackTask("5", "classement_joueurs");
                    A4S.get(activity).setView("classement");
                    A4S.get(activity).putState("view", "classement");
                } else
                {
                    ContextAnalyticsTracker.getInstance(activity).trackTask("5", "classement_equipe");
                    A4S.get(activity).setView("classement");
                    A4S.get(activity).putState("view", "classement");
                }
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
        // The strip is attached after setAdapter so it can read the page count and titles from the
        // adapter.
        tabLayout.setViewPager(pager);
        // The tab strip is hidden for team users, who have a single page.
        tabLayout.setVisibility(teamUser ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
