/*
 * Declares the association calls: fetching the association list and posting a selection. Each call
 * returns its own response type, and the inherited setRestErrorHandler decides whether failures
 * are thrown or handed off.
 */
package fr.taltanix.ola.android.association;

import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.association.SelectionAssociationDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import org.androidannotations.api.rest.RestClientErrorHandling;

import java.util.List;

public interface AssociationService extends RestClientErrorHandling {

    RestResponse<List<AssociationDto>> getAssociations();

    SimpleResponse saveSelection(SelectionAssociationDto selection);

}
