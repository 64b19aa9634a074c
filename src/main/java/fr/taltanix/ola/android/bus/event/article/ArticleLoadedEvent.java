/*
 * Bus event carrying the article that was just loaded; the article is set once in the constructor
 * and only read afterwards.
 */
package fr.taltanix.ola.android.bus.event.article;

import fr.taltanix.ola.android.dto.olafdj.ArticleFdjDto;

/**
 * Evenement notifiant qu'un article vient d'être chargé
 */
public class ArticleLoadedEvent {

    private ArticleFdjDto article;

    public ArticleLoadedEvent(ArticleFdjDto article) {
        this.article = article;
    }

    public ArticleFdjDto getArticle() {
        return article;
    }

}
