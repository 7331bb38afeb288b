package com.sylanix.library.mvp.wordcard.data;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

/** The stars the server gave for a finished step. */
public class StarData implements LibraryEntity, Serializable {
    public int star;
}
