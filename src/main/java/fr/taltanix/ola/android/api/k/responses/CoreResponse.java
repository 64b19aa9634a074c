/*
 * Concrete RestResponse carrying an OauthAccessToken, usable as a decoding target class.
 */
package fr.taltanix.ola.android.api.k.responses;

import fr.taltanix.ola.android.oauth.OauthAccessToken;
import fr.taltanix.ola.android.dto.generic.RestResponse;

public class CoreResponse extends RestResponse<OauthAccessToken> {
}
