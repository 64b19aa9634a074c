package fr.taltanix.ola.android.api.dashboard.response;

import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

/**
 * Represents the response of a GET dashboard request
 */
public class DashboardResponse extends RestResponse<DashboardDto> {
}
