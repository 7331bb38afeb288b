/*
 * Supplies whiteboard document data for one live lecture, identified by docId. setCallback fetches
 * the lecture content from the social activity service and turns it into a TEduBoard transcode
 * result, which then answers the page-total and transcode queries. Until that fetch succeeds,
 * getCurrentPageNumber reports 0 and getTranscodeResult returns null. The thumbnail and audio
 * loaders do nothing, and the title and URL lookups return null.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.graphics.Bitmap;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

public class LiveDocument implements WhiteboardDataProvider {

    private String docId;
    private TEduBoardController.TEduBoardTranscodeFileResult transcodeResult;

    public LiveDocument(String docId) {
        this.docId = docId;
    }

    @Override
    public String getDocumentId() {
        return docId;
    }

    @Override
    public int getCurrentPageNumber() {
        // Returns the total page count of the transcoded file, not a page index; it is 0 until
        // setCallback has stored a result.
        return transcodeResult == null ? 0 : transcodeResult.pages;
    }

    @Override
    public boolean checkPageFile(String docId, int docType) {
        // docType is compared with the constant from getPageCount, so this matches only for the
        // same id with type 4. For example, ("a", 4) on a LiveDocument "a" gives true, and ("a",
        // 1) gives false.
        return this.docId != null && this.docId.equals(docId) && docType == getPageCount();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setCallback(final BooleanFinishListener listener) {
        // Calling this starts the fetch. The listener gets true only when there is no exception
        // and response.papers.lectureLiveContent is present; every other outcome reports false.
        // The listener is not null-checked.
        Services.socialActivityService.getLiveLectureContent(docId, new ResponseCallback<LiveLectureResponse>() {
            @Override
            public void onFinish(LiveLectureResponse response, Exception e) {
                if (e == null && response != null) {
                    if (response.papers != null && response.papers.lectureLiveContent != null) {
                        transcodeResult = toTranscodeResult(response.papers.lectureLiveContent);
                        listener.onFinish(true);
                    } else {
                        listener.onFinish(false);
                    }
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Copies pages, URL, title and resolution into a new result object; content must be non-null.
     */
    public static TEduBoardController.TEduBoardTranscodeFileResult toTranscodeResult(LectureLiveContent content) {
        TEduBoardController.TEduBoardTranscodeFileResult result = new TEduBoardController.TEduBoardTranscodeFileResult();
        result.pages = content.pages;
        result.url = content.txTranscodeUrl;
        result.title = content.title;
        result.resolution = content.resolution;
        return result;
    }

    @Override
    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return transcodeResult;
    }

    @Override
    public int getPageCount() {
        // Always 4. WhiteboardView sends this value as the flip type in its page messages, and
        // checkPageFile matches against it.
        return 4;
    }

    @Override
    public String getPageTitle(int page) {
        return null;
    }

    @Override
    public void loadPageThumbnail(int page, FinishListener<Bitmap> listener) {

    }

    @Override
    public void loadAudioInfo(FinishListener<AudioInfo> listener) {

    }

    @Override
    public List<String> getPageUrls() {
        return null;
    }
}
