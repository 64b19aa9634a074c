package fr.taltanix.ola.android.equipe.response;

import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

/**
 * Represents the response of a GET stats/equipe request.
 * Concrete subclass, because a class literal cannot carry the StatistiquesEquipeDto type argument.
 */
public class StatistiquesEquipeResponse extends RestResponse<StatistiquesEquipeDto> {
}
