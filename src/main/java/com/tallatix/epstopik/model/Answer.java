/*
 * Immutable value: the constructor sets all three numbers once and there are no setters, so an
 * instance can be passed around or serialized without changing.
 */
package com.tallatix.epstopik.model;

import java.io.Serializable;

/**
 * The choice given on one question: the choice's position on the page, its id and whether it is
 * the correct one (1) or not.
 */
public class Answer implements Serializable {
    private final int position;
    private final int choiceId;
    private final int correct;

    /**
     * Stores the values as given, with no range or consistency checks.
     */
    public Answer(int position, int choiceId, int correct) {
        this.position = position;
        this.choiceId = choiceId;
        this.correct = correct;
    }

    public int getPosition() {
        return position;
    }

    public int getChoiceId() {
        return choiceId;
    }

    public int getCorrect() {
        return correct;
    }

    /**
     * The review marks an answer by its result, which is its correct flag.
     */
    public int getResultType() {
        return correct;
    }
}
