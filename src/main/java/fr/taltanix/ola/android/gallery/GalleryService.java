/*
 * Declares the gallery media-list call and inherits the error-handler setter that controls how
 * failures surface.
 */
package fr.taltanix.ola.android.gallery;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.media.MediaDto;

import java.util.List;

import org.androidannotations.api.rest.RestClientErrorHandling;

public interface GalleryService extends RestClientErrorHandling {

    RestResponse<List<MediaDto>> getMedia();
}
