/*
 * Declares the user account calls: password reset, registerDetaillant, user registration and
 * logout. Each returns a SimpleResponse, and error handler registration is inherited from
 * RestClientErrorHandling.
 */
package fr.taltanix.ola.android.user.api;

import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.InscriptionDetaillantDto;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.dto.user.ReinitPasswordDto;

import org.androidannotations.api.rest.RestClientErrorHandling;

public interface UserApi extends RestClientErrorHandling {

    public SimpleResponse resetPassword(ReinitPasswordDto data);

    SimpleResponse registerDetaillant(InscriptionDetaillantDto data);

    SimpleResponse registerUser(RegisterUserDto data);

    SimpleResponse logout();
}
