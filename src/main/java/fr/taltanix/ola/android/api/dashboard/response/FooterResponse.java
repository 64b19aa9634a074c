package fr.taltanix.ola.android.api.dashboard.response;

import fr.taltanix.ola.android.dto.dashboard.FooterDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

/**
 * Represents the response of a GET footers request
 */
public class FooterResponse extends RestResponse<List<FooterDto>> {
}
