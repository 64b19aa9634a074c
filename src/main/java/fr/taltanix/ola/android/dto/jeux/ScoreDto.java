package fr.taltanix.ola.android.dto.jeux;

/**
 * Result of a game participation: points earned, gain and total score.
 */
public class ScoreDto {
    private int point;
    private int gain;
    private int score;

    public int getPoint() {
        return point;
    }

    public int getGain() {
        return gain;
    }

    public int getScore() {
        return score;
    }
}
