/*
 * Supplies a whiteboard with one lesson's page images, audio and video links, fetched from the
 * media service by lesson id. setCallback loads the lesson and passes it to applyLesson, which
 * fills photoUrls, pageCount, videoUrls, audioInfo and one empty bitmap slot per page; it may also
 * append a related lesson's video before reporting. loadPageThumbnail and loadAudioInfo then
 * download files through the shared loader and cache the results in bitmaps and loadedAudioInfo.
 * The page methods rely on setCallback having succeeded first, because photoUrls and bitmaps are
 * only set there.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bitmap.source.BigBitmapSource;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.cache.bitmap.CancelFlag;
import com.quanevan.tyty.common.model.cache.bitmap.eLoadBitmapResult;
import com.quanevan.tyty.common.model.log.loadlesson.FailLoadLessonLog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.tencent.teduboard.TEduBoardController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LessonWhiteboardSource implements WhiteboardDataProvider {
    private String lessonId;
    private Lesson lesson;
    private ArrayList<String> photoUrls;
    private AudioInfo audioInfo;
    /**
     * One BitmapTask slot per page, null until that page's image has been downloaded;
     * loadPageThumbnail fills the slots.
     */
    ArrayList<BitmapTask> bitmaps;
    /**
     * Set once the audio file is known to be local, so later loadAudioInfo calls return it without
     * checking or downloading again.
     */
    private AudioInfo loadedAudioInfo;

    /**
     * Number of photo URLs in the applied lesson; loadPageThumbnail uses it to bound page indexes.
     */
    private int pageCount = 0;

    private boolean loading = false;

    /**
     * Starts empty; applyLesson either replaces it with the lesson's list or appends the single
     * videoUrl, and loadRelatedVideos may append one more.
     */
    private List<String> videoUrls = new ArrayList<>();


    public LessonWhiteboardSource(String lessonId) {
        this.lessonId = lessonId;
    }

    private void applyLesson(SLesson sLesson) {
            photoUrls = sLesson.photoUrls;
            if (photoUrls != null) {
                pageCount = this.photoUrls.size();
            } else {
                pageCount = 0;
            }
        // A video list takes precedence; the single videoUrl is used only when the list is null,
        // and is skipped when it is also null.
        if(sLesson.videoUrls != null ){
            videoUrls = sLesson.videoUrls;
        }else {
            if(sLesson.videoUrl != null){
                videoUrls.add(sLesson.videoUrl);
            }
        }

            audioInfo = buildAudioInfo(sLesson);

            // one slot per page, filled lazily as pages are downloaded
            bitmaps = new ArrayList<>();
            // Padding with nulls lets bitmaps.get(page) and bitmaps.set(page, ...) work for every
            // page index; for example, 3 photo URLs give [null, null, null].
            while (bitmaps.size() < this.pageCount) {
                bitmaps.add(null);
            }
    }


    /**
     * Returns null when the lesson has no audio URL. Otherwise the duration is the last timeline
     * entry: a timeline of [0, 5000, 12000] gives 12000 with times unchanged. With no timeline,
     * the duration comes from the audio itself and times becomes the one-element array {duration}.
     */
    private AudioInfo buildAudioInfo(SLesson lesson) {
        if (TextUtils.isEmpty(lesson.audioUrl)) {
            return null;
        }

        int[] times = AppHelper.parseTimeline(lesson.config);
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setType(AudioInfo.AudioType.SINGLE);
        audioInfo.setAudioUrl(lesson.audioUrl);
        int duration;
        if (times != null && times.length > 0) {
            duration = times[times.length - 1];
        } else {
            duration = AppHelper.getAudioDuration(lesson.audioUrl)  ;
        }

        if (times == null || times.length <= 0) {
            times = new int[]{duration};
        }
        audioInfo.setTimes(times);
        audioInfo.setDuration(duration);
        return audioInfo;
    }

    @Override
    public String getDocumentId() {
        return lessonId;
    }

    @Override
    public int getCurrentPageNumber() {
        return pageCount;
    }

    @Override
    public void setCallback(BooleanFinishListener listener) {
        if (lesson != null) {
            listener.onFinish(true);
            return;
        }

        if (lesson != null) {
            listener.onFinish(true);
            return;
        }


        // A non-null photoUrls means a lesson was applied earlier, so success is reported without
        // fetching again.
        if (photoUrls != null) {
            listener.onFinish(true);
            return;
        }

        // Only the first lesson in the response is used.
        Services.mediaPlaylistService.loadLesson(lessonId, null, new ResponseCallback<LessonResponse>() {
            @Override
            public void onFinish(LessonResponse lessonResponse, Exception e) {
                if (lessonResponse != null && lessonResponse.isSucess() && lessonResponse.lessons != null && lessonResponse.lessons.size() >= 1) {
                    SLesson sLesson = lessonResponse.lessons.get(0);
                    applyLesson(sLesson);
                    // Related videos are fetched only for video-related, unlocked lessons; in that
                    // case loadRelatedVideos calls the listener.
                    if(sLesson.isVideoRelated && !sLesson.isRelatedLock){
                        loadRelatedVideos(sLesson,listener);
                    }else {
                        listener.onFinish(true);
                    }

                } else {
                    // A response that succeeds but carries no lessons is also reported as a
                    // failure.
                    listener.onFinish(false);
                }
            }
        });
    }

    @Override
    public void loadPageThumbnail(int page, final FinishListener<Bitmap> listener) {
        // This also covers the case where no lesson has been applied yet, since pageCount is then
        // 0 and every page is rejected.
        if(page<0 || page>=pageCount){
            listener.onFinish(null);
            return;
        }
        if (bitmaps != null) {
            if (bitmaps.size() == 0) {
                listener.onFinish(null);
                return;
            }
            // A stored task is decoded again through loadAsync instead of being downloaded again.
            BitmapTask task = bitmaps.get(page);
            if (task != null) {
                task.loadAsync(new CancelFlag(), new PairResultListener<Bitmap, eLoadBitmapResult>() {
                    @Override
                    public void onResult(Bitmap bitmap, eLoadBitmapResult percent) {
                        listener.onFinish(bitmap);
                    }
                });
                return;
            }
        }
        // With no task yet, the photo is downloaded if it is absent. On success the task is stored
        // in the page's slot, so later calls skip the download.
        String photoUrl = photoUrls.get(page);

        AppGlobals.loaderManager.downloadIfAbsent(photoUrl, eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
            @Override
            public void onFinish(boolean success, CachedFile result) {
                if (success) {
                    BitmapTask task = BigBitmapSource.createBitmap(result.path,result.encrypted);
                    bitmaps.set(page, task);
                    loadBitmap(task, listener);
                } else {
                    listener.onFinish(null);
                }
            }
        });
    }

    /**
     * When decoding yields no bitmap and the task reports invalidfile, the failure is logged for
     * the stored lesson, if there is one, and that lesson is deleted from the account manager. The
     * listener still receives the (null) bitmap.
     */
    private void loadBitmap(final BitmapTask task, final FinishListener<Bitmap> listener) {
        task.loadAsync(new CancelFlag(), new PairResultListener<Bitmap, eLoadBitmapResult>() {
            @Override
            public void onResult(Bitmap bitmap, eLoadBitmapResult percent) {
                if (bitmap == null && task.getResult() == eLoadBitmapResult.invalidfile && lessonId != null) {
                    Lesson lesson = AppGlobals.accountManager.getLesson(lessonId, 0);
                    if (lesson != null) {
                        FailLoadLessonLog.log(lesson);
                    }
                    AppGlobals.accountManager.deleteLesson(lessonId, eContentType.EduLesson);
                }
                listener.onFinish(bitmap);
            }
        });
    }

    @Override
    public String getPageTitle(int page) {
        // Returns a thumbnail URL built from the page's photo URL, not a text title.
        return buildThumbnailUrl(photoUrls.get(page));
    }

    @Override
    public List<String> getPageUrls() {
        // URLs are resolved in place, so the returned list is the same object held in videoUrls.
        for(int i = 0; i<videoUrls.size();i++){
            if (videoUrls.get(i) != null) {
                videoUrls.set(i, resolveUrl(videoUrls.get(i)));
            }
        }

        return videoUrls;
    }


    /**
     * A null input returns null. Other inputs are switched to https, and only URLs on the resource
     * host are mapped through the download manager.
     */
    public static String resolveUrl(final String videoUrl) {

        String url = videoUrl;
        if (null != url) {
            url = url.replace("http:", "https:");
        }
        // only URLs on the resource host are mapped
        if (!TextUtils.isEmpty(url) && url.startsWith("https://cdn.example")) {
            return AppContext.instance.downloadManager.mapResourceUrl(url);
        }
        return url;
    }


    /**
     * originalUrl must not be null. The resize suffix for the configured large size is stripped,
     * the URL is mapped, and if the result is an OSS URL a 1024 by 1024 resize suffix is added.
     * For example, "a.jpg?x-oss-process=image/resize,w_C,h_R", with C and R equal to largeSize
     * column and row, becomes "a.jpg", then the mapped URL plus
     * "?x-oss-process=image/resize,w_1024,h_1024".
     */
    public static String buildThumbnailUrl(final String originalUrl) {

        String thumbUrl = originalUrl.replace("http:", "https:");
        thumbUrl = thumbUrl.replace(String.format("?x-oss-process=image/resize,w_%d,h_%d", AppGlobals.runtimeConfig.largeSize.column, AppGlobals.runtimeConfig.largeSize.row), "");
        thumbUrl = AppContext.instance.downloadManager.mapResourceUrl(thumbUrl);
        if (AppGlobals.appState.ossClient.isOssUrl(thumbUrl)) {
            return String.format("%s?x-oss-process=image/resize,w_%d,h_%d", thumbUrl, 1024, 1024);
        }
        return thumbUrl;

    }

    @Override
    public void loadAudioInfo(final FinishListener<AudioInfo> listener) {
        if (loadedAudioInfo != null) {
            listener.onFinish(loadedAudioInfo);
            return;
        }

        if (audioInfo == null) {
            listener.onFinish(null);
            return;
        }

        final String audioUrl = audioInfo.getAudioUrl();
        // The audio URL may already be a local path; it is checked as a file before any download
        // is attempted.
        File audioFile = new File(audioUrl);
        if (audioFile.exists()) {
            loadedAudioInfo = audioInfo;
            listener.onFinish(loadedAudioInfo);
        } else {
            AppGlobals.loaderManager.downloadIfAbsent(audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
                @Override
                public void onFinish(boolean success, CachedFile loadResult) {
                    if (success) {
                        // audioInfo is read again here because the callback runs later.
                        if (audioInfo == null) {
                            listener.onFinish(null);
                            return;
                        }
                        // The same AudioInfo object is reused and its URL is overwritten with the
                        // downloaded local path, so audioInfo also holds the local path from then
                        // on.
                        loadedAudioInfo = audioInfo;
                        loadedAudioInfo.setAudioUrl(loadResult.path);
                        listener.onFinish(loadedAudioInfo);
                    } else {
                        listener.onFinish(null);
                    }
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        // Readiness depends only on the lesson having audio, not on its pages.
        return audioInfo != null && !TextUtils.isEmpty(audioInfo.getAudioUrl());
    }

    @Override
    public TEduBoardController.TEduBoardTranscodeFileResult getTranscodeResult() {
        return null;
    }

    @Override
    public boolean checkPageFile(String boardId, int pageCount) {
        // Compares against getPageCount, which returns 1, so only a matching board id with a
        // pageCount of 1 passes.
        return lessonId != null && lessonId.equals(boardId) && pageCount == getPageCount();
    }

    @Override
    public int getPageCount() {
        return 1;
    }


    /**
     * Appends the first related lesson's video when handleResultInActivity accepts the response.
     * The listener receives true on every path, so a related-video failure never fails the lesson
     * load.
     */
    private void loadRelatedVideos(SLesson sLesson, BooleanFinishListener pairResultListener) {

        Services.mediaPlayerCore.getRelatedLessons(sLesson.lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onFinish(RelatedLessonResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
                    if (response.lessons == null || response.lessons.size() == 0) {
                        pairResultListener.onFinish(true);
                        return;
                    }

                    RelatedLesson l = response.lessons.get(0);
                    videoUrls.add(l.videoUrl);
                }
                pairResultListener.onFinish(true);
            }
        });
    }

}
