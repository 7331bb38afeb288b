/*
 * Wraps a stored lesson record and derives what the book view, cover table and sharing code need
 * from it: page picture URLs, a per-page timeline, texts and point-read data, and checks against
 * the loader's cache. Construction binds the record, builds the picture list and fills the
 * timeline out to one entry per picture. checkValidLesson can later narrow the lesson to a set of
 * original page indices and clears the lazily built text and point-read caches so that getTexts
 * and getPagePointReads rebuild them. Position-based lookups map a displayed page back to its
 * original index through SElmTask.getContentIndexsPage. checkLesson reports inconsistent media
 * through the log service, and toAgcContent turns the lesson into a shareable content object.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.text.TextUtils;

import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.common.model.log.LessonLogItem;
import com.quanevan.tyty.common.model.log.PhotoshowLog;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;
import com.quanevan.tyty.common.tools.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Lesson implements Serializable {

    /**
     * Set once in bindLessonDb; almost every accessor reads straight from it.
     */
    private LessonDB mLessonDB; // real lesson

    /**
     * Lazily built list of point-read entries for valid pages only; null means not built yet, and
     * checkValidLesson resets it to null.
     */
    private ArrayList<SPagePointRead> validpagePointRead;

    /**
     * Displayed picture URLs. The validPages filter is applied only when this list is rebuilt, so
     * until then it holds every page.
     */
    public ArrayList<String> pictures = null;

    /**
     * Values are in milliseconds (padding adds 100 per missing page); null when the record has no
     * timeline and no main audio.
     */
    private int[] times; // 时间轴信息

    /**
     * bindLessonDb assigns the same array object as times, and checkValidLesson leaves it
     * unchanged.
     */
    private int[] validTimes; // 验证后时间轴信息

    /**
     * Original page indices that stay visible; null means every page is valid.
     */
    private int[] validPages; // 有效页面

    /**
     * Lazily built list of texts for valid pages; null means not built yet.
     */
    private List<String> validText; // 验证后文字

    public Lesson(SLesson slesson) {
        this(new LessonDB(slesson));
    }

    public Lesson(LessonDB lesson) {
        bindLessonDb(lesson);
    }

    /**
     * The video fields are filled only when hasVideo is true, and a video id takes precedence:
     * when it is present, only video_id is written and video_url is left as it was.
     */
    public void updateCover(LessonCoverRow row) {
        row.mediaId = mLessonDB.mediaId;
        row.lessonId = mLessonDB.lessonId;
        row.lesson_title = mLessonDB.title;
        row.isDownloaded = mLessonDB.isDownloaded();

        row.has_audio = hasAudio();
        if (row.has_audio) {
            row.audio_url = mLessonDB.audio.fileUrl;
        } else {
            row.audio_url = null;
        }

        row.has_video = hasVideo();
        if (row.has_video) {
            if (mLessonDB.videoId != null) {
                row.video_id = mLessonDB.videoId.fileUrl;
            } else {
                if (mLessonDB.video != null) {
                    row.video_url = mLessonDB.video.fileUrl;
                }
            }
        }

        row.has_photo = hasPictures();

        row.has_exam = hasExam();
        row.exam_url = getExamUrl();
    }

    public LessonDB getLessonDb() {
        return mLessonDB;
    }

    /**
     * Returns an empty string, never null, when the lesson has no exam entry.
     */
    public String getExamUrl() {
        String url = "";
        if (mLessonDB.examUrl != null) {
            url = mLessonDB.examUrl.fileUrl;
        }
        return url;
    }

    public boolean hasExam() {
        return mLessonDB.examUrl != null && !TextUtils.isEmpty(mLessonDB.examUrl.fileUrl);
    }

    /**
     * The order matters: pictures must be built before the timeline is padded because the padding
     * uses pictures.size(). validPages is still null here, so pictures holds every page at this
     * point.
     */
    private void bindLessonDb(LessonDB lessonDB) {
        mLessonDB = lessonDB;

        pictures = getPictures();

        if (lessonDB.times != null && !lessonDB.times.isEmpty()) {
            times = AppHelper.parseTimeline(lessonDB.times);
        }

        if (null != lessonDB.audio) {
            // With main audio but no parsed timeline, the whole lesson gets a single entry equal
            // to the duration of the locally cached audio file.
            if (times == null || times.length == 0) {
                String audioUrl = AppGlobals.loaderManager.getLocalPath(mLessonDB.audio.fileUrl);
                times = new int[1];
                times[0] = AppHelper.getAudioDuration(audioUrl);
            }
        }

        // Pads a short timeline to one entry per picture, each extra entry 100 ms after the
        // previous one. Example: times {0, 3000} with 4 pictures becomes {0, 3000, 3100, 3200}.
        if (times != null && times.length < pictures.size()) {
            int[] timesNew = new int[pictures.size()];
            //复制原来的times
            int t = 0;
            for (int i = 0; i < times.length; i++) {
                timesNew[i] = times[i];
                t=times[i];
            }
            //不足补100ms
            for (int i = times.length; i < pictures.size(); i++) {
                t+=100;
                timesNew[i] = t;
            }
            times = timesNew;
        }

        validTimes = times;
    }

    /**
     * A null argument leaves all state untouched. The pictures list is rebuilt only when the
     * number of valid pages differs from the total page count. An array of equal length keeps the
     * previous list, even if its indices differ from the original order.
     */
    public void checkValidLesson(int[] validPages) {
        if (validPages == null) {
            // 空参数
            return;
        }
        this.validPages = validPages;
        validText = null;
        validpagePointRead = null;
        int totalPageCount = mLessonDB.pictures.size();
        if (totalPageCount != validPages.length) {
            pictures = getPictures();
        }
    }

    /**
     * Every displayed picture and the main audio must be in the loader cache; any missing one
     * returns false. If those pass, a video or video id makes the result true without checking the
     * video itself. A lesson with no pictures, no audio and no video returns false.
     */
    public boolean isDownloaded() {

        boolean isDownloaded = false;
        if (mLessonDB.pictures.size() > 0) {
            if (pictures == null || pictures.size() == 0)
                return false;

            for (String fileUrl : pictures) {
                boolean hasCache = AppGlobals.loaderManager.isCached(fileUrl);
                if (!hasCache)
                    return false;
            }
            // 图片缓存完毕
            isDownloaded = true;
        }
        if (mLessonDB.audio != null) {
            boolean hasCache = AppGlobals.loaderManager.isCached(mLessonDB.audio.fileUrl);
            if (!hasCache)
                return false;
            // 音频下载完毕后的一个变量
            isDownloaded = true;
        }
        if (mLessonDB.video != null || mLessonDB.videoId != null) {
            // 这里不判断视频是否下载完毕
            return true;
        }

        return isDownloaded;
    }

    public String getAudio() {
        // Returns the local path from the loader, not the remote URL, or null when there is no
        // record or no main audio.
        return mLessonDB == null || mLessonDB.audio == null ? null : AppGlobals.loaderManager.getLocalPath(mLessonDB.audio.fileUrl);
    }

    public eBookType getBookType() {
        return mLessonDB.bookType;
    }

    /**
     * Returns new items whose audio URL is replaced by the local path, leaving the record's items
     * as they are; the result is empty, never null, when there are no items.
     */
    public List<AgcAudioItem> getAgcAudioItems() {
        List<AgcAudioItem> list = new ArrayList<AgcAudioItem>();
        if (mLessonDB != null && mLessonDB.agcPageItems != null && mLessonDB.agcPageItems.size() > 0) {
            for (AgcAudioItem mAgcItem : mLessonDB.agcPageItems) {
                AgcAudioItem agcAudioItem = new AgcAudioItem();
                agcAudioItem.audioUrl = AppGlobals.loaderManager.getLocalPath(mAgcItem.audioUrl);
                agcAudioItem.duration = mAgcItem.duration;
                agcAudioItem.id = mAgcItem.id;
                agcAudioItem.singleItemBreakPoint = mAgcItem.singleItemBreakPoint;
                list.add(agcAudioItem);
            }
        }
        return list;
    }

    public boolean hasAudioOnly() {
        return mLessonDB.audio != null && !TextUtils.isEmpty(mLessonDB.audio.fileUrl);
    }

    public boolean hasAgcPagessAudio() {
        // Unlike hasAudio, this needs at least one item with a non-empty audio URL.
        if (mLessonDB != null && mLessonDB.agcPageItems != null && mLessonDB.agcPageItems.size() > 0) {
            for (AgcAudioItem item : mLessonDB.agcPageItems) {
                if (item != null && !TextUtils.isEmpty(item.audioUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasAudio() {
        // Any non-empty AGC item list counts as audio here, even if every item's URL is empty.
        return this.hasAudioOnly() || (mLessonDB.agcPageItems != null && mLessonDB.agcPageItems.size() > 0);
    }

    public boolean isVideoDownload() {
        return mLessonDB.video != null && AppGlobals.loaderManager.isCached(mLessonDB.video.fileUrl);
    }

    public String getVideoUrl() {
        if (mLessonDB.video != null)
            return mLessonDB.video.fileUrl;
        return null;
    }

    @Deprecated
    public String getVideoVid() {
        if (mLessonDB.videoId != null) {
            return mLessonDB.videoId.fileUrl;
        }
        return null;
    }

    public String getVideo() {
        if (mLessonDB.video != null)
            return AppGlobals.loaderManager.getLocalPath(mLessonDB.video.fileUrl);
        return null;
    }

    public boolean hasVideo() {
        // True for either a direct video URL or a video id, as long as its fileUrl is non-empty.
        return mLessonDB != null && ((mLessonDB.video != null && !TextUtils.isEmpty(mLessonDB.video.fileUrl)) || (mLessonDB.videoId != null && !TextUtils.isEmpty(mLessonDB.videoId.fileUrl)));
    }

    public boolean hasPageVideo()
    {
       return mLessonDB.videos!= null && mLessonDB.videos.size() > 0;
    }

    /**
     * Per-page videos take precedence; the single lesson video is returned only when that list is
     * empty.
     */
    public List<String> getPageVideos()
    {
        List<String> lessonVideos = new ArrayList<>();

        if(mLessonDB.videos.size() != 0)
        {
            for(int i = 0 ; i < mLessonDB.videos.size() ; i++)
            {
                String url = mLessonDB.videos.get(i).fileUrl;
                lessonVideos.add(url);
            }

        }
        else if(mLessonDB.video != null)
        {
            lessonVideos.add(mLessonDB.video.fileUrl);
        }
        return lessonVideos;
    }

    public String getCoverUrl() {
        return mLessonDB.cover.fileUrl;
    }

    public int[] getTimes() {
        return times;
    }

    public int[] getValidTimes() {
        return validTimes;
    }

    public int[] getValidPages() {
        return validPages;
    }

    public String getTitle() {
        return mLessonDB.title;
    }

    public eContentType getContentType() {
        return mLessonDB.contentType;
    }

    public int getPageInterval() {
        return mLessonDB.pageInterval;
    }

    public ArrayList<BitmapTask> getPicturesBitmap() {
        return BookViewUtils.getLocalBitmaps(getPictures());
    }

    /**
     * lesson 是否支持评测
     * */
    public boolean suportEvaluate() {
        // Needs one text per picture, counted over all pages, not just valid ones.
        return mLessonDB.suportEvaluate && mLessonDB.texts.size() == mLessonDB.pictures.size();
    }

    /**
     * 指定顺序的文字是否支持评测
     * */
    public boolean supportLessonEvaluate(int index) {
        // The index is checked against the filtered text list from getTexts, so it is a displayed
        // position.
        return mLessonDB.suportEvaluate && mLessonDB.texts.size() == mLessonDB.pictures.size()
                && index < getTexts().size() && !TextUtils.isEmpty(getTexts().get(index));
    }

    /**
     * After checkValidLesson, returns texts whose original index appears in validPages, in
     * original order. Example: validPages {0, 2} over texts {a, b, c} gives {a, c}.
     */
    public List<String> getTexts() {
        // 如果是重新构建pdf， 要滤除无效页面
        if (validPages != null) {
            if (validText == null) {
                validText = new ArrayList<String>();
                for (int i = 0; i < mLessonDB.texts.size(); ++i) {
                    if (isValidPage(i)) {
                        validText.add(mLessonDB.texts.get(i));
                    }
                }
            }
            return validText;
        } else {
            return mLessonDB.texts;
        }
    }

    public String getText(int position) {
        // Maps the displayed position back to an original text index. A negative or out-of-range
        // result gives null.
        int positionInLesson = SElmTask.getContentIndexsPage(validPages, position);
        if (positionInLesson >= 0 && mLessonDB.texts != null && positionInLesson < mLessonDB.texts.size()) {
            return mLessonDB.texts.get(positionInLesson);
        }
        return null;
    }

    public boolean hasPictures() {
        return mLessonDB.pictures != null && mLessonDB.pictures.size() > 0;
    }

    public ArrayList<String> getPictures() {
        return getPictures(true);
    }

    public ArrayList<String> getTotalPictures() {
        return getPictures(false);
    }

    /**
     * With the filter, pages not listed in validPages are skipped; without it, every page's URL is
     * returned in stored order.
     */
    public ArrayList<String> getPictures(boolean needValidateFilter) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < mLessonDB.pictures.size(); ++i) {
            if (needValidateFilter && !isValidPage(i)) {
                continue;
            }
            list.add(mLessonDB.pictures.get(i).fileUrl);
        }
        return list;
    }

    /**
     * Linear scan of validPages, so each check costs O(validPages.length).
     */
    private boolean isValidPage(int pageIndex) {
        if (validPages != null) {
            for (int i = 0; i < validPages.length; ++i) {
                if (pageIndex == validPages[i]) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

//---------------------
// 点读相关
//-------------------

    /**
     * 整个lesson 是否支持点读
     * */
    public boolean supportPointRead() {
        // The whole lesson supports point reading only when its point-read entry's fileUrl equals
        // the literal compared here.
        return mLessonDB.pointRead != null && mLessonDB.pointRead.fileUrl.equals("ok");
    }

    /**
     * 这一页是否支持点读
     * */
    public boolean hasPointReadsThisPage(int currentItem) {
        return getPointReadAtPage(currentItem) != null;
    }

    /**
     * Returns null when the record has no point-read list; otherwise filtered and cached like
     * getTexts.
     */
    public ArrayList<SPagePointRead> getPagePointReads() {
        if (mLessonDB == null || mLessonDB.pointReads == null) {
            return null;
        }
        
        if (validPages != null) { // 有效页面过滤
            if (validpagePointRead == null) {
                validpagePointRead = new ArrayList<SPagePointRead>();
                for (int i = 0; i < mLessonDB.pointReads.size(); ++i) {
                    if (isValidPage(i)) {
                        validpagePointRead.add(mLessonDB.pointReads.get(i));
                    }
                }
            }
            return validpagePointRead;
        }
        return mLessonDB.pointReads;
    }

    public SPagePointRead getPointReadAtPage(int position) {
        // Indexes the unfiltered point-read list after mapping the displayed position, so it does
        // not depend on the validPagePointRead cache.
        int positionInLesson = SElmTask.getContentIndexsPage(validPages, position);
        if (mLessonDB != null && mLessonDB.pointReads != null && positionInLesson >= 0 && positionInLesson < mLessonDB.pointReads.size()) {
            return mLessonDB.pointReads.get(positionInLesson);
        }
        return null;
    }

    /**
     * Returns null when the page or the item at itemNo is missing.
     */
    public String getPointReadEvaluateText(int pageNo, int itemNo) {
        String itemText = null;
        SPagePointRead pageRead = getPointReadAtPage(pageNo);
        if (pageRead != null) {
            SPointReadItem item = pageRead.getItemAtIndex(itemNo);
            if (item != null) {
                itemText = item.orgText;
            }
        }
        return itemText;
    }

//---------------------
// ugc相关
//-------------------
    public SUgcTimeline getUgcTimeline() {
        if (mLessonDB != null) {
            return mLessonDB.ugcTimeline;
        }
        return null;
    }

    public String getLessonId()
    {
        return mLessonDB.lessonId;
    }

    public String getMediaId()
    {
        return mLessonDB.mediaId;
    }

//-------------Util-------------

    /**
     * 检查lesson是否合法
     * */
    public void checkLesson() {

        // Only items for which shouldLog() is true are sent. The first branch runs only with a
        // timeline and some audio. With AGC audio but no main audio and no timeline, times is null
        // and the empty-lesson branch runs instead.
        LessonLogItem item = new LessonLogItem(mLessonDB.mediaId, mLessonDB.lessonId);

        if (times != null && hasAudio()) {
            if (mLessonDB.audio != null) {
                String audioUrl = AppGlobals.loaderManager.getLocalPath(mLessonDB.audio.fileUrl);
                // If the cached audio is shorter than the first timeline value, the lesson is
                // invalidated as an EduLesson, and only when the timeline has at least two values.
                if (times.length > 1 && AppHelper.getAudioDuration(audioUrl) <  times[0]) {
                    // 时间轴至少两个值，audio.duration 比时间轴小
                    AppGlobals.accountManager.invalidateLesson(mLessonDB.lessonId, eContentType.EduLesson);
                    item.setInvalidAudio(mLessonDB.audio.fileUrl);
                }
                // 音频时间轴和图片数量对不上
                  if (mLessonDB.pictures.size() != times.length) {
                      item.setDiffAudioAndPictureCount(mLessonDB.times, times.length, mLessonDB.pictures.size());
                }

                // 最后一个状态时间轴小于100ms，认为audio刚播放就结束了
                else if (times.length > 1 && times[times.length - 1] - times[times.length - 2] < 100){
                    item.setLastAudioTooShort(mLessonDB.times, times.length);
                }
            }else if (mLessonDB.agcPageItems != null) {
                for (AgcAudioItem agcItem : mLessonDB.agcPageItems) {
                    if (agcItem.audioUrl != null) {
                        String audioUrl = AppGlobals.loaderManager.getLocalPath(agcItem.audioUrl);

                        float duationFromServer;
                        try {
                            // The server duration is in seconds. A value that fails to parse
                            // invalidates the lesson and stops checking the remaining items.
                            duationFromServer = Float.parseFloat(agcItem.duration);
                        } catch (Exception e) {
                            AppGlobals.accountManager.invalidateLesson(mLessonDB.lessonId, eContentType.Agc);
                            item.setInvalidAudio(agcItem.audioUrl);
                            break;
                        }

                        // Compares milliseconds. Example: duration "2.5" becomes 2500, so a local
                        // file shorter than 2500 ms invalidates the lesson, and checking
                        // continues.
                        if (agcItem.duration != null && AppHelper.getAudioDuration(audioUrl) < (int)(duationFromServer * 1000)) {
                            AppGlobals.accountManager.invalidateLesson(mLessonDB.lessonId, eContentType.Agc);
                            item.setInvalidAudio(agcItem.audioUrl);
                        }
                    }
                }

            }
        } else {
            // Logged as empty only when there are no pictures at all.
            if (mLessonDB.pictures.size() == 0) {
                item.setEmpytLesson();
            }
        }

        if (item.shouldLog()) {
            PhotoshowLog log = new PhotoshowLog();
            log.addLogItem(item);
            Services.aliLogService.send(log);
        }
    }

    /**
     * Works on the unfiltered record, so validPages does not affect the output.
     */
    public SAgcContent toAgcContent() {
        SAgcContent content = new SAgcContent();
        content.contentType = getContentType();
        // A video given only by id is not exported, even though hasVideo is true for it.
        if (hasVideo() && mLessonDB.video != null) {
            content.agcVideo = new SAgcVideo(mLessonDB.video.fileUrl, mLessonDB.cover.fileUrl);
        }
        if (hasAudioOnly()) {
            content.agcAudio = new SAgcAudio();
            content.agcAudio.audioUrl = getAudio();
            // The breakpoint string is built from times, the timeline padded to the picture count.
            content.agcAudio.breakpoint = AppHelper.formatTimeline(getTimes());
        }
        if (hasPictures()) {
            content.snapshotUrl = mLessonDB.pictures.get(0).fileUrl;
            content.pages = new ArrayList<>();
            // Each picture becomes one page holding two items with the same URL, one typed as a
            // plain photo and one as a mixed photo.
            for (LessonDBItem item : mLessonDB.pictures) {
                SContentPage page = new SContentPage();
                page.items = new ArrayList<>();

                SPageItem _tmpPhotoItem = new SPageItem();
                _tmpPhotoItem.fileType = eFileType.PagePhoto;
                _tmpPhotoItem.contentUrl = item.fileUrl;
                // 增加页面的 photo 类型
                SPageItem _tmpMixPhotoItem = new SPageItem();
                _tmpMixPhotoItem.fileType = eFileType.PagePhotoMix;
                _tmpMixPhotoItem.contentUrl = item.fileUrl;

                page.items.add(_tmpPhotoItem);
                page.items.add(_tmpMixPhotoItem);

                content.pages.add(page);
            }

            // AGC items are paired with pages by position, so agcPageItems needs at least as many
            // entries as there are pictures. Null entries leave their page without audio, id or
            // duration.
            if (mLessonDB.agcPageItems != null && mLessonDB.agcPageItems.size() > 0) {
                for (int i = 0; i < content.pages.size(); i++) {
                    SContentPage page = content.pages.get(i);
                    AgcAudioItem item = mLessonDB.agcPageItems.get(i);
                    if (item != null) {

                        page.id = item.id;

                        page.pageDuration = item.duration;
                        SPageItem _tmpItem = new SPageItem();
                        _tmpItem.fileType = eFileType.PageAudio;
                        _tmpItem.contentUrl = item.audioUrl;
                        page.items.add(_tmpItem);
                    }
                }
            }
        }
        // Page videos are appended after the picture pages, and the snapshot is overwritten with
        // the first video's URL.
        if(hasPageVideo())
        {
            content.snapshotUrl = mLessonDB.videos.get(0).fileUrl;

            if(content.pages==null)
            {
                content.pages = new ArrayList<>();
            }
            for (LessonDBItem item :
                    mLessonDB.videos) {
                SContentPage page = new SContentPage();
                page.items = new ArrayList<>();

                SPageItem _tmpVideoItem = new SPageItem();
                _tmpVideoItem.fileType = eFileType.PageVideo;
                // The video URL goes into srcOssUrl, not contentUrl as for the photo and audio
                // items.
                _tmpVideoItem.srcOssUrl = item.fileUrl;

                page.items.add(_tmpVideoItem);

                content.pages.add(page);
            }
        }


        return content;
    }

    /**
     * A lesson with no record counts as locked.
     */
    public boolean isLock() {
        if (mLessonDB == null) {
            return true; // 没有数据的内容视为锁定
        }
        return mLessonDB.isLocked();
    }

    /**
     * Returns false when there is no record; otherwise returns the record's own unlock result.
     */
    public boolean unlock() {
        if (mLessonDB != null) {
            return mLessonDB.unlock();
        }
        return  false;
    }

    public boolean hasLinkUrl() {
        return mLessonDB != null && mLessonDB.linkUrl != null && !TextUtils.isEmpty(mLessonDB.linkUrl.fileUrl);
    }

    /**
     * Returns an empty string, not null, when there is no link entry.
     */
    public String getLinkUrl() {
        if (mLessonDB.linkUrl != null) {
            return mLessonDB.linkUrl.fileUrl;
        }
        return  "";
    }
}
