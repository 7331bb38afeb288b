package com.sylanix.library;

/**
 * Marks the library's data classes: what the server sends and the app keeps.
 */
public interface LibraryEntity {
}
