/*
 * Concrete media-list RestResponse type, usable as a Class argument to RestTemplate.exchange.
 */
package fr.taltanix.ola.android.gallery.response;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.media.MediaDto;

import java.util.List;

public class MediaListResponse extends RestResponse<List<MediaDto>> {}
