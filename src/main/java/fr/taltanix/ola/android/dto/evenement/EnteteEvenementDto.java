package fr.taltanix.ola.android.dto.evenement;

import java.io.Serializable;

/**
 * Header of an event page: its description.
 */
public class EnteteEvenementDto implements Serializable {
    private String description;

    public String getDescription() {
        return description;
    }
}
