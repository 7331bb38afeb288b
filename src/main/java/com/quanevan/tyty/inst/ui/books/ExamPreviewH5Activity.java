/*
 * Full-screen preview of one exam page: the URL from the enterUrl extra is expanded by
 * buildFullExamUrl and loaded, and the screen closes when the page calls onGoBack5 on the
 * "exercise" bridge.
 */
package com.quanevan.tyty.inst.ui.books;

import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.ui.common.BackJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;

public class ExamPreviewH5Activity extends BaseActivity {

    private X5WebViewHelper previewWebController;
    private String previewUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exam_preview_h5);

        previewUrl = getIntent().getStringExtra("enterUrl");
        // Callers pass the URL unexpanded, so it is expanded here before loading.
        previewUrl = ExamUrlUtils.buildFullExamUrl(previewUrl);
        previewWebController = new X5WebViewHelper(this, R.id.layout_parent, R.id.priview_webview, false);
        previewWebController.loadUrl(previewUrl);

        previewWebController.addJavascriptInterface(new BackJsBridge(new BackJsBridge.BackListener() {
            @Override
            public void onGoBack5() {
                finish();
            }
        }), "exercise");
    }

}
