package fr.taltanix.ola.android.bus.event.association;

import fr.taltanix.ola.android.dto.association.AssociationDto;

/**
 * Bus event pairing an association with whether it was selected or deselected; both are fixed at
 * construction.
 */
public class AssociationSelectedEvent {

    private AssociationDto association;

    private boolean selected;

    public AssociationSelectedEvent(AssociationDto association, boolean selected) {
        this.association = association;
        this.selected = selected;
    }

    public AssociationDto getAssociation() {
        return association;
    }

    public boolean isSelected() {
        return selected;
    }
}
