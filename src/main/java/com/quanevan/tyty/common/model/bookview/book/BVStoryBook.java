/*
 * Models one picture-book lesson for the book viewer. It wraps either a full Lesson or a lighter
 * LessonCover together with the user's LocalRecord for that lesson, and most capability queries
 * prefer the Lesson and fall back to the cover. downloadStroy loads the lesson through the
 * parent's downloadLesson and, alongside it, may fetch the user's latest server story or show into
 * a fresh LocalRecord, joining both through one CompositeCallback before it reports. setRecord
 * stores a new recording in the record directory; uploadStory then pushes it through MediaUpdater,
 * writes the returned story id onto the record row, lets a teacher replace an existing show, posts
 * the score and opens reward dialogs. Each activity (read, audio, video, practise, dubbing)
 * reports through onFinish with a star flag that is passed negated and then set true.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.log.model.ApiLogicErrorLog;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.MediaUpdater;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SShowItem;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.StoryInfoResponse;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.DubbingResponse;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.STimelineArgu;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.LocalRecord;
import com.quanevan.tyty.common.model.bookview.BVContentInfo;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BVStoryLesson;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.score.ScoreDialog;
import com.quanevan.tyty.common.model.holder.ContentInfo;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.common.provider.table.UserLessonExtraRow;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.share.ClassShareOption;
import com.quanevan.tyty.common.tools.share.LessonShareOption;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.activitystarter.SpeechResultFilter;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 绘本故事
 */
public class BVStoryBook extends BVStoryLesson implements BookViewStory {

    /**
     * Star flags. Each one is passed negated to onFinish as the give-star argument and set true
     * afterwards, so the first report offers a star and later ones do not. resetGiveStar clears
     * only the read and record flags. mRecordStarGiven is only read here, as
     * setShowReward(!mRecordStarGiven) in the reward dialogs.
     */
    protected boolean mRecordStarGiven = false;
    protected boolean mReadStarGiven = false;
    protected boolean mPractiseStarGiven = false;
    protected boolean mPlayAudioStarGiven = false;
    /**
     * Mode of the latest recording from setRecord. followReadRecord suppresses the reward dialogs
     * after upload and selects the followRead score type. It is cleared by resetRecord.
     */
    ePhotoShowRecordMode mRecordMode;
    /**
     * Starts with all-null inputs and is rebuilt by setRecord and setEvaluateResult. setRecord's
     * offline path passes mScore only when this filter's isEmpty is true, and 0 otherwise.
     */
    private SpeechResultFilter mCheckEvaluateResults = new SpeechResultFilter(null, null, null);
    /**
     * Score from the latest setRecord or setEvaluateResult. updateScore posts it after an upload,
     * the achievement dialog shows it, and resetRecord sets it back to 0.
     */
    int mScore;
    private List<String> mEvaluteAudios;
    private eEvalutionType mEvalutionType;
    /**
     * The user's recording for this lesson. Constructors look it up when given a lesson or cover,
     * downloadStroy looks it up again, and loadRecordFromShow and loadRecordFromStory replace it
     * with a record built from server audio. getRecord, getRecordTimes, getLocalRecordRow and
     * isPendingUploadRecord treat null as no record.
     */
    private LocalRecord mLocalRecord;
    private String mBookMediaId = null;
    /**
     * Id returned by the dubbing timeline submission in setDubbed. It is null when submission
     * failed, and shareDubbing shares it.
     */
    private String mDubContentId;
    /**
     * The user's show for this lesson. downloadStroy keeps it only when the server returns an
     * AgcShow, and setMyRecordShow can also set it. checkEduShowReplaceAgcShow prefers its id as
     * the show to replace.
     */
    private SShow mMyShow;
    private String mStoryId = null;
    /**
     * The content type as the caller passed it, while the parent receives a narrowed type.
     * asParameter falls back to this value when the record has no type, and downloadStroy uses it
     * to look up the record.
     */
    private eContentType mContentType = null;
    /**
     * mLoadStoryType and mLessonStoryUpdateTime together decide willCreateNewStoryWhenUpload and
     * the isNew flag in shareStoryBase. downloadStroy overwrites both.
     */
    private eLoadStoryType mLoadStoryType = null;
    private String mLessonStoryUpdateTime = null;
    private boolean mShowRecordInPhotoshow;
    private boolean mIsShowScore = true;
    private eOpenMode mOpenMode = eOpenMode.normal;
    private boolean mCanRecord = true;
    /**
     * Page indexes handed on by asParameter and checked against the lesson in checkValidPage. Null
     * means no restriction is applied.
     */
    private int[] mContentIndexes;

    //book info
    LessonCover mLessonCover;//封装lesson的一些必要属性

    /**
     * Returns the parent's type, meaning the narrowed value given to super (Agc, AgcShow or
     * EduLesson), not mContentType.
     */
    @Override
    public eContentType getContentType() {
        return super.getContentType();
    }

    /**
     * Builds from a full Lesson. The parent keeps Agc and maps every other type, AgcShow included,
     * to EduLesson. For example, contentType AgcShow gives super EduLesson while mContentType
     * still holds AgcShow. The record is looked up by media id, lesson id, type and story id.
     */
    public BVStoryBook(Lesson lesson, eContentType contentType, String storyId, eLoadStoryType loadStoryType, String lessonStoryUpdateTime, boolean showRecordInPhotoshow) {
        super(lesson != null ? lesson.getLessonId() : null, contentType != null && contentType == eContentType.Agc ? contentType : eContentType.EduLesson);
        if (lesson != null) {
            mBookMediaId = lesson.getMediaId();
            mLessonId = lesson.getLessonId();
            mLocalRecord = AppGlobals.userSession.sessionManager.findRecord(mBookMediaId, mLessonId, contentType, storyId);
            mLesson = lesson;

            mLessonCover = new LessonCover(mLesson);
        }
        mContentType = contentType;
        mStoryId = storyId;
        mLoadStoryType = loadStoryType;
        mLessonStoryUpdateTime = lessonStoryUpdateTime;
        mShowRecordInPhotoshow = showRecordInPhotoshow;
    }

    /**
     * Builds from a cover without a story id, so mStoryId stays null and the record is found by
     * media id, lesson id and type only. Here Agc and AgcShow both reach the parent unchanged.
     */
    public BVStoryBook(LessonCover lessonCover, eContentType contentType, eLoadStoryType loadStoryType, String lessonStoryUpdateTime, boolean showRecordInPhotoshow) {
        super(lessonCover != null ? lessonCover.getLessonId() : null, contentType != null && (contentType == eContentType.Agc || contentType == eContentType.AgcShow) ? contentType : eContentType.EduLesson);
        // Assigned before the lookup below, because findRecordByType reads mContentType.
        mContentType = contentType;
        if (lessonCover != null) {
            mBookMediaId = lessonCover.getMediaId();
            mLessonId = lessonCover.getLessonId();
            mLocalRecord = AppGlobals.userSession.sessionManager.findRecordByType(mBookMediaId, mLessonId, mContentType);
            mLessonCover = lessonCover;
        }

        mLoadStoryType = loadStoryType;
        mLessonStoryUpdateTime = lessonStoryUpdateTime;
        mShowRecordInPhotoshow = showRecordInPhotoshow;
    }

    /**
     * Same as the Lesson constructor but from a cover, and it also passes AgcShow through to the
     * parent. mLesson is not set, so Lesson-first getters fall back to the cover.
     */
    public BVStoryBook(LessonCover lessonCover, eContentType contentType, String storyId, eLoadStoryType loadStoryType, String lessonStoryUpdateTime, boolean showRecordInPhotoshow) {
        super(lessonCover != null ? lessonCover.getLessonId() : null, contentType != null && (contentType == eContentType.Agc || contentType == eContentType.AgcShow) ? contentType : eContentType.EduLesson);
        if (lessonCover != null) {
            mBookMediaId = lessonCover.getMediaId();
            mLessonId = lessonCover.getLessonId();
            mLocalRecord = AppGlobals.userSession.sessionManager.findRecord(mBookMediaId, mLessonId, contentType, storyId);
            mLessonCover = lessonCover;
        }
        mContentType = contentType;
        mStoryId = storyId;
        mLoadStoryType = loadStoryType;
        mLessonStoryUpdateTime = lessonStoryUpdateTime;
        mShowRecordInPhotoshow = showRecordInPhotoshow;
    }

    /**
     * Minimal cover constructor. The parent always receives EduLesson, and the record is looked up
     * with a null type and null story id. With a null cover nothing is assigned, and
     * mShowRecordInPhotoshow keeps its default of false.
     */
    public BVStoryBook(LessonCover lessonCover, boolean showRecordInPhotoshow) {
        super(lessonCover != null ? lessonCover.getLessonId() : null, eContentType.EduLesson);
        if (lessonCover != null) {
            mContentType = null;
            mStoryId = null;
            mBookMediaId = lessonCover.getMediaId();
            mLessonId = lessonCover.getLessonId();
            mLocalRecord = AppGlobals.userSession.sessionManager.findRecord(mBookMediaId, mLessonId, mContentType, mStoryId);
            mLessonCover = lessonCover;
            mLoadStoryType = null;
            mLessonStoryUpdateTime = null;
            mShowRecordInPhotoshow = showRecordInPhotoshow;
        }
    }


    public void setCanRecord(boolean canRecord) {
        mCanRecord = canRecord;
    }

    /**
     * Read back by isShowScore and copied into the photoshow parameter by asParameter.
     */
    public boolean ismIsShowScore() {
        return mIsShowScore;
    }

    public void setmIsShowScore(boolean mIsShowScore) {
        this.mIsShowScore = mIsShowScore;
    }

    @Override
    public eOpenMode getOpenMode() {
        return mOpenMode;
    }

    public void setOpenMode(eOpenMode openMode) {
        mOpenMode = openMode;
    }

    /**
     * Always false, so getPlayBtnIcon depends only on isReaded.
     */
    public boolean isListened() {
        return false;
    }

    @Override
    public void setListened(BaseActivity context) {

    }

    @Override
    public boolean isDone() {
        return false;
    }

    /**
     * Packs this book's state into a BVPhotoshowParameter so the photoshow screen can rebuild it.
     * The record's own content type wins over mContentType when set, and the story id comes from
     * the record row rather than mStoryId. This needs mLocalRecord to be non-null.
     */
    @Override
    public BVPhotoshowParameter asParameter() {
        BVPhotoshowParameter parameter = new BVPhotoshowParameter(mLessonCover, mLocalRecord.getContentType() != null ? mLocalRecord.getContentType() : mContentType, mLocalRecord.getRow().storyId, mLoadStoryType, mLessonStoryUpdateTime, mShowRecordInPhotoshow);


        parameter.setOpenMode(mOpenMode);
        parameter.setShowScore(mIsShowScore);
        parameter.setCanRecord(mCanRecord);
        parameter.setContentIndexes(mContentIndexes);
        return parameter;


    }


    public void setContentType(eContentType contentType) {
        mContentType = contentType;
    }


    @Override
    public boolean isContentValid() {
        return true;
    }

    /**
     * Uses the parent's vid when it is non-empty. A null or "" value falls back to the cover's
     * vid, or to null when there is no cover.
     */
    @Override
    public String getVideoVid() {
        String videoVid = super.getVideoVid();
        if (TextUtils.isEmpty(videoVid)) {
            if (mLessonCover != null)
                videoVid = mLessonCover.getVideoVid();
            else
                videoVid = null;
        }

        return videoVid;
    }

    @Override
    public String getMediaId() {
        return mBookMediaId;
    }

    @Override
    public String getID() {
        return mLessonId;
    }

    @Override
    public int getCycle() {
        return 1;
    }

    /**
     * hasVideo, hasAudio and hasPictures all follow the same order: the full lesson if present,
     * then the cover, otherwise false.
     */
    @Override
    public boolean hasVideo() {
        if (mLesson != null)
            return mLesson.hasVideo();
        if (mLessonCover != null)
            return mLessonCover.hasVideo();

        return false;
    }

    @Override
    public boolean hasExamine() {
        // With a full lesson, an exam exists exactly when its exam URL is neither null nor empty.
        if (mLesson != null)
            return !TextUtils.isEmpty(mLesson.getExamUrl());

        if (mLessonCover != null)
            return mLessonCover.hasExamine();

        return false;
    }

    /**
     * The reverse of hasExamine's order: the cover's URL is used when the cover reports an exam,
     * otherwise the lesson's URL, which may itself be null or empty.
     */
    @Override
    public String getExamUrl() {
        if (mLessonCover != null && mLessonCover.hasExamine())
            return mLessonCover.getExamUrl();


        if (mLesson != null)
            return mLesson.getExamUrl();

        return null;
    }

    @Override
    public boolean hasAudio() {
        if (mLesson != null)
            return mLesson.hasAudio();
        if (mLessonCover != null)
            return mLessonCover.hasAudio();

        return false;
    }

    @Override
    public boolean hasPictures() {
        if (mLesson != null)
            return mLesson.hasPictures();
        if (mLessonCover != null)
            return mLessonCover.hasPictures();

        return false;

    }


    @Override
    public boolean supportPointRead() {
        // Also true when the full lesson has a page point-read list; without mLesson,
        // getPagePointReads returns null and only the parent decides.
        return super.supportPointRead() || getPagePointReads() != null; //也包含图片点读列表
    }

    /**
     * A record counts only when both the audio path and its time points exist, so audio without
     * time points reports no record.
     */
    @Override
    public boolean hasRecord() {
        return mLocalRecord.getRecord() != null && mLocalRecord.getTimePoints() != null;
    }

    @Override
    public String getCoverUrl() {
        return mLessonCover.getCoverUrl();
    }

    /**
     * isReaded, isRecorded, isExercised, isPractised and isDubbinged read per-lesson flags from
     * the account's UserLessonExtra by cover lesson id. Each returns false when no extra row
     * exists.
     */
    @Override
    public boolean isReaded() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isReaded;
        return false;
    }

    @Override
    public boolean isRecorded() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isRecorded;
        return false;
    }

    @Override
    public boolean isExercised() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isExercised;
        return false;
    }

    @Override
    public boolean isPractised() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isPractised;
        return false;
    }


    /**
     * True whenever a cover exists, which is what the UserLessonExtra getters above read through.
     */
    public boolean canJudgeSmtDone() {
        return mLessonCover != null ;
    }

    @Override
    public boolean isDubbinged() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isdubbinged;
        return false;
    }

    @Override
    public boolean canUserRecord() {
        // Recording is offered only for lessons with pictures.
        return hasPictures();
    }

    @Override
    public void shareStory(BaseActivity context, boolean myRecord) {
        shareStoryBase(context, myRecord, true);
    }

    /**
     * Shares either the user's recording or, when myRecord is false, the lesson through the
     * parent. A teacher with linkToLesson shares the record's story id tied to the lesson as
     * EduShow; a teacher without it shares the story alone. A student shares the record row with
     * the type computed below and the isNew flag.
     */
    public void shareStoryBase(BaseActivity context, boolean myRecord, boolean linkToLesson) {
        eContentType contentType = AppGlobals.userSession.isTeacher() ? eContentType.EduShow : eContentType.EduStory;

        if (myRecord) {
            boolean isNew = false;
            // isNew follows the same rule as willCreateNewStoryWhenUpload. For example, a
            // lessonRecord load whose story update time isBeforeToday reports as earlier than
            // today gives isNew true; a storyRecord load gives false.
            if (mLoadStoryType == eLoadStoryType.lessonRecord) {
                if (mLessonStoryUpdateTime != null) {
                    isNew = DateTimeUtils.dateTimeFormatter.isBeforeToday(mLessonStoryUpdateTime);
                }
            }

            if (AppGlobals.userSession.isTeacher()) {
                if (linkToLesson) {
                    ShareHelper.shareStory(context, getLessonId(), getLessonContentType(),
                            mLocalRecord.getStoryId(),
                            getTitle(), getCoverUrl(),
                            UserNameHelper.getDisplayName(AppGlobals.userSession.profile.toSUser()),
                            eContentType.EduShow, SkinFacade.getSkinString(R.string.description_j_jie),
                            AppGlobals.subjectConfig.isHasAchievement(), "");
                } else {
                    ShareHelper.shareStory(context, mLocalRecord.getStoryId(), getTitle(), getCoverUrl(), UserNameHelper.getDisplayName(AppGlobals.userSession.profile.toSUser()),
                            eContentType.EduShow, SkinFacade.getSkinString(R.string.description_j_jie), AppGlobals.subjectConfig.isHasAchievement(), "");
                }


            } else {
                ShareHelper.shareRecord(context, isNew,
                        mLocalRecord.getRow(),
                        mLesson, contentType);
            }
        } else {
            super.shareLesson(context);
        }
    }


    public void shareDubbing(BaseActivity context) {
        // The nickname is used when present, otherwise the username. mDubContentId comes from
        // setDubbed, and the title and cover are read from mLesson.
        String name = AppGlobals.userSession.profile.nickname;
        if (name == null) {
            name = AppGlobals.userSession.profile.username;
        }
        ShareHelper.shareAchievement(context, mDubContentId, mLesson.getTitle(), mLesson.getCoverUrl(), eContentType.Dubbing, name, SkinFacade.getSkinString(R.string.description_sppy), AppGlobals.subjectConfig.isHasAchievement(), AppGlobals.userSession.isTeacher(), "");
    }

    public LocalRecordRow getLocalRecordRow() {
        return mLocalRecord == null ? null : mLocalRecord.getRow();
    }

    /**
     * Click-listener factory. The share dialog is built only on click, so getTitle and
     * getContentType are read at that moment. uploadStory passes row.storyId as both storyId and
     * showHalfUrl.
     */
    final View.OnClickListener createBindShowToLessonAction(BaseActivity context, eContentType showType, String storyId, String showHalfUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonShareOption dialog = new LessonShareOption(null, getLessonId(),
                        getContentType(), getTitle(), showType, storyId, showHalfUrl);
                dialog.doShare(context);
            }
        };
    }

    final View.OnClickListener createShareShowToClassAction(BaseActivity context, String storyId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassShareOption dialog = new ClassShareOption(eContentType.EduShow, getTitle(), storyId);
                dialog.doShare(context);
            }
        };
    }

    /**
     * Shares the user's own recording without linking it to the lesson; it is used as the share
     * button of both reward dialogs.
     */
    final View.OnClickListener
    creaateShareStoryAction(BaseActivity context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStoryBase(context, true, false);
            }
        };
    }

    /**
     * Teacher reward dialog with a fixed bonus of 30 and three buttons: bind to lesson, send to
     * class and share. The reward part shows only while mRecordStarGiven is false. Closing it
     * sends message 68 with this book on the runtime http client and finishes the activity.
     */
    final void showRewardPageToTeacher(BaseActivity context, View.OnClickListener bookListener, View.OnClickListener classListener, View.OnClickListener shareListener) {
        ScoreDialog dialog =
                new ScoreDialog.ScoreDialogBuilder().setTitle(SkinFacade.getSkinString(R.string.description_j_jie)).setStarArgu(SStarArgu.createRecord(getLessonId(), eContentType.EduLesson)).setBonus(30)
                        .setShowReward(!mRecordStarGiven)
                        .addButton(R.drawable.ls_popup_book_btn, R.string.description_tbdyw, bookListener)
                        .addButton(R.drawable.ls_popup_class_btn, R.string.description_send_class, classListener)
                        .addButton(R.drawable.ls_popup_share_btn, R.string.button_f_xiang, shareListener)
                        .setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppGlobals.runtimeConfig.httpClient.send(68, BVStoryBook.this);
                                context.finish();
                            }
                        })
                        .showDialog(context);
        // Attaching the dialog to the activity ties it to the activity; showRedFlowerListen then
        // lets message 93 show or hide it.
        context.attachObject(dialog);
        showRedFlowerListen(context, dialog);
    }


    /**
     * Student variant of the reward dialog. It adds the recording's score and offers only return,
     * which finishes the activity, and share.
     */
    final void achivePageBackAction(BaseActivity context, int score) {
        ScoreDialog dialog =
                new ScoreDialog.ScoreDialogBuilder().setTitle(SkinFacade.getSkinString(R.string.description_l_yin)).setStarArgu(SStarArgu.createRecord(getLessonId(), eContentType.EduLesson)).setBonus(30)
                        .setShowReward(!mRecordStarGiven).setScore(score)
                        .addButton(R.drawable.ls_popup_return_btn, R.string.button_f_hui, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.finish();
                            }
                        })
                        .addButton(R.drawable.ls_popup_share_btn, R.string.button_f_xiang, creaateShareStoryAction(context))
                        .showDialog(context);
        context.attachObject(dialog);
        showRedFlowerListen(context, dialog);
    }

    /**
     * Registers a cancelable listener for message 93 on the activity. A Boolean true payload shows
     * the dialog, false hides it, and any other payload is ignored.
     */
    private void showRedFlowerListen(BaseActivity context, Dialog dialog) {
        context.addCancelable(93, new MessageListener() {
            @Override
            public void onNotifyMessage(int what, Object obj) {
                if (obj != null && obj instanceof Boolean) {
                    boolean payRet = (boolean) obj;
                    if (dialog != null) {
                        if (payRet) {
                            dialog.show();
                        } else {
                            dialog.hide();
                        }
                    }
                }
            }
        });
    }

    /**
     * Uploads the local recording and reports a plain success flag. Order: skip if already
     * uploaded as the same type, dispatch the upload, update the row and caches, post the score,
     * then run checkDone. checkDone replaces a teacher's show, posts the score again, marks the
     * lesson recorded and opens the reward dialog. It needs mLocalRecord, mLesson and mLessonCover
     * to be set.
     */
    @Override
    public void uploadStory(BaseActivity context, boolean showRewardDialog, BooleanFinishListener finishListener) {
        final LocalRecordRow row = mLocalRecord.getRow();
        final eContentType contentType = AppGlobals.userSession.isTeacher() ? eContentType.EduShow : eContentType.EduStory;
        // The target type is EduShow for teachers and EduStory for students. A row uploaded as
        // EduStory by a user who is now a teacher therefore uploads again as EduShow.
        if (row.uploaded == true && row.contentType == contentType) {
            ToastUtils.makeToast(context, SkinFacade.getSkinString(contentType == eContentType.EduShow ? R.string.messgae_tst_explained_uploaded : R.string.message_tst_record_has_upload), Toast.LENGTH_SHORT).show();
            finishListener.onFinish(true);
            return;
        }

        final ProgressLoadingController controller = new ProgressLoadingController(context);
        controller.setMessageRes(R.string.description_scz_so, 0);
        // The progress dialog stays up for the whole chain. Every exit path below hides it before
        // the finish listener runs.
        controller.showDelayed();

        // Runs after the upload and its first score post. Its own success argument is ignored,
        // because only the show replacement and the second score post decide the result.
        final BooleanFinishListener checkDone = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                checkEduShowReplaceAgcShow(context, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // A failed show replacement ends the chain with false and skips the score
                        // post, the recorded flag and the dialogs.
                        if (!success) {
                            controller.hide();
                            finishListener.onFinish(false);
                            return;
                        }
                        updateScore(mScore, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                controller.hide();
                                // The lesson is marked recorded and message 32 is sent whether or
                                // not the score post succeeded.
                                AppGlobals.accountManager.setRecorded(mLessonCover.getLessonId(), true);
                                AppGlobals.runtimeConfig.httpClient.send(32, null);
                                if (success) {
                                    // Dialogs appear only on success, when the caller asked for
                                    // them, and when the recording is not a follow-read take.
                                    // Teachers get the three-button reward page and students get
                                    // the score dialog.
                                    if (showRewardDialog) {
                                        if (mRecordMode != ePhotoShowRecordMode.followReadRecord) {
                                            if (AppGlobals.userSession.isTeacher()) {
                                                final View.OnClickListener bookListener = createBindShowToLessonAction(context, eContentType.EduShow, row.storyId, row.storyId);
                                                final View.OnClickListener classListener = createShareShowToClassAction(context, row.storyId);
                                                final View.OnClickListener shareListener = creaateShareStoryAction(context);
                                                showRewardPageToTeacher(context, bookListener, classListener, shareListener);
                                            } else {
                                                achivePageBackAction(context, mScore);
                                            }
                                        }
                                    }
                                }
                                finishListener.onFinish(success);
                            }
                        });
                    }
                });

            }
        };

        // With scoring enabled, the row's story id is always reused. Without scoring, an AgcShow
        // row is uploaded with no story id and any other row reuses its id.
        String storyId = null;
        if (AppGlobals.userSession.isScoreEnabled()) {
            storyId = row.storyId;
        } else {
            if (row.contentType == eContentType.AgcShow) {
                storyId = null;
            } else {
                storyId = row.storyId;
            }
        }
        // willCreateNewStoryWhenUpload overrides that choice with null. For example, a
        // lessonRecord load whose server story was updated before today uploads with no story id.
        MediaUpdater.dispatchUpdate(null, true, contentType, willCreateNewStoryWhenUpload() ? null : storyId, row.lessonId, mLesson.getTitle(), row.record, row.times, new MediaUpdater.DelegatingUploadListener(controller.getDownloader()) {
            @Override
            public void onUploaded(String storyId, String sourceUrl, String errMessage) {
                Log.d("zx", "UploadStoryListener");
                // A missing story id or source URL counts as failure. The server message is
                // toasted only when non-empty, and the row is left unchanged.
                if (storyId == null || sourceUrl == null) {
                    if (!TextUtils.isEmpty(errMessage)) {
                        ToastUtils.makeToast(context, errMessage, Toast.LENGTH_SHORT).show();
                    }

                    controller.hide();
                    finishListener.onFinish(false);
                } else {
                    // The row's record path becomes whatever cacheFile returns for the source URL
                    // and the existing local file, and the row is then marked uploaded under the
                    // new id and type and saved.
                    row.record = AppGlobals.loaderManager.cacheFile(sourceUrl, row.record, false);
                    row.uploaded = true;
                    row.storyId = storyId;
                    row.contentType = contentType;
                    row.saveToDB();

                    eLessonAudioType type = contentType == eContentType.EduShow ? eLessonAudioType.EduShow : eLessonAudioType.EduStory;
                    AppGlobals.imageManager.updateAudio(type, storyId, row.record, row.times);

                    // Later getters and asParameter now see the uploaded type.
                    mContentType = contentType;

                    ToastUtils.makeToast(context, SkinFacade.getSkinString(contentType == eContentType.EduShow ? R.string.message_tst_upload_explained_success : R.string.message_tst_record_upload_success), Toast.LENGTH_SHORT).show();

                    // The score is posted before checkDone. Message 31 carries the uploaded
                    // content's type, id, URL, local path and time points.
                    updateScore(mScore, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            ContentInfo info = new ContentInfo(contentType, storyId, sourceUrl, row.record, row.times);
                            AppGlobals.runtimeConfig.httpClient.send(31, info);
                            checkDone.onFinish(success);
                        }
                    });
                }
            }
        });
    }


    /**
     * Same upload chain as the BooleanFinishListener overload, but its result is wrapped in
     * BVContentInfo. The already-uploaded case reports BVContentInfo(true). The success path
     * reports the success flag with EduStory and the row's story id for both teachers and
     * students.
     */
    @Override
    public void uploadStory(BaseActivity context, boolean showRewardDialog, FinishListener<BVContentInfo> finishListener) {
        final LocalRecordRow row = mLocalRecord.getRow();
        final eContentType contentType = AppGlobals.userSession.isTeacher() ? eContentType.EduShow : eContentType.EduStory;
        if (row.uploaded == true && row.contentType == contentType) {
            ToastUtils.makeToast(context, SkinFacade.getSkinString(contentType == eContentType.EduShow ? R.string.messgae_tst_explained_uploaded : R.string.message_tst_record_has_upload), Toast.LENGTH_SHORT).show();
            finishListener.onFinish(new BVContentInfo(true));
            return;
        }

        final ProgressLoadingController controller = new ProgressLoadingController(context);
        controller.setMessageRes(R.string.description_scz_so, 0);
        controller.showDelayed();


        final BooleanFinishListener checkDone = new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                checkEduShowReplaceAgcShow(context, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (!success) {
                            controller.hide();
                            finishListener.onFinish(new BVContentInfo(false));
                            return;
                        }
                        updateScore(mScore, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                controller.hide();
                                AppGlobals.accountManager.setRecorded(mLessonCover.getLessonId(), true);
                                AppGlobals.runtimeConfig.httpClient.send(32, null);
                                if (success) {
                                    if (showRewardDialog) {
                                        if (mRecordMode != ePhotoShowRecordMode.followReadRecord) {
                                            if (AppGlobals.userSession.isTeacher()) {
                                                final View.OnClickListener bookListener = createBindShowToLessonAction(context, eContentType.EduShow, row.storyId, row.storyId);
                                                final View.OnClickListener classListener = createShareShowToClassAction(context, row.storyId);
                                                final View.OnClickListener shareListener = creaateShareStoryAction(context);
                                                showRewardPageToTeacher(context, bookListener, classListener, shareListener);
                                            } else {
                                                achivePageBackAction(context, mScore);
                                            }
                                        }
                                    }
                                }
                                finishListener.onFinish(new BVContentInfo(success, eContentType.EduStory, row.storyId));

                            }
                        });
                    }
                });

            }
        };

        String storyId = null;
        if (AppGlobals.userSession.isScoreEnabled()) {
            storyId = row.storyId;
        } else {
            if (row.contentType == eContentType.AgcShow) {
                storyId = null;
            } else {
                storyId = row.storyId;
            }
        }
        MediaUpdater.dispatchUpdate(null, true, contentType, willCreateNewStoryWhenUpload() ? null : storyId, row.lessonId, mLesson.getTitle(), row.record, row.times, new MediaUpdater.DelegatingUploadListener(controller.getDownloader()) {
            @Override
            public void onUploaded(String storyId, String sourceUrl, String errMessage) {
                Log.d("zx", "UploadStoryListener");
                if (storyId == null || sourceUrl == null) {
                    if (!TextUtils.isEmpty(errMessage)) {
                        ToastUtils.makeToast(context, errMessage, Toast.LENGTH_SHORT).show();
                    }

                    controller.hide();
                    finishListener.onFinish(new BVContentInfo(false));
                } else {
                    row.record = AppGlobals.loaderManager.cacheFile(sourceUrl, row.record, false);
                    row.uploaded = true;
                    row.storyId = storyId;
                    row.contentType = contentType;
                    row.saveToDB();

                    eLessonAudioType type = contentType == eContentType.EduShow ? eLessonAudioType.EduShow : eLessonAudioType.EduStory;
                    AppGlobals.imageManager.updateAudio(type, storyId, row.record, row.times);

                    mContentType = contentType;

                    ToastUtils.makeToast(context, SkinFacade.getSkinString(contentType == eContentType.EduShow ? R.string.message_tst_upload_explained_success : R.string.message_tst_record_upload_success), Toast.LENGTH_SHORT).show();

                    updateScore(mScore, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            ContentInfo info = new ContentInfo(contentType, storyId, sourceUrl, row.record, row.times);
                            AppGlobals.runtimeConfig.httpClient.send(31, info);
                            checkDone.onFinish(success);
                        }
                    });
                }

            }
        });
    }

    /**
     * Students pass straight through with true. For a teacher, the id to replace is mMyShow's id,
     * otherwise the record's story id, and it is replaced by the record's story as EduShow under
     * the lesson title. When mMyShow is null, both ids passed to replaceShow are therefore the
     * same. The result comes from ErrorToaster.handleResult, and with no id at all the step
     * succeeds without a request.
     */
    private void checkEduShowReplaceAgcShow(Activity context, BooleanFinishListener bListener) {
        if (!AppGlobals.userSession.isTeacher()) {
            bListener.onFinish(true);
            return;
        }

        // 先判断是否有公益秀，有的话需要替换
        String agcShowId = mMyShow != null ? mMyShow.id : getStoryId();
        if (agcShowId != null) {
            Services.mediaPlayerCore.replaceShow(agcShowId, mLocalRecord.getStoryId(), eContentType.EduShow, getLesson().getTitle(), null, new ResponseCallback() {

                @Override
                public void onFinish(Object data, Exception e) {
                    handleResponse((BaseResponse) data, e);
                }

                public void handleResponse(BaseResponse response, Exception exception) {
                    if (ErrorToaster.handleResult(context, response, exception, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                        bListener.onFinish(true);
                    } else {
                        bListener.onFinish(false);
                    }
                }
            });
        } else {
            bListener.onFinish(true);
        }
    }

    public void setMyRecordShow(SShow show) {
        mMyShow = show;
    }

    /**
     * Loads the lesson and, depending on type, the user's server recording, then reports once
     * through the composite. waitLesson is always registered and waitRecord only when a server
     * fetch starts. The callback is attached last, after every waiter exists, and relays the
     * composite result with this book as the item.
     */
    @Override
    public void downloadStroy(final boolean loadAnyway, eLoadStoryType type, KeyedProgressListener progressListener, final DownloadCallback2<BookViewItem> resultListener) {
        final TimeTracker timeTracker = new TimeTracker(this, "downloadStroy", 30000);

        // Re-read so that a recording saved since construction is seen before deciding whether to
        // fetch one from the server.
        mLocalRecord = AppGlobals.userSession.sessionManager.findRecord(mBookMediaId, mLessonId, mContentType, mStoryId);

        CompositeCallback composite = new CompositeCallback("downloadStroy");
        BooleanFinishListener waitLesson = composite.newWaiter("waitLesson");
        super.downloadLesson(loadAnyway, 0, timeTracker, progressListener, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                onLessonLoaded(success, (BVStoryLesson) result);
            }

            public void onLessonLoaded(boolean success, BVStoryLesson lesson) {
                if (success) {
                    // A successful lesson load copies the lesson's audio and picture flags onto
                    // the cover, so cover-based checks match the downloaded content.
                    mLessonCover.updateContent(lesson.hasAudio(), lesson.hasPictures());
                }
                waitLesson.onFinish(success);
            }
        });

        // The update time is cleared and only the student branch fills it again, so a teacher's
        // load never makes willCreateNewStoryWhenUpload true.
        mLoadStoryType = type;
        mLessonStoryUpdateTime = null;
        if (type == eLoadStoryType.lessonRecord) {
            // The server copy is fetched when there is no local recording or nothing is pending
            // upload. A local take still pending upload skips the fetch, because
            // loadRecordFromShow and loadRecordFromStory would replace mLocalRecord.
            if (!mLocalRecord.hasRecord() || !mLocalRecord.hasPendingUpload()) {
                // Teacher branch. It loads the latest show for this lesson and keeps it in mMyShow
                // only when it is an AgcShow. A missing or failed response finishes waitRecord
                // with true, so the download as a whole still succeeds.
                if (AppGlobals.userSession.isTeacher()) {
                    final BooleanFinishListener waitReocrd = composite.newWaiter("waitRecord");
                    Services.mediaPlayerCore.getMyShow(getLessonId(), getContentType(), new ResponseCallback() {
                        @Override
                        public void onFinish(Object data, Exception e) {
                            handleShowDetails((GetShowDetailResponse) data, e);
                        }

                        public void handleShowDetails(GetShowDetailResponse getShowDetailResponse, Exception exception) {
                            if (getShowDetailResponse != null && getShowDetailResponse.isSucess() && getShowDetailResponse.showDetails != null) {
                                if (getShowDetailResponse.showDetails.contentType == eContentType.AgcShow) {
                                    mMyShow = getShowDetailResponse.showDetails;
                                } else {
                                    mMyShow = null;
                                }

                                AppGlobals.accountManager.setRecorded(getLessonId(), true);

                                // Consistency checks: a missing show user, a show by another user,
                                // or a show from another lesson is logged with the response and
                                // lesson id. The show's audio is still loaded afterwards.
                                ApiLogicErrorLog apiLogicErrorLog = null;
                                if (getShowDetailResponse.showDetails.user == null) {
                                    apiLogicErrorLog = new ApiLogicErrorLog();
                                    apiLogicErrorLog.setMessage("讲解用户为空");
                                } else if (!AppGlobals.userSession.isMe(getShowDetailResponse.showDetails.user.userId)) {
                                    apiLogicErrorLog = new ApiLogicErrorLog();
                                    apiLogicErrorLog.setMessage("不是我的讲解");
                                } else if (!getLessonId().equals(getShowDetailResponse.showDetails.lessonId)) {
                                    apiLogicErrorLog = new ApiLogicErrorLog();
                                    apiLogicErrorLog.setMessage("不是同一个lesson的讲解");
                                }

                                if (apiLogicErrorLog != null) {
                                    apiLogicErrorLog.setResponse("getMyLatestShowOfLesson", getShowDetailResponse);
                                    apiLogicErrorLog.addLog("lessonId", getLessonId());

                                    Services.aliLogService.send(apiLogicErrorLog);
                                }

                                loadRecordFromShow(getShowDetailResponse.showDetails, timeTracker, progressListener, waitReocrd);
                            } else {
                                waitReocrd.onFinish(true);
                            }
                        }
                    });
                } else {
                    // Student branch. It loads the latest story for this lesson, and a missing or
                    // failed response finishes waitRecord with true.
                    final BooleanFinishListener waitReocrd = composite.newWaiter("waitRecord");
                    Services.mediaPlayerCore.getStoryLesson(getLessonId(), timeTracker, new ResponseCallback() {
                        @Override
                        public void onFinish(Object data, Exception e) {
                            handleStoryInfo((StoryInfoResponse) data, e);
                        }

                        public void handleStoryInfo(StoryInfoResponse response, Exception exception) {
                            if (response != null && response.isSucess() && response.story != null) {
                                // The story's date drives willCreateNewStoryWhenUpload and
                                // shareStoryBase's isNew after this load.
                                mLessonStoryUpdateTime = response.story.date;
                                AppGlobals.accountManager.setRecorded(getLessonId(), true);

                                ApiLogicErrorLog apiLogicErrorLog = null;
                                if (!AppGlobals.userSession.isMe(response.story.userId)) {
                                    apiLogicErrorLog = new ApiLogicErrorLog();
                                    apiLogicErrorLog.setMessage("不是我的录音");
                                } else if (!getLessonId().equals(response.story.lessonId)) {
                                    apiLogicErrorLog = new ApiLogicErrorLog();
                                    apiLogicErrorLog.setMessage("不是同一个lesson的录音");
                                }

                                if (apiLogicErrorLog != null) {
                                    apiLogicErrorLog.setResponse("getMyLatestStoryOfLesson", response);
                                    apiLogicErrorLog.addLog("lessonId", getLessonId());

                                    Services.aliLogService.send(apiLogicErrorLog);

                                }

                                loadRecordFromStory(response.story, timeTracker, progressListener, waitReocrd);
                            } else {
                                waitReocrd.onFinish(true);
                            }
                        }
                    });

                }
            }
        } else if (type == eLoadStoryType.storyRecord && TextUtils.isEmpty(mLocalRecord.getRow().storyId) == false) {
            // storyRecord loads run only when the row has a story id. EduStory records come from
            // the story cache and EduShow records from the show cache; other types fetch nothing.
            // A missing story finishes waitRecord with false, while a missing show finishes it
            // with true.
            if (mLocalRecord.getContentType() == eContentType.EduStory) {
                final BooleanFinishListener waitReocrd = composite.newWaiter("waitRecord");
                ServiceLocator.storyCache.load(mLocalRecord.getRow().storyId, SkinFacade.getSkinString(R.string.message_tst_get_record), timeTracker, new FinishListener<SStoryFull>() {
                    @Override
                    public void onFinish(SStoryFull sStoryFull) {
                        if (sStoryFull != null) {
                            loadRecordFromStory(sStoryFull, timeTracker, progressListener, waitReocrd);
                        } else {
                            waitReocrd.onFinish(false);
                        }
                    }
                });
            } else {
                if (mLocalRecord.getContentType() == eContentType.EduShow) {
                    final BooleanFinishListener waitReocrd = composite.newWaiter("waitRecord");
                    ServiceLocator.showCache.load(mLocalRecord.getRow().storyId, SkinFacade.getSkinString(R.string.message_tst_get_courseshow), timeTracker, new FinishListener<SShowDetails>() {

                        @Override
                        public void onFinish(SShowDetails sShowDetails) {
                            if (sShowDetails != null) {
                                loadRecordFromShow(sShowDetails, timeTracker, progressListener, waitReocrd);
                            } else {
                                waitReocrd.onFinish(true);
                            }
                        }
                    });
                }
            }
        }
        composite.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                resultListener.onFinish(success, BVStoryBook.this);
            }
        });
    }

    @Override
    public boolean setRecord(BaseActivity context, ePhotoShowRecordMode mode, String path, final int[] times, final List<String> keys, final List<String> values, eEvalutionType evalutionType, int score, List<EvaluateResult> evaluateResults) {
        // Defaults isMove to true, so the recorded file is moved rather than kept in place.
        return setRecord(context, mode, path, times, keys, values, evalutionType, score, evaluateResults, true);
    }

    /**
     * Stores the recording's mode, evaluation type, evaluation filter, score and evaluated audio
     * list, then puts the file at the record directory joined with the source's extension. The
     * target is cleared before the transfer. Returns false when the transfer fails.
     */
    @Override
    public boolean setRecord(BaseActivity context, ePhotoShowRecordMode mode, String path, final int[] times, final List<String> keys, final List<String> values, eEvalutionType evalutionType, int score, List<EvaluateResult> evaluateResults, boolean isMove) {
        mRecordMode = mode;
        mEvalutionType = evalutionType;
        mCheckEvaluateResults = new SpeechResultFilter(evaluateResults, keys, values);
        mScore = score;
        mEvaluteAudios = values;

        String to = mLocalRecord.getRecordDir() + FileUtils.getFileExtension(path);
        FileUtils.clearDirectory(to);

        if (FileUtils.moveFile(path, to, isMove)) {
            // Both branches save the record. Only when the app state is not started does onFinish
            // run right away, with the followRead or Record score type and mScore only when the
            // filter's isEmpty is true.
            if (AppGlobals.appState.isStarted()) {
                mLocalRecord.setRecord(to, times);
                mLocalRecord.save();
            } else {
                mLocalRecord.setRecord(to, times);
                mLocalRecord.save();

                onFinish(context, null, getContentType(), to, times, null, null, null, mRecordMode == ePhotoShowRecordMode.followReadRecord ? eSCoreType.followRead : eSCoreType.Record, false, false, mEvalutionType, mCheckEvaluateResults.isEmpty() ? mScore : 0);

            }
            return true;
        } else {
            // A failed transfer removes the session's record for this lesson id, clears the
            // in-memory record and reports an upload event, so hasRecord turns false.
            AppGlobals.userSession.sessionManager.deleteRecord(mLocalRecord.getRow().lessonId);
            mLocalRecord.setRecord(null, null);
            AppGlobals.appState.utilsHelper.reportEvent("upload", "rename fail");
            return false;
        }
    }

    @Override
    public void setEvaluateResult(int score, List<EvaluateResult> evaluateResults, List<String> keys, List<String> values) {
        // Updates the scoring state for the current recording without touching its file.
        mCheckEvaluateResults = new SpeechResultFilter(evaluateResults, keys, values);
        mScore = score;
        mEvaluteAudios = values;
    }

    @Override
    public void resetRecord() {
        // Clears the recording state and the record's cache. The star flags are left as they are.
        mRecordMode = null;
        mEvalutionType = null;
        mScore = 0;
        mEvaluteAudios = null;
        mLocalRecord.setRecord(null, null);
        mLocalRecord.clearCache();
    }

    @Override
    public void setPlayAudio(BaseActivity context, boolean isPlayed) {

        // A false argument does nothing. A true one reports PlayAudio with a star only on the
        // first call.
        if (isPlayed) {
            onFinish(context, null, getContentType(), null, null, null, null, null, eSCoreType.PlayAudio, false, !mPlayAudioStarGiven, mEvalutionType, mScore);
            mPlayAudioStarGiven = true;
        }
    }

    @Override
    public void setReaded(BaseActivity context, boolean played) {
        if (played) {
            // In follow-read mode, the stored recording and its time points are reported as
            // followRead with the current evaluation and score. Otherwise a Play report offers
            // recording when mCanRecord holds and either the subject has recording work or the
            // user is a teacher, plus an extra flag for Agc lessons when a material library
            // exists.
            if (mRecordMode == ePhotoShowRecordMode.followReadRecord) {

                onFinish(context, null, getContentType(), mLocalRecord.getRecord(), mLocalRecord.getTimePoints(), null, null, null, eSCoreType.followRead, false, !mReadStarGiven, mEvalutionType, mScore);
            } else {
                onFinish(context, null, getContentType(), null, null, null, null, null, eSCoreType.Play, mCanRecord && (AppGlobals.subjectConfig.hasRecordingWork || AppGlobals.userSession.isTeacher()), !mReadStarGiven, eEvalutionType.notSuport, 0, AppGlobals.subjectConfig.myMaterialLibrary != null && getContentType() == eContentType.Agc);
            }
        }

        // Set even when played is false, so a later read report no longer offers the star.
        mReadStarGiven = true;
    }

    public void setVideoPlayed(BaseActivity context) {
        // Shares mReadStarGiven with setReaded and dubbing, so the read star is offered once
        // across all three.
        onFinish(context, null, getContentType(), null, null, null, null, null, eSCoreType.PlayVideo, true, !mReadStarGiven, eEvalutionType.notSuport, 0);
        mReadStarGiven = true;
    }

    public void setPractised(BaseActivity context, boolean practised, String result) {
        if (practised) {
            onFinish(context, null, getContentType(), null, null, null, null, null, eSCoreType.Practise, true, !mPractiseStarGiven, eEvalutionType.notSuport, 0);
        }
        mPractiseStarGiven = true;
        // The lesson state is updated with the result whenever media id and lesson id are
        // non-empty, even when practised is false.
        if (!TextUtils.isEmpty(getMediaId()) && !TextUtils.isEmpty(getID())) {
            AppGlobals.accountManager.updateUserLessonState(getID(), result, true);
        }
    }

    public STimelineArgu createTimeArgu() {
        STimelineArgu argu = new STimelineArgu();
        // Integer.valueOf throws NumberFormatException unless the book media id and lesson id are
        // decimal strings.
        argu.bookId = Integer.valueOf(getBookMediaId());
        argu.lessonId = Integer.valueOf(getLessonId());
        argu.contentType = eContentType.Dubbing;
        argu.title = getTitle();
        argu.videoUrl = getVideoUrl();
        argu.videoId = getVideoVid();
        argu.snapshotUrl = getCoverUrl();
        return argu;
    }

    /**
     * Dubbing chain: upload the video as Dubbing content with progress forwarded to the dialog,
     * submit the timeline to get a content id, post the score, then optionally show the result. A
     * failed upload or a null content id shows a retry toast and stops.
     */
    @Override
    public void setDubbed(BaseActivity context, String videoPath, String dubbingId, boolean showResult, List<EvaluateResult> evaluateResults, List<String> keys, List<String> values) {
        final ProgressLoadingController controller = new ProgressLoadingController(context);
        controller.showDelayed();
        Services.localStorageService.uploadByContentType(eUploadFileType.video, eContentType.Dubbing, videoPath, new KeyedProgressListener() {
            @Override
            public void onProgress(String key, long current, long total) {
                controller.getDownloader().onProgress(key, current, total);
            }
        }, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object result) {
                onVideoUploaded(success, (String) result);
            }

            public void onVideoUploaded(boolean success, String dubbingVideoUrl) {
                controller.hide();
                if (success) {
                    STimelineArgu argu = createTimeArgu();
                    argu.dubbingVideoUrl = dubbingVideoUrl;
                    argu.id = dubbingId;
                    setTimeArgu(argu, new FinishListener<String>() {
                        @Override
                        public void onFinish(String contentId) {
                            mDubContentId = contentId;
                            if (contentId != null) {
                                AppGlobals.runtimeConfig.httpClient.send(32, null);
                                final SpeechResultFilter filter = new SpeechResultFilter(evaluateResults, keys, values);
                                // The score is the filter's value only when its isEmpty is true,
                                // and 0 otherwise. updateScore(String, ...) posts any score of
                                // zero or more.
                                final int score = filter.isEmpty() ? filter.getScoreValue() : 0;
                                updateScore(contentId, score, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean done) {
                                        if (showResult) {
                                            BVStoryBook.this.onFinish(context, contentId, getContentType(), filter.getKeys(), filter.getValues(), filter.getResults(), false, eSCoreType.Dubbing, true, !mReadStarGiven, AppGlobals.subjectConfig.isDubSupportEvaluate ? eEvalutionType.support : eEvalutionType.notSuport, score);
                                        }
                                        // Set after the score post, whether or not the result was
                                        // shown.
                                        mReadStarGiven = true;
                                    }
                                });
                            } else {
                                ToastUtils.showShortToastRes(context, R.string.message_tst_commit_fail_again);
                            }
                        }
                    });
                } else {
                    ToastUtils.showShortToastRes(context, R.string.message_tst_commit_fail_again);
                }
            }
        });
    }


    @Override
    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    public String getDubContentId() {
        return mDubContentId;
    }

    private void setTimeArgu(STimelineArgu argu, FinishListener<String> finishListener) {
        Services.dubbingApi.submitDubbingTimeline(argu, new ResponseCallback() {

            @Override
            public void onFinish(Object data, Exception e) {
                handleResponse((DubbingResponse) data, e);
            }

            // Passes on the dubbing video id when ErrorToaster accepts the response, and null when
            // it does not or the response has no dubbing video.
            public void handleResponse(DubbingResponse response, Exception ex) {
                if (ErrorToaster.handleResultInActivity(response, ex, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    if (response.dubbingVideo != null) {
                        finishListener.onFinish(response.dubbingVideo.id);
                    } else {
                        finishListener.onFinish(null);
                    }
                } else {
                    finishListener.onFinish(null);
                }
            }
        });
    }

    /**
     * Posts a dubbing score for an explicit content id. A negative score reports false without a
     * request, and a null response also reports false.
     */
    public void updateScore(String id, int score, BooleanFinishListener finishListener) {
        if (score >= 0) {
            Services.socialPostService.postContentAchievement(id, eContentType.Dubbing, score, new ResponseCallback() {

                @Override
                public void onFinish(Object data, Exception e) {
                    handleResponse((BaseResponse) data, e);
                }

                public void handleResponse(BaseResponse response, Exception ex) {
                    boolean success = false;
                    if (response != null) {
                        success = response.isSucess();
                    }
                    finishListener.onFinish(success);
                }
            });
        } else {
            finishListener.onFinish(false);
        }
    }

    @Override
    public void resetGiveStar() {
        mReadStarGiven = false;
        mRecordStarGiven = false;
    }


    @Override
    public String getRecord() {
        return mLocalRecord != null ? mLocalRecord.getRecord() : null;
    }

    public String getStoryId() {
        // Needs mLocalRecord to be non-null.
        return mLocalRecord.getStoryId();
    }

    @Override
    public int[] getRecordTimes() {
        return mLocalRecord != null ? mLocalRecord.getTimePoints() : null;
    }


    @Override
    public SShow getMyShow() {
        return mMyShow;
    }

    @Override
    public eBVShowType defaultShowType() {
        return eBVShowType.Play;
    }

    @Override
    public void playVideo(final BaseActivity context, final BooleanFinishListener finishListener) {
        // Does nothing without video. Audio playback is stopped first. The dedicated player is
        // used only when the app state is started and the URL is non-empty, and when that player
        // stops, the fallback path plays it instead.
        if (hasVideo()) {
            AppGlobals.audioPlayer.stop();

            if (AppGlobals.appState.isStarted() && !TextUtils.isEmpty(getVideoUrl())) {
                AliyunVideoPlayerActivity.start(context, this, new PlayerCallback() {
                    @Override
                    public void onStop() {
                        playVideoOldWay(context);
                    }
                });
            } else {
                playVideoOldWay(context);
            }
        }
    }

    /**
     * Same as playVideo above, but tells the player whether playback is local.
     */
    public void playVideo(final BaseActivity context, final boolean isLocalPlaying, final BooleanFinishListener finishListener) {
        if (hasVideo()) {
            AppGlobals.audioPlayer.stop();

            if (AppGlobals.appState.isStarted() && !TextUtils.isEmpty(getVideoUrl())) {
                AliyunVideoPlayerActivity.startWithBook(context, this, isLocalPlaying, new PlayerCallback() {
                    @Override
                    public void onStop() {
                        playVideoOldWay(context);
                    }
                });
            } else {
                playVideoOldWay(context);
            }
        }
    }

    /**
     * Plays the downloaded file when present. Otherwise it plays online only when the app state is
     * started, and does nothing if not.
     */
    private void playVideoOldWay(BaseActivity context) {
        if (isVideoDownloaded()) {
            onVideoReady(context);
        } else if (AppGlobals.appState.isStarted()) {
            this.onVideoPlayOnline(context);
        }
    }

    private void onVideoPlayOnline(final BaseActivity context) {
        AppGlobals.runtimeConfig.settings.showNotice(context, getVideoUrl(), mLessonCover.getTitle());
    }

    private void onVideoReady(BaseActivity context) {
        // Marks the lesson video accessed in the cache manager before showing the local file.
        AppGlobals.cacheManager.markAccessed(eCacheAssetType.LessonVideo, mLessonCover.getLessonId());
        AppGlobals.runtimeConfig.settings.showMessage(context, getVideo(), mLessonCover.getTitle());
    }

    @Override
    public boolean isVideoDownloaded() {
        if (mLesson != null)
            return mLesson.isVideoDownload();
        return mLessonCover.isVideoDownloaded();
    }

    @Override
    public String getVideo() {
        if (hasVideo()) {
            // Maps the video URL to its local path through the loader manager, and returns null
            // for lessons without video.
            return AppGlobals.loaderManager.getLocalPath(getVideoUrl());
        }

        return null;
    }

    @Override
    public String getVideoUrl() {
        // Uses the parent's URL unless it is null, in which case the cover's URL is used.
        return super.getVideoUrl() == null ? mLessonCover.getVideoUrl() : super.getVideoUrl();
    }

    /**
     * Three outcomes: no video reports false with null, a downloaded video reports the cover's
     * local path, and otherwise a download is scheduled on the task runner and reports the cached
     * file's path.
     */
    public void getVideo(final KeyedProgressListener listener, final DownloadCallback2<String> callback) {
        if (hasVideo() == false) {
            callback.onFinish(false, null);
        } else if (isVideoDownloaded()) {
            callback.onFinish(true, mLessonCover.getVideoLocal());
        } else {
            AppGlobals.appState.taskRunner.schedule(new Runnable() {
                @Override
                public void run() {
                    AppGlobals.accountManager.downloadFile(getVideoUrl(), listener, new DownloadCallback2<CachedFile>() {
                        @Override
                        public void onFinish(boolean success, CachedFile cached) {
                            onVideoCached(success, cached);
                        }

                        public void onVideoCached(boolean success, CachedFile cached) {
                            callback.onFinish(success, cached.path);
                        }
                    });
                }
            }, 10000, false, true);
        }
    }


    @Override
    public boolean isPendingUploadRecord() {
        return mLocalRecord != null ? mLocalRecord.hasPendingUpload() : false;
    }

    public int getPlayBtnIcon() {
        // 已经点读完一遍，就显示已点读图标
        return (!isReaded() && !isListened()) ? R.drawable.ls_read_icon_book : R.drawable.ls_readed_icon_book;
    }

    @Override
    public String getTitle() {
        // Empty string when there is no cover.
        return mLessonCover != null ? mLessonCover.getTitle() : "";
    }

    @Override
    public void updateLesson(Lesson lesson) {
        super.updateLesson(lesson);

        // After the parent updates, the cover's row is written into the new lesson.
        lesson.updateCover(mLessonCover.getRow());
    }


    @Override
    public eVoiceAssessType getVoiceAssess() {
        return mLessonCover.getVoiceAssess();
    }

    /**
     * isLocked and isRelatedLock default to true when no UserLessonExtra exists, so a lesson
     * without that row stays locked. hasRelated defaults to false.
     */
    @Override
    public boolean isLocked() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isLocked;
        return true;
    }

    public boolean hasRelated() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.hasRelated;
        return false;
    }

    @Override
    public boolean isRelatedLock() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isRelatedLock;
        return true;
    }

    /**
     * Clears the lock flag and saves it only when an extra row exists, but returns true in either
     * case.
     */
    @Override
    public boolean unlock() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null) {
            extra.isLocked = false;
            UserLessonExtraRow.saveToDB(extra);
        }

        return true;
    }

    @Override
    public boolean hasGate() {
        return mLessonCover.hasGate();
    }

    @Override
    public boolean isReadWorded() {
        UserLessonExtra extra = AppGlobals.accountManager.getUserLessonExtra(mLessonCover.getLessonId());
        if (extra != null)
            return extra.isReadWorded;

        return false;
    }

    @Override
    public boolean suportEvaluate() {
        // Prefers the full lesson. Otherwise evaluation needs a cover whose voice assess type is
        // ok.
        if (mLesson != null)
            return mLesson.suportEvaluate();

        return mLessonCover != null && eVoiceAssessType.ok == mLessonCover.getVoiceAssess();
    }

    @Override
    public boolean suportLessonEvaluate(int index) {
        return mLesson != null && mLesson.supportLessonEvaluate(index);
    }

    @Override
    public List<String> getTexts() {
        return mLesson != null ? mLesson.getTexts() : null;
    }


    public void delLocalRecord() {
        // Clears the directory at the record path and the record's cache only when a recording
        // exists.
        if (mLocalRecord.hasRecord()) {
            FileUtils.clearDirectory(mLocalRecord.getRecord());
            mLocalRecord.clearCache();
        }
    }

    /**
     * Uses the first EduStoryAudio item of the show and downloads it if absent on the priority
     * queue. On success, a new EduShow record keyed by user, cover media id, lesson id and show id
     * replaces mLocalRecord, using the item's breakpoints. Every path reports true, so a failed
     * download leaves the previous record.
     */
    private void loadRecordFromShow(SShowDetails show, TrackProvider tracker, KeyedProgressListener progressListener, final BooleanFinishListener finishListener) {
        SShowItem audio = null;
        if (show.items != null) {
            for (SShowItem item : show.items) {
                if (item.assetType == eFileType.EduStoryAudio) {
                    audio = item;
                    break;
                }
            }
        }

        if (audio != null) {
            final SShowItem finalAudio = audio;
            final String breakpoints = finalAudio.breakpoints;
            AppGlobals.loaderManager.downloadIfAbsent(finalAudio.content, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {
                @Override
                public void onFinish(boolean success, CachedFile cached) {
                    onShowAudioReady(success, cached);
                }

                public void onShowAudioReady(boolean success, CachedFile cached) {
                    if (success) {
                        mLocalRecord = new LocalRecord(AppGlobals.userSession.profile.userId, mLessonCover.getMediaId(), getLessonId(), eContentType.EduShow, show.id);
                        mLocalRecord.setRecord(cached.path, breakpoints, true);
                        mLocalRecord.setContentType(eContentType.EduShow);
                        mLocalRecord.save();
                    }

                    finishListener.onFinish(true);
                }
            });
        } else {
            finishListener.onFinish(true);
        }
    }

    /**
     * Downloads the story's record URL if absent. On success, a new EduStory record keyed by the
     * story's mediaId, with the story's configs as time points, replaces mLocalRecord. This method
     * also reports true in every path.
     */
    private void loadRecordFromStory(final SStoryFull story, TrackProvider tracker, KeyedProgressListener progressListener, final BooleanFinishListener finishListener) {
        AppGlobals.loaderManager.downloadIfAbsent(story.recordUrl, eDownloadQuene.priority, tracker, progressListener, new DownloadCallback2<CachedFile>() {

            @Override
            public void onFinish(boolean success, CachedFile cached) {
                onStoryAudioReady(success, cached);
            }

            public void onStoryAudioReady(boolean success, CachedFile cachedFile) {
                if (success) {
                    mLocalRecord = new LocalRecord(AppGlobals.userSession.profile.userId, mLessonCover.getMediaId(), getLessonId(), eContentType.EduStory, story.mediaId);
                    mLocalRecord.setRecord(cachedFile.path, story.configs, true);
                    mLocalRecord.setContentType(eContentType.EduStory);
                    mLocalRecord.save();
                }
                finishListener.onFinish(true);
            }
        });
    }

    private void loadRecordFromStory(final SStoryFull story, KeyedProgressListener progressListener, final BooleanFinishListener finishListener) {
        loadRecordFromStory(story, null, progressListener, finishListener);
    }

    @Override
    public boolean isRecordOffline() {
        return mLocalRecord.isRecordOffline();
    }

    /**
     * Posts the recording's score for the row's story id and type. When scoring is disabled, the
     * row has no story id or type, or the score is negative, it reports true without a request.
     * For example, a score of -1 finishes with true, while the dubbing overload reports false for
     * it.
     */
    public void updateScore(int score, BooleanFinishListener finishListener) {

        if (AppGlobals.userSession.isScoreEnabled() == false) {
            finishListener.onFinish(true);
            return;
        }

        if ((mLocalRecord.getRow().storyId != null && mLocalRecord.getRow().contentType != null) && score >= 0) {
            Services.socialPostService.postContentAchievement(mLocalRecord.getRow().storyId, mLocalRecord.getRow().contentType, score, new ResponseCallback() {

                @Override
                public void onFinish(Object data, Exception e) {
                    handleResponse((BaseResponse) data, e);
                }

                public void handleResponse(BaseResponse response, Exception ex) {
                    boolean success = false;
                    if (response != null) {
                        success = response.isSucess();
                    }
                    finishListener.onFinish(success);
                }
            });
        } else {
            finishListener.onFinish(true);
        }
    }

    /**
     * A new story is created only for lesson-record loads whose server story has an update time
     * before today (isBeforeToday). shareStoryBase computes the same value as isNew.
     */
    @Override
    public boolean willCreateNewStoryWhenUpload() {
        boolean isNewShow = false;
        if (mLoadStoryType == eLoadStoryType.lessonRecord) {
            if (mLessonStoryUpdateTime != null) {
                isNewShow = DateTimeUtils.dateTimeFormatter.isBeforeToday(mLessonStoryUpdateTime);
            }
        }
        return isNewShow;
    }

    @Override
    public boolean showRecordInPhotoshow() {
        return mShowRecordInPhotoshow;
    }

    @Override
    public boolean hasPointReads() {
        return mLesson != null && mLesson.supportPointRead();
    }

    @Override
    public boolean hasPointReadsThisPage(int page) {
        return mLesson != null && mLesson.hasPointReadsThisPage(page);
    }

    @Override
    public ArrayList<SPagePointRead> getPagePointReads() {
        return mLesson != null ? mLesson.getPagePointReads() : null;
    }

    @Override
    public SUgcTimeline getUgcTimeline() {
        // Without a full lesson there is no timeline, and the parent is not asked.
        if (mLesson != null)
            return super.getUgcTimeline();
        return null;
    }

    @Override
    public boolean hasDubbing() {
        return mLessonCover != null && mLessonCover.hasDubbing();
    }


    @Override
    public boolean isShowScore() {
        return mIsShowScore;
    }

    @Override
    public eOpenType getOpenType() {
        // Without a cover, the open type defaults to open_1 and outside sharing is allowed.
        return mLessonCover != null ? mLessonCover.getOpenType() : eOpenType.open_1;
    }

    @Override
    public boolean canShareOutside() {
        return mLessonCover != null ? mLessonCover.canShareOutside() : true;
    }

    public void setContentIndexes(int[] indexes) {
        mContentIndexes = indexes;
    }

    @Override
    public void checkValidPage() {
        // With indexes set, this needs mLesson to be non-null.
        if (mContentIndexes != null) {
            mLesson.checkValidLesson(mContentIndexes);
        }
    }


    @Override
    public boolean hasLinkUrl() {
        // hasLinkUrl prefers the lesson, while getLinkUrl below prefers the cover when it has a
        // link.
        if (mLesson != null)
            return mLesson.hasLinkUrl();
        if (mLessonCover != null)
            return mLessonCover.hasLinkUrl();

        return false;
    }

    @Override
    public String getLinkUrl() {
        if (mLessonCover != null && mLessonCover.hasLinkUrl())
            return mLessonCover.getLinkUrl();
        if (mLesson != null)
            return mLesson.getLinkUrl();

        return null;
    }
}
