/*
 * Shows the player ranking in a list with pull-to-refresh. setupList attaches the refresh and
 * scroll listeners and a player adapter, asks the profile controller for the user's profile and
 * starts a first load. loadData clears the profile, requests it again to update the adapter, and
 * asks the ranking cache for the player list. showRanking then fills the adapter, stamps the
 * update time, scrolls back to the top and hides the progress indicators. A subclass must assign
 * the view fields and both services before setupList runs.
 */
package fr.taltanix.ola.android.activity.classement;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.ClassementCache;
import fr.taltanix.ola.android.components.commons.layout.SwipeRefreshHintLayout;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.date.DateUtils2;

import java.util.Date;
import java.util.List;

public class ClassementPlayerBaseFragment extends Fragment
{

    /**
     * Assigned by a subclass; setupList and its listeners use them without null checks.
     */
    protected ProgressBar progressBar;
    protected ListView listView;
    protected SwipeRefreshHintLayout hintLayout;
    protected SwipeRefreshLayout swipeRefresh;
    protected View contentView;
    protected TextView lastUpdateText;
    protected View upButton;
    protected ClassementCache dataService;
    protected ProfileController profileController;
    /**
     * Created in setupList and used by both profile callbacks and by onDestroy.
     */
    private ClassementAdapter adapter;

    public void setupList()
    {
        hintLayout.attachHint(swipeRefresh, contentView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                // The reload is posted 100 ms after the pull, on the handler of the thread running
                // onRefresh, with force set to true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                }, 100L);
            }
        });
        adapter = new ClassementAdapter(getActivity().getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Same gating as the team list: a pull refreshes only when row 0 is first; past
                // it, the up button appears and swiping is disabled.
                swipeRefresh.setEnabled(firstVisibleItem == 0);
                upButton.setVisibility(firstVisibleItem <= 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
        });
        Callback callback = new Callback<ProfileSimpleDto>() {

            @Override
            public void onError()
            {
                Log.i("AVA", "<< MainActivity getProfileSimple: failed");
            }

            @Override
            public void onSuccess(ProfileSimpleDto profile)
            {
                Log.i("AVA", "<< MainActivity getProfileSimple: succeed");
                // The whole profile, possibly null, goes to the adapter, unlike the team list,
                // which keeps only the team.
                adapter.setProfile(profile);
            }
        };
        profileController.getProfile(callback);
        // The first load passes false; only a pull-to-refresh passes true.
        loadData(false);
    }

    /**
     * force goes straight to getClassement: false on the first load, true after a pull-to-refresh.
     */
    private void loadData(boolean force)
    {
        progressBar.setVisibility(View.VISIBLE);
        // Clears the profile and then requests it, so each load also updates the profile held by
        // the adapter.
        profileController.clearProfile();
        Callback callback = new Callback<ProfileSimpleDto>() {

            @Override
            public void onError()
            {
                Log.i("AVA", "<< ClassementJoueurFragment getProfileSimple: failed");
            }

            @Override
            public void onSuccess(ProfileSimpleDto profile)
            {
                Log.i("AVA", "<< ClassementJoueurFragment getProfileSimple: succeed");
                adapter.setProfile(profile);
            }
        };
        profileController.getProfile(callback);
        // The ranking request runs alongside the profile request, and the shown code does not
        // order their callbacks.
        dataService.getClassement(new RequestCallback<List<ClassementDto>>() {
            @Override
            public void onSuccess(List<ClassementDto> list) {
                showRanking(list);
            }
        }, force);
    }

    public void showRanking(List<ClassementDto> list)
    {
        // The {0} placeholder in the resource string is replaced by the current time formatted by
        // DateUtils2.
        lastUpdateText.setText(getString(R.string.classement_information).replace("{0}", DateUtils2.formatDateTimeFr(new Date())));
        adapter.setItems(list);
        swipeRefresh.setRefreshing(false);
        // Unlike the team list, which jumps with setSelection, this smooth-scrolls to row 0 over
        // 10 ms, posted 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(0, 0, 10);
            }
        }, 100L);
        progressBar.setVisibility(View.GONE);
    }

    public void scrollToTop()
    {
        // Runs right away with no posted delay and scrolls over 100 ms.
        listView.smoothScrollToPositionFromTop(0, 0, 100);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adapter.shutdownImageLoader();
    }
}
