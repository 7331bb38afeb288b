/*
 * Turns a solvent Question into a HomeworkContentView, delivered through a PairResultListener as a
 * content id and the view. A question with an id that is not being created is fetched from the
 * social reply service: by sharedId when one is given, otherwise by question id and type. Success
 * yields the server content's id and a view over that content; failure yields null for both. Any
 * other question is built locally from its image paths or its video and delivered at once with a
 * null id.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.HomeworkContentView;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SolventQuestionLoader{
    private Question question;
    /**
     * Optional. It is null with the one-argument constructor, which sends remote loads to
     * getSolvent.
     */
    private String sharedId;

    public SolventQuestionLoader(Question question) {
        this.question = question;
    }

    public SolventQuestionLoader(Question question, String sharedId) {
        this.question = question;
        this.sharedId = sharedId;
    }

    public String getTitle() {
        return question.title;
    }

    private HomeworkContentView createTask(BaseActivity activity) {
        return new HomeworkContentView(activity, buildContent(), eContentType.Solvent);
    }


    public void loadTask(final BaseActivity activity, final PairResultListener<String, HomeworkContentView> listener) {
        // Both conditions are needed for a server load; an empty id or isCreate set means local
        // content.
        if (!TextUtils.isEmpty(question.questionId) && !question.isCreate) { // 查看布置的作业
            if (!TextUtils.isEmpty(sharedId)) {
                // The listener is called from the response callback, after loadTask has returned.
                Services.socialReplyService.getContentByType(eContentType.Solvent, sharedId, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse agcResponse, Exception e) {

                        handleResponse(agcResponse, e);
                    }

                    public void handleResponse(AgcResponse agcResponse, Exception e) {

                        // The string is the message used for the error case; on success, the
                        // response's content is used without a null check.
                        if (ErrorToaster.handleResult(activity, agcResponse, e, SkinFacade.getSkinString(R.string.description_hqzy))) {

                            HomeworkContentView task = new HomeworkContentView(activity, agcResponse.content, eContentType.Solvent);
                            listener.onResult(agcResponse.content.id, task);

                        } else {
                            listener.onResult(null, null);
                        }
                    }
                });
            } else {
                Services.socialReplyService.getSolvent(question.questionId, question.questionType, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onFinish(AgcResponse agcResponse, Exception e) {
                        handleResponse(agcResponse, e);
                    }

                    public void handleResponse(AgcResponse agcResponse, Exception e) {

                        // This path uses the prompting variant of the error handler, with no
                        // custom message.
                        if (ErrorToaster.handleResultWithPrompt(activity, agcResponse, e)) {

                            HomeworkContentView task = new HomeworkContentView(activity, agcResponse.content, eContentType.Solvent);
                            listener.onResult(agcResponse.content.id, task);

                        } else {
                            listener.onResult(null, null);
                        }
                    }
                });
            }
        } else { // 本地解题
            // Called synchronously with a null id, since this content comes from no server record.
            listener.onResult(null, createTask(activity));
        }
    }


    /**
     * A non-null imgPaths, even an empty one, produces pages and no video. Otherwise the video
     * fields are filled and pages stay unset.
     */
    private SAgcContent buildContent() {
        SAgcContent homeworkContent = new SAgcContent();
        homeworkContent.contentType = eContentType.Solvent;

        if (question.imgPaths != null) {
            homeworkContent.pages = new ArrayList<>();
            // Each path becomes one page holding two items with the same URL: the original photo
            // and the mixed layer. Three paths give three pages and six items.
            for (String imgPath : question.imgPaths) {
                SContentPage contentPage = new SContentPage();
                SPageItem originPageItem = createPageItem(imgPath, eFileType.PagePhoto);
                SPageItem doPageItem = createPageItem(imgPath, eFileType.PagePhotoMix);
                contentPage.items = new ArrayList<>();
                contentPage.items.add(originPageItem);
                contentPage.items.add(doPageItem);
                homeworkContent.pages.add(contentPage);
            }
        } else {
            homeworkContent.agcVideo = new SAgcVideo();
            homeworkContent.agcVideo.srcOssUrl = question.videoPath;
            homeworkContent.agcVideo.thumbnailUrl = question.thumbnailPath;
        }

        return homeworkContent;
    }


    /**
     * Makes a bare page item carrying only a file type and a URL.
     */
    private static SPageItem createPageItem(String contentUrl, eFileType fileType) {
        SPageItem item = new SPageItem();
        item.fileType = fileType;
        item.contentUrl = contentUrl;
        return item;
    }
}
