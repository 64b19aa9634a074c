/*
 * Concrete RestResponse of EvenementDto that getEvenement passes to exchange as its response
 * class.
 */
package fr.taltanix.ola.android.news.response;

import fr.taltanix.ola.android.dto.evenement.EvenementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

public class EvenementResponse extends RestResponse<EvenementDto> {}
