package fr.taltanix.ola.android.jeux;

import org.androidannotations.api.rest.RestClientHeaders;
import org.springframework.util.MultiValueMap;

import fr.taltanix.ola.android.dto.generic.SimpleResponse;

/**
 * setHeader(String, String) is inherited from RestClientHeaders and stores a header value.
 */
public interface CaptationService extends RestClientHeaders {

    /**
     * Envoie une captation.
     *
     * @param parameters paramètres pour la captation.
     * @return le message de retour.
     */
    SimpleResponse submitCaptation(MultiValueMap<String, Object> parameters);

}
