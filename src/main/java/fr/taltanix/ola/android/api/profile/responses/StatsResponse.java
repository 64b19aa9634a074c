/*
 * Concrete RestResponse for StatistiquesJoueurDto, the decode target of
 * ProfileApiClient.getPlayerStats.
 */
package fr.taltanix.ola.android.api.profile.responses;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;

public class StatsResponse extends RestResponse<StatistiquesJoueurDto> {
}
