package fr.taltanix.ola.android.news;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.actualites.DetailsActualiteDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.EvenementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

/**
 * In the implementations shown, these methods return null when an error handler set through setRestErrorHandler(RestErrorHandler)
 * takes the failure.
 */
public interface NewsService extends RestClientErrorHandling {

    RestResponse<EvenementDto> getEvenement(String type);

    RestResponse<List<ActuDescDto>> getActualites();

    RestResponse<DetailsActualiteDto> getActualiteDetails(int id);

    RestResponse<ArticleDetailDto> getArticleDetail(int id);

}
