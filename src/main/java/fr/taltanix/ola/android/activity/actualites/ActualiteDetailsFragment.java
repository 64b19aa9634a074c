/*
 * Wires the news detail fragment to its dependencies and views. With this fragment's notifier
 * current, onCreate registers it as a view listener, takes the main-thread bus and news cache
 * singletons, and calls initServices. After the view is created, onViewChanged binds the five
 * widgets and calls loadArguments. showDetails is overridden to move onto the main looper before
 * the base class writes to the views. The nested builder creates fragments that carry an argument
 * bundle.
 */
package fr.taltanix.ola.android.activity.actualites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.cache2.ActualitesCacheSingleton;
import fr.taltanix.ola.android.dto.actualites.DetailsActualiteDto;

public final class ActualiteDetailsFragment
    extends ActualiteDetailBaseFragment
    implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState_) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    // The bus, cache and image loader from initServices all exist before super.onCreate returns,
    // so they are ready before any view callback.
    injectDependencies(savedInstanceState_);
    super.onCreate(savedInstanceState_);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Null before onCreateView and after onDestroyView, so lookups in those periods find nothing.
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
      rootView = inflater.inflate(
          R.layout.fragment_details_actualite, container, false);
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
    detailService = MainThreadBus.getInstance(getActivity());
    actualiteRepository = ActualitesCacheSingleton.getInstance(getActivity());
    initServices();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState_) {
    super.onViewCreated(view, savedInstanceState_);
    lifecycleHelper.notifyViewChanged((HasViews) this);
  }

  public static ActualiteDetailsFragmentBuilder newBuilder() {
    return new ActualiteDetailsFragmentBuilder();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The widgets are bound before loadArguments because the request it may start ends in
    // showDetails, which writes into them.
    chapeau = ((TextView) hasViews.findViewById(R.id.actuChapeau));
    image = ((ImageView) hasViews.findViewById(R.id.imageDetailsAssoc));
    title = ((TextView) hasViews.findViewById(R.id.actuTitre));
    content = ((TextView) hasViews.findViewById(R.id.actuContenu));
    date = ((TextView) hasViews.findViewById(R.id.actuInfos));
    // Without an idActualite argument nothing loads here; the activity fills the page later
    // through loadDetails.
    loadArguments();
  }

  /**
   * Bound to the main looper, so each posted runnable runs on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  // Views are updated on the main thread
  @Override
  public void showDetails(final DetailsActualiteDto dto) {
    // Whatever thread the cache callback runs on, posting makes the view writes in the base
    // showDetails happen on the main thread.
    handler.post(new Runnable() {

      @Override
      public void run() {
        ActualiteDetailsFragment.super.showDetails(dto);
      }
    });
  }

  /**
   * Collects arguments through the inherited arg methods, for example arg("idActualite", 42).
   * build() attaches that bundle to a new fragment, and loadArguments reads it later.
   */
  public static class ActualiteDetailsFragmentBuilder
      extends FragmentBuilder<ActualiteDetailsFragmentBuilder, ActualiteDetailBaseFragment>
  {

    @Override
    public ActualiteDetailBaseFragment build() {
      ActualiteDetailsFragment fragment_ = new ActualiteDetailsFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
