/*
 * Declares one call that fetches an OAuth token wrapped in RestResponse, with pluggable REST error
 * handling.
 */
package fr.taltanix.ola.android.oauth;

import fr.taltanix.ola.android.dto.generic.RestResponse;

import org.androidannotations.api.rest.RestClientErrorHandling;

public interface YoutubeTokenApi extends RestClientErrorHandling {

    RestResponse<OauthAccessToken> getYoutubeToken();
}
