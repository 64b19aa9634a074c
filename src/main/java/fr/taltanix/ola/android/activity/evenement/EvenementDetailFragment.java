package fr.taltanix.ola.android.activity.evenement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;

import java.util.List;

/**
 * Binds detailPager in a(viewFinder) once the view exists, then builds the pager.
 */
public final class EvenementDetailFragment extends ArticleDetailPagerFragment
    implements a.a.a.c.a_2, a.a.a.c.b_2
{
  private final a.a.a.c.c lifecycleHelper = new a.a.a.c.c();
  private Handler handler = new Handler(Looper.getMainLooper());
  private View fragmentView;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    a.a.a.c.c __savedInjectionHelper = a.a.a.c.c.a(lifecycleHelper);
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    a.a.a.c.c.a(__savedInjectionHelper);
  }

  @Override
  public View findViewById(int id)
  {
    // Returns null before onCreateView and after onDestroyView.
    return fragmentView == null ? null : fragmentView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    fragmentView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates fragment_evenement_detail only when the superclass supplies no view.
    if (fragmentView == null) {
      fragmentView = inflater
          .inflate(fr.taltanix.ola.android.R.layout.fragment_evenement_detail, container, false);
    }
    return fragmentView;
  }

  @Override
  public void onDestroyView()
  {
    fragmentView = null;
    super.onDestroyView();
  }

  private void initInjections(Bundle savedInstanceState)
  {
    a.a.a.c.c.a((a.a.a.c.b_2) this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super, so lookups through findViewById already see fragmentView.
    lifecycleHelper.a((a.a.a.c.a_2) this);
  }

  public static EvenementDetailFragmentBuilder builder()
  {
    return new EvenementDetailFragmentBuilder();
  }

  @Override
  public void a(a.a.a.c.a_2 viewFinder)
  {
    this.detailPager = (NonSwipeableViewPager) viewFinder.findViewById(R.id.detailPager);

    // Must follow the binding above, because setupPager uses detailPager.
    setupPager();
  }

  public static class EvenementDetailFragmentBuilder
      extends
      a.a.a.a.c<EvenementDetailFragmentBuilder, ArticleDetailPagerFragment>
  {
    @Override
    public ArticleDetailPagerFragment a()
    {
      final EvenementDetailFragment fragment = new EvenementDetailFragment();
      fragment.setArguments(a);
      return fragment;
    }
  }

  @Override
  public void setArticles(final List<ArticleDto> articles)
  {
    // Posting to the main looper keeps the adapter notification on the UI thread, whatever thread
    // calls this. The call returns before the pages change.
    handler.post(new Runnable() {
      @Override
      public void run() {
        EvenementDetailFragment.super.setArticles(articles);
      }
    });
  }
}
