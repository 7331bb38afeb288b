/*
 * Hosts an exam-paper web page in an X5 web view and maps calls from its "exercise" JavaScript
 * bridge to actions in this activity. Those actions close the screen, return a completed question
 * code as the activity result, or open a preview. For assignment, the bridge passes exam ids; the
 * activity fetches those exams and opens class selection with a creator that assigns them to a
 * class or to students.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.common.ExercisesJsBridge;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskDescriptions;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupShareContent;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import java.util.ArrayList;
import java.util.List;

public class ExamPapersDetailH5Activity extends BaseActivity {
    private X5WebViewHelper webViewHelper;
    private String enterUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exam_detail_h5);

        // The enterUrl extra from the intent is expanded into a full URL before it is loaded.
        enterUrl = ExamUrlUtils.buildFullExamUrl(getIntent().getStringExtra("enterUrl"));
        webViewHelper = new X5WebViewHelper(this, R.id.layout_parent, R.id.detail_webview,false);

        webViewHelper.loadUrl(enterUrl);

        // The bridge is exposed to page scripts under the name "exercise".
        webViewHelper.addJavascriptInterface(new ExercisesJsBridge(new ExercisesJsBridge.ExercisesListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onAssignToClass(String shareJson) {
                openSelectPage(shareJson, 0);
            }

            @Override
            public void onAssignToStudent(String shareJson) {
                openSelectPage(shareJson, 1);
            }

            @Override
            public void onQuestionBack(String code) {
                finish();
            }

            @Override
            public void onQuestionComplete(String code) {
                // Only a non-empty code is returned, as extra "code" with RESULT_OK; an empty code
                // leaves this screen open.
                if (!TextUtils.isEmpty(code)) {
                    Intent intent = new Intent();
                    intent.putExtra("code",code);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onPreviewQuestion(String enterUrl) {
                // The preview receives the URL the page passed in, without going through
                // buildFullExamUrl.
                startActivity(new Intent(ExamPapersDetailH5Activity.this, ExamPreviewH5Activity.class).putExtra("enterUrl",enterUrl));
            }
        }), "exercise");
    }

    /**
     * shareJson carries exam ids separated by commas; for example "a,b" gives two ids, and a
     * string without a comma gives one.
     */
    private void openSelectPage(String shareJson, int assignType) {
        if (!TextUtils.isEmpty(shareJson)) {
            String[] examIds;
            if (shareJson.contains(",")) {
                examIds = shareJson.split(",");
            } else {
                examIds = new String[]{shareJson};
            }

            Services.shareService.getExamByIds(examIds, new ResponseCallback<SharesResponse>() {
                @Override
                public void onFinish(SharesResponse response, Exception error) {
                    handleResponse(response, error);
                }

                public void handleResponse(SharesResponse response, Exception error) {
                    if (ErrorToaster.handleResultWithTip(ExamPapersDetailH5Activity.this, response, error)) {
                        // A successful response with no shares does nothing, so no selection
                        // screen opens.
                        if (response.shares != null && response.shares.size() > 0) {
                            List<SShare> exams = response.shares;

                            Intent intent = new Intent(ExamPapersDetailH5Activity.this, SelectMyClassActivity.class);

                            iActivityListenerCreator<GroupSelectListener> creator = null;
                            // 0 assigns to a class and 1 to students; both build a homework
                            // creator described from the fetched exams, while 3 builds a
                            // distribute creator instead.
                            switch (assignType) {
                                case 0: //班级
                                case 1: //学生
                                    String description = TaskDescriptions.describeShares(eTaskType.examinationPaper, exams);
                                    // The conditional maps 0 to 0 and 1 to 1, passing the
                                    // class-or-student choice through to the creator.
                                    creator = SelectGroupAssignHomework.createShareParameter((assignType == 0 ? 0 : 1), exams, eWorkcellType.plan, description, null, 1);
                                    if (assignType == 0) {
                                        // Batch selection is allowed only when assigning to a
                                        // whole class.
                                        intent.putExtra("kCanBatchSelect",true);
                                    }
                                    break;
                                case 3: //分发
                                    List<ShareParamter> params = new ArrayList<>();
                                    for (SShare share : exams) {
                                        ShareParamter shareParamter = new ShareParamter(share);
                                        params.add(shareParamter);
                                    }

                                    creator = SelectGroupShareContent.newCreator(eContentType.ExaminationPaper, null, null,
                                            null, params, null, null);
                                    break;
                            }

                            // The selection activity receives the creator as an extra under this
                            // exact key.
                            intent.putExtra("kActivityLisstenerCreator", creator);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
