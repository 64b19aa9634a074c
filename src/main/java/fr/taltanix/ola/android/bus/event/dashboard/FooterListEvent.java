/*
 * Bus event wrapping a footer list; updateFooters in FooterBaseFragment iterates it, so the list
 * must be non-null when delivered there.
 */
package fr.taltanix.ola.android.bus.event.dashboard;

import fr.taltanix.ola.android.dto.dashboard.FooterDto;

import java.util.List;

/**
 * Evénement comportant une liste de footer
 */
public class FooterListEvent {

    private List<FooterDto> footers;

    public FooterListEvent(List<FooterDto> footers) {
        this.footers = footers;
    }

    public List<FooterDto> getFooters() {
        return footers;
    }

}
