/*
 * Holds one lesson's media references and settings in serializable form, and moves them between
 * the server model, the local lesson table and the file loader cache. A lesson is built either
 * from an SLesson by the constructor or by queryLessonBy, which rebuilds it from the rows saveToDB
 * wrote: one LessonRow per value, keyed by lessonId, version, row type and sub index. The set
 * methods merge newer server values into a loaded instance, and their boolean result tells whether
 * any field was changed. isDownloaded and deleteFileInLesson check and clear loader records for
 * the same URLs. isLocked and unlock work on the per-user extra record kept by the account
 * manager.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SDubItem;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.provider.table.LessonRow;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.provider.table.UserLessonExtraRow;
import com.quanevan.tyty.common.provider.table.eLessonRowType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LessonDB implements Serializable {
    public String lessonId;
    public String mediaId;
    public eBookType bookType;
    /**
     * Lesson cover image; isDownloaded reports false whenever it is null.
     */
    public LessonDBItem cover;
    /**
     * One entry per page image, in page order. Each is saved with its list index as sub index and
     * read back in that order.
     */
    public ArrayList<LessonDBItem> pictures = new ArrayList<>();
    public ArrayList<LessonDBItem> videos = new ArrayList<>();
    public ArrayList<String> texts = new ArrayList<>();
    /**
     * Per-page point-read data, stored as one JSON row each. Entries can be null when a stored row
     * had no value.
     */
    public ArrayList<SPagePointRead> pointReads = new ArrayList<>();
    /**
     * When non-empty, their durations replace times, both on construction and on load.
     */
    public ArrayList<AgcAudioItem> agcPageItems = new ArrayList<>();
    public LessonDBItem audio;
    public LessonDBItem video; // 视频
    /**
     * Holds an id rather than a URL in fileUrl, yet it is still saved, loaded and passed to
     * deleteItemFile like the other items.
     */
    @Deprecated
    public LessonDBItem videoId; // 视频id
    /**
     * Single point-read state value kept in fileUrl, separate from the per-page pointReads list.
     */
    public LessonDBItem pointRead;
    public SUgcTimeline ugcTimeline; // ugc
    public LessonDBItem examUrl; // exam url
    public LessonDBItem linkUrl; // 链接
    /**
     * Per-page time string, taken from the server config or built from agc durations. It is stored
     * verbatim as a Times row.
     */
    public String times;
    public int pageInterval;
    /**
     * Part of every row's key. queryLessonBy overwrites it with the LessonVersion row value when
     * one is present.
     */
    public int lessonVersion;
    public String title;
    public eContentType contentType;
    public String userId;
    public String showTexts;
    /**
     * True only when the voice assess type is ok; it is stored as the text true or false.
     */
    public boolean suportEvaluate;

    /**
     * Used by queryLessonBy, which fills the fields from rows afterwards.
     */
    public LessonDB() {

    }

    /**
     * Copies an SLesson. URL fields become LessonDBItem objects only when non-null, so absent
     * media stays null and saveToDB writes no row for it.
     */
    public LessonDB(SLesson lessonBO) {
        mediaId = lessonBO.mediaId;
        lessonId = lessonBO.lessonId;
        bookType = lessonBO.bookType;
        lessonVersion = lessonBO.lessonVersion;

        if (lessonBO.snapshotUrl != null) {
            cover = new LessonDBItem(lessonBO.snapshotUrl);
        }
        if (lessonBO.audioUrl != null) {
            audio = new LessonDBItem(lessonBO.audioUrl);
        }
        times = lessonBO.config;

        if (lessonBO.photoUrls != null) {
            for (String photoUrl : lessonBO.photoUrls) {
                // Image URLs served from OSS get resize parameters, with the configured large
                // size's column as width and its row as height. For example, with 800 columns by
                // 600 rows, a.jpg becomes a.jpg?x-oss-process=image/resize,w_800,h_600. Other URLs
                // are kept as given.
                if (AppGlobals.appState.ossClient.isOssUrl(photoUrl)) {
                    photoUrl = String.format("%s?x-oss-process=image/resize,w_%d,h_%d", photoUrl,
                            AppGlobals.runtimeConfig.largeSize.column, AppGlobals.runtimeConfig.largeSize.row);
                }
                pictures.add(new LessonDBItem(photoUrl));
            }
        }

        if (lessonBO.videoUrls != null) {
            for (String videoUrl : lessonBO.videoUrls) {
                videos.add(new LessonDBItem(videoUrl));
            }
        }

        pageInterval = lessonBO.timeInterval;
        lessonVersion = lessonBO.lessonVersion;

        if (lessonBO.videoUrl != null) {
            video = new LessonDBItem(lessonBO.videoUrl);
        }

        if (lessonBO.videoId != null) {
            videoId = new LessonDBItem(lessonBO.videoId);
        }

        title = lessonBO.title;

        if (lessonBO.pointRead != null) {
            pointRead = new LessonDBItem(lessonBO.pointRead);
        }

        if (lessonBO.pointReads != null) {
            pointReads.addAll(lessonBO.pointReads);
        }

        if (lessonBO.ugcTimeline != null) {
            ugcTimeline = lessonBO.ugcTimeline;
        }

        if (lessonBO.examUrl != null) {
            examUrl = new LessonDBItem(lessonBO.examUrl);
        }
        if (lessonBO.texts != null) {
            texts.addAll(lessonBO.texts);
        }
        suportEvaluate = lessonBO.voiceAssess == eVoiceAssessType.ok;
        // A missing content type defaults to EduLesson, which is the one type that queryLessonBy
        // matches together with the version.
        contentType = lessonBO.getContentType() == null ? eContentType.EduLesson : lessonBO.getContentType();

        // Agc items override the config times: each item's duration is appended, followed by a
        // comma, in item order.
        if (lessonBO.agcAudioItems != null) {
            agcPageItems.addAll(lessonBO.agcAudioItems);
            if (agcPageItems.size() > 0) {
                StringBuilder time = new StringBuilder();
                for (AgcAudioItem item : agcPageItems) {
                    time.append(item.duration).append(",");
                }
                time.subSequence(0, time.length() - 1);
                this.times = time.toString();
            }
        }

        if (lessonBO.linkUrl != null) {
            linkUrl = new LessonDBItem(lessonBO.linkUrl);
        }
    }

    /**
     * Merges a newer timeline into the held one and returns true when anything changed. A null
     * argument changes nothing. When no timeline is held yet, the argument object itself is kept.
     * Otherwise the existing object is updated field by field, so it keeps its identity.
     */
    public boolean setUgcTimeline(SUgcTimeline ugcTimeline) {
        boolean ret = false;
        if (ugcTimeline != null) {
            if (this.ugcTimeline == null) {
                ret = true;
                this.ugcTimeline = ugcTimeline;
            } else {
                // Duration and counts are compared with !=, so any difference is copied over.
                if (ugcTimeline.duration != this.ugcTimeline.duration) {
                    this.ugcTimeline.duration = ugcTimeline.duration;
                    ret = true;
                }
                if (ugcTimeline.counts != this.ugcTimeline.counts) {
                    this.ugcTimeline.counts = ugcTimeline.counts;
                    ret = true;
                }
                // A null background URL or vod id in the update clears the held value.
                if (ugcTimeline.backgroundAudioUrl != null) {
                    if (!ugcTimeline.backgroundAudioUrl.equals(this.ugcTimeline.backgroundAudioUrl)) {
                        this.ugcTimeline.backgroundAudioUrl = ugcTimeline.backgroundAudioUrl;
                        ret = true;
                    }
                } else {
                    if (this.ugcTimeline.backgroundAudioUrl != null) {
                        this.ugcTimeline.backgroundAudioUrl = null;
                        ret = true;
                    }
                }

                if (ugcTimeline.backgroundVodId != null) {
                    if (!ugcTimeline.backgroundVodId.equals(this.ugcTimeline.backgroundVodId)) {
                        this.ugcTimeline.backgroundVodId = ugcTimeline.backgroundVodId;
                        ret = true;
                    }
                } else {
                    if (this.ugcTimeline.backgroundVodId != null) {
                        this.ugcTimeline.backgroundVodId = null;
                        ret = true;
                    }
                }

                // Items are replaced wholesale, never merged. This happens on a size change, or
                // when some held item is not contained, by equals, in the new list. For example,
                // held [A, B] and new [B, C] have equal size but A is missing, so the held list
                // becomes [B, C]. New [B, A] keeps the held list, because only membership is
                // checked, not order.
                if (this.ugcTimeline.items != null) {
                    if (ugcTimeline.items == null) {
                        ret = true;
                        this.ugcTimeline.items = null;
                    } else if (ugcTimeline.items.size() != this.ugcTimeline.items.size()) {
                        ret = true;
                        this.ugcTimeline.items.clear();
                        this.ugcTimeline.items.addAll(ugcTimeline.items);
                    } else {
                        final Iterator<SDubItem> iterator = this.ugcTimeline.items.iterator();
                        boolean isReplace = false;
                        while (iterator.hasNext()) {
                            final SDubItem first = iterator.next();

                            if (!ugcTimeline.items.contains(first)) {
                                isReplace = true;
                                break;
                            }
                        }

                        if (isReplace) {
                            ret = true;
                            this.ugcTimeline.items.clear();
                            this.ugcTimeline.items.addAll(ugcTimeline.items);
                        }
                    }
                } else {
                    // When no list is held, the new list object itself is adopted.
                    if (ugcTimeline.items != null) {
                        ret = true;
                        this.ugcTimeline.items = ugcTimeline.items;
                    }
                }

            }
        }
        return ret;
    }

    /**
     * Sets the exam URL, or updates it in place; null is ignored. The result is true only when the
     * stored URL actually changed or an item was created.
     */
    public boolean setExamUrl(String examUrl) {
        boolean ret = false;
        if (examUrl != null) {
            if (this.examUrl == null) {
                this.examUrl = new LessonDBItem(examUrl);
                ret = true;
            } else {
                if (this.examUrl.fileUrl == null || !this.examUrl.fileUrl.equals(examUrl)) {
                    this.examUrl.fileUrl = examUrl;
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Same update rule as setExamUrl, for the link URL.
     */
    public boolean setLinkUrl(String linkUrl) {
        boolean ret = false;
        if (linkUrl != null) {
            if (this.linkUrl == null) {
                this.linkUrl = new LessonDBItem(linkUrl);
                ret = true;
            } else {
                if (this.linkUrl.fileUrl == null || !this.linkUrl.fileUrl.equals(linkUrl)) {
                    this.linkUrl.fileUrl = linkUrl;
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Same update rule as setExamUrl, for the video id item.
     */
    public boolean setVideoId(String videoId) {
        boolean ret = false;
        if (videoId != null) {
            if (this.videoId == null) {
                this.videoId = new LessonDBItem(videoId);
                ret = true;
            } else {
                if (this.videoId.fileUrl == null || !this.videoId.fileUrl.equals(videoId)) {
                    this.videoId.fileUrl = videoId;
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Returns true only when the ok or not-ok state flips; any type other than ok counts as
     * unsupported.
     */
    public boolean setVoiceAssessType(eVoiceAssessType voiceAssess) {
        if (this.suportEvaluate != (voiceAssess == eVoiceAssessType.ok)) {
            this.suportEvaluate = voiceAssess == eVoiceAssessType.ok;
            return true;
        }
        return false;
    }

    /**
     * Same update rule as setExamUrl, for the single point-read state.
     */
    public boolean setReadPointState(String pointRead) {
        if (pointRead != null) {
            if (this.pointRead == null) {
                this.pointRead = new LessonDBItem(pointRead);
                return true;
            } else {
                if (this.pointRead.fileUrl == null || !this.pointRead.fileUrl.equals(pointRead)) {
                    this.pointRead.fileUrl = pointRead;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends incoming point reads that are not already held, comparing by equals and hashCode,
     * and keeps their incoming order. Duplicates within the incoming list collapse to one. For
     * example, held [A, B] and incoming [B, C, C] give [A, B, C]. The result is true for any
     * non-null list, even when nothing was added, and false only for null.
     */
    public boolean setPointReads(List<SPagePointRead> pointReads) {
        if (pointReads != null) {
            if (this.pointReads == null) {
                this.pointReads = new ArrayList<>();
            }
            final Set<SPagePointRead> sPagePointReads = new HashSet<>(this.pointReads);
            final Set<SPagePointRead> othersSPagePointReads = new LinkedHashSet<>(pointReads);
            final Iterator<SPagePointRead> othersSPagePointReadsIterator = othersSPagePointReads.iterator();

            while (othersSPagePointReadsIterator.hasNext()) {
                final SPagePointRead pointRead = othersSPagePointReadsIterator.next();
                if (sPagePointReads.contains(pointRead)) {
                    othersSPagePointReadsIterator.remove();
                }
            }
            if (othersSPagePointReads.size() != 0) {
                this.pointReads.addAll(othersSPagePointReads);
            }
            return true;
        }
        return false;
    }

    /**
     * A lesson counts as downloaded when its cover exists and is cached, its audio is absent or
     * cached, and every picture is cached. The picture loop stops at the first miss. Videos, texts
     * and the other items are not checked.
     */
    public boolean isDownloaded() {
        boolean coverDownloaded = cover != null && AppGlobals.loaderManager.isCached(cover.fileUrl);
        boolean audioDownloaded = audio == null || AppGlobals.loaderManager.isCached(audio.fileUrl);

        boolean picturesDownloaded = true;
        for (int i = 0; i < pictures.size() && picturesDownloaded; i++) {
            picturesDownloaded = AppGlobals.loaderManager.isCached(pictures.get(i).fileUrl);
        }

        return coverDownloaded && audioDownloaded && picturesDownloaded;
    }

    /**
     * Writes one LessonRow per value, each keyed by lessonId, lessonVersion, mediaId, contentType
     * and bookType. The row type names the field, and the sub index gives the position in a list,
     * with 0 for single values. Point reads, agc items and the ugc timeline are stored as Gson
     * JSON in the value column. Null single items are skipped, while the support-evaluate, page
     * interval, version and title rows are always written. queryLessonBy must handle every row
     * type written here.
     */
    public void saveToDB() {
        if (cover != null) {
            final LessonRow coverRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.Cover, 0, cover.fileUrl, bookType);
            coverRow.saveToDB();
        }

        if (audio != null) {
            final LessonRow audioRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.Audio, 0, audio.fileUrl, bookType);
            audioRow.saveToDB();
        }

        if (pictures != null) {
            for (int i = 0; i < pictures.size(); i++) {
                final String pictureUrl = pictures.get(i).fileUrl;
                final LessonRow pictureRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.Picture, i, pictureUrl, bookType);
                pictureRow.saveToDB();
            }
        }

        if (videos != null) {
            for (int i = 0; i < videos.size(); i++) {
                final String videoUrl = videos.get(i).fileUrl;
                final LessonRow videoRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.PageVideo, i, videoUrl, bookType);
                videoRow.saveToDB();
            }
        }

        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                final String textStr = texts.get(i);
                // Texts go into the value column like URLs, with their list index as sub index.
                final LessonRow videoRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.Text, i, textStr, bookType);
                videoRow.saveToDB();
            }
        }

        if (pointRead != null) {
            final LessonRow readPointStateRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.PointReadState, 0, pointRead.fileUrl, bookType);
            readPointStateRow.saveToDB();
        }

        if (pointReads != null) {
            for (int i = 0; i < pointReads.size(); i++) {
                final SPagePointRead pointRead = pointReads.get(i);
                // Each point read is serialized on its own, so queryLessonBy can rebuild the list
                // one row per entry.
                final LessonRow lessonRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.PagePointRead, i, new Gson().toJson(pointRead), bookType);
                lessonRow.saveToDB();
            }
        }

        if (agcPageItems != null) {
            for (int i = 0; i < agcPageItems.size(); i++) {
                final AgcAudioItem agcPageItem = agcPageItems.get(i);
                final LessonRow lessonRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.AgcAudio, i, new Gson().toJson(agcPageItem), bookType);
                lessonRow.saveToDB();
            }
        }

        // Always written, so a reload restores false as well as true.
        final LessonRow supportEvaluateRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.SupportEvaluate, 0, suportEvaluate?"true":"false", bookType);
        supportEvaluateRow.saveToDB();

        if (times != null) {
            final LessonRow timesRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.Times, 0, times, bookType);
            timesRow.saveToDB();
        }

        final LessonRow pageIntervalRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.PageInterval, 0, String.valueOf(pageInterval), bookType);
        pageIntervalRow.saveToDB();
        // The version is saved both as a row key and as this row's value; updateLessonVersion
        // changes only the value.
        final LessonRow versionRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.LessonVersion, 0, String.valueOf(lessonVersion), bookType);
        versionRow.saveToDB();

        if (video != null) {
            final LessonRow videoRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.Video, 0, video.fileUrl, bookType);
            videoRow.saveToDB();
        }
        if (videoId != null) {
            final LessonRow videoIdRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.videoId, 0, videoId.fileUrl, bookType);
            videoIdRow.saveToDB();
        }

        if (examUrl != null) {
            final LessonRow examUrlRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.ExamUrl, 0, examUrl.fileUrl, bookType);
            examUrlRow.saveToDB();
        }

        if (ugcTimeline != null) {
            final LessonRow ugcTimelineRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.UgcTimeline, 0, new Gson().toJson(ugcTimeline), bookType);
            ugcTimelineRow.saveToDB();
        }

        final LessonRow titleRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.Title, 0, title, bookType);

        if (linkUrl != null) {
            final LessonRow linkUrlRow = new LessonRow(lessonId, lessonVersion, mediaId, contentType, eLessonRowType.LinkUrl, 0, linkUrl.fileUrl, bookType);
            linkUrlRow.saveToDB();
        }

        titleRow.saveToDB();
    }

    /**
     * Removes loader cache records for the audio, cover, video, video id and exam items, and for
     * every picture; deleteItemFile skips null items. Database rows are left in place.
     */
    public void deleteFileInLesson() {
        deleteItemFile(audio);
        deleteItemFile(cover);
        deleteItemFile(video);
        deleteItemFile(videoId);
        deleteItemFile(examUrl);

        for (LessonDBItem item : pictures) {
            deleteItemFile(item);
        }
    }

    private void deleteItemFile(LessonDBItem dbItem) {
        if (dbItem != null) {
            AppGlobals.loaderManager.deleteRecord(dbItem.fileUrl);
        }
    }

    /**
     * Looks up a lesson for the given content type and version. Only an EduLesson lookup with
     * version 0 that finds nothing gets retries. These go first with the version from the resource
     * manager's progress, then with version 0, and both are passed to queryLessonBy without a
     * content type. Any other failed lookup returns null.
     */
    public static LessonDB queryLessonById(String lessonId, eContentType contentType, int version) {
        LessonDB lesson = queryLessonBy(lessonId, contentType, version);

        if (contentType == eContentType.EduLesson && lesson == null) {
            if (version == 0) {
                final int mediaVersion = AppGlobals.resourceManager.getProgress(lessonId, contentType);
                lesson = queryLessonBy(lessonId, null, mediaVersion);
                if (lesson == null) {
                    lesson = queryLessonBy(lessonId, null, 0);
                }
            }
        }

        return lesson;
    }

    /**
     * Rebuilds a lesson from its rows. EduLesson matches lessonId, content type and version; any
     * other type matches only lessonId and the content type text, so rows of every version are
     * read. Rows come sorted by type and then sub index, which restores each list in the order
     * saveToDB gave it. Returns null when nothing matches or any row fails to parse; the exception
     * is printed, and the cursor is closed in every case.
     */
    public static LessonDB queryLessonBy(String lessonId, eContentType contentType, int version) {
        Cursor cursor = null;
        try {
            if (contentType == eContentType.EduLesson) {
                cursor = database().query(null, "lessonId = ? and content_type = ? and version = ?", new String[]{lessonId, String.valueOf(contentType), String.valueOf(version)}, "type,sub_index, version");
            } else {
                cursor = database().query(null, "lessonId = ? and content_type = ?", new String[]{lessonId, String.valueOf(contentType)}, "type,sub_index");
            }

            if (cursor == null) {
                return null;
            }
            // Identity fields are taken from the first row only; saveToDB writes the same values
            // on every row of a lesson.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                final LessonDB lesson = new LessonDB();
                final LessonRow lessonRow = new LessonRow(cursor);

                lesson.mediaId = lessonRow.mediaId;
                lesson.lessonId = lessonRow.lessonId;
                lesson.contentType = lessonRow.content_type != null ? eContentType.valueOf(lessonRow.content_type) : eContentType.EduLesson;
                lesson.bookType = lessonRow.bookType;
                lesson.lessonVersion = lessonRow.version;

                // Each row fills the field named by its type. List types append and single types
                // overwrite, so a later row of a single type wins.
                do {
                    final LessonRow row = new LessonRow(cursor);
                    switch (row.type) {
                        case Cover:
                            lesson.cover = new LessonDBItem(row.file_url);
                            break;
                        case Audio:
                            lesson.audio = new LessonDBItem(row.file_url);
                            break;
                        case Times:
                            lesson.times = row.file_url;
                            break;
                        case Picture:
                            lesson.pictures.add(new LessonDBItem(row.file_url));
                            break;
                        case PageVideo:
                            lesson.videos.add(new LessonDBItem(row.file_url));
                            break;
                        case PageInterval:
                            if (row.file_url != null) {
                                // A non-numeric value throws here, and the catch makes the whole
                                // query return null.
                                lesson.pageInterval = Integer.valueOf(row.file_url);
                            }
                            break;
                        case LessonVersion:
                            if (row.file_url != null) {
                                lesson.lessonVersion = Integer.valueOf(row.file_url);
                            }
                            break;
                        case Video:
                            lesson.video = new LessonDBItem(row.file_url);
                            break;
                        case videoId:
                            lesson.videoId = new LessonDBItem(row.file_url);
                            break;
                        case Title:
                            lesson.title = row.file_url;
                            break;
                        case SupportEvaluate:
                            // Only the exact text true yields true.
                            lesson.suportEvaluate = row.file_url.equals("true");
                            break;
                        case Text:
                            if (row.file_url != null) {
                                lesson.texts.add(row.file_url);
                            }
                            break;
                        case PointReadState:
                            if (row.file_url != null) {
                                lesson.pointRead = new LessonDBItem(row.file_url);
                            }
                            break;
                        case PagePointRead:
                            if (row.file_url != null) {
                                lesson.pointReads.add(new Gson().fromJson(row.file_url, SPagePointRead.class));
                            } else {
                                // A null value still appends an entry, so list positions keep
                                // matching sub indexes.
                                lesson.pointReads.add(null);
                            }
                            break;
                        case ExamUrl:
                            if (row.file_url != null) {
                                lesson.examUrl = new LessonDBItem(row.file_url);
                            }
                            break;
                        case UgcTimeline:
                            if (row.file_url != null) {
                                lesson.ugcTimeline = new Gson().fromJson(row.file_url, SUgcTimeline.class);
                            }
                            break;
                        case LinkUrl:
                            if (row.file_url != null) {
                                lesson.linkUrl = new LessonDBItem(row.file_url);
                            }
                            break;

                        case AgcAudio:
                            if (row.file_url != null) {
                                lesson.agcPageItems.add(new Gson().fromJson(row.file_url, AgcAudioItem.class));
                            } else {
                                lesson.agcPageItems.add(null);
                            }
                            break;
                    }
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());

                // As in the constructor, agc durations replace any stored Times value.
                if (lesson.agcPageItems.size() > 0) {
                    StringBuilder time = new StringBuilder();
                    for (AgcAudioItem item : lesson.agcPageItems) {
                        time.append(item.duration).append(",");
                    }
                    time.subSequence(0, time.length() - 1);
                    lesson.times = time.toString();
                }
                return lesson;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Rewrites the value of every LessonVersion row of the lesson to the new number. The row type
     * goes into the SQL text by its string form, and the lessonId is bound as an argument. The
     * version column used as a query key is not changed.
     */
    public static void updateLessonVersion(String lessonId, int lessonVersion) {
        final String selection = String.format("%s='%s' and %s = ?", "type", eLessonRowType.LessonVersion, "lessonId");
        database().setColumnWhere("file_url", String.format("%d", lessonVersion), selection, new String[]{lessonId});
    }

    /**
     * All reads and writes go to the shared lesson table.
     */
    private static TableDao database() {
        return AppGlobals.database.lessonTable;
    }

    /**
     * A lesson with no cached user extra record counts as locked.
     */
    public boolean isLocked() {
        final UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(lessonId);
        if (extra != null) {
            return extra.isLocked;
        } else {
            LSLogUtils.d("lessonId:%s, no cache", lessonId);
            return true;
        }
    }

    /**
     * Clears and persists the lock flag when the extra record exists; the result is true in both
     * cases.
     */
    public boolean unlock() {
        final UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(lessonId);
        if (extra != null) {
            extra.isLocked = false;
            UserLessonExtraRow.saveToDB(extra);
        }
        LSLogUtils.d("lessonId:%s, no cache", lessonId);
        return true;
    }

    /**
     * Only marks the lesson stale in the download manager; lesson rows and loader records are not
     * touched here.
     */
    public static void clearCache(String lessonId) {
        AppGlobals.downloadManager.markStale(lessonId);
    }
}
