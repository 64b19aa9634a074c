package fr.taltanix.ola.android.bus.connect;

import fr.taltanix.ola.android.dto.user.TypeConnect;

/**
 * Evenement de login, avec le type de connexion
 */
public class LoginEvent {

    private TypeConnect type;

    /**
     * Connexion par email par défaut
     */
    public LoginEvent() {
        this(TypeConnect.EMAIL);
    }

    /**
     * No null check; a null type reaches receivers through getType.
     */
    public LoginEvent(TypeConnect type) {
        this.type = type;
    }

    public TypeConnect getType() {
        return type;
    }

}
