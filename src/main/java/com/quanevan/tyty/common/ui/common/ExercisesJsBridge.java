/*
 * Relays exercise-page events from WebView JavaScript to an ExercisesListener: back navigation,
 * assigning to a class or a student, leaving or completing a question, and previewing. Each method
 * forwards its info string as is and skips the call when the listener is null.
 */
package com.quanevan.tyty.common.ui.common;

import android.webkit.JavascriptInterface;

public class ExercisesJsBridge {
    //习题接口
    public interface ExercisesListener {
        //返回上一页面
        void onBack();

        //习题分发到班级
        void onAssignToClass(String info);

        //习题分发到个人
        void onAssignToStudent(String info);

        //习题作答返回上一页面
        void onQuestionBack(String info);

        //习题完成提交
        void onQuestionComplete(String info);

        //快速出题预览
        void onPreviewQuestion(String info);
    }

    private ExercisesListener listener;

    public ExercisesJsBridge(ExercisesListener listener) {
        this.listener = listener;
    }

    /**
     * ExamJsBridge has a method with the same JavaScript name, exercisesBack. The bridge object
     * the page was given decides which listener receives the call.
     */
    @JavascriptInterface
    public void exercisesBack() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @JavascriptInterface
    public void exercisesAssignToClass(String info) {
        if (listener != null) {
            listener.onAssignToClass(info);
        }
    }

    @JavascriptInterface
    public void exercisesAssignToStudent(String info) {
        if (listener != null) {
            listener.onAssignToStudent(info);
        }
    }

    @JavascriptInterface
    public void exercisesQuestionBack(String info) {
        if (listener != null) {
            listener.onQuestionBack(info);
        }
    }

    @JavascriptInterface
    public void exercisesQuestionComplete(String info) {
        if (listener != null) {
            listener.onQuestionComplete(info);
        }
    }

    /**
     * ExamJsBridge also has previewQuestion, with the same one-string signature.
     */
    @JavascriptInterface
    public void previewQuestion(String info) {
        if (listener != null) {
            listener.onPreviewQuestion(info);
        }
    }
}
