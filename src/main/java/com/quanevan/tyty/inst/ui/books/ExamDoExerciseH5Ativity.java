/*
 * Shows an exam exercise page in an X5 web view. The "enterUrl" extra is expanded by
 * ExamUrlUtils.buildFullExamUrl and loaded. A BackJsBridge registered under the name "exercise"
 * lets the page close the activity through onGoBack5.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.ui.common.BackJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;

public class ExamDoExerciseH5Ativity extends BaseActivity {

    private X5WebViewHelper webContainer;
    private String url ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exam_doexercise_h5);

        String enterUrl= getIntent().getStringExtra("enterUrl");
         url = ExamUrlUtils.buildFullExamUrl(enterUrl);


        // The helper binds to layout_parent and do_exercise_webview in the layout set above, so
        // setContentView must run first.
        webContainer = new X5WebViewHelper(
                this,
                R.id.layout_parent,
                R.id.do_exercise_webview,
                false
        );

        webContainer.loadUrl(url);

        webContainer.addJavascriptInterface( new BackJsBridge(new BackJsBridge.BackListener() {
            @Override
            public void onGoBack5() {
                finish();
            }
        }),"exercise");

    }
}
