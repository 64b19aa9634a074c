package fr.taltanix.ola.android.bus.events.dashboard;

import fr.taltanix.ola.android.dto.dashboard.FooterDto;

import java.util.List;

/**
 * Evénement comportant les footers chargés avec le tableau de bord
 */
public class FootersContentEvent {

    private List<FooterDto> footers;

    /**
     * The list is kept by reference, as the service returned it.
     */
    public FootersContentEvent(List<FooterDto> footers) {
        this.footers = footers;
    }

}
