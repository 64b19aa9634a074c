/*
 * Declares the profile calls: three GETs for the logged-in user, the profile and the player
 * statistics, and two creations that send a CustoDto or an EditionEquipeDto; each answers with a
 * RestResponse around its payload type, and setRestErrorHandler comes from
 * RestClientErrorHandling.
 */
package fr.taltanix.ola.android.api.profile;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.custo.RetourCustoImageDto;
import fr.taltanix.ola.android.dto.equipe.EditionEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;
import fr.taltanix.ola.android.dto.profile.UserLoggedInfo;

/**
 * Profile endpoints; ProfileApiClient returns null from these instead of throwing once a handler
 * is set through setRestErrorHandler(...).
 */
public interface ProfileApi extends RestClientErrorHandling {
	RestResponse<UserLoggedInfo> getLoggedUser();
	/**
	 * Both creation calls answer with the same RetourCustoImageDto payload type.
	 */
	RestResponse<RetourCustoImageDto> createMaillot(CustoDto maillot);

	RestResponse<RetourCustoImageDto> createEquipe(EditionEquipeDto equipe);

	RestResponse<ProfileSimpleDto> getProfile();
	RestResponse<StatistiquesJoueurDto> getPlayerStats();
}
