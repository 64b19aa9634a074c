/*
 * Shows an overlay whose quit control asks the host profile activity to close it. onCreate
 * registers this fragment with its own OnViewChangedNotifier, and onCreateView keeps the root
 * view. onViewCreated then fires that notifier, so onViewChanged finds the quit view through
 * findViewById and wires its click.
 */
package fr.taltanix.ola.android.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;

// @formatter:off
public final class OverlayActionFragment
    extends ProfileFragment
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must come before init_, because the static registration call adds the
        // listener to whichever notifier is current. The previous notifier is put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int viewId) {
        // Returns null before onCreateView and after onDestroyView, so a lookup in onViewChanged
        // then finds nothing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The inherited onCreateView may return null. In that case the overlay layout is inflated
        // without attaching it to the container, which the fragment manager does itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_overlay_action, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_overlay_action_quit = hasViews.findViewById(R.id.overlay_action_quit);
        if (view_overlay_action_quit!= null) {
            view_overlay_action_quit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Goes through ProfileFragment, which casts the host activity to
                    // ProfileActivity and closes the overlay; any other host class makes that cast
                    // throw ClassCastException.
                    OverlayActionFragment.this.notifyHostActivity();
                }
            }
            );
        }
    }

}
