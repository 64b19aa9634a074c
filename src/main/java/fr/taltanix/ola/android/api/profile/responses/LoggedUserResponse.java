/*
 * Concrete RestResponse for UserLoggedInfo, decoded by ProfileApiClient.getLoggedUser.
 */
package fr.taltanix.ola.android.api.profile.responses;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.UserLoggedInfo;

public class LoggedUserResponse extends RestResponse<UserLoggedInfo> {
}
