package fr.taltanix.ola.android.api.classement;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

/**
 * Classement API
 */
public interface ClassementApi extends RestClientErrorHandling {

    /**
     *
     * @param type type of classement to retrieve
     * @return classements
     */
    RestResponse<List<ClassementDto>> fetchClassements(String type);

}
