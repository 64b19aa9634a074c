package fr.taltanix.ola.android.gallery;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.media.MediaDto;

import java.util.List;

/**
 * getMedia may return null when a registered error handler takes the failure.
 */
public interface GalleryService extends a.a.a.b.a_2 {

    RestResponse<List<MediaDto>> getMedia();
}
