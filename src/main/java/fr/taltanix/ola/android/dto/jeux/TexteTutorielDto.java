package fr.taltanix.ola.android.dto.jeux;

import java.io.Serializable;

/**
 * One instruction line of a game tutorial (HTML text).
 */
public class TexteTutorielDto implements Serializable {
    private String texte;

    public String getTexte() {
        return texte;
    }
}
