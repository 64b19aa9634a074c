/*
 * Binds RestResponse to a list of JeuSimpleDto, so a list-of-games response has one class to
 * reference.
 */
package fr.taltanix.ola.android.jeux.responses;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;

import java.util.List;

public class JeuSimpleListResponse extends RestResponse<List<JeuSimpleDto>> {
}
