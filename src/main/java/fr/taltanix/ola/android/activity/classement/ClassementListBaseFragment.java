/*
 * Shows the team ranking in a list with pull-to-refresh. setupList attaches a team adapter and the
 * scroll and refresh listeners, asks the profile controller for the user's team and starts a first
 * load. loadData clears the profile, requests it again to update the adapter's team, and asks the
 * ranking cache for the team list. showRanking then fills the adapter, stamps the update time and
 * hides the progress indicators. A subclass must assign the view fields and both services before
 * setupList runs.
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

public class ClassementListBaseFragment extends Fragment
{

    /**
     * The view fields and both services are assigned by a subclass; setupList and the callbacks
     * use them without null checks.
     */
    protected View contentView;
    protected TextView lastUpdateText;
    protected ProgressBar progressBar;
    protected View upButton;
    protected ListView listView;
    protected SwipeRefreshHintLayout hintLayout;
    protected SwipeRefreshLayout swipeRefresh;
    protected ProfileController profileController;
    protected ClassementCache dataService;
    /**
     * Created in setupList; onDestroy and both profile callbacks call into it.
     */
    private ClassementTeamAdapter adapter;

    public void setupList()
    {
        adapter = new ClassementTeamAdapter(getActivity().getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Pull-to-refresh is allowed only while the first row is at the top, so a downward
                // drag in the middle scrolls the list. For example, firstVisibleItem 3 disables
                // the swipe and shows the up button, and 0 does the reverse.
                swipeRefresh.setEnabled(firstVisibleItem == 0);
                upButton.setVisibility(firstVisibleItem <= 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
        });
        hintLayout.attachHint(swipeRefresh, contentView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                // The reload is posted 100 ms later on the handler of the thread running
                // onRefresh, so the refresh callback returns before loading begins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                }, 100L);
            }
        });
        // A null profile sets a null team on the adapter. setTeam only stores the value and does
        // not reload the rows.
        Callback callback = new Callback<ProfileSimpleDto>() {

            @Override
            public void onError()
            {
                Log.i("AVA", "<< ClassementEquipeFragment getProfileSimple: failed");
            }

            @Override
            public void onSuccess(ProfileSimpleDto profile)
            {
                Log.i("AVA", "<< ClassementEquipeFragment getProfileSimple: succeed");
                adapter.setTeam(profile != null ? profile.getEquipe() : null);
            }
        };
        profileController.getProfile(callback);
        // Passes false for the first load; only a pull-to-refresh passes true.
        loadData(false);
    }

    /**
     * force goes straight to getClassementEquipe: false on the first load, true after a
     * pull-to-refresh.
     */
    private void loadData(boolean force)
    {
        progressBar.setVisibility(View.VISIBLE);
        // Clears the profile and requests it again on every load, so each refresh also updates the
        // team held by the adapter.
        profileController.clearProfile();
        Callback callback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto profile) {
                Log.i("AVA", "<< ClassementEquipeFragment getProfileSimple: succeed");
                adapter.setTeam(profile != null ? profile.getEquipe() : null);
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< ClassementEquipeFragment getProfileSimple: failed");
            }
        };
        profileController.getProfile(callback);
        // The ranking request runs alongside the profile request, and the shown code does not
        // order their callbacks.
        dataService.getClassementEquipe(new RequestCallback<List<ClassementDto>>() {
            @Override
            public void onSuccess(List<ClassementDto> list) {
                showRanking(list);
            }
        }, force);
    }

    public void showRanking(List<ClassementDto> list)
    {
        // The {0} placeholder in the resource string is replaced by the time the list is shown,
        // not the time the data was fetched.
        lastUpdateText.setText(getString(R.string.classement_information).replace("{0}", DateUtils2.formatDateTimeFr(new Date())));
        adapter.setItems(list);
        swipeRefresh.setRefreshing(false);
        // The jump back to the first row is posted 100 ms later, after the adapter has taken the
        // new items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 100L);
        progressBar.setVisibility(View.GONE);
    }

    public void scrollToTop()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls to row 0 with no top offset over 300 ms, posted 100 ms after the call.
                listView.smoothScrollToPositionFromTop(0, 0, 300);
            }
        }, 100L);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the adapter's image loader once the fragment is destroyed.
        adapter.shutdownImageLoader();
    }
}
