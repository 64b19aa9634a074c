package fr.taltanix.ola.android.video.upload;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;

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
	private static final HttpTransport httpTransport = new NetHttpTransport();
	private static final JsonFactory jsonFactory = new JacksonFactory();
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

				final Video video = buildVideo(videoMetadata);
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

	public void doUpload(final OauthAccessToken oauth, final Video video, final File videoFile, final UploadCallback callback) throws IOException {
		BufferedInputStream videoStream = null;
		try {
			// Every request carries the OAuth token in its Authorization header
			final YouTube youtube = new YouTube.Builder(
					httpTransport,
					jsonFactory,
					new HttpRequestInitializer() {
						@Override
						public void initialize(final HttpRequest request) throws IOException {
							// The header is the token type, a space, then the token, for example
							// "Bearer abc".
							request.getHeaders().set("Authorization", Arrays.asList(new String[]{oauth.getTokenType() + " " + oauth.getAccessToken()}));
						}
					})
			.setApplicationName("OLA_FDJ").build();

			videoStream = new BufferedInputStream(new FileInputStream(videoFile));
			final InputStreamContent mediaFile = new InputStreamContent("video/*", videoStream);

			// Insert the video. The first argument lists the parts the request
			// sets and the response returns, the second is the video resource
			// with its metadata and the third is the video content.
			final YouTube.Videos.Insert videoInsert = youtube.videos().insert("snippet,statistics,status", video, mediaFile);

			// Disable direct media upload
			videoInsert.getMediaHttpUploader().setDirectUploadEnabled(false);

			callback.onSuccess(videoInsert.execute());

		} catch (final GoogleJsonResponseException e) {
			Log.e("VideoUpload: ", "Echec de l'upload de la vidéo", e);
			callback.onFailure();
		} finally {
			if (videoStream != null) {
				try {
					videoStream.close();
				} catch (final IOException e) {
					Log.w("VideoUpload: ", "Echec de la fermeture du fichier vidéo", e);
				}
			}
		}
	}

	/**
	 * Build an unlisted video object from the given metadata.
	 *
	 * @param videoMetadata
	 *            title, description and tags of the video.
	 * @return video object that will be uploaded.
	 */
	public Video buildVideo(final VideoMetadata videoMetadata) throws FileNotFoundException {

		final Video video = new Video();
		// Keep the video unlisted
		final VideoStatus status = new VideoStatus();
		status.setPrivacyStatus("unlisted");
		video.setStatus(status);

		// Add the snippet object property to the Video object.
		final VideoSnippet snippet = new VideoSnippet();

		final Calendar cal = Calendar.getInstance();
		// The current time is appended in Date.toString form, so identical metadata still yields
		// distinct descriptions. A null description becomes "null".
		snippet.setDescription(videoMetadata.getDescription() + " " + cal.getTime());
		snippet.setTitle(videoMetadata.getTitle());
		snippet.setTags(videoMetadata.getTags());

		video.setSnippet(snippet);

		return video;
	}
}
