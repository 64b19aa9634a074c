/*
 * A RestResponse whose payload type is fixed to UserDto.
 */
package fr.taltanix.ola.android.api.user2;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.user.UserDto;

public class UserResponse extends RestResponse<UserDto> {

}
