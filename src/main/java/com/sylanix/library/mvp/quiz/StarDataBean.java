package com.sylanix.library.mvp.quiz;

import com.sylanix.library.LibraryEntity;

import java.io.Serializable;

/** The stars the server gave for a finished quiz. */
public class StarDataBean implements LibraryEntity, Serializable {
    public int star;
}
