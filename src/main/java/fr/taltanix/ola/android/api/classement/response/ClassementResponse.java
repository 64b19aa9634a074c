package fr.taltanix.ola.android.api.classement.response;

import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.List;

/**
 * Represents the response of a GET classements request
 */
public class ClassementResponse extends RestResponse<List<ClassementDto>> {
}
