/*
 * A VideoUploader whose upload runs on the background executor instead of the caller's thread, so
 * the callback is invoked on that background thread. create sets the inherited videoService to a
 * YoutubeTokenApiImpl for the given context.
 */
package fr.taltanix.ola.android.video.upload;

import android.content.Context;

import fr.taltanix.ola.android.oauth.YoutubeTokenApiImpl;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;

public final class ThreadSafeVideoUploader extends VideoUploader {

	private Context context;

	private ThreadSafeVideoUploader(final Context context) {
		this.context = context;
		initService();
	}

	public static ThreadSafeVideoUploader create(final Context context) {
		return new ThreadSafeVideoUploader(context);
	}

	private void initService() {
		super.videoService = new YoutubeTokenApiImpl(context);
	}

	@Override
	public void upload(final File videoFile, final VideoMetadata videoMetadata, final UploadCallback callback) {
		// Runs the upload in the background; errors go to the default uncaught exception handler
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

					@Override
					public void execute() {
						try {
							// The qualified super call runs the inherited synchronous upload from
							// inside the anonymous task.
							ThreadSafeVideoUploader.super.upload(videoFile, videoMetadata, callback);
						} catch (final Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
						}
					}
				});
	}

}
