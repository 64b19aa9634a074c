package fr.taltanix.ola.android.bus.events.association;

/**
 * Evenement demandant le retour à la liste des associations
 */
public class MoveToAssociationsListEvent {

    /**
     * With true the list is reloaded when it is shown again, as after a saved selection.
     */
    private boolean showList;

    public MoveToAssociationsListEvent(boolean showList) {
        this.showList = showList;
    }

    public boolean shouldShowList() {
        return showList;
    }

}
