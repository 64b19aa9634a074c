package fr.taltanix.ola.android.activity.jeux;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.dto.gains.GainSelfoot;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

import java.util.List;

/**
 * The fragment GameDetailActivity places in its pager. It inflates fragment_jeu_selection_gain and
 * binds the list and toolbar once the view exists. It reposts UI updates to the main looper.
 */
public final class GainSelectionScreen extends GainSelectionFragment
    implements a.a.a.c.a_2, a.a.a.c.b_2 {


  private View rootView;
  private final a.a.a.c.c dispatcher = new a.a.a.c.c();

  @Override
  public void onCreate(Bundle savedInstanceState) {

    a.a.a.c.c dispatcherBefore = a.a.a.c.c.a(dispatcher);

    // gainService is created here, before super.onCreate runs.
    initPresenter(savedInstanceState);

    super.onCreate(savedInstanceState);

    a.a.a.c.c.a(dispatcherBefore);

  }

  @Override
  public View findViewById(int id) {
    // Returns null before onCreateView and after onDestroyView.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates the gain selection layout only when the superclass supplies no view.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_jeu_selection_gain, container, false);
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Cleared so findViewById stops returning views from a destroyed layout.
    rootView = null;
    super.onDestroyView();
  }

  private Handler mainHandler = new Handler(Looper.getMainLooper());


  private void initPresenter(Bundle savedInstanceState) {

    a.a.a.c.c.a((a.a.a.c.b_2) this);
    gainService = new JeuxServiceImpl(getActivity());
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    dispatcher.a((a.a.a.c.a_2) this);
  }



  /**
   * gainsList must be bound before initViews, which sets its adapter and listeners.
   */
  @Override
  public void a(a.a.a.c.a_2 finder) {
    gainsList = (ListView) finder.findViewById(R.id.listView);


    toolbarView = finder.findViewById(R.id.selfootToolbar);


    initViews();
  }

  @Override
  public void showChallenge(final JeuDetailleDto game, final DefiDto challenge) {

    // Posting runs the superclass update on the main thread whatever thread calls this. It runs
    // after the current message, not immediately.
    mainHandler.post(new Runnable() {

      @Override
      public void run() {
        GainSelectionScreen.super.showChallenge(game, challenge);
      }

    });


  }

  @Override
  public void showGains(final List<GainSelfoot> liste) {

    // Same main-thread repost as showChallenge; the adapter is only touched on the UI thread.
    mainHandler.post(new Runnable() {

      @Override
      public void run() {
        GainSelectionScreen.super.showGains(liste);
      }

    });


  }

  @Override
  public void loadGains(final JeuDetailleDto game) {

    ((a.a.a.a_2) null)
            .a(new a.a.a.a_2.a_3("", 0, "") {
              @Override
              public void a() {
                try {

                  GainSelectionScreen.super.loadGains(game);
                } catch (Throwable ex) {
                  Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                }
              }
            });


  }
}
