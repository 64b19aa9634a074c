/*
 * Concrete RestResponse for ProfileSimpleDto, decoded by ProfileApiClient.getProfile.
 */
package fr.taltanix.ola.android.api.profile.responses;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;

public class ProfileSimpleResponse extends RestResponse<ProfileSimpleDto> {
}
