/*
 * Fetches rankings through the ranking API via the shared cache manager, either for the category
 * that matches the current user's profile or for teams. The profile is read on each getClassement
 * call, so if the user's flags change, the next call uses a different key and a separate cache
 * entry. The caller's force flag is passed straight to the cache manager.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import fr.taltanix.ola.android.api.classement.ClassementApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;
import fr.taltanix.ola.android.session.SessionPreferences;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class ClassementCache {

    /**
     * Read on every getClassement call to choose the ranking category.
     */
    protected SessionPreferences userProfile;
    protected ClassementApi classementService;

    CacheManager cache;

    private Type classementType;

    public void init() {
        classementType = new TypeToken<List<ClassementDto>>() {}.getType();

        // Installed on the ranking API, not on a generic service field, because this class holds
        // the API directly.
        classementService.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException e) {
                Log.e("REST", e.getMessage());
            }
        });
    }

    public void getClassement(final RequestCallback<List<ClassementDto>> callback, boolean force) {

        String catClassement;
        // The checks run in order, so a user flagged both as detail and as collaborator gets
        // "detaillant"; with neither flag set the category falls back to "joueur".
        if (userProfile.isDetailUser()) {
            catClassement = "detaillant";
        } else if (userProfile.isCollaboratorUser()) {
            catClassement =  "collaborateur";
        } else {
            catClassement = "joueur";
        }

        // A final copy that the anonymous request captures, because its call() runs later.
        final String profileName = catClassement;

        // For example, a collaborator user gives the key "CLASSEMENT_collaborateur", and the API
        // is asked for "collaborateur".
        CacheableRequest<List<ClassementDto>> req = new CacheableRequest<List<ClassementDto>>(classementType, 60, "CLASSEMENT_" + profileName) {
            @Override
            public RestResponse<List<ClassementDto>> call() {
                return classementService.fetchClassements(profileName);
            }
        };
        cache.fetch(callback, req, force);
    }

    public void getClassementEquipe(final RequestCallback<List<ClassementDto>> callback, boolean force) {

        // The key and the category are fixed, so team rankings share one entry whatever the user's
        // profile.
        CacheableRequest<List<ClassementDto>> req = new CacheableRequest<List<ClassementDto>>(classementType, 60, "CLASSEMENT_equipe") {
            @Override
            public RestResponse<List<ClassementDto>> call() {
                return classementService.fetchClassements("equipe");
            }
        };
        cache.fetch(callback, req, force);
    }

}
