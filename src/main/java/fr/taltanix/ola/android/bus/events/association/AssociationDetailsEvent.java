package fr.taltanix.ola.android.bus.events.association;

import fr.taltanix.ola.android.dto.association.AssociationDto;

/**
 * Evenement demandant l'affichage du détail d'une association
 */
public class AssociationDetailsEvent {

    private AssociationDto association;

    /**
     * Whether the user's profile already has an association; with true the details page hides its
     * select button.
     */
    private boolean hasSelection;

    public AssociationDetailsEvent(AssociationDto association, boolean hasSelection) {
        this.association = association;
        this.hasSelection = hasSelection;
    }

    public AssociationDto getAssociation() {
        return association;
    }

    public boolean hasSelection() {
        return hasSelection;
    }

}
