/*
 * Maps displayed menu labels to constants, and getMenu turns a label back into its constant.
 */
package fr.taltanix.ola.android.dto.menu;

public enum MenuEnum {

    SE_DECONNECTER("Se déconnecter"),
    ACCUEIL("Accueil"),
    LA_OLA_FDJ("La OLA FDJ ®"),
    JEUX("Jeux"),
    ACTUALITES("Actualités"),
    CLASSEMENTS("Classements"),
    EVENEMENTS("Tournée LA OLA FDJ ®"),
    A_PROPOS("A Propos"),
    MES_GAINS("Mes Gains"),
    CONTACT("Contact");

    private final String text;

    MenuEnum(String text) {
        this.text = text;
    }

    /**
     * Scans constants in declaration order and returns the first whose label matches ignoring
     * case, e.g. "jeux" gives JEUX; an unknown or null label yields null.
     */
    public static final MenuEnum getMenu(String menu){
        MenuEnum result = null;
        for (MenuEnum menuEnum : MenuEnum.values()){
            if (menuEnum.text.equalsIgnoreCase(menu)) {
                result = menuEnum;
                break;
            }
        }
        return result;
    }

}
