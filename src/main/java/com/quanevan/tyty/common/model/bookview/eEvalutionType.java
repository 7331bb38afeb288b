package com.quanevan.tyty.common.model.bookview;

/**
 * Passed to BookViewStory.setRecord alongside the evaluation score.
 */
public enum eEvalutionType {
    notSuport,
    support, // photoShow support evaluate
}
