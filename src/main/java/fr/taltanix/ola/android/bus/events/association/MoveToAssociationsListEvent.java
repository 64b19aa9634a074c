/*
 * Holds its single flag from construction onward, and shouldShowList returns it unchanged.
 */
package fr.taltanix.ola.android.bus.events.association;

/**
 * Evenement Bus portant un flag
 */
public class MoveToAssociationsListEvent {
    private boolean flag;

    public MoveToAssociationsListEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean shouldShowList() {
        return flag;
    }
}
