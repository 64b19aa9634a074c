/*
 * Binds the team ranking fragment's views and services and makes the ranking display run on the
 * main thread. The constructor creates a main-looper handler, and onCreate installs this
 * fragment's notifier while initServices registers the listener and fetches the ranking cache and
 * profile controller singletons. onCreateView inflates the team layout, onViewCreated fires the
 * notifier, and onViewChanged looks up every view, wires the up button and calls setupList.
 * showRanking posts the real update to the main thread and drops it if the fragment is no longer
 * attached.
 */
package fr.taltanix.ola.android.activity.classement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.ClassementCacheSingleton;
import fr.taltanix.ola.android.components.commons.layout.SwipeRefreshHintLayout;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.dto.classement.ClassementDto;

import java.util.List;

public final class ClassementTeamFragment extends ClassementListBaseFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, whatever thread constructs the fragment.
     */
    private Handler uiHandler;

    public ClassementTeamFragment()
    {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The returned notifier is restored after super.onCreate, so only the registration in
        // initServices goes to helper.
        OnViewChangedNotifier injectionhelper = OnViewChangedNotifier.replaceNotifier(helper);
        initServices(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injectionhelper);
    }

    @Override
    public View findViewById(int i)
    {
        View view;
        // A null root, before onCreateView or after onDestroyView, makes every lookup return null.
        if(rootView == null)
            view = null;
        else
            view = rootView.findViewById(i);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        // fragment_classement_equipe is inflated only when the superclass returns no view.
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_classement_equipe, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super so later lookups return null and the old hierarchy is not kept.
        rootView = null;
        super.onDestroyView();
    }

    private void initServices(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Both services are process-wide instances obtained with the attached activity;
        // getActivity is non-null during onCreate.
        dataService = ClassementCacheSingleton.getInstance(getActivity());
        profileController = SingletonProfileController.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notifies only after super, when rootView is set, so onViewChanged finds the views.
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        contentView = viewfinder.findViewById(R.id.swipe_content);
        lastUpdateText = (TextView)viewfinder.findViewById(R.id.last_update_text);
        listView = (ListView)viewfinder.findViewById(R.id.classement_list_view);
        hintLayout = (SwipeRefreshHintLayout)viewfinder.findViewById(R.id.swipe_hint);
        swipeRefresh = (SwipeRefreshLayout)viewfinder.findViewById(R.id.swipe);
        progressBar = (ProgressBar)viewfinder.findViewById(R.id.classement_progressBar_team);
        upButton = viewfinder.findViewById(R.id.classement_up_btn);
        // The click listener is attached only when the layout contains an up button.
        if(upButton != null)
            upButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ClassementTeamFragment.this.scrollToTop();
                }
            });
        // Runs last because it dereferences every field assigned above.
        setupList();
    }

    @Override
    public void showRanking(final List<ClassementDto> list)
    {
        // Whatever thread delivers the list, the view update runs on the main looper.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once the fragment is detached, getActivity is null and getString in the base
                // method would throw, so the update is skipped.
                if (getActivity() == null) {
                    return;
                }
                // The qualified super call runs the base implementation directly, not this
                // override, so the update is not posted a second time.
                ClassementTeamFragment.super.showRanking(list);
            }
        });
    }
}
