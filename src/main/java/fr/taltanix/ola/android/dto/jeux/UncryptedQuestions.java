/*
 * Pairs a seed with its question list; the constructor keeps the given list itself, so later
 * changes to it show here.
 */
package fr.taltanix.ola.android.dto.jeux;

import java.util.List;

public class UncryptedQuestions {

    private String seed;

    private List<QuestionDto> questions;

    public UncryptedQuestions(String seed, List<QuestionDto> questions) {
        this.seed = seed;
        this.questions = questions;
    }

    public String getSeed() {
        return seed;
    }

    public List<QuestionDto> getQuestions() {
        return questions;
    }
}
