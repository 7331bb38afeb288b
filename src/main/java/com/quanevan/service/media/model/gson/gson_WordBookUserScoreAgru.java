/*
 * Holds a word-book score body; the two-argument constructor scores without a word, and the
 * three-argument one chains to it and adds the word.
 */
package com.quanevan.service.media.model.gson;

/** Body of the word-book score posts: {"WordBookUserScoreAgru": {"userId", "wordId"?, "score"}}. */
public class gson_WordBookUserScoreAgru {
    public WordBookUserScoreAgru WordBookUserScoreAgru = new WordBookUserScoreAgru();

    public gson_WordBookUserScoreAgru(String userId, int score) {
        WordBookUserScoreAgru.userId = userId;
        WordBookUserScoreAgru.score = score;
    }

    /**
     * Calls the shorter constructor first so userId and score are set in one place; without this
     * constructor wordId stays null.
     */
    public gson_WordBookUserScoreAgru(String userId, String wordId, int score) {
        this(userId, score);
        WordBookUserScoreAgru.wordId = wordId;
    }

    public static class WordBookUserScoreAgru {
        public String userId;
        public String wordId;
        public int score;
    }
}
