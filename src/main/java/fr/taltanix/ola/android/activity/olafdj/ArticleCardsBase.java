/*
 * Builds four fixed articles from string and drawable resources, attaches each to one of four card
 * views, and posts the chosen article on the event bus when a card is opened. A subclass must
 * assign the card fields and the bus before loadArticles runs. populateArticles then fills the
 * article fields that the open methods read. A pending flag set before loading makes the second
 * article open as soon as loading finishes.
 */
package fr.taltanix.ola.android.activity.olafdj;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.event.article.ArticleLoadedEvent;
import fr.taltanix.ola.android.components.olafdj.ArticleFdjCard;
import fr.taltanix.ola.android.dto.olafdj.ArticleFdjDto;

public class ArticleCardsBase
        extends BaseFragment
{

    /**
     * A subclass binds the four card fields; populateArticles calls setArticle on each without a
     * null check, so all four must be set before loadArticles.
     */
    protected ArticleFdjCard firstCard;

    protected ArticleFdjCard secondCard;

    protected ArticleFdjCard thirdCard;

    protected ArticleFdjCard fourthCard;

    /**
     * Package-private so a subclass in this package can assign it; every open method posts to it.
     */
    EventBusBase bus;

    private ArticleFdjDto firstArticle;

    private ArticleFdjDto secondArticle;

    private ArticleFdjDto thirdArticle;

    private ArticleFdjDto fourthArticle;

    /**
     * Set through setPendingOpen before the cards load, and consumed once at the end of
     * populateArticles.
     */
    private boolean pendingOpen = false;

    public void loadArticles()
    {

        populateArticles();
    }


    private void populateArticles()
    {

        //1st

        firstArticle = new ArticleFdjDto();

        firstArticle.setTitre(getString(R.string.article_fdj_1_titre));

        firstArticle.setChapeau(getString(R.string.article_fdj_1_chapeau));

        firstArticle.setContenu(getString(R.string.article_fdj_1_contenu));

        firstArticle.setImage(R.drawable.image_article_fdj_finale_de_reve);

        // The card gets the same instance that openFirstArticle later posts, so the article shown
        // on the card and the one opened are the same object.
        firstCard.setArticle(firstArticle);

        //2nd

        secondArticle = new ArticleFdjDto();

        secondArticle.setTitre(getString(R.string.article_fdj_2_titre));

        secondArticle.setChapeau(getString(R.string.article_fdj_2_chapeau));

        secondArticle.setContenu(getString(R.string.article_fdj_2_contenu));

        secondArticle.setImage(R.drawable.image_article_fdj_evenements02);

        secondCard.setArticle(secondArticle);

        //3rd

        thirdArticle = new ArticleFdjDto();

        thirdArticle.setTitre(getString(R.string.article_fdj_3_titre));

        thirdArticle.setChapeau(getString(R.string.article_fdj_3_chapeau));

        thirdArticle.setContenu(getString(R.string.article_fdj_3_contenu));

        thirdArticle.setImage(R.drawable.image_article_fdj_evenements);

        thirdCard.setArticle(thirdArticle);

        //4th

        fourthArticle = new ArticleFdjDto();

        fourthArticle.setTitre(getString(R.string.article_fdj_4_titre));

        fourthArticle.setChapeau(getString(R.string.article_fdj_4_chapeau));

        fourthArticle.setContenu(getString(R.string.article_fdj_4_contenu));

        fourthArticle.setImage(R.drawable.image_article_fdj_evenements04);

        fourthCard.setArticle(fourthArticle);

        // The open waits until here because secondArticle is null before population, and posting
        // earlier would send an event carrying null. Clearing the flag afterwards keeps a later
        // reload from opening it again.
        if (pendingOpen)
        {
            openSecondArticle();
            pendingOpen = false;
        }

    }

    /**
     * Before loadArticles has run, firstArticle is null and the posted event carries null; the
     * other three open methods behave the same way.
     */
    public void openFirstArticle()
    {
        bus.post(new ArticleLoadedEvent(firstArticle));
    }

    public void openSecondArticle()
    {
        bus.post(new ArticleLoadedEvent((secondArticle)));
    }

    public void openThirdArticle()
    {
        bus.post(new ArticleLoadedEvent(thirdArticle));
    }

    public void openFourthArticle()
    {
        bus.post(new ArticleLoadedEvent(fourthArticle));
    }

    public void setPendingOpen(boolean pendingOpen)
    {
        this.pendingOpen = pendingOpen;
    }
}
