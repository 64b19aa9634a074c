package fr.taltanix.ola.android.video.upload;

import android.util.Log;

import com.google.a.a.b.a.e;
import com.google.a.a.b.o;
import com.google.a.a.b.q;
import com.google.a.a.b.v;
import com.google.a.a.b.x;
import com.google.a.b.a.a.f;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.oauth.OauthAccessToken;
import fr.taltanix.ola.android.oauth.YoutubeTokenApi;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

public class VideoUploader {

	/**
	 * Both fields are static and shared by every uploader instance.
	 */
	private static final v httpTransport = new e();
	private static final com.google.a.a.c.c jsonFactory = new com.google.a.a.c.a.a_2();
	/**
	 * Must be set before upload runs; the subclass assigns it in its constructor.
	 */
	YoutubeTokenApi videoService;

	/**
	 * Failures are logged and reported through onFailure. When the token response is not OK, the
	 * method returns without calling either callback method.
	 */
	public void upload(final File videoFile, final VideoMetadata videoMetadata, final UploadCallback callback) {
		try {
			final RestResponse<OauthAccessToken> response = videoService.getYoutubeToken();
			if (ResponseUtils.isOk(response)) {

				final f video = buildVideo(videoMetadata);
				doUpload(response.getBody(), video, videoFile, callback);
			}
		} catch (final IOException e) {
			Log.e("VideoUpload: ", "Echec de l'upload de la vidéo", e);
			callback.onFailure();
		}
		catch (final Throwable e) {
			Log.e("VideoUpload: ", "Echec de l'upload de la vidéo", e);
			callback.onFailure();
		}
	}

	public void doUpload(final OauthAccessToken oauth, final f video, final File videoFile, final UploadCallback callback) throws IOException {
		try {
			// Every request carries the OAuth token in its Authorization header
			final com.google.a.b.a.a_2 youtube = new com.google.a.b.a.a_2.a_3(
					httpTransport,
					jsonFactory,
					new q() {
						@Override
						public void a(final o request) throws IOException {
							// The header is the token type, a space, then the token, for example
							// "Bearer abc".
							request.g().d("Authorization", Arrays.asList(new String[]{oauth.getTokenType() + " " + oauth.getAccessToken()}));
						}
					})
			.i("OLA_FDJ").a();

			final x mediaFile = new x("video/*", new BufferedInputStream(new FileInputStream(videoFile)));

			// Insert the video. The first argument lists the parts the request
			// sets and the response returns, the second is the video resource
			// with its metadata and the third is the video content.
			final com.google.a.b.a.a_2.b_2.a_3 videoInsert = youtube.i().a("snippet,statistics,status", video, mediaFile);
			videoInsert.a("YOUR_API_KEY");

			// Disable direct media upload
			videoInsert.b().a(false);

			callback.onSuccess(videoInsert.f());

		} catch (final com.google.a.a.a.a.b_2 e) {
			Log.e("VideoUpload: ", "Echec de l'upload de la vidéo", e);
			callback.onFailure();
		}
	}

	/**
	 * Build an unlisted video object from the given metadata.
	 *
	 * @param videoMetadata
	 *            title, description and tags of the video.
	 * @return video object that will be uploaded.
	 */
	public f buildVideo(final VideoMetadata videoMetadata) throws FileNotFoundException {

		final f video = new f();
		// Keep the video unlisted
		final com.google.a.b.a.a.x status = new com.google.a.b.a.a.x();
		status.a("unlisted");
		video.a(status);

		// Add the snippet object property to the Video object.
		final com.google.a.b.a.a.v snippet = new com.google.a.b.a.a.v();

		final Calendar cal = Calendar.getInstance();
		// The current time is appended in Date.toString form, so identical metadata still yields
		// distinct descriptions. A null description becomes "null".
		snippet.b(videoMetadata.getDescription() + " " + cal.getTime());
		snippet.a(videoMetadata.getTitle());
		snippet.a(videoMetadata.getTags());

		video.a(snippet);

		return video;
	}
}
