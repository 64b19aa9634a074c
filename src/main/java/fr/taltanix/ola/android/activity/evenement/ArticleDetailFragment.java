/*
 * Shows one article page inside the detail pager. The builder puts the ArticleDto into the
 * arguments, and onCreate reads it back. Once onCreateView and onViewCreated have run,
 * onViewChanged binds the widgets, wires the two arrow buttons and hands over to
 * ArticleFragment.setupViews. The notifier swap in onCreate decides which notifier this fragment
 * is registered with, so the notifyViewChanged call in onViewCreated reaches onViewChanged. Detail
 * results go through a main-looper Handler before they reach the superclass.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.layout.ExpandableHeightGridView;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;

public final class ArticleDetailFragment extends ArticleFragment
    implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  private Handler handler = new Handler(Looper.getMainLooper());
  private View fragmentView;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Makes lifecycleHelper the current notifier while initInjections registers this fragment,
    // then puts the previous notifier back so other components register elsewhere.
    OnViewChangedNotifier __savedInjectionHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(__savedInjectionHelper);
  }

  @Override
  public View findViewById(int id)
  {
    // Null before onCreateView and after onDestroyView, so any lookup outside the view's lifetime
    // yields null.
    return fragmentView == null ? null : fragmentView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    // A view supplied by the superclass wins; render_evenement_detail is inflated only when the
    // superclass returns null.
    fragmentView = super.onCreateView(inflater, container, savedInstanceState);
    if (fragmentView == null) {
      fragmentView = inflater
          .inflate(fr.taltanix.ola.android.R.layout.render_evenement_detail, container, false);
    }
    return fragmentView;
  }

  @Override
  public void onDestroyView()
  {
    // Cleared before super so findViewById stops reaching widgets of the destroyed view.
    fragmentView = null;
    super.onDestroyView();
  }

  private void initInjections(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    // Runs before super.onCreate, so article is already set when later lifecycle steps such as
    // setupViews read it.
    readArguments();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged on this fragment, which binds the widgets and then calls setupViews.
    // Running after super means the view is fully created by then.
    lifecycleHelper.notifyViewChanged((HasViews) this);
  }

  public static ArticleDetailFragmentBuilder builder()
  {
    return new ArticleDetailFragmentBuilder();
  }

  @Override
  public void onViewChanged(HasViews viewFinder)
  {
    this.dateText = (TextView) viewFinder.findViewById(R.id.datePublicationView);
    this.title = (TextView) viewFinder.findViewById(R.id.nomVilleView);
    this.descriptionText = (TextView) viewFinder.findViewById(R.id.descriptionView);
    this.scrollView = (ScrollView) viewFinder.findViewById(R.id.scrollView);
    this.mediaGrid = (ExpandableHeightGridView) viewFinder.findViewById(R.id.gridView);
    this.image = (ImageView) viewFinder.findViewById(R.id.imageView);
    View arrowView = viewFinder.findViewById(R.id.nextBtn);
    // The view with id nextBtn calls previousPage, which calls the listener's onOpen and so moves
    // the pager forward one item. Each button is wired only when the layout contains it.
    if(arrowView != null){
      arrowView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          previousPage();
        }
      });
    }
    View prevArrow = viewFinder.findViewById(R.id.previousBtn);
    if(prevArrow != null){
      prevArrow.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          nextPage();
        }
      });
    }
    // Runs last because setupViews uses the widgets bound above and the article read in onCreate.
    setupViews();
  }

  private void readArguments(){
    Bundle args = getArguments();
    // Without the key, article stays null.
    if(args != null && args.containsKey("articleDto"))
      article = (ArticleDto) args.getSerializable("articleDto");
  }

  public static class ArticleDetailFragmentBuilder
      extends
      FragmentBuilder<ArticleDetailFragmentBuilder, ArticleFragment>
  {
    @Override
    public ArticleFragment build()
    {
      final ArticleDetailFragment fragment = new ArticleDetailFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public ArticleDetailFragmentBuilder setArticle(ArticleDto article) {
      // Stored under the same key that readArguments reads, so the DTO travels as a Serializable
      // through the fragment arguments.
      args.putSerializable("articleDto", article);
      return this;
    }
  }

  @Override
  public void showDetail(final ArticleDetailDto result) {
    // Posted to the main looper so the superclass's view updates run on the UI thread, whatever
    // thread delivered the result.
    handler.post(new Runnable() {
      @Override
      public void run() {
        ArticleDetailFragment.super.showDetail(result);
      }
    });
  }
}
