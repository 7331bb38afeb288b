/*
 * Hosts a web-based exercise page in an X5 web view and carries out the page's requests through a
 * JavaScript bridge registered under the name "exercise". The Parameter passed through launch
 * supplies the page URL, plus the content type, task id and workcell type used when sharing.
 * Bridge callbacks update shared state: onSubmit2 records the answer id that closeAndFinish
 * returns as the activity result, and the make-solvent callbacks fill questionInfo, whose question
 * id is pushed back into the page when a type-62 message arrives. Attaching a solution goes
 * through showAttachDialog, whose options capture or pick videos, images or a handwriting drawing
 * and hand them to CreateAgcActivity. The back key is routed to the page, which closes the screen
 * through onGoBack3.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ProductShareResponse;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.common.SolventJsBridge;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ImmersiveModeUtils;
import com.quanevan.tyty.inst.Utils.SoftKeyboardLayoutHelper;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExerciseActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate. It stays null when the extra is missing, in which case the
     * activity finishes right away.
     */
    private Parameter parameter;
    /**
     * Created only when the parameter carries a non-empty URL, so it can be null; onKeyDown and
     * closeAndFinish check it before use.
     */
    X5WebViewHelper webViewController;
    private ViewStub examinWebViewStub;
    /**
     * Produces a thumbnail image for a picked or captured video before the video is handed to
     * CreateAgcActivity.
     */
    private ThumbnailLoader thumbnailLoader=new ThumbnailLoader();
    /**
     * Set by onSubmit2 from the page's submit call. If it is non-empty, closeAndFinish returns it
     * under "kAnswerContentId" with result code 10.
     */
    private String answerContentId;
    private ExecutorService executor= Executors.newSingleThreadExecutor();
    /**
     * Attached to the web view in onCreate and detached in closeAndFinish, so it lives exactly as
     * long as the exercise page is open.
     */
    private SoftKeyboardLayoutHelper examWebHelper;
    /**
     * A single shared instance. Each make-solvent callback overwrites every field, and the type-62
     * message listener reads questionId from whatever call came last.
     */
    private QuestionInfo questionInfo=new QuestionInfo();
    /**
     * Stores the serializable Parameter under ".kParameter", the same key onCreate reads back. The
     * dispatcher delivers the result set by closeAndFinish to the callback.
     */
    public static void launch(ActivityResultDispatcher dispatcher, Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), ExerciseActivity.class);
        intent.putExtra(".kParameter", parameter);
        dispatcher.launch(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires this call before any WebView is created, which is why it comes before
        // setContentView and the helper. It lets the whole page be drawn rather than only the
        // visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {WebView.enableSlowWholeDocumentDraw();}

        ImmersiveModeUtils.applyImmersiveMode(getWindow().getDecorView());
        setContentView(R.layout.layout_exercise);

        // Whenever the system bars become visible again, immersive mode is reapplied so the
        // exercise stays full screen.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                ImmersiveModeUtils.applyImmersiveMode(getWindow().getDecorView());
            }
        });

        parameter = (Parameter) getIntent().getSerializableExtra(".kParameter");
        // A missing parameter or an empty URL skips all web view setup and takes the else branch,
        // which shows a warning toast and finishes.
        if (parameter != null && !TextUtils.isEmpty(parameter.url)) {
            examinWebViewStub = (ViewStub) findView(R.id.examin_webview_vs);

            webViewController=new X5WebViewHelper(getSelf(),R.id.layout_examine, R.id.examin_webview,false);

            // The URL is loaded before the bridge is added below. The page's script should not
            // call the "exercise" interface until after that registration.
            webViewController.loadUrl(parameter.url);
            SolventJsBridge.SolventListener tmpListener=new SolventJsBridge.SolventListener() {


                @Override
                public void onGoBack3() {
                    // Bridge methods may be called from a thread other than the main one, so
                    // closing the web view and finishing are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeAndFinish();
                        }
                    });

                }

                @Override
                public void onShare3(String shareUrl) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty share URL from the page is ignored without any network
                            // call.
                            if (TextUtils.isEmpty(shareUrl)) {
                                return;
                            }
                            // Serial workcells share in two steps: first fetch the product share
                            // to get its title, then register the exam share. Every other workcell
                            // type, or none, takes the single-call branch below.
                            if(parameter.mWorkCellType != null && parameter.mWorkCellType == eWorkcellType.serial){
                                Services.shareService.getWorkcellProducts(shareUrl, parameter.contentType, parameter.taskId, new ResponseCallback<ProductShareResponse>() {
                                    @Override
                                    public void onFinish(ProductShareResponse response, Exception e) {
                                        // Each step goes on only when handleResult returns true
                                        // for the response and error. Otherwise the chain stops at
                                        // that step and nothing is shared.
                                        if (ErrorToaster.handleResult(getSelf(), response, e, "", false, false)) {
                                            String shareTitle = response.productShare.shareTitle;
                                            Services.socialPostService.shareUserExam(shareUrl, new ResponseCallback<ShareStudyClockRecordResponse>() {

                                                @Override
                                                public void onFinish(ShareStudyClockRecordResponse response1, Exception e) {
                                                    if (ErrorToaster.handleResult(getSelf(), response1, e, "", false, false)) {
                                                        // Uses the product's share title and the task id
                                                        // from the parameter, but the description, snapshot
                                                        // and record id come from the second response.
                                                        ShareHelper.shareExamResult(getSelf(), response1.dataInfo.id, parameter.contentType, shareTitle, response1.dataInfo.description, response1.dataInfo.snapshotUrl, shareUrl,parameter.taskId);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }else{
                                // Without a serial workcell, the title comes from the share record
                                // itself and the task id is passed as an empty string.
                                Services.socialPostService.shareUserExam(shareUrl, new ResponseCallback<ShareStudyClockRecordResponse>() {
                                    @Override
                                    public void onFinish(ShareStudyClockRecordResponse response, Exception e) {
                                        if (ErrorToaster.handleResult(getSelf(), response, e, "", false, false)) {
                                            ShareHelper.shareExamResult(getSelf(), response.dataInfo.id, parameter.contentType, response.dataInfo.title, response.dataInfo.description, response.dataInfo.snapshotUrl, shareUrl,"");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onSaveImgUrl(String url) {

                }

                @Override
                public void onSubmit2(String answerId) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            answerContentId = answerId;
                            // Broadcasts elementChanged with no payload as soon as an answer is
                            // submitted, independent of when the activity finishes.
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.elementChanged, (Object) null);
                        }
                    });
                }

                @Override
                public void onMakeSolventNew(String params) {
                    // Expects six comma-separated fields in order: contentId, questionId,
                    // questionOriUrl, title, imgUrl and type. Fewer than six causes the call to be
                    // ignored, and any extra fields are dropped. String.split discards trailing
                    // empty fields, so "c,q,u,t,img," yields only five parts and is ignored. The
                    // xkb default below is therefore reached only when an empty type is followed
                    // by another field.
                    String[] tmpParams = params.split(",");
                    if (tmpParams.length < 6)return;

                    questionInfo.contentId = tmpParams[0];
                    questionInfo.questionId = tmpParams[1];
                    questionInfo.questionOriUrl = tmpParams[2];
                    questionInfo.title = tmpParams[3];
                    // An image field of "" or "null" in any letter case becomes a real null. For
                    // example, "NULL" gives null and "a.png" stays as it is.
                    questionInfo.imgUrl = nullIfEmpty(tmpParams[4]);
                    if(TextUtils.isEmpty(tmpParams[5])){
                        questionInfo.questionType = eQuestionType.xkb;
                    }else{
                        // The text must match an eQuestionType constant name exactly, such as
                        // "xkb".
                        questionInfo.questionType = eQuestionType.valueOf(tmpParams[5]);
                    }

                    if (questionInfo.questionOriUrl == null) return;
                    // Only the title, ids and type go into the Question. The contentId and imgUrl
                    // remain in questionInfo alone.
                    Question question=new Question();
                    question.title=questionInfo.title;
                    question.questionId=questionInfo.questionId;
                    question.questionOriUrl=questionInfo.questionOriUrl;
                    question.questionType=questionInfo.questionType;
                    showAttachDialog(question);
                }

                @Override
                public void onGetSolventNew(String params) {
                    // Expects contentId, questionId and type in that order. An empty type falls
                    // back to xkb, following the same split rules as onMakeSolventNew.
                    String[] tmpParams = params.split(",");
                    if (tmpParams.length < 3)return;
                    if(TextUtils.isEmpty(tmpParams[2])){
                        openHomeworkReview(tmpParams[0], tmpParams[1], eQuestionType.xkb);
                    }else{
                        openHomeworkReview(tmpParams[0], tmpParams[1], eQuestionType.valueOf(tmpParams[2]));
                    }
                }

                @Override
                public void onMakeSolvent(String contentId,
                                          String questionId,
                                          String questionOriUrl,
                                          String title,
                                          String imgUrl) {
                    questionInfo.contentId = contentId;
                    questionInfo.questionId = questionId;
                    questionInfo.questionOriUrl = questionOriUrl;
                    questionInfo.imgUrl = nullIfEmpty(imgUrl);
                    questionInfo.title = title;
                    // The older form carries no type, as in onGetSolvent.
                    questionInfo.questionType = null;
                    // This older callback receives its URL directly, so a null URL from the page
                    // stops the flow here before any dialog appears.
                    if (questionInfo.questionOriUrl == null) return;
                    Question question=new Question();
                    question.title=questionInfo.title;
                    question.questionId=questionInfo.questionId;
                    question.questionOriUrl=questionInfo.questionOriUrl;
                    question.questionType=questionInfo.questionType;
                    showAttachDialog(question);
                }

                @Override
                public void onGetSolvent(String contentId, String questionId) {
                    // Opens the review screen with a null question type; the newer callback
                    // supplies one.
                    openHomeworkReview(contentId, questionId, null);
                }


            };
            SolventJsBridge bridge = new SolventJsBridge(tmpListener);
            // The page reaches the listener above through the global name "exercise".
            webViewController.addJavascriptInterface(bridge,"exercise");

            // For messages of type 62, the page function setVal is called with the last stored
            // question id. If no make-solvent call has happened yet, questionId is null and the
            // script becomes setVal('null').
            addCancelable(62, new MessageListener() {
                @Override
                public void onNotifyMessage(int type, Object data) {
                    String json="javascript:setVal('"+ questionInfo.questionId +"')";
                    webViewController.getWebView().loadUrl(json);
                }
            });

            X5WebView webViewV=(X5WebView)findView(R.id.examin_webview);
            //注册键盘监听
            examWebHelper=new SoftKeyboardLayoutHelper();
            // Attached to this activity and the same web view found just above; closeAndFinish
            // undoes the attachment.
            examWebHelper.attach(this,webViewV);
        } else {
            ToastUtils.showLongToastRes(getSelf(), R.string.message_tst_exam_deleted_warning);
            finish();
        }
    }

    /**
     * Treats the literal text "null" as missing as well as null or empty input, since the page may
     * send that word in place of a value.
     */
    private String nullIfEmpty(String value) {
        return (TextUtils.isEmpty(value) || value.equalsIgnoreCase("null")) ? null : value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, even when there is no web view, and the page's
        // androidTrunBack function is asked to handle it instead. The activity does not finish
        // from the key itself; the page decides and can call onGoBack3.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(webViewController!=null && webViewController.getWebView()!=null)
            {
                webViewController.getWebView().loadUrl("javascript:androidTrunBack()");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tears down in order: destroy the web view, set the result, detach the keyboard helper, then
     * finish.
     */
    private void closeAndFinish(){
        if(webViewController!=null)
            webViewController.destroy();

        // A result is set only if the page submitted an answer. For example, after
        // onSubmit2("a1"), the caller gets code 10 with kAnswerContentId "a1"; without a submit,
        // no result is set here.
        if (!TextUtils.isEmpty(answerContentId)) {
            Intent intent = new Intent();
            intent.putExtra("kAnswerContentId", answerContentId);
            setResult(10, intent);
        }
        if(examWebHelper!=null)
            examWebHelper.detach();

        finish();
    }

    /**
     * The loading indicator covers the asynchronous thumbnail fetch and is dismissed whether or
     * not the fetch succeeds.
     */
    private void processRecordedVideo(final Question question, final String videoPath) {
        showLoadingImmediately();
        thumbnailLoader.fetchThumbnail(videoPath, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String imgPath) {
                dismissLoading();

                // On failure the video is silently dropped. On success the Question is filled in
                // with both paths and opened in CreateAgcActivity, and its finish flag is ignored.
                if (success) {
                    question.videoPath = videoPath;
                    question.thumbnailPath = imgPath;
                    CreateAgcActivity.AgcSource agcSource = new CreateAgcActivity.AgcSource(question);
                    CreateAgcActivity.startWithAgcSource(getSelf(), agcSource, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the image paths on the Question and opens the editor with them. Every image option in
     * the dialog ends here, single captures included.
     */
    private void attachImages(Question question, List<String> imgPaths) {
        question.imgPaths=imgPaths;
        CreateAgcActivity.AgcSource agcSource = new CreateAgcActivity.AgcSource(question);
        CreateAgcActivity.startWithAgcSource(getSelf(), agcSource, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    private void startRecording(Question question) {
        // Hands the Question to the recording screen with no completion callback, so nothing
        // returns to this activity.
        RecordingVideoActivity.startForQuestion(getSelf(), question, null);
    }

    private void showAttachDialog(final Question question) {
        // The dialog must be built on the main thread. Calls from the bridge thread re-post this
        // same method there and then return.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAttachDialog(question);
                }
            });
            return;
        }
        final SelectAgcTypeDialog selectDialog = new SelectAgcTypeDialog(getSelf());
        // The first group offers two video sources: camera capture, which needs the CAMERA
        // permission, and picking an existing video. Both go through processRecordedVideo.
        selectDialog.addGroupByResId(R.string.description_spms)
                .addOption(R.string.description_p_she, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.instance.requestPermissions(getSelf(), new String[]{"android.permission.CAMERA"}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // If the permission is denied, nothing further happens.
                                if (success) {
                                    // The default duration and size limits apply; a null path is
                                    // ignored.
                                    CameraActivity.startCapture(getSelf(), CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), new FinishListener<String>() {
                                        @Override
                                        public void onFinish(String data) {
                                            onPicked(data);
                                        }

                                        private void onPicked(String path) {
                                            if (path != null) {
                                                processRecordedVideo(question, path);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .addOption(R.string.description_s_pin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaSelectorBuilder.create()
                                .setLimitSize(CameraActivity.getDefaultMaxSize())
                                .pickVideo(getSelf(), new FinishListener<String>() {
                                    @Override
                                    public void onFinish(String data) {
                                        onPicked(data);
                                    }

                                    private void onPicked(String path) {
                                        if (path != null) {
                                            processRecordedVideo(question, path);
                                        }
                                    }
                                });
                    }
                });


        // The second group offers image sources: picking images with preset crop ratios, a camera
        // photo, and the handwriting board. All of them go through attachImages.
        selectDialog.addGroupByResId(R.string.description_hbms_sub)
                .addOption(R.string.description_t_pian, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaSelectorBuilder.create()
                                .setCropAspectRatios(MediaSelectorBuilder.getPresetCropRatios())
                                .pickImages(getSelf(), new FinishListener<List<String>>() {
                                    @Override
                                    public void onFinish(List<String> data) {
                                        onPicked(data);
                                    }

                                    private void onPicked(List<String> paths) {
                                        // A null list is ignored, while a non-null list is passed
                                        // on as returned.
                                        if (paths != null) {
                                            attachImages(question, paths);
                                        }
                                    }
                                });
                    }
                })
                .addOption(R.string.description_p_zhao, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.instance.requestPermissions(getSelf(), new String[]{"android.permission.CAMERA"}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    MediaSelectorBuilder.create().captureImage(getSelf(), new FinishListener<String>() {
                                        @Override
                                        public void onFinish(String data) {
                                            onPicked(data);
                                        }

                                        private void onPicked(String path) {
                                            if (path != null) {
                                                // A single captured photo is wrapped in a
                                                // one-element list to match the picker's result
                                                // shape.
                                                List<String> paths = new ArrayList<>();
                                                paths.add(path);
                                                attachImages(question, paths);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                })
                .addOption(R.string.description_h_ban, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The board is opened with both arguments null.
                        HandWritingBoardActivity.BoardArgs boardArgs=new HandWritingBoardActivity.BoardArgs(null, null);
                        HandWritingBoardActivity.startFromActivity(getSelf(), boardArgs, new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {

                            @Override
                            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs resultArgs) {
                                // The result code is ignored. Any returned args are taken as a
                                // result, and their tag is used as the one image path.
                                if (resultArgs != null) {
                                    List<String> paths = new ArrayList<>();
                                    paths.add(resultArgs.tag);
                                    attachImages(question, paths);
                                }
                            }
                        });
                    }
                });

        // The third group has one option, which opens the recording screen.
        selectDialog.addGroupByResId(R.string.description_bbms_sub)
                .addOption(R.string.button_bblz, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRecording(question);
                    }
                });
        selectDialog.show();
    }

    private void openHomeworkReview(String contentId, String questionId,eQuestionType questionType) {
        // The review screen's result is received but not acted on.
        CustomeHomeworkReviewActivity.launchForQuestion( getSelf(), contentId ,questionId, questionType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {

            }
        });
    }

    /**
     * Holds the fields parsed from the page's make-solvent calls. The fields are package-private
     * and written only by the bridge listener.
     */
    public static final class QuestionInfo {
        String contentId;
        String questionId;
        String questionOriUrl;
        String imgUrl;
        String title;
        eQuestionType questionType;
    }

    /**
     * Serializable so that it can travel as the ".kParameter" intent extra.
     */
    public static class Parameter implements Serializable {
        /**
         * Both constructors replace a null contentType with Exam, so the field is never null after
         * construction.
         */
        eContentType contentType = eContentType.Exam;
        String url;
        public String taskId;
        public eWorkcellType mWorkCellType;

        public Parameter(String url, eContentType contentType) {
            this.url = url;
            this.contentType = (contentType == null) ? eContentType.Exam : contentType;
        }

        /**
         * The task id and workcell type set here decide which share path onShare3 takes and which
         * task id goes into the share.
         */
        public Parameter(String url, eContentType contentType, String taskId, eWorkcellType mWorkCellType) {
            this.url = url;
            this.contentType = (contentType == null) ? eContentType.Exam : contentType;
            this.taskId = taskId;
            this.mWorkCellType = mWorkCellType;
        }
    }
}
