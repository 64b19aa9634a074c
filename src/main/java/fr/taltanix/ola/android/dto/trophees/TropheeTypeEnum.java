/*
 * Names three trophy categories, spelled like the JSON keys of the trophy lists.
 */
package fr.taltanix.ola.android.dto.trophees;

public enum TropheeTypeEnum {

    INDIVIDUEL,
    COMBINE,
    EQUIPE
}
