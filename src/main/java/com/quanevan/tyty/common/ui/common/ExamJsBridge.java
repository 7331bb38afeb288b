/*
 * Maps JavaScript calls from an exam page one to one onto ExamListener callbacks and passes each
 * string argument through untouched. Every bridge method checks the listener for null first, so a
 * bridge built with null silently drops calls. Methods annotated with JavascriptInterface run on a
 * WebView thread rather than the main thread, so listener code that touches views has to post to
 * the UI thread.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class ExamJsBridge {
    //考试
    public interface ExamListener {
        //返回上一页面
        void onBack();

        void onGoQuestionList(String name);

        //作答完成提交
        void onComplete(String commentId);

        void onQuestionBack(String name);

        void onDistribute(String exe);

        //去做题
        void onDoExercise(String exe);

        void onExamAssignToClass(String exe);

        void onExamAssignToStudent(String exe);

        void onAmendExamAssignClick(String exe);

        void onPreviewQuestion(String exe);

        void onAmendQuestionComplete(String exe);
    }

    private ExamListener listener;

    public ExamJsBridge(ExamListener listener) {
        this.listener = listener;
    }

    /**
     * The page calls the JavaScript-facing name, not the listener name. Renaming this method
     * breaks the page even though onBack keeps its name.
     */
    @JavascriptInterface
    public void exercisesBack() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @JavascriptInterface
    public void goQuestionList(String name) {
        if (listener != null) {
            listener.onGoQuestionList(name);
        }
    }

    @JavascriptInterface
    public void exercisesComplete(String commentId) {
        if (listener != null) {
            listener.onComplete(commentId);
        }
    }

    @JavascriptInterface
    public void exercisesQuestionBack(String name) {
        if (listener != null) {
            listener.onQuestionBack(name);
        }
    }

    /**
     * Despite its exercises prefix, this belongs to the exam bridge and reaches onDistribute.
     */
    @JavascriptInterface
    public void exercisesDistribute(String exe) {
        if (listener != null) {
            listener.onDistribute(exe);
        }
    }

    @JavascriptInterface
    public void examDoExercise(String exe) {
        if (listener != null) {
            listener.onDoExercise(exe);
        }
    }

    @JavascriptInterface
    public void examAssignToClass(String exe) {
        if (listener != null) {
            listener.onExamAssignToClass(exe);
        }
    }

    @JavascriptInterface
    public void examAssignToStudent(String exe) {
        if (listener != null) {
            listener.onExamAssignToStudent(exe);
        }
    }

    /**
     * The page-side name ends in ClickItem, while the listener method is onAmendExamAssignClick.
     */
    @JavascriptInterface
    public void amendExamAssignClickItem(String exe) {
        if (listener != null) {
            listener.onAmendExamAssignClick(exe);
        }
    }

    @JavascriptInterface
    public void previewQuestion(String exe) {
        if (listener != null) {
            listener.onPreviewQuestion(exe);
        }
    }

    @JavascriptInterface
    public void amendQuestionComplete(String exe) {
        if (listener != null) {
            listener.onAmendQuestionComplete(exe);
        }
    }
}
