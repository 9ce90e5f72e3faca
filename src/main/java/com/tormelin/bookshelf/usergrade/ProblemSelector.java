package com.tormelin.bookshelf.usergrade;

/**
 * The choice of a problem for feedback, which a "toselectproblem" link makes.
 */
public final class ProblemSelector {
    private ProblemSelector() {
    }

    /** A page that takes the chosen problem. */
    public interface ProblemHandler {
        void setProblem(String problem);
    }
}
