/*
 * Concrete AlbumFragment that supplies its dependencies and views: onCreate fetches the
 * AlbumsCache and MessageHelper singletons before super.onCreate, onCreateView inflates
 * fragment_album, and onViewCreated binds gridView through the notifier. updateMedias is passed
 * through a main-thread Handler before it reaches the adapter.
 */
package fr.taltanix.ola.android.activity.album;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.AlbumsCacheSingleton;
import fr.taltanix.ola.android.components.commons.layout.ExpandableHeightGridView;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.dto.media.MediaDto;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public  final class AlbumFragmentBinder
    extends AlbumFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration in initialize lands on this
        // fragment's notifier, then the previous one is restored.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }

    @Override
    public View findViewById(int id) {
        // With no root view, before onCreateView or after onDestroyView, lookups return null
        // rather than a stale view.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated only when the parent class supplied no view.
            rootView = inflater.inflate(R.layout.fragment_album, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void initialize(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        mediaRepository =AlbumsCacheSingleton.getInstance(getActivity());
        session = SingletonMessageHelper.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which looks gridView up in the new root view.
        injectionHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        gridView = ((ExpandableHeightGridView) viewFinder.findViewById(R.id.gridView));

    }

    @Override
    public void updateMedias(final List<MediaDto> medias) {
        // Posting to the main looper lets the repository callback arrive on any thread, while the
        // adapter, which notifies its views, is touched only on the main thread.
        handler.post(new Runnable() {


            @Override
            public void run() {
                AlbumFragmentBinder.super.updateMedias(medias);
            }

        }
        );
    }

}
