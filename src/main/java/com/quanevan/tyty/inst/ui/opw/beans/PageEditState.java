package com.quanevan.tyty.inst.ui.opw.beans;

/**
 * Where a page stands in its step: the step's page count, the page's 0-based place in the step,
 * and the step (= the position of the step's page set in the lesson).
 */
public class PageEditState {
    private final int totalPages;
    private final int currentPage;
    private final int stepIndex;

    public PageEditState(int totalPages, int currentPage, int stepIndex) {
        this.totalPages = totalPages;
        this.currentPage = currentPage;
        this.stepIndex = stepIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /** The lesson's page-set position this page belongs to (one page set per step). */
    public int getIndex() {
        return stepIndex;
    }
}
