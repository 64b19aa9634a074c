/*
 * Concrete RestResponse holding a map from String keys to TropheeDto lists, decoded by
 * TrophyApiClient.getTrophyMap.
 */
package fr.taltanix.ola.android.api.trophees.responses;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;

import java.util.List;
import java.util.Map;

public class TrophyMapResponse extends RestResponse<Map<String, List<TropheeDto>>> {
}
