package fr.taltanix.ola.android.controllers.profile;

import android.util.Log;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.cache.MemCacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.request.UrlRequest;
import fr.taltanix.ola.android.session.SessionPreferences;

/**
 * Loads the profile of the logged-in user (GET /api/profil) and keeps it in the in-memory cache
 * under "CACHE_PROFILE", where ProfileCache reads and clears it.
 */
public class ProfileController {

    protected ProfileApi restClient;
    protected ProfileCache profileCache;
    protected SessionPreferences sessionPreferences;

    /**
     * A cached profile is answered without a request. Otherwise the profile is fetched, stored,
     * and its user type saved under "typeUser" for SessionPreferences.isDetailUser and
     * isCollaboratorUser.
     */
    public void getProfile(final Callback<ProfileSimpleDto> callback) {
        MemCacheManager.fetch(new RequestCallback<ProfileSimpleDto>() {

            @Override
            public void onSuccess(ProfileSimpleDto profile) {
                if (profile != null) {
                    sessionPreferences.saveString("typeUser", profile.getTypeUser());
                }
                notifySuccess(callback, profile);
            }

            @Override
            public void onFailure(SimpleResponse error) {
                notifyError(callback);
            }

            @Override
            public void onError(NestedRuntimeException apiError) {
                Log.e("REST", apiError.getMessage());
                notifyError(callback);
            }
        }, new UrlRequest<ProfileSimpleDto>("CACHE_PROFILE") {

            @Override
            public RestResponse<ProfileSimpleDto> call() {
                return restClient.getProfile();
            }
        });
    }

    protected void notifySuccess(final Callback<ProfileSimpleDto> callback, final ProfileSimpleDto profile) {
        callback.onSuccess(profile);
    }

    protected void notifyError(final Callback<ProfileSimpleDto> callback) {
        callback.onError();
    }

    /**
     * The next getProfile asks the server again.
     */
    public void clearProfile() {
        profileCache.clear();
    }
}
