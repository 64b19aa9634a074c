/*
 * Runs a true/false quiz on top of QuizzActivity. Each shown question randomly decides which of
 * the two image buttons is the right one, colours the background and loads the button images. A
 * tap on either button plays the win or lose sound and reports the answer back to the parent.
 */
package fr.taltanix.ola.android.activity.quizz.tinder;

import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.quizz.QuizzActivity;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.QuestionDto;

public class QuizzTinderBase
    extends QuizzActivity
{

    JeuDetailleDto jeu;
    ImageView trueButton;
    ImageView falseButton;
    View cardEffect;
    // 0: the "true" button is the right answer, 1: the "false" button is
    private int answerIndex = 0;
    private int looseSoundId;
    private int winSoundId;

    /**
     * Runs from onViewChanged once the views are bound. It passes the mode name and the game taken
     * from the intent to the parent.
     */
    public void afterViews() {
        setup("tinder");
        loadGame(jeu);
    }

    @Override
    protected int getMaxErrors() {
        return 1;
    }

    @Override
    protected void loadSounds(SoundPool soundPool) {
        // The returned sound ids stay in fields so that next and setImage can play them later.
        looseSoundId = soundPool.load(this, R.raw.tinder_loose, 1);
        winSoundId = soundPool.load(this, R.raw.tinder_win, 1);
    }
    
    @Override
    protected void onQuestionShown(QuestionDto currentQuestion) {
        // Math.round on a value in [0, 1) gives 0 below 0.5 and 1 from 0.5 up, so each button is
        // the right one about half the time.
        answerIndex = ((int) Math.round(Math.random()));
        
        if(currentQuestion.getFond() != null && currentQuestion.getFond().length() > 0){
        	try {
        		// The question's fond value is read as a hex colour without its "#". A value that
        		// fails to parse falls back to the same default colour used when fond is empty.
        		container.setBackgroundColor(Color.parseColor("#" + currentQuestion.getFond()));
			} catch (Exception e) {
				e.printStackTrace();
				container.setBackgroundColor(Color.parseColor("#3598DB"));				
			}
        } else {
			container.setBackgroundColor(Color.parseColor("#3598DB"));
        }
        
        container.invalidate();
        
        // The boolean passed in is true exactly for the button that answerIndex marks as right.
        // For example, when answerIndex is 1 the false button gets true and the true button gets
        // false.
        buildImageRequest((answerIndex == 1)).into(falseButton);
        buildImageRequest((answerIndex == 0 ? true : false)).into(trueButton);
        // The total shown is fixed at 10, whatever the number of questions in the game.
        questionView.setText(questionNumber + " / 10");
    }
    
    @Override
    protected void hideImage() {
        super.hideImage();
        cardEffect.setVisibility(View.GONE);
        // INVISIBLE keeps the image's layout space, while GONE removes the card effect from the
        // layout.
        questionImage.setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void showImage() {
        super.showImage();
        cardEffect.setVisibility(View.VISIBLE);
        questionImage.setVisibility(View.VISIBLE);
    }
    

    @Override
    protected int getTimeLimitSeconds() {
        return 5;
    }

    @Override
    protected int computeScore(long elapsedTime) {
        // The result is linear in elapsedTime. For example, 2425 ms gives 2425 / 4850 × 9090 =
        // 4545, and the cast truncates any fraction.
        return (int) (elapsedTime / 4850.0F * 9090.0F);
    }

    @Override
    protected void onBonusChanged(boolean bonus) {
        // The card effect is hidden while a bonus is active and shown again when it ends.
        if (bonus) {
            cardEffect.setVisibility(View.GONE);
        } else {
            cardEffect.setVisibility(View.VISIBLE);
        }
        super.onBonusChanged(bonus);
    }

    public void next() {
        // answerIndex 0 means the true button is right, so this handler wins on 0 and loses on 1.
        // setImage below is its mirror.
        if (answerIndex == 0) {
            playSound(winSoundId);
            onAnswerCorrect();
        } else {
            playSound(looseSoundId);
            onAnswerWrong();
        }
    }

    public void setImage() {
        if (answerIndex == 1) {
            playSound(winSoundId);
            onAnswerCorrect();
        } else {
            playSound(looseSoundId);
            onAnswerWrong();
        }
    }

}
