package fr.taltanix.ola.android.gains;

import fr.taltanix.ola.android.dto.gains.BeneficiairesGainDto;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import org.androidannotations.api.rest.RestClientErrorHandling;

import java.util.List;

/**
 * setRestErrorHandler(RestErrorHandler) is inherited from RestClientErrorHandling. Implementations keep its argument and hand caught errors to
 * it rather than throwing.
 */
public interface GainsService extends RestClientErrorHandling {

    /**
     * Récupère la liste des gains.
     * @return la liste des gains.
     */
    RestResponse<List<GainDto>> getGains();
    
    /**
     * Ajoute un bénéficiaire.
     * @return le message de retour.
     */
    SimpleResponse addBeneficiaire(BeneficiairesGainDto beneficiaire);
    
}
