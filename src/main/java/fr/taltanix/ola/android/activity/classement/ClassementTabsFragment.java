/*
 * Binds the tab fragment's views and session. onCreate swaps in this fragment's notifier around
 * super.onCreate, so the listener registration in initServices lands on it. onCreateView inflates
 * the layout unless the superclass already returned a view, and onViewCreated fires the notifier.
 * onViewChanged then looks up the pager and tab strip and calls setupTabs. findViewById searches
 * only this fragment's root view and returns null once the view is destroyed.
 */
package fr.taltanix.ola.android.activity.classement;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class ClassementTabsFragment extends ClassementTabsBaseFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // The returned notifier is restored after super.onCreate, so only registrations made in
        // between go to helper.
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
        // A view returned by the superclass takes precedence; fragment_classement is inflated only
        // when it returns null.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_classement, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Cleared before super so lookups after this point return null and the old hierarchy is
        // not kept.
        rootView = null;
        super.onDestroyView();
    }

    private void initServices(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // getActivity is non-null here because onCreate runs while the fragment is attached.
        userSession = ContextSessionPreferences.create(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notifies only after super, when rootView is set, so the lookups in onViewChanged
        // succeed.
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        pager = (ViewPager)viewfinder.findViewById(R.id.classement_pager);
        tabLayout = (SlidingTabLayout)viewfinder.findViewById(R.id.classement_tab);
        // Runs on each view creation, so setupTabs builds a fresh adapter and listener for every
        // new view.
        setupTabs();
    }
}
