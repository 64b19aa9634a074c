/*
 * The concrete news list fragment. With this fragment's notifier current, onCreate registers it
 * for view changes and takes the news cache singleton as presenter. Once the view is created,
 * onViewChanged binds the list view and calls setupList. showItems is overridden to post the
 * update to the main looper. findViewById searches only the root view kept between onCreateView
 * and onDestroyView.
 */
package fr.taltanix.ola.android.activity.actualites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.ActualitesCacheSingleton;
import fr.taltanix.ola.android.dto.actualites.ActuDescDto;

import java.util.List;

public final class ActualitesListFragment
    extends ActualitesListBaseFragment
    implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState_) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    // Must run while lifecycleHelper is current and before super.onCreate, so the listener lands
    // on this notifier and presenter is ready for setupList.
    injectDependencies(savedInstanceState_);
    super.onCreate(savedInstanceState_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    return rootView == null ? null : rootView.findViewById(id);
  }

  private View rootView;

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState_)
  {
    rootView = super.onCreateView(inflater, container, savedInstanceState_);
    if (rootView == null) {
      // Used only when the superclass supplies no view of its own.
      rootView = inflater.inflate(R.layout.fragment_actualites, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    rootView = null;
    super.onDestroyView();
  }

  private void injectDependencies(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    presenter = ActualitesCacheSingleton.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState_) {
    super.onViewCreated(view, savedInstanceState_);
    lifecycleHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // listView must be set before setupList, which attaches the adapter to it straight away.
    listView = ((ListView) hasViews.findViewById(R.id.actualitesList));
    setupList();
  }

  private Handler handler = new Handler(Looper.getMainLooper());

  // The list is updated on the main thread
  @Override
  public void showItems(final List<ActuDescDto> actuDescDtos) {
    // Whatever thread the cache callback runs on, posting keeps setItems and the
    // notifyDataSetChanged it triggers on the UI thread.
    handler.post(new Runnable() {

      @Override
      public void run() {
        ActualitesListFragment.super.showItems(actuDescDtos);
      }
    });
  }

}
