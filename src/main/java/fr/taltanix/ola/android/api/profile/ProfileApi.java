package fr.taltanix.ola.android.api.profile;

import a.a.a.b.a_2;

import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.custo.RetourCustoImageDto;
import fr.taltanix.ola.android.dto.equipe.EditionEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;
import fr.taltanix.ola.android.dto.profile.UserLoggedInfo;

/**
 * Profile endpoints; ProfileApiClient returns null from these instead of throwing once a handler
 * is set through a(...).
 */
public interface ProfileApi extends a_2 {
	RestResponse<UserLoggedInfo> getLoggedUser();
	/**
	 * Both create calls answer with the same RetourCustoImageDto payload type.
	 */
	RestResponse<RetourCustoImageDto> createMaillot(CustoDto maillot);

	RestResponse<RetourCustoImageDto> createEquipe(EditionEquipeDto equipe);

	RestResponse<ProfileSimpleDto> getProfile();
	RestResponse<StatistiquesJoueurDto> getPlayerStats();
}
