package fr.taltanix.ola.android.activity.classement;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

/**
 * Inflates fragment_classement, binds the pager and tab strip, then builds the tabs.
 */
public final class ClassementTabsFragment extends ClassementTabsBaseFragment
    implements a.a.a.c.a_2, a.a.a.c.b_2
{

    private View rootView;
    private final a.a.a.c.c helper = new a.a.a.c.c();

    @Override
    public void onCreate(Bundle bundle)
    {
        a.a.a.c.c injectionhelper = a.a.a.c.c.a(helper);
        // initServices runs before super.onCreate, so userSession is ready when setupTabs reads
        // it.
        initServices(bundle);
        super.onCreate(bundle);
        a.a.a.c.c.a(injectionhelper);
    }

    @Override
    public View findViewById(int i)
    {
        // Returns null outside the span from onCreateView to onDestroyView.
        View view;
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
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_classement, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        rootView = null;
        super.onDestroyView();
    }

    private void initServices(Bundle bundle)
    {
        a.a.a.c.c.a((a.a.a.c.b_2) this);
        userSession = ContextSessionPreferences.create(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Views are bound only after super.onViewCreated, once rootView exists.
        helper.a((a.a.a.c.a_2) this);
    }

    @Override
    public void a(a.a.a.c.a_2 viewfinder)
    {
        pager = (ViewPager)viewfinder.findViewById(R.id.classement_pager);
        tabLayout = (SlidingTabLayout)viewfinder.findViewById(R.id.classement_tab);
        // setupTabs needs pager, tabLayout and userSession, all set by this point.
        setupTabs();
    }
}
