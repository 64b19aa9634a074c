/*
 * Gives RestResponse a DetailGameplayDto payload under a concrete class name that can be
 * referenced directly.
 */
package fr.taltanix.ola.android.jeux.responses;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.jeux.DetailGameplayDto;

public class DetailGameplayResponse extends RestResponse<DetailGameplayDto> {
}
