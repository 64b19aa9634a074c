/*
 * Names RestResponse<List<GainDto>> as one class, since a class literal cannot carry type
 * arguments.
 */
package fr.taltanix.ola.android.gains.response;

import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

public class GainsResponse extends RestResponse<List<GainDto>> {
}
