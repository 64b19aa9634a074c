/*
 * Fetches a game's encrypted question set through the JeuxService client, decrypts it with the
 * seed from the response, and parses the JSON into QuestionDto objects. It then shuffles them and
 * hands them, with the seed, to the callback. A subclass must assign restClient before
 * loadQuestions runs.
 */
package fr.taltanix.ola.android.activity.quizz;

import org.springframework.core.NestedRuntimeException;

import android.util.Log;

import com.google.common.reflect.TypeToken;
import com.google.gson.GsonBuilder;

import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.jeux.JeuxService;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.jeux.CryptedQuestions;
import fr.taltanix.ola.android.dto.jeux.QuestionDto;
import fr.taltanix.ola.android.dto.jeux.UncryptedQuestions;
import fr.taltanix.ola.android.crypto.CryptUtils;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuestionsLoader {

	protected JeuxService restClient;

	/**
	 * Runs synchronously on the calling thread. A failed request or non-OK response calls onError. A
	 * decryption or parsing failure calls onError.
	 */
	public void loadQuestions(int gameId, QuestionsCallback callback) {
		
		// Errors that reach this handler are only logged under the "REST" tag and are not passed
		// to the callback.
		this.restClient.setRestErrorHandler(new ApiErrorHandler() {
			
			@Override
			protected void handleError(NestedRuntimeException error) {
				Log.e("REST",error.getMessage());
				
			}
		});
		RestResponse<CryptedQuestions> resp = restClient.getQuestions(gameId);
		if (ResponseUtils.isOk(resp)) {
			CryptedQuestions response = resp.getBody();
			
			try{
			String unencrypted = CryptUtils.decrypt(response.getSeed(), response.getQuestions()).trim();
			
			GsonBuilder gson = new GsonBuilder();		
			
			List<QuestionDto> questions = gson.create().fromJson(unencrypted, new TypeToken<ArrayList<QuestionDto>>() {
			}.getType());
			
			// The questions are shuffled, so each load gives a new order. The seed is passed on
			// unchanged with the list.
			Collections.shuffle(questions);
			callback.onLoaded(new UncryptedQuestions(response.getSeed(), questions));
			}catch(Exception e){
				callback.onError();
			}

		} else {
			callback.onError();
		}

	}
}
