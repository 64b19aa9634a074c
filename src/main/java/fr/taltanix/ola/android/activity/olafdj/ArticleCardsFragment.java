/*
 * Ties the card fragment into the AndroidAnnotations view-binding flow. onCreate registers the
 * fragment as listener on its own notifier and fetches the bus, and onCreateView supplies the
 * cards layout. onViewCreated then fires the notifier, whose listener binds the four cards, wires
 * each click to the matching open method and loads the articles. findViewById searches only the
 * root view kept between onCreateView and onDestroyView.
 */
package fr.taltanix.ola.android.activity.olafdj;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.components.olafdj.ArticleFdjCard;

public final class ArticleCardsFragment extends ArticleCardsBase
        implements HasViews,
        OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // this fragment's notifier is active only while it initializes
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.helper);
        // Registration inside initialize lands on helper because replaceNotifier has just made it
        // the current notifier; moving this after the restore would attach the listener to the
        // wrong notifier.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made by an enclosing component on
        // that component's own notifier.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public android.view.View findViewById(final int id)
    {
        // Returns null before the view exists or after it is destroyed, so binding outside that
        // window yields null cards.
        return ((rootView == null) ? (null) : (rootView.findViewById(id)));
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // A view from the superclass wins; the cards layout is inflated only when it returns null,
        // with attachToRoot false because the fragment manager adds the view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_articles_fdj, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the root makes findViewById return null once the view is gone and lets the old
        // hierarchy be released.
        rootView = null;
        super.onDestroyView();
    }

    private void initialize(final Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // The bus comes from the host activity at create time, so this is the instance the
        // activity listens on when both get it from MainThreadBus for the same activity.
        bus = MainThreadBus.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(final android.view.View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the view exists, so the lookups in onViewChanged find the
        // cards.
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(final HasViews views)
    {
        thirdCard = ((ArticleFdjCard) views.findViewById(R.id.articleFdj3));
        secondCard = ((ArticleFdjCard) views.findViewById(R.id.articleFdj2));
        fourthCard = ((ArticleFdjCard) views.findViewById(R.id.articleFdj4));
        firstCard = ((ArticleFdjCard) views.findViewById(R.id.articleFdj1));

        // The null checks guard only the click wiring; loadArticles below still needs all four
        // cards, because populateArticles calls setArticle on each.
        if (firstCard != null)
        {
            firstCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openFirstArticle();
                }
            });
        }

        if (secondCard != null)
        {
            secondCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openSecondArticle();
                }
            });
        }

        if (fourthCard != null)
        {
            fourthCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openFourthArticle();
                }
            });
        }

        if (thirdCard != null)
        {
            thirdCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openThirdArticle();
                }
            });
        }

        // Loading after binding guarantees the card fields are set; it runs on every view
        // creation, so a recreated view gets new article objects.
        loadArticles();
    }

}
