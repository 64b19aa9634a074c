/*
 * Concrete RestResponse of an ActuDescDto list, passed by getActualites to RestTemplate.exchange.
 */
package fr.taltanix.ola.android.news.response;

import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

public class ActuDescListResponse extends RestResponse<List<ActuDescDto>> {}
