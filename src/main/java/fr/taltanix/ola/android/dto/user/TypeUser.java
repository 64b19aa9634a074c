/*
 * Lists four user kinds; the enum carries no data or behaviour.
 */
package fr.taltanix.ola.android.dto.user;

public enum TypeUser {

    DETAILLANT, COLLABORATEUR, SANS_EQUIPE, AVEC_EQUIPE;
}
