/*
 * Mutable navigation and display flags shared across ProcedureFragment's navigation methods.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

public class ProcedureState {
    public int currentPage;

    public int totalPages;

    public boolean nextEnabled;

    public boolean prevEnabled;

    public boolean isLoading;

    public boolean isLocked;

    boolean isInteractive;
}
