package fr.taltanix.ola.android.equipe.response;

import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

/**
 * Represents the response of a GET equipecomposition request.
 * Concrete subclass, because a class literal cannot carry the CompositionEquipeDto type argument.
 */
public class CompositionEquipeResponse extends RestResponse<CompositionEquipeDto> {
}
