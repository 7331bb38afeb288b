/*
 * Wraps a list of word book ids; the list is stored by reference, not copied, so it is serialized
 * as it stands when the body is sent.
 */
package com.quanevan.service.media.model.gson;

import java.util.List;

/** Body of Collect/WordBook: {"WordBooksArgu": {"wordBookIds": [...]}}. */
public class gson_WordBooksArgu {
    public WordBooksArgu WordBooksArgu = new WordBooksArgu();

    public gson_WordBooksArgu(List<Integer> wordBookIds) {
        WordBooksArgu.wordBookIds = wordBookIds;
    }

    public static class WordBooksArgu {
        public List<Integer> wordBookIds;
    }
}
