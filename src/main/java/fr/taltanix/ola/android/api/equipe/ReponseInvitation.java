package fr.taltanix.ola.android.api.equipe;

/**
 * Represents the possible answers to an invitation
 */
public enum ReponseInvitation {

    /**
     * Accept
     */
    ACCEPTER("accepter"),

    /**
     * Reject
     */
    REFUSER("refuser");

    /**
     * Lowercase text that differs from the constant name, so name() cannot stand in for
     * getValue().
     */
    private final String value;

    private ReponseInvitation(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
