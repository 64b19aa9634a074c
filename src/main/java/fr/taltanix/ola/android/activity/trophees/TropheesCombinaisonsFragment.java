/*
 * Gives the combined trophy list fragment its layout and loads the list once the view exists.
 * onCreateView keeps the parent's view or inflates the combinations layout. onViewCreated fires
 * the notifier, and onViewChanged calls refresh to fill the list in the new view.
 */
package fr.taltanix.ola.android.activity.trophees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import fr.taltanix.ola.android.R;

public final class TropheesCombinaisonsFragment
    extends TropheesCombineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This is the root used by findViewById. It is set in onCreateView and cleared in
     * onDestroyView.
     */
    private View contentView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous$ = OnViewChangedNotifier.replaceNotifier(notifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous$);
    }

    @Override
    public View findViewById(int id) {
        // Lookups return null when no view exists, before creation or after destruction.
        return (contentView == null)?null:contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent does not supply a view.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_trophees_combinaisons, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // The field is dropped before the parent teardown, so the destroyed view is never
        // searched.
        contentView = null;
        super.onDestroyView();
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after the view exists, so refresh can read it through getView().
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(final HasViews views) {
        // Called again on each new view, so the list reloads whenever the view is recreated.
        refresh();
    }

}
