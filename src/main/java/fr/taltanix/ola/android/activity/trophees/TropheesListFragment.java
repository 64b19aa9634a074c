/*
 * Base for the trophy list fragments. loadList builds an adapter through the subclass, adds a
 * header spacer and an optional footer, and connects the list's scrolling to the activity. The
 * activity must implement ObservableScrollViewCallbacks. The list view is looked up through
 * getView(), so loadList needs the fragment's view to exist.
 */
package fr.taltanix.ola.android.activity.trophees;

import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Space;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;

public abstract class TropheesListFragment
    extends BaseFragment
{

    /**
     * This stays null until the first loadList, and scrollListTo ignores calls until then.
     */
    protected ObservableListView listView;
    private TropheeAdapter adapter;
    private TropheesActivity activity;
    private int headerHeight;

    public void loadList() {
        this.listView = ((ObservableListView) getView().findViewById(R.id.tropheesList));
        this.activity = ((TropheesActivity) getActivity());
        // A list loaded again releases the previous adapter's loader and threads.
        if (adapter!= null) {
            adapter.cancelRequests();
        }
        adapter = createAdapter();
        // Empty header leaving room for the activity's header above the list
        Space space = new Space(getActivity());
        // The header is 360 dp converted to pixels, plus 1. For example, at density 3 it is 1080 +
        // 1 = 1081 px.
        headerHeight = (((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,360, getActivity().getResources().getDisplayMetrics())) + 1));
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,headerHeight));
        this.listView.addHeaderView(space);
        View footer = createFooterView();
        if (footer!= null) {
            this.listView.addFooterView(footer);
        }
        this.listView.setAdapter(adapter);
        // The cast fails with ClassCastException if the hosting activity does not implement the
        // scroll callbacks.
        this.listView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
    }

    public void scrollListTo(int scrollY) {
        if (listView!= null) {
            listView.scrollVerticallyTo(scrollY);
        }
    }

    protected View createFooterView() {
        // Returning null means no footer is added. Subclasses override this to add one.
        return null;
    }

    @Override
    public void onDestroy() {
        if (adapter!= null) {
            // The adapter's pending requests are cancelled when the fragment is destroyed, so they
            // do not outlive it.
            adapter.cancelRequests();
        }
        super.onDestroy();
    }

    protected abstract TropheeAdapter createAdapter();

}
