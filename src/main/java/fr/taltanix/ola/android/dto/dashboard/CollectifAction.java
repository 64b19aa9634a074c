/*
 * Three fixed action kinds, with no fields or behaviour beyond their names.
 */
package fr.taltanix.ola.android.dto.dashboard;

public enum CollectifAction {
    CREATION_MAILLOT,
    CREATION_EQUIPE,
    CHOIX_ASSOCIATION
}
