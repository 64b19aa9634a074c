/*
 * Hangman quiz. For each question the player picks letters from a dispenser in answer order, with
 * the first letter shown from the start. resolve checks each pick against the next expected
 * letter. A correct pick reveals more of the answer and puts a replacement letter in the
 * dispenser; a wrong pick counts an error, and five errors on one question lose the game. The
 * answer view keeps spaces, apostrophes, ampersands and hyphens visible and masks unrevealed
 * letters with dots.
 */
package fr.taltanix.ola.android.activity.quizz.pendu;

import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.quizz.QuizzActivity;
import fr.taltanix.ola.android.components.quizz.LetterCell;
import fr.taltanix.ola.android.components.quizz.LetterDispenser;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.QuestionDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class QuizzPenduBase extends QuizzActivity implements LetterCell.LetterResolver {

	JeuDetailleDto game;

	LetterDispenser letterDispenser;

	TextView answerView;

	RelativeLayout relativeContainer;

	private String answer;

	private int answerIndex = 0;

	private int okSoundId;

	private int nokSoundId;

	/**
	 * Pool of decoy letters. It is reset for each question and shrunk by buildLetterChoices.
	 */
	private static String alphabet = "abcdefghijklmnopqrstuvwxyz";

	private static final List<Character> specialChars = Arrays.asList(' ', '\'', '&', '-');

	private String fullAnswer;

	private int answerLength;

	private int looseSoundId;

	private int winSoundId;

	public void initViews() {
		super.setup("pendu");
		letterDispenser.setResolver(this);
		loadGame(game);
	}

	@Override
	protected int getMaxErrors() {
		return 5;
	}
	
	@Override
	protected void loadSounds(SoundPool soundPool) {
		
		
		okSoundId = soundPool.load(this, R.raw.pendu_lettre_ok, 1);
		nokSoundId = soundPool.load(this, R.raw.pendu_lettre_nok, 1);
		
		winSoundId = soundPool.load(this, R.raw.pendu_win, 1);
		looseSoundId = soundPool.load(this, R.raw.pendu_loose, 1);
		
	}

	@Override
	protected void onQuestionShown(QuestionDto question) {

		// Only a colour string of 1 to 7 characters is used. Anything else gives the default blue.
		if (question.getFond() != null && question.getFond().length() > 0 && question.getFond().length() <= 7)
			container.setBackgroundColor(Color.parseColor(question.getFond()));
		else
			container.setBackgroundColor(Color.parseColor("#3598DB"));

		container.invalidate();
		// answer is lower-cased and stripped of the special characters for matching, while fullAnswer
		// keeps them for display. "Rock-n Roll" gives "rocknroll".
		answer = question.getReponse().toLowerCase();
		fullAnswer = answer;
		answer = answer.replaceAll("[ '&-]", "");

		// The first letter starts revealed, so the choices are built from the rest of the answer.
		answerIndex = 1;

		alphabet = "abcdefghijklmnopqrstuvwxyz";
		int numberOfLetters = 14;

		List<Character> letters = buildLetterChoices(answer.substring(answerIndex), numberOfLetters);

		letterDispenser.setLetters(letters);

		updateAnswerView(answerIndex);

		questionView.setText(questionNumber +" / 5");
	}

	@Override
	protected void hideImage() {
		super.hideImage();

		questionImage.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void showImage() {
		super.showImage();

		questionImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the letter that replaces the one picked, or null after a wrong pick. After a correct
	 * pick the replacement is the answer letter 13 places past the new index, so the dispenser
	 * keeps holding the next 14 needed letters. For example, after answer[1] is picked, answer[15]
	 * comes in. Once no answer letter remains at that position, the replacement is a random decoy.
	 */
	@Override
	public Character resolve(Character character) {
		Character next = null;
		if (character.equals(answer.charAt(answerIndex))) {
			playSound(okSoundId);
			answerIndex += 1;
			updateAnswerView(answerIndex);

			// On the last letter, onAnswerCorrect can move to the next question, which resets
			// answer and answerIndex. The replacement below is then taken from the new answer.
			if (answerIndex >= answer.length()) {
				onAnswerCorrect();
			}

			if (alphabet.length() > 0)

				next = answer.length() > answerIndex + 14 - 1 ? answer.charAt(answerIndex
						+ 14 - 1) : alphabet.charAt((int) (Math.random() * alphabet.length()));
			else
				next = answer.length() > answerIndex + 14 - 1 ? answer.charAt(answerIndex
						+ 14 - 1) : "abcdefghijklmnopqrstuvwxyz".charAt((int) (Math.random() * "abcdefghijklmnopqrstuvwxyz"
						.length()));

		} else {
			playSound(nokSoundId);
			onAnswerWrong();
		}

		return next;
	}

	/**
	 * nbAnswered counts letters only; the loop turns it into a position in fullAnswer by skipping
	 * special characters before each letter. For example, "rock-n roll" with 5 answered gives an
	 * offset of 6, shown as "rock-n ....".
	 */
	private void updateAnswerView(int nbAnswered) {
		int len = fullAnswer.length();
		int nbChar = 0;
		int offset = 0;

		while (nbChar < nbAnswered) {
			while (specialChars.contains(fullAnswer.charAt(offset))) {
				offset += 1;
			}

			nbChar += 1;
			offset += 1;
		}

		StringBuilder answerRead = new StringBuilder();
		for (int i = 0; i < len; i += 1) {
			if (i < offset)
				answerRead.append(fullAnswer.charAt(i));
			else if (specialChars.contains(fullAnswer.charAt(i)))
				answerRead.append(fullAnswer.charAt(i));
			else
				answerRead.append(".");
		}
		answerView.setText(answerRead.toString());

	}

	/**
	 * Takes the first n needed letters in order and removes one occurrence of each needed letter
	 * from alphabet, so decoys avoid them while the pool lasts. It fills the rest with random
	 * decoys, which may repeat, and falls back to the full alphabet when the pool is empty. For
	 * example, "ock" gives o, c and k plus 11 decoys from the 23 other letters, then shuffles
	 * them.
	 */
	private List<Character> buildLetterChoices(String minLetters, int n) {
		answerLength = minLetters.length();
		List<Character> result = new ArrayList<Character>(n);

		for (int i = 0; i < minLetters.length(); i += 1) {
			alphabet = alphabet.replaceFirst(Pattern.quote(minLetters.substring(i, i + 1)), "");
		}

		for (int i = 0; i < n; i += 1) {
			if (i < minLetters.length()) {
				result.add(minLetters.charAt(i));
			} else if (alphabet.length() > 0) {

				result.add(alphabet.charAt((int) (Math.random() * alphabet.length())));
			} else {
				result.add("abcdefghijklmnopqrstuvwxyz".charAt((int) (Math.random() * "abcdefghijklmnopqrstuvwxyz".length())));
			}
		}
		Collections.shuffle(result);
		return result;
	}

	@Override
	protected int getTimeLimitSeconds() {
		return 20;
	}

	@Override
	protected int computeScore(long remainingTime) {

		// The limit shrinks by 100 ms per letter to find. With 10 letters it is 19000 ms, so 9500
		// ms left gives 0.5 × 16666 = 8333.
		return (int) (remainingTime / (float) (getTimeLimitMs()-answerLength*100) * 16666);
	}
	
	@Override
	protected void onGameWon() {
		playSound(winSoundId);
		
	}
	
	@Override
	protected void onGameLost() {
		playSound(looseSoundId);
		
	}


	@Override
	protected void onBonusChanged(boolean applied) {

		getResources();

		super.onBonusChanged(applied);

	}

}
