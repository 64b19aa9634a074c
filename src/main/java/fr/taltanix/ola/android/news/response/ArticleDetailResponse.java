/*
 * Concrete RestResponse of ArticleDetailDto, the Class that getArticleDetail hands to
 * RestTemplate.exchange.
 */
package fr.taltanix.ola.android.news.response;

import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

public class ArticleDetailResponse extends RestResponse<ArticleDetailDto> {}
