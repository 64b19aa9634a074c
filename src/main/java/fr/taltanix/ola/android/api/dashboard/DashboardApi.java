package fr.taltanix.ola.android.api.dashboard;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.dashboard.FooterDto;
import fr.taltanix.ola.android.dto.dashboard.InstantGagnantDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.List;

/**
 * Dashboard API
 */
public interface DashboardApi extends RestClientErrorHandling {

    /**
     *
     * @return current instant gagnant
     */
    RestResponse<InstantGagnantDto> fetchInstantGagnant();

    /**
     *
     * @return the participations
     */
    SimpleResponse fetchParticipations();

    /**
     *
     * @return the footers of the application
     */
    RestResponse<List<FooterDto>> fetchFooters();

    /**
     *
     * @return the dashboard of the application
     */
    RestResponse<DashboardDto> fetchDashboard();
}
