/*
 * Ranking fragment that fills its inherited view and service fields by hand. onCreate registers
 * the fragment as view listener on its own notifier and takes the ranking cache and profile
 * controller from the activity; onCreateView keeps the root view; onViewCreated fires the
 * notifier, so onViewChanged looks up each widget through findViewById, wires the up button and
 * calls setupList. showRanking defers the base display to the main thread.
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
import fr.taltanix.ola.android.components.commons.layout.SwipeRefreshHintLayout;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.cache2.ClassementCacheSingleton;
import fr.taltanix.ola.android.dto.classement.ClassementDto;

import java.util.List;

/**
 * Both interfaces let this fragment act as the view source and as the target for the field lookups
 * in onViewChanged(...).
 */
public final class ClassementPlayerFragment extends ClassementPlayerBaseFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root of the fragment's layout, set in onCreateView and cleared in onDestroyView;
     * findViewById searches only inside it.
     */
    private View contentView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration done inside afterInject
        // attach to it; the previous notifier is restored after super.onCreate so other components
        // keep registering on their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        afterInject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. Every lookup in onViewChanged(...) can
        // therefore yield null outside that window.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply the view; otherwise the player-ranking layout is inflated
        // without attaching, since the fragment manager adds it to the container.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_classement_joueur, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown so lookups made from then on return null instead of
        // touching a destroyed view.
        contentView = null;
        super.onDestroyView();
    }

    private void afterInject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        dataService = ClassementCacheSingleton.getInstance(getActivity());
        profileController = SingletonProfileController.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the base has handled the view; this calls onViewChanged on this fragment and
        // fills the widget fields.
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews views) {
        progressBar = (ProgressBar) views.findViewById(R.id.classement_progressBar_player);
        hintLayout = (SwipeRefreshHintLayout) views.findViewById(R.id.swipe_hint);
        listView = (ListView) views.findViewById(R.id.classement_list_view);
        swipeRefresh = (SwipeRefreshLayout) views.findViewById(R.id.swipe);
        lastUpdateText = (TextView) views.findViewById(R.id.last_update_text);
        upButton = views.findViewById(R.id.classement_up_btn);
        // This is the base class's contentView, a different field from this class's private root;
        // it receives the swipe content child, not the root.
        super.contentView = views.findViewById(R.id.swipe_content);
        // The up button may be absent from the layout, in which case no click handling is set.
        if (upButton != null) {
            upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop();
                }
            });
        }
        setupList();
    }

    @Override
    public void showRanking(final List<ClassementDto> classementDtos) {
        // The base update always runs on the main looper, so callers may use any thread. It runs
        // later than this call returns, with the same list reference, and not at all once the
        // fragment has left its activity.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, because the fragment may have
                // been detached in between.
                if (getActivity() == null) {
                    return;
                }
                ClassementPlayerFragment.super.showRanking(classementDtos);
            }
        });
    }
}
