package fr.taltanix.ola.android.api.association.response;

import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

/**
 * Represents the response listing associations
 */
public class AssociationResponse extends RestResponse<List<AssociationDto>> {
}
