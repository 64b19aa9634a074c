/*
 * Receives the outcome of a question load: the decrypted list, or a failure.
 */
package fr.taltanix.ola.android.activity.quizz;

import fr.taltanix.ola.android.dto.jeux.UncryptedQuestions;

public interface QuestionsCallback {

	public void onLoaded(UncryptedQuestions questions);

	public void onError();

}
