/*
 * Concrete RestResponse for TropheesGagnesDto, decoded by TrophyApiClient.getWonTrophies.
 */
package fr.taltanix.ola.android.api.trophees.responses;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;

public class WonTrophiesResponse extends RestResponse<TropheesGagnesDto> {
}
