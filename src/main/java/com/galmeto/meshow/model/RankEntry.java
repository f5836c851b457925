/*
 * Serializable leaderboard row holding a rank, a score and a name, all fixed at construction.
 */
package com.galmeto.meshow.model;

import java.io.Serializable;

public final class RankEntry implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    private int rank;

    private int score;

    private String name;

    public RankEntry(final int rank, final int score, final String name) {
        this.rank = rank;
        this.score = score;
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    @Override
    public int compareTo(final Object another) {
        // Sorts by rank ascending. Comparing rank 2 with rank 5 gives -1, and rank 5 with rank 2
        // gives 1. The argument must be a RankEntry, or the cast throws ClassCastException.
        return (((RankEntry) another).rank > rank) ? -1 : 1;
    }

}
