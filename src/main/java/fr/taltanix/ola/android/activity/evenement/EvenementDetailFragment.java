/*
 * Concrete detail-pager fragment. onCreate registers it with its own notifier, and onCreateView
 * inflates fragment_evenement_detail unless the superclass supplies a view. onViewCreated then
 * notifies, so onViewChanged runs. The builder only carries arguments into a new instance.
 * setArticles is posted to a main-looper Handler, so the list and adapter refresh happen on the UI
 * thread.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;

import java.util.List;

/**
 * Binds detailPager in onViewChanged(viewFinder) once the view exists, then builds the pager.
 */
public final class EvenementDetailFragment extends ArticleDetailPagerFragment
    implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());
  private View fragmentView;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The registration in initInjections goes to lifecycleHelper while it is the current notifier;
    // the previous notifier comes back after super.onCreate.
    OnViewChangedNotifier __savedInjectionHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(__savedInjectionHelper);
  }

  @Override
  public View findViewById(int id)
  {
    // Returns null outside the period between onCreateView and onDestroyView.
    return fragmentView == null ? null : fragmentView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    // A superclass view takes precedence; the layout is inflated only when none is returned.
    fragmentView = super.onCreateView(inflater, container, savedInstanceState);
    if (fragmentView == null) {
      fragmentView = inflater
          .inflate(fr.taltanix.ola.android.R.layout.fragment_evenement_detail, container, false);
    }
    return fragmentView;
  }

  @Override
  public void onDestroyView()
  {
    // Cleared first so lookups stop reaching the destroyed view.
    fragmentView = null;
    super.onDestroyView();
  }

  private void initInjections(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Called after super so the view is complete when onViewChanged looks up detailPager.
    lifecycleHelper.notifyViewChanged((HasViews) this);
  }

  public static EvenementDetailFragmentBuilder builder()
  {
    return new EvenementDetailFragmentBuilder();
  }

  @Override
  public void onViewChanged(HasViews viewFinder)
  {
    this.detailPager = (NonSwipeableViewPager) viewFinder.findViewById(R.id.detailPager);

    // setupPager sets its adapter on detailPager, so the lookup above must have found it.
    setupPager();
  }

  public static class EvenementDetailFragmentBuilder
      extends
      FragmentBuilder<EvenementDetailFragmentBuilder, ArticleDetailPagerFragment>
  {
    @Override
    public ArticleDetailPagerFragment build()
    {
      final EvenementDetailFragment fragment = new EvenementDetailFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

  @Override
  public void setArticles(final List<ArticleDto> articles)
  {
    // Posted so that articles delivered on any thread reach the superclass's list and adapter on
    // the main thread; this call returns before they are applied.
    handler.post(new Runnable() {
      @Override
      public void run() {
        EvenementDetailFragment.super.setArticles(articles);
      }
    });
  }
}
