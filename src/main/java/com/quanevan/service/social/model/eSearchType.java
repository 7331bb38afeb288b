/*
 * Four searchable kinds: book, lesson, exam and word_book.
 */
package com.quanevan.service.social.model;

public enum eSearchType {
    book, lesson, exam,word_book
}
