/*
 * Bus event carrying an association and whether it is selected. Both values are set once in the
 * constructor and are only read back through the getters.
 */
package fr.taltanix.ola.android.bus.events.association;

import fr.taltanix.ola.android.dto.association.AssociationDto;

public class AssociationDetailsEvent {

    private AssociationDto association;

    private boolean selected;

    public AssociationDetailsEvent(AssociationDto association, boolean selected) {
        this.association = association;
        this.selected = selected;
    }

    public AssociationDto getAssociation() {
        return association;
    }

    public boolean hasSelection() {
        return selected;
    }
}
