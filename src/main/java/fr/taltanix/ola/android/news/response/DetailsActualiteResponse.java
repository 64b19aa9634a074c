/*
 * Concrete RestResponse of DetailsActualiteDto, giving getActualiteDetails a Class to pass to
 * exchange.
 */
package fr.taltanix.ola.android.news.response;

import fr.taltanix.ola.android.dto.actualites.DetailsActualiteDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

public class DetailsActualiteResponse extends RestResponse<DetailsActualiteDto> {}
