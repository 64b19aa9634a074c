/*
 * Runs the base question loading on a background executor, so the network request and decryption
 * stay off the calling thread. The JeuxServiceImpl client is built from the context in the
 * constructor, before any load can run.
 */
package fr.taltanix.ola.android.activity.quizz;

import org.androidannotations.api.BackgroundExecutor;

import android.content.Context;

import fr.taltanix.ola.android.jeux.JeuxServiceImpl;

public final class ContextQuestionsLoader extends QuestionsLoader {

	private Context context;

	private ContextQuestionsLoader(Context context) {
		this.context = context;
		initClient();
	}

	public static ContextQuestionsLoader create(Context context) {
		return new ContextQuestionsLoader(context);
	}

	private void initClient() {
		this.restClient = new JeuxServiceImpl(context);

	}

	@Override
	public void loadQuestions(final int gameId, final QuestionsCallback callback) {

		// The callback is called on this worker thread, not the main thread. Any Throwable from
		// the load goes to the default uncaught-exception handler, so it is not lost on the
		// worker.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				
				try{
				
					ContextQuestionsLoader.super.loadQuestions(gameId, callback);
					
				} catch (Throwable th){
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
				}
			
			}
		});
	}

}
