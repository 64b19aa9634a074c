package fr.taltanix.ola.android.video.upload;

import com.google.a.b.a.a.f;

/**
 * onSuccess receives the result of the insert call; onFailure carries no detail.
 */
public interface UploadCallback {

	void onSuccess(f video);
	void onFailure();
}
