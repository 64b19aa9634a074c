/*
 * Carries a quiz participation state under one-letter JSON keys, each field bound to its letter by
 * @SerializedName, so the field names never appear in the JSON.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetailParticipationQuizzDto implements Serializable {

    @SerializedName(value = "s")
    private int score;

    @SerializedName(value = "a")
    private int nbAnswered;

    @SerializedName(value = "b")
    private int numBonus;

    /**
     * False when r is missing.
     */
    @SerializedName(value = "r")
    private boolean raisedBonus;

    /**
     * An int rather than a boolean, read from key c; absent, it is 0.
     */
    @SerializedName(value = "c")
    private int completed;

    /**
     * The seed uses key j, not s, which in this class holds the score.
     */
    @SerializedName(value = "j")
    private String seed;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNbAnswered() {
        return nbAnswered;
    }

    public void setNbAnswered(int nbAnswered) {
        this.nbAnswered = nbAnswered;
    }

    public int getNumBonus() {
        return numBonus;
    }

    public void setNumBonus(int numBonus) {
        this.numBonus = numBonus;
    }

    public boolean isRaisedBonus() {
        return raisedBonus;
    }

    public void setRaisedBonus(boolean raisedBonus) {
        this.raisedBonus = raisedBonus;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }
}
