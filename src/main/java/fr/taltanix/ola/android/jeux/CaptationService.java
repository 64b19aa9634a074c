package fr.taltanix.ola.android.jeux;

import a.b.d.g;

import fr.taltanix.ola.android.dto.generic.SimpleResponse;

/**
 * a(String, String) is inherited from a.a.a.b.b_2 and stores a header value.
 */
public interface CaptationService extends a.a.a.b.b_2 {

    /**
     * Envoie une captation.
     *
     * @param parameters paramètres pour la captation.
     * @return le message de retour.
     */
    SimpleResponse submitCaptation(g<String, Object> parameters);

}
