package fr.taltanix.ola.android.api.user;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.ChangementMdpDto;
import fr.taltanix.ola.android.dto.user.UserDto;

/**
 * Implementations may return null from any method once a handler is registered through setRestErrorHandler(...).
 */
public interface UserApi extends RestClientErrorHandling {

    RestResponse<UserDto> getUser();

    /**
     * The write operations return SimpleResponse rather than a typed RestResponse.
     */
    SimpleResponse changePassword(ChangementMdpDto changementMdpDto);

	SimpleResponse updateUser(UserDto utilisateur);

    SimpleResponse deleteUser();
}
