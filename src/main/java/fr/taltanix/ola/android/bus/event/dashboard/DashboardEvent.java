package fr.taltanix.ola.android.bus.event.dashboard;

import fr.taltanix.ola.android.dto.dashboard.DashboardDto;

/**
 * Evènement comportant les données de tableau de bord de l'utilisateur
 */
public class DashboardEvent {

    private DashboardDto dashboard;

    /**
     * The dashboard is stored as given, not copied, and may be null.
     */
    public DashboardEvent(DashboardDto dashboard) {
        this.dashboard = dashboard;
    }

    public DashboardDto getDashboard() {
        return dashboard;
    }

}
