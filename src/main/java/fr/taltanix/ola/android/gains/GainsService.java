package fr.taltanix.ola.android.gains;

import fr.taltanix.ola.android.dto.gains.BeneficiairesGainDto;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.List;

/**
 * a(c) is inherited from a.a.a.b.a_2. Implementations keep its argument and hand caught errors to
 * it rather than throwing.
 */
public interface GainsService extends a.a.a.b.a_2 {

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
