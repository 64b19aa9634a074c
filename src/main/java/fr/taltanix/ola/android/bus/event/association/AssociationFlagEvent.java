package fr.taltanix.ola.android.bus.event.association;

/**
 * Evenement Bus portant un flag
 */
public class AssociationFlagEvent {
    /**
     * Set once in the constructor; there is no setter.
     */
    private boolean flag;

    public AssociationFlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
