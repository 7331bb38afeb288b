/*
 * Collects the content a user picks (works, lessons, shares, media) as Paper objects in a
 * Parameter that moves between activities inside intents. The Parameter keeps a key-to-paper map
 * and a paper list, and each add or remove updates both. Keys are the id and type joined with an
 * underscore, except that toggleLessonByType keys Agc lessons by bare media id. In single-select
 * mode a pick writes the selection into the result intent and finishes the activity at once; in
 * multi-select mode picks toggle and confirm finishes. selectItem either loads a media's only
 * lesson, adds a share directly, or opens SelectLessonsActivity and adopts the Parameter it
 * returns.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select.Releasable;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select.SelectController;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectItemInfo;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperListRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectContent implements SelectController, ShareSelectListener, LessonSelectListener, MediaSelectListener {
    private Parameter parameter;
    private BaseActivity activity;

    @Override
    public boolean hasConfirmButton() {
        // Single-select has no confirm button because each pick finishes the activity itself.
        return !parameter.mSingleSelect;
    }

    @Override
    public void confirm(BaseActivity activity) {
        // This is the multi-select finish: the whole selection goes back to the caller in the
        // result intent.
        Intent intent = new Intent();
        handleIntent(intent);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public String contentKey(String id, eContentType contentType) {
        // For example, id 42 with type T gives 42_T, where T is String.valueOf of the type, so a
        // null type yields 42_null.
        return buildKey(id, contentType);
    }

    @Override
    public Set<String> pickOpus(BaseActivity activity, Releasable parent, SOpus opus) {
        return handleOpus(activity, parent, opus);
    }

    @Override
    public Set<String> pickWork(BaseActivity activity, Releasable parent, SOpus opus) {
         return handleOpus(activity, parent, opus);
    }

    private Set<String> handleOpus(BaseActivity activity, Releasable parent, SOpus opus) {
        // In multi-select mode the pick is toggled, the parent refreshes through release2, and the
        // live key set is returned as a view of the map; single-select returns null.
        if (hasConfirmButton()) {
            toggleOpus(opus, buildKey(opus.id, opus.contentType));
            parent.release2();
            return parameter.mPapers.keySet();
        } else {
            Paper paper = opusToPaper(opus);

            // Single-select does not toggle, so a key that is already present is overwritten in
            // the map and its old entry in the list is replaced.
            Paper old = parameter.mPapers.put(contentKey(opus.id, opus.contentType), paper);
            if (old != null) {
                parameter.mPaperlist.remove(old);
            }
            parameter.mPaperlist.add(paper);

            Intent intent = new Intent();
            handleIntent(intent);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        return null;
    }

    /**
     * Travels inside intents, both as the result and as the kActivityLisstenerCreator extra, so a
     * lessons screen can build its own SelectContent over the same selection through create.
     * mPapers is a LinkedHashMap, so its keys keep pick order, and mPaperlist holds the papers as
     * a list alongside it.
     */
    public static final class Parameter implements iActivityListenerCreator {
        /**
         * Media id of the last item picked through selectItem; a direct share pick sets it back to
         * null.
         */
        String preMediaId = null;
        HashMap<String, Paper> mPapers = new LinkedHashMap();
        List<Paper> mPaperlist = new ArrayList<>();
        boolean mSingleSelect;

        public Parameter(boolean singleSelect) {
            this.mSingleSelect = singleSelect;
        }

        @Override
        public ShareSelectListener create(ActivityResultDispatcher parent) {
            return new SelectContent((BaseActivity) parent.getActivity(), this);
        }
    }

    public SelectContent(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Returns true only when the item was added synchronously (the direct share types); the other
     * two paths return false and report the outcome later through finisher.
     */
    public boolean selectItem(SelectItemInfo itemInfo, BooleanFinishListener finisher) {
        // For single-lesson media that is not a book, the one lesson is fetched instead of opening
        // the lessons screen.
        if (itemInfo.lessonCount == 1 && eBookType.book != itemInfo.bookType) {
            SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(activity);
            loadingDialog.show();
            // Only the first page of up to 20 lessons is requested. The lesson is added only when
            // exactly one comes back; otherwise the dialog closes and finisher reports false.
            Services.mediaPlaylistService.loadLessons(0, 20, itemInfo.mediaId, null, new ResponseCallback<LessonResponse>() {
                @Override
                public void onFinish(LessonResponse result, Exception e) {
                    loadingDialog.dismiss();
                    if (result != null && result.lessons != null && result.lessons.size() == 1) {
                        parameter.preMediaId = itemInfo.mediaId;

                        Paper paper = lessonToPaper(result.lessons.get(0));
                        // Overrides the book type that lessonToPaper copied from the lesson with
                        // the item's own book type.
                        paper.bookType = itemInfo.bookType;
                        // For Agc, show, folder and courseware-group lessons, contentId is the
                        // media id, so the key uses the media id.
                        parameter.mPapers.put(buildKey(paper.contentId, paper.contentType), paper);
                        parameter.mPaperlist.add(paper);

                        // 提交最近使用
                        String mediaId = paper.contentId;
                        PaperListRequester.submitRecentUse(PaperListRequester.buildRecentUseWithType(mediaId, paper.contentType, eUseType.course));
                        finisher.onFinish(true);
                    } else {
                        finisher.onFinish(false);
                    }
                }
            });
            return false;
        } else if (itemInfo.contentType == eContentType.Agc
                || itemInfo.contentType == eContentType.EduShow || itemInfo.contentType == eContentType.AgcShow
                || itemInfo.contentType == eContentType.EduLesson) {
            // These share types are picked as a whole: they are added at once with no lesson
            // lookup and no toggling, so picking one again never removes it.
            parameter.preMediaId = null;

            SShare share = itemInfo.toShare();
            Paper paper = shareToPaper(share);
            parameter.mPapers.put(buildKey(share.mediaId, share.contentType), paper);
            parameter.mPaperlist.add(paper);

            // 提交最近使用
            PaperListRequester.submitRecentUse(PaperListRequester.buildRecentUseWithType(paper.contentId, paper.contentType, eUseType.course));
            finisher.onFinish(true);
            return true;
        } else {
            // Any other item opens the lessons screen, which receives the current Parameter as its
            // listener creator.
            Intent intent = new Intent(activity, SelectLessonsActivity.class);
            intent.putExtra("mediaId", itemInfo.mediaId);
            if (itemInfo.bookType != null) {
                intent.putExtra("bookType", itemInfo.bookType.toString());
            }

            if (itemInfo.voiceAssess != null) {
                intent.putExtra("kVoiceAssessType", itemInfo.voiceAssess.toString());
            }

            intent.putExtra("kActivityLisstenerCreator", parameter);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    // When the result carries a Parameter it replaces this one, so lessons chosen
                    // there become the selection; a result without one leaves the selection as it
                    // was, and finisher gets true only for RESULT_OK.
                    Parameter parameterNew = AppHelper.getExtraObject(data, Parameter.class);
                    if (parameterNew != null) {
                        parameter = parameterNew;
                        parameter.preMediaId = itemInfo.mediaId;

                        // 提交最近使用
                        PaperListRequester.submitRecentUse(PaperListRequester.buildRecentUseWithType(itemInfo.mediaId, itemInfo.contentType, eUseType.course));
                    }

                    finisher.onFinish(resultCode == Activity.RESULT_OK);
                }
            });
        }
        return false;
    }

    @Override
    public void selectLesson(SSimpleLesson lesson, int countInMedia) {
        // Keys by lessonId and type; a second call with the same key removes the entry from the
        // map.
        toggleLesson(lesson, contentKey(lesson.lessonId, lesson.getContentType()));
    }

    @Override
    public void selectLessonByType(SSimpleLesson lesson, SelectType type, int index, int countInMedia, BooleanFinishListener finisher) {
        // Type, index and count are unused; the toggle is synchronous, so finisher reports true at
        // once.
        toggleLessonByType(lesson);
        finisher.onFinish(true);
    }

    private Paper opusToPaper(SOpus opus) {
        Paper paper = new Paper();
        paper.contentId = opus.id;
        paper.contentType = opus.contentType;
        paper.title = opus.title;
        paper.snapshotUrl = opus.snapshotUrl;
        paper.hasVideo = opus.hasVideo;
        return paper;
    }

    /**
     * contentId is the media id for Agc, AgcShow, EduShow, Folder and CoursewareGroup lessons and
     * the lesson id for other types; lessonId is copied either way.
     */
    private Paper lessonToPaper(SSimpleLesson sSimpleLesson) {
        Paper paper = new Paper();
        if (sSimpleLesson.getContentType() == eContentType.Agc
                || sSimpleLesson.getContentType() == eContentType.AgcShow
                || sSimpleLesson.getContentType() == eContentType.EduShow
                || sSimpleLesson.getContentType() == eContentType.Folder
                || sSimpleLesson.getContentType() == eContentType.CoursewareGroup) {
            paper.contentId = sSimpleLesson.mediaId;
        } else {
            paper.contentId = sSimpleLesson.lessonId;
        }
        paper.lessonId = sSimpleLesson.lessonId;
        paper.contentType = sSimpleLesson.getContentType();
        paper.title = sSimpleLesson.title;
        paper.snapshotUrl = sSimpleLesson.snapshotUrl;
        paper.hasVideo = sSimpleLesson.hasVideo;

        paper.bookType = sSimpleLesson.bookType;
        paper.voiceAssess = sSimpleLesson.voiceAssess;
        return paper;
    }

    private Paper shareToPaper(SShare share) {
        Paper paper = new Paper();
        // EduLesson shares are identified by lesson id and every other type by media id; lessonId
        // and voiceAssess are not filled.
        paper.contentId = (share.contentType == eContentType.EduLesson ? share.lessonId : share.mediaId);
        paper.contentType = share.contentType;
        paper.title = share.title;
        paper.snapshotUrl = share.snapshotUrl;
        paper.hasVideo = share.hasVideo;

        paper.bookType = share.bookType;
        return paper;
    }

    private String buildKey(String id, eContentType contentType) {
        return joinKey(id, String.valueOf(contentType));
    }

    private String joinKey(String id, String type) {
        return String.format("%s_%s", id, type);
    }

    private void toggleLessonByType(SSimpleLesson lesson) {
        // Agc lessons are keyed by the bare media id with no type suffix, and others by
        // lessonId_type, so lesson L7 with type T gives L7_T.
        if (lesson.getContentType() == eContentType.Agc) {
            toggleLesson(lesson, lesson.mediaId);
        } else {
            toggleLesson(lesson, buildKey(lesson.lessonId, lesson.getContentType()));
        }
    }

    private void toggleLesson(SSimpleLesson lesson, String key) {
        // A present key is removed from the map, and the paper it maps to is removed from the
        // list; an absent key gets a converted paper added to both.
        if (parameter.mPapers.containsKey(key)) {
            parameter.mPaperlist.remove(parameter.mPapers.get(key));
            parameter.mPapers.remove(key);
        } else {
            Paper paper = lessonToPaper(lesson);
            parameter.mPapers.put(key, lessonToPaper(lesson));
            parameter.mPaperlist.add(paper);
        }
    }

    private void toggleOpus(SOpus opus, String key) {
        // The same toggle for works, where the one Paper instance goes into both the map and the
        // list.
        if (parameter.mPapers.containsKey(key)) {
            parameter.mPaperlist.remove(parameter.mPapers.get(key));
            parameter.mPapers.remove(key);
        } else {
            Paper paper = opusToPaper(opus);
            parameter.mPapers.put(key, paper);
            parameter.mPaperlist.add(paper);
        }
    }

    @Override
    public void deselectLesson(SSimpleLesson lesson, int countInMedia) {
        // Goes through toggleLessonByType, so Agc lessons are looked up by media id.
        toggleLessonByType(lesson);
    }

    @Override
    public boolean onSelectMedia(SMedia mediaInfo, BooleanFinishListener finisher) {
        return selectItem(SelectItemInfo.fromMedia(mediaInfo), finisher);
    }

    @Override
    public boolean selectShare(SShare share, BooleanFinishListener finisher) {
        return selectItem(SelectItemInfo.fromShare(share), finisher);
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener finisher) {
        // SelectContentActivity.selectShare hands book and show shares to this method, so it
        // selects.
        return selectItem(SelectItemInfo.fromShare(share), finisher);
    }

    @Override
    public boolean canSelect() {
        // Returns the same value as hasConfirmButton.
        return !parameter.mSingleSelect;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Stores the Parameter in the intent; callers read it back with AppHelper.getExtraObject,
        // as the lessons-screen result handler does.
        AppHelper.putExtraObject(intent, parameter);
    }

    @Override
    public void setMultiSelect(boolean bMulti) {

    }

    @Override
    public boolean isLessonMode() {
        return false ;
    }

    @Override
    public boolean isSelectAll() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setLessonSelection(Map<String, Integer[]> selection) {

    }

    @Override
    public void selectLessonAsync(SSimpleLesson lesson, int countInMedia, BooleanFinishListener finisher) {
        finisher.onFinish(true);
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public eShowSelectType getShowSelectType() {
        return null;
    }
}
