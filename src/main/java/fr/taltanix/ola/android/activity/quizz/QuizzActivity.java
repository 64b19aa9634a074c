/*
 * Base quiz screen. setup binds the views and shows a loader. loadGame fetches the questions, and
 * onQuestionsLoaded prefetches their images on the main thread. When every fetch has reported
 * back, the loader is removed and startGame steps through the questions one at a time, each with
 * its own countdown. Subclasses judge each answer and call onAnswerCorrect, which adds a
 * time-based score (doubled on one random bonus question), or onAnswerWrong, which counts errors.
 * The last question answered wins; a timeout or too many errors loses. Both end the activity with
 * a DetailParticipationQuizzDto result, and setup must run before loadGame.
 */
package fr.taltanix.ola.android.activity.quizz;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.components.transformation.CircleTransformation;
import fr.taltanix.ola.android.dto.jeux.DetailParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.QuestionDto;
import fr.taltanix.ola.android.dto.jeux.UncryptedQuestions;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.util.Iterator;
import java.util.List;

public abstract class QuizzActivity extends BaseAppCompatActivity {

	/**
	 * 1-based number of the question on screen. It starts at 0 and is incremented before
	 * subclasses see each question.
	 */
	protected int questionNumber;

	private QuestionDto question;

	private int score;

	protected TextView questionView;

	protected ImageView questionImage;
	private LinearLayout loader;

	private boolean hasErrorView = false;

	/**
	 * Bound to the main looper, so results from the background loader thread can be moved back
	 * onto the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private TextView loadingText;

	private Iterator<QuestionDto> questionIterator;

	protected RelativeLayout container;

	/**
	 * At most two sounds play at once. The pool is released in onDestroy.
	 */
	private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

	private TextView scoreView;

	private View luckyFrameView;

	private int factorSoundId;

	private View confettiView;

	private TextView timerView;

	private TextView errorView;

	private int errorCount = 0;

	private long remainingTime;

	private CountDownTimer timer;

	/**
	 * The questionNumber of the bonus question, chosen uniformly from 1 to the number of
	 * questions.
	 */
	private int bonusIndex;

	private TextView toolbarText;

	private String gameId;

	/**
	 * Prefetch counters. The loader is dismissed once loadedCount plus failedCount equals
	 * expectedCount.
	 */
	private int loadedCount = 0;
	private int expectedCount = 0;

	private int failedCount = 0;

	/**
	 * A failed fetch counts as finished, like a success, so one missing image does not hold the
	 * loader forever.
	 */
	private Callback imageCallback = new Callback() {

		@Override
		public void onSuccess() {
			loadedCount++;
			hideLoaderIfDone();

		}

		@Override
		public void onError() {
			failedCount++;
			hideLoaderIfDone();
		}
	};

	private CircleTransformation imageTransform;

	private String seed;

	public void playSound(int id) {
		soundPool.play(id, 0.99f, 0.99f, 1, 0, 1f);
	}

	/**
	 * Cancelling the timer stops a pending onFinish from calling failGame after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		expectedCount = 0;
		failedCount = 0;
		loadedCount = 0;
		if (timer != null)
			timer.cancel();
		soundPool.release();

	}

	abstract protected void onQuestionShown(QuestionDto question);

	abstract protected void loadSounds(SoundPool soundPool);

	abstract protected int getMaxErrors();

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void hideLoaderIfDone() {

		// This check runs after every fetch callback, so the game starts exactly once, when the
		// last outstanding fetch reports back.
		if (loadedCount + failedCount == expectedCount) {
			loader.setVisibility(View.GONE);
			container.removeView(loader);
			startGame();
		}
	}

	public void setup(String gameId) {

		container = (RelativeLayout) findViewById(R.id.container);
		loader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_internal_loader, null);

		this.questionImage = (ImageView) findViewById(R.id.imageView);

		errorView = (TextView) findViewById(R.id.erreurView);

		this.loadingText = (TextView) loader.findViewById(R.id.textChargement);

		this.luckyFrameView = findViewById(R.id.cadreFacteurChance);
		this.confettiView = findViewById(R.id.facteur_chance_confetti);

		scoreView = (TextView) findViewById(R.id.scoreView);
		timerView = (TextView) findViewById(R.id.timerView);

		questionView = (TextView) findViewById(R.id.questionView);

		factorSoundId = soundPool.load(this, R.raw.factor_quizz, 1);

		loadSounds(soundPool);

		loader.setBackground(container.getBackground());

		loader.setVisibility(View.VISIBLE);
		// The loader covers the whole container, using the container's own background, until every
		// image is fetched.
		container.addView(loader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		this.gameId = gameId;

		this.hasErrorView = errorView != null;

		// This also binds toolbarText, which loadGame writes to.
		scheduleCleanup();

		imageTransform = new CircleTransformation(2, Color.WHITE);
	}

	/**
	 * Uses the same imageTransform as preloadImages for the current question's right or wrong
	 * image.
	 */
	protected RequestCreator buildImageRequest(boolean right) {
		RequestCreator request = Picasso.with(getBaseContext())

		.load(UrlBuilder.gameUrl(gameId, right ? question.getImageOk() : question.getImageKo()))

		.transform(imageTransform);
		return request;
	}

	public void scheduleCleanup() {
		View view = findViewById(R.id.backButton);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		toolbarText = (TextView) findViewById(R.id.backToolbarText);

	}

	@Override
	public void onBackPressed() {
		// Cancelling first keeps a running countdown from calling failGame after the player has
		// left.
		if (timer != null)
			timer.cancel();
		super.onBackPressed();
	}

	protected void loadGame(final JeuDetailleDto game) {
		loadingText.setText("Chargement du jeu");

		toolbarText.setText(game.getName());

		// The loader calls back off the main thread. onQuestionsLoaded posts its view work to
		// mainHandler, while onError calls showToast from the worker thread.
		ContextQuestionsLoader.create(this).loadQuestions(game.getIdentifiant(), new QuestionsCallback() {

			@Override
			public void onLoaded(UncryptedQuestions questions) {
				onQuestionsLoaded(questions);
			}

			@Override
			public void onError() {
				showToast("Impossible de charger le jeu...");
			}
		});

	}

	public void onQuestionsLoaded(final UncryptedQuestions questions) {

		Runnable task = new Runnable() {

			public void run() {
				loadingText.setText("Chargement des images");
				List<QuestionDto> questionList = questions.getQuestions();
				seed = questions.getSeed();
				// Math.random() is in [0, 1). With 5 questions the product is 0 to 4.99, the cast
				// gives 0 to 4, and the +1 gives 1 to 5.
				bonusIndex = (int) (Math.random() * (questionList.size())) + 1;

				questionIterator = questionList.iterator();
				preloadImages(questionList);
				mainHandler.removeCallbacks(this);
			}
		};

		mainHandler.post(task);
	}

	private void preloadImages(List<QuestionDto> questionList) {
		// Held one above the real total while requests are issued, since cached images report
		// back immediately.
		expectedCount++;
		// Example: a question with a main image and both answer images, then one with only a main
		// image. expectedCount goes 1, 2, 4, 5, then drops to 4 after the loop.
		for (QuestionDto question : questionList) {

			if (question.getImage() != null) {

				expectedCount++;

				Picasso.with(getBaseContext())

				.load(UrlBuilder.gameUrl(gameId, question.getImage()))

				.fetch(imageCallback);

				if (question.getImageKo() != null && question.getImageOk() != null) {
					expectedCount += 2;
					Picasso.with(getBaseContext())

					.load(UrlBuilder.gameUrl(gameId, question.getImageKo()))

					.transform(imageTransform)

					.fetch(imageCallback);

					Picasso.with(getBaseContext())

					.load(UrlBuilder.gameUrl(gameId, question.getImageOk()))

					.transform(imageTransform)

					.fetch(imageCallback);
				}

			} else {
				Log.w("AVA", "QuizzActitivty no image for question: " + question.getId());
			}
		}
		// This removes the hold added at the start. If every callback has already arrived, the sum
		// now matches and this call dismisses the loader.
		expectedCount--;
		if (expectedCount > 0)
			hideLoaderIfDone();
	}

	protected void loadImage() {

		String gameUrl = UrlBuilder.gameUrl(gameId, question.getImage());
		Log.d("AVA", "loadImage: " + gameUrl);

		if (gameUrl != null) {
			Picasso.with(getBaseContext())

			.load(gameUrl)

			.into(questionImage, new Callback() {

				@Override
				public void onSuccess() {
					showImage();
				}

				@Override
				public void onError() {
					hideImage();
				}
			});
		} else {

			hideImage();
		}

		// Each question starts with the full time limit and a new countdown.
		this.remainingTime = getTimeLimitMs();

		startTimer();
	}

	protected void hideImage() {

	}

	protected void showImage() {

	}

	protected void startGame() {
		score = 0;
		showNextQuestion();
	}

	private void showNextQuestion() {

		// The previous countdown is stopped before the next question is set up. questionNumber is
		// incremented before applyBonusState compares it with bonusIndex.
		cancelTimer();

		this.question = questionIterator.next();

		// The error count is kept per question, so getMaxErrors is a limit on each question.
		this.errorCount = 0;

		updateScore();

		this.questionNumber++;

		loadImage();

		applyBonusState(questionNumber == bonusIndex);

		onQuestionShown(question);

		updateErrorText();
	}

	private void updateScore() {
		scoreView.setText(score + "");
	}

	abstract protected int computeScore(long elapsedTime);

	private void applyBonusState(boolean applied) {

		if (applied)
			playSound(factorSoundId);

		luckyFrameView.setVisibility(applied ? View.VISIBLE : View.INVISIBLE);
		confettiView.setVisibility(applied ? View.VISIBLE : View.INVISIBLE);

		onBonusChanged(applied);
	}

	private void cancelTimer() {
		if (this.timer != null)
			this.timer.cancel();
	}

	private void startTimer() {

		// Handler() uses this thread's looper, so the posted start runs after this method returns.
		// By then timer already holds the new instance created below.
		final Runnable r = new Runnable() {

			@Override
			public void run() {
				timer.start();
			}
		};
		final Handler h = new Handler();
		h.post(r);

		updateTimerText();

		// Ticks every 10 ms and keeps remainingTime current, because onAnswerCorrect scores with
		// it.
		this.timer = new CountDownTimer(remainingTime, 10) {

			@Override
			public void onTick(long millisUntilFinished) {
				remainingTime = millisUntilFinished;
				updateTimerText();
			}

			@Override
			public void onFinish() {
				remainingTime = 0;
				h.removeCallbacks(r);

				updateTimerText();
				failGame();
			}

		};
	}

	abstract protected int getTimeLimitSeconds();

	private void updateErrorText() {

		if (hasErrorView) {
			errorView.setText(errorCount + " / " + getMaxErrors());
		}

	}

	private void updateTimerText() {
		// remainingTime / 1000 is integer division. For example, 12345 ms gives 12 + .49 = 12.49,
		// which rounds to 12, and 900 ms shows 0.
		int value = (int) Math.round(remainingTime / 1000 + .49);

		timerView.setText(value + "\"");
	}

	protected int getTimeLimitMs() {
		return 1000 * getTimeLimitSeconds();
	}

	protected void onAnswerCorrect() {

		// The local score hides the field. For example, computeScore returning 8000 on the bonus
		// question adds 16000.
		long score = computeScore(remainingTime);
		if (questionNumber == bonusIndex)
			score *= 2;
		this.score += score;

		updateScore();

		if (questionIterator.hasNext()) {
			showNextQuestion();
		} else {
			finishGame();
		}
	}

	protected void onAnswerWrong() {
		this.errorCount += 1;

		updateErrorText();

		if (errorCount >= getMaxErrors()) {

			failGame();
		}
	}

	private void finishGame() {
		onGameWon();
		cancelTimer();

		// completed is 0 for a win.
		setResult(RESULT_OK, buildResultIntent(0));
		finish();
	}

	/**
	 * completed is 0 for a win and -1 for a loss. A loss does not count the current question, so
	 * losing on question 3 with bonusIndex 2 reports 2 answered and raisedBonus true.
	 */
	private Intent buildResultIntent(int completed) {
		int nbAnswered = questionNumber;
		DetailParticipationQuizzDto result = new DetailParticipationQuizzDto();
		result.setNumBonus(bonusIndex);
		result.setRaisedBonus(nbAnswered >= bonusIndex);
		result.setCompleted(completed);
		result.setScore(score);
		result.setSeed(seed);
		result.setNbAnswered(completed == -1 ? nbAnswered - 1 : nbAnswered);
		return new Intent().putExtra("result", result);
	}

	private void failGame() {
		onGameLost();
		cancelTimer();
		// A loss also returns RESULT_OK. The outcome is carried only by completed being -1.
		setResult(RESULT_OK, buildResultIntent(-1));
		finish();
	}

	protected void onGameWon() {

	}

	protected void onGameLost() {

	}

	protected void onBonusChanged(boolean applied) {

	}

}
