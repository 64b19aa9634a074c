/*
 * Concrete RestResponse for RetourCustoImageDto, the decode target of createEquipe and
 * createMaillot.
 */
package fr.taltanix.ola.android.api.profile.responses;

import fr.taltanix.ola.android.dto.custo.RetourCustoImageDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

public class CustoImageResponse extends RestResponse<RetourCustoImageDto> {
}
