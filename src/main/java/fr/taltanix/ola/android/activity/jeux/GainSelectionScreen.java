/*
 * Concrete GainSelectionFragment that creates its own service, inflates its layout, and binds the
 * list and toolbar views through the AndroidAnnotations view-change notifier. onCreate registers
 * this fragment with a private dispatcher and onViewCreated fires it. onViewChanged then looks up
 * the views and calls initViews, so views are bound only after the layout exists. showChallenge
 * and showGains are reposted to the main looper so callers on other threads can use them.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.dto.gains.GainSelfoot;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

import java.util.List;

public final class GainSelectionScreen extends GainSelectionFragment
    implements HasViews, OnViewChangedListener {


  private View rootView;
  /**
   * Receives this fragment's view-change registration, separate from whatever notifier is current
   * elsewhere.
   */
  private final OnViewChangedNotifier dispatcher = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The static notifier is swapped in around initPresenter so that registerOnViewChangedListener
    // adds this fragment to dispatcher; the previous notifier is restored afterwards.
    OnViewChangedNotifier dispatcherBefore = OnViewChangedNotifier.replaceNotifier(dispatcher);

    initPresenter(savedInstanceState);

    super.onCreate(savedInstanceState);

    OnViewChangedNotifier.replaceNotifier(dispatcherBefore);

  }

  @Override
  public View findViewById(int id) {
    // Lookups return null before onCreateView runs and after onDestroyView clears rootView.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view returned by the parent class takes precedence; the layout is inflated only when it
    // returns none.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_jeu_selection_gain, container, false);
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    rootView = null;
    super.onDestroyView();
  }

  private Handler mainHandler = new Handler(Looper.getMainLooper());


  private void initPresenter(Bundle savedInstanceState) {

    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    // Set during onCreate, before any view of this fragment is created.
    gainService = new JeuxServiceImpl(getActivity());
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged with this fragment as the finder, so ids resolve against rootView.
    dispatcher.notifyViewChanged((HasViews) this);
  }



  @Override
  public void onViewChanged(HasViews finder) {
    gainsList = (ListView) finder.findViewById(R.id.listView);


    toolbarView = finder.findViewById(R.id.selfootToolbar);


    initViews();
  }

  @Override
  public void showChallenge(final JeuDetailleDto game, final DefiDto challenge) {

    // Posting moves the parent's work to the main thread, where the header and list views are
    // touched.
    mainHandler.post(new Runnable() {

      @Override
      public void run() {
        GainSelectionScreen.super.showChallenge(game, challenge);
      }

    });


  }

  @Override
  public void showGains(final List<GainSelfoot> liste) {

    mainHandler.post(new Runnable() {

      @Override
      public void run() {
        GainSelectionScreen.super.showGains(liste);
      }

    });


  }

  @Override
  public void loadGains(final JeuDetailleDto game) {

    ((BackgroundExecutor) null)
            .execute(new BackgroundExecutor.Task("", 0, "") {
              @Override
              public void execute() {
                try {

                  GainSelectionScreen.super.loadGains(game);
                } catch (Throwable ex) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
              }
            });


  }
}
