package fr.taltanix.ola.android.equipe.response;

import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

/**
 * Represents the response of a GET equipecomposition request
 */
public class CompositionEquipeResponse extends RestResponse<CompositionEquipeDto> {
}
