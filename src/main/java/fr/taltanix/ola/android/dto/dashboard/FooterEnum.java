/*
 * Three footer kinds. Gson matches JSON values against these exact constant names.
 */
package fr.taltanix.ola.android.dto.dashboard;

public enum FooterEnum {
    MENTIONS,
    REGLEMENT,
    MENTIONS_LEGALES;
}
