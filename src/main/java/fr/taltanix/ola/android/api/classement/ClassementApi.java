package fr.taltanix.ola.android.api.classement;

import a.a.a.b.a_2;

import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

/**
 * Classement API
 */
public interface ClassementApi extends a_2 {

    /**
     *
     * @param type type of classement to retrieve
     * @return classements
     */
    RestResponse<List<ClassementDto>> fetchClassements(String type);

}
