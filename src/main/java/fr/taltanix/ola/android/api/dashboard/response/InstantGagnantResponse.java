package fr.taltanix.ola.android.api.dashboard.response;

import fr.taltanix.ola.android.dto.dashboard.InstantGagnantDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

/**
 * Represents the response of a GET tas request
 */
public class InstantGagnantResponse extends RestResponse<InstantGagnantDto> {
}
