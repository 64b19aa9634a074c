/*
 * Receives the uploaded Video on success, or a failure without details.
 */
package fr.taltanix.ola.android.video.upload;

import com.google.api.services.youtube.model.Video;

public interface UploadCallback {

	void onSuccess(Video video);
	void onFailure();
}
