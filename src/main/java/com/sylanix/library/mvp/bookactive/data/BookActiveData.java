package com.sylanix.library.mvp.bookactive.data;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

/**
 * A book's page in the library: its archive, how often it was read, which steps it has (word
 * preview, quiz) and the reader's stars in each step. The is* flags are 1 once a step is done.
 */
public class BookActiveData implements LibraryEntity, Serializable {
    public String book_name;
    public String zipfile;
    public String read_num;
    public int preview_words;
    public int quiz;
    public int goldStars;
    public int isWords;
    public int previewStars;
    public int isRead;
    public int readStars;
    public int isQuiz;
    public int quizStars;
    /** Whether the archive is unpacked on this device; not sent by the server. */
    public transient boolean hasUnZip;
}
