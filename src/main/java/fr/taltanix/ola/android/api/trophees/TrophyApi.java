package fr.taltanix.ola.android.api.trophees;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;

import java.util.List;
import java.util.Map;

/**
 * Implementations may return null from both methods once a handler is set through setRestErrorHandler(...).
 */
public interface TrophyApi extends RestClientErrorHandling {
	RestResponse<TropheesGagnesDto> getWonTrophies();
	/**
	 * The payload is a map of string keys to trophy lists, not a single DTO.
	 */
	RestResponse<Map<String, List<TropheeDto>>> getTrophyMap();
}
