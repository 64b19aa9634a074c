/*
 * Lists game types; Gson matches JSON values to constant names exactly.
 */
package fr.taltanix.ola.android.dto.jeux;

public enum TypeJeux {

    AUDIO,
    PHOTO,
    VIDEO,
    TINDER,
    PENDU,
    GAMEPLAY,

}
