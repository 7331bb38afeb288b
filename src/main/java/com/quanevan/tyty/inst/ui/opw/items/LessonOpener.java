/*
 * Opens a course lesson in four stages: it fetches the lesson from the server, removes steps and
 * procedures that are not valid, downloads every content source the lesson refers to, and builds a
 * LessonContent with one flat list of pages. Control runs openLesson or openLessonOfCourse, then
 * handleLessonResponse (validateLesson, then collectHelper), then downloadHelpers, then
 * downloadSource for each source, then buildLessonItem. Each download stores its result in
 * sourceMap. buildLessonItem reads sourceMap back through the same SourceHelper objects. All of
 * this state lives in fields of one shared instance, and the loading flag allows only one open at
 * a time. findItem and findItemByCourse return only the lesson built most recently.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.course.LiveLectureResponse;
import com.quanevan.service.social.model.offlineCourse.CourseLesson;
import com.quanevan.service.social.model.offlineCourse.CourseLessonResponse;
import com.quanevan.service.social.model.offlineCourse.QuestionUrlResponse;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingDialogController;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AppDataStore;
import com.quanevan.tyty.inst.ui.opw.beans.LessonContent;
import com.quanevan.tyty.inst.ui.opw.beans.LessonPageList;
import com.quanevan.tyty.inst.ui.opw.beans.PageIndex;
import com.quanevan.tyty.inst.ui.opw.beans.PageEditState;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.beans.OpwCourse;
import com.quanevan.tyty.inst.ui.opw.beans.PptPageList;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;

/**
 * 打开一节课
 */
public class LessonOpener {
    /**
     * Shared instance; its fields hold the working state of the current open and the result of the
     * last one.
     */
    private static LessonOpener instance;

    /**
     * Creates the instance lazily and checks again inside the lock, so two threads that both see
     * null still create only one instance.
     */
    public static LessonOpener getInstance() {
        if (instance == null) {
            synchronized (AppDataStore.class) {
                if (instance == null) {
                    instance = new LessonOpener();
                }
            }
        }
        return instance;
    }

    /**
     * Set when an open starts and cleared to null when it finishes; downloadSource uses it to show
     * error toasts while downloads run.
     */
    Context context;
    /**
     * The lesson from the latest valid server response; the download callback in
     * handleLessonResponse reads it to build lessonItem.
     */
    CourseLesson lesson;
    /**
     * The last lesson built; its name is set to the lesson id, and its description to the course
     * id when one was given.
     */
    LessonContent lessonItem;

    /**
     * Downloaded page set for each source, keyed by the same helper objects the lesson holds, so
     * buildLessonItem can look them up directly.
     */
    Map<SourceHelper, OpwCourse> sourceMap = new HashMap<>();
    /**
     * Set only when a lesson has a word gate and never reset otherwise, which is why
     * buildLessonItem also checks isHasWordGate.
     */
    private SourceHelper wordGateHelper; //单词游戏的资源
    /**
     * Downloaded in a second round, after every helper in pendingHelpers has succeeded.
     */
    private List<SourceHelper> extraHelpers = new ArrayList<>(); //用于处理两个SourceHelper的contentType和contentId都相同的case
    /**
     * Helpers for the first download round; collectHelper keeps at most one non-word-game helper
     * for each content type and id pair.
     */
    private List<SourceHelper> pendingHelpers = new ArrayList<>();

    // 当前正在打开中
    boolean loading = false;

    /**
     * Matches only the last built lesson, and only when its name equals lessonId; any other id, or
     * a null id, gives null.
     */
    public LessonContent findItem(final String lessonId) {
        if (lessonItem != null && lessonId != null && lessonId.equals(lessonItem.name)) {
            return lessonItem;
        }
        return null;
    }

    /**
     * With no courseId this matches on lesson id alone; otherwise the description must also equal
     * courseId, so ("L1", "C2") misses a lesson opened as ("L1", "C1").
     */
    public LessonContent findItemByCourse(final String lessonId, final String courseId) {
        if (courseId == null) {
            return findItem(lessonId);

        } else if (findItem(lessonId) != null && courseId.equals(lessonItem.description)) {
            return lessonItem;
        }
        return null;
    }

    /**
     * Returns at once, without ever calling the listener, while another open is running; otherwise
     * it shows a delayed loading dialog and requests the lesson.
     */
    public void openLesson(final Context context, final String lessonId, final FinishListener<LessonContent> listener) {

        if (loading) return;

        this.context = context;
        loading = true;

        AppGlobals.forceSpecialDevice = true;

        final AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(this.context);
        dialog.showDelayed();

        Services.socialActivityService.getCourseLesson(lessonId, new ResponseCallback<CourseLessonResponse>() {
            @Override
            public void onFinish(CourseLessonResponse response, Exception e) {
                handleResponse(response, e);
            }

            private void handleResponse(CourseLessonResponse response, Exception e) {
                handleLessonResponse(dialog, response, e, new FinishListener<LessonContent>() {
                    @Override
                    public void onFinish(LessonContent lesson) {
                        onLessonCreated(lesson);
                    }

                    // The toast must run before the context is cleared to null, and the listener
                    // gets the lesson, or null after the toast, only once the context is cleared.
                    private void onLessonCreated(LessonContent lesson) {
                        dialog.hide();
                        loading = false;
                        if (lesson != null) {
                            lesson.name = lessonId;
                        } else {
                            ToastUtils.showLongToast(LessonOpener.this.context, SkinFacade.getSkinString(R.string.message_unable_to_open_temporarily));
                        }
                        LessonOpener.this.context = null;
                        listener.onFinish(lesson);
                    }
                });
            }
        });
    }

    /**
     * An empty courseId falls back to openLesson; otherwise this follows the same path but fetches
     * through getOpwCourseLesson and stores courseId in description, so findItemByCourse can match
     * it later.
     */
    public void openLessonOfCourse(final Context context, final String lessonId, final String courseId, final FinishListener<LessonContent> listener) {

        if (TextUtils.isEmpty(courseId)) {
            openLesson(context, lessonId, listener);
        } else {

            if (loading) return;

            this.context = context;
            loading = true;
            AppGlobals.forceSpecialDevice = true;

            final AdaptiveLoadingDialog dialog = new AdaptiveLoadingDialog(this.context);
            dialog.showDelayed();

            Services.socialActivityService.getOpwCourseLesson(lessonId, courseId, new ResponseCallback<CourseLessonResponse>() {
                @Override
                public void onFinish(CourseLessonResponse response, Exception e) {
                    handleResponse(response, e);
                }

                private void handleResponse(CourseLessonResponse response, Exception e) {
                    handleLessonResponse(dialog, response, e, new FinishListener<LessonContent>() {
                        @Override
                        public void onFinish(LessonContent lesson) {
                            onLessonCreated(lesson);
                        }

                        // Clears loading before showing the toast and hiding the dialog; the
                        // listener is still called last, after the context is released.
                        private void onLessonCreated(LessonContent lesson) {
                            loading = false;
                            if (lesson != null) {
                                lesson.name = lessonId;
                                lesson.description = courseId;
                            } else {
                                ToastUtils.showLongToast(LessonOpener.this.context, SkinFacade.getSkinString(R.string.message_unable_to_open_temporarily));
                            }
                            dialog.hide();
                            LessonOpener.this.context = null;
                            listener.onFinish(lesson);
                        }
                    });
                }
            });
        }
    }

    /**
     * Reports null through the listener if ErrorToaster rejects the response or validation fails;
     * otherwise it collects sources, downloads them and reports the built lesson.
     */
    private void handleLessonResponse(final AdaptiveLoadingDialog dialog, CourseLessonResponse response, Exception e, final FinishListener<LessonContent> listener) {
        if (!ErrorToaster.handleResultInActivity(response, e, "")) {
            listener.onFinish(null);
            return;
        }

        if (validateLesson(response)) {

            lesson = response.getCourseLesson();
            // These lists are fields of the shared instance, so clearing them stops the previous
            // lesson's sources from being downloaded again.
            pendingHelpers.clear();
            extraHelpers.clear();

            List<CourseLesson.Step> steps = lesson.getStepList();
            SourceHelper primaryHelper = lesson.getSourceHelper();
            // The word-game helper copies the primary helper's id, type and snapshot but uses the
            // wordGame open type, so collectHelper keeps it apart from the primary; this needs a
            // primary helper.
            if (lesson.isHasWordGate()) {
                wordGateHelper = new SourceHelper();
                wordGateHelper.setContentId(primaryHelper.getContentId());
                wordGateHelper.setContentType(primaryHelper.getContentType());
                wordGateHelper.setOpenType(eCourseOpenType.wordGame);
                wordGateHelper.setSnapshotUrl(primaryHelper.getSnapshotUrl());
                collectHelper(wordGateHelper);
            }
            // Collection order is word gate, then primary, then each step's helper followed by
            // that step's procedure helpers; this order decides which duplicate goes to the first
            // round.
            collectHelper(lesson.getSourceHelper());

            for (int step = 0; step < steps.size(); step++) {
                List<CourseLesson.Step.Procedure> procedures = steps.get(step).getProcedureList();
                if (procedures != null) {

                    collectHelper(steps.get(step).getSourceHelper());
                    for (int procedure = 0; procedure < procedures.size(); procedure++) {
                        // A procedure without a helper is dropped from the list, so
                        // buildLessonItem never looks it up.
                        if (procedures.get(procedure).getSourceHelper() == null) {
                            procedures.remove(procedure);
                        } else {
                            collectHelper(procedures.get(procedure).getSourceHelper());
                        }
                    }
                }
            }

            // Cleared just before downloads start, because every downloadSource call writes into
            // it and the map is handed on whole when all downloads finish.
            sourceMap.clear();
            downloadHelpers(pendingHelpers, dialog, new DownloadCallback2<Map<SourceHelper, OpwCourse>>() {
                @Override
                public void onFinish(boolean success, Map<SourceHelper, OpwCourse> result) {
                    onDownloaded(success, result);
                }

                private void onDownloaded(boolean success, Map<SourceHelper, OpwCourse> result) {
                    // The count is used only in the debug log; a null result logs as 0.
                    int count = 0;
                    if (result != null) {
                        count = result.size();
                    }

                    Logger2.debug("downloadAllPage 资源数：%d,下载结果  " + success, count);
                    if (!success) {
                        listener.onFinish(null);
                        LSLogUtils.smartClassroom("资源下载失败");
                    } else {
                        // buildLessonItem fills the lessonItem field and reports only a boolean,
                        // so on success the field itself is passed to the listener.
                        buildLessonItem(lesson, result, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean result) {
                                if (result) {
                                    listener.onFinish(lessonItem);
                                } else {
                                    listener.onFinish(null);
                                }
                            }
                        });
                    }
                }
            });

        } else {
            listener.onFinish(null);
        }
    }

    // 找出所有不重复的helper
    private void collectHelper(SourceHelper newHelper) {

        if (!isValidHelper(newHelper)) {
            return;
        }

        boolean found = false;
        for (SourceHelper helper : pendingHelpers) {
            if (helper.getContentType() == newHelper.getContentType() && helper.getContentId().equals(newHelper.getContentId())) {
                // 单词游戏的资源不算重复
                if (!isWordGame(helper) && !isWordGame(newHelper)) {
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            extraHelpers.add(newHelper);
        } else {
            pendingHelpers.add(newHelper);
        }
    }

    // 验证服务器返回的数据是否正常，并去掉无效的活动和步骤
    private boolean validateLesson(CourseLessonResponse response) {

        CourseLesson lesson = response.getCourseLesson();
        if (lesson == null) {
            LSLogUtils.smartClassroom("服务器数据异常： courseLesson ==null ");
            return false;
        }

        List<CourseLesson.Step> steps = lesson.getStepList();
        if (steps == null || steps.size() == 0) {
            LSLogUtils.smartClassroom("服务器数据异常： stepList 为空 ");
            return false;
        }

        for (Iterator<CourseLesson.Step> stepIt = response.getCourseLesson().getStepList().iterator(); stepIt.hasNext(); ) {
            CourseLesson.Step step = stepIt.next();
            for (Iterator<CourseLesson.Step.Procedure> it = step.getProcedureList().iterator(); it.hasNext(); ) {
                CourseLesson.Step.Procedure p = it.next();
                if (!isValidProcedure(p)) {
                    it.remove();
                }
            }

            if (step.getProcedureList().size() == 0) {
                stepIt.remove();
            }
        }

        if (lesson.getStepList().size() > 0) {
            return true;
        } else {
            LSLogUtils.smartClassroom("服务器数据异常： 无有效数据");
            return false;
        }
    }

    /**
     * Invalid means a null helper, a null content or open type, or an empty content id; each
     * rejection is logged.
     */
    private boolean isValidHelper(SourceHelper helper) {
        // 非法状态： 数据非法
        if (helper == null || helper.getContentType() == null || helper.getOpenType() == null || TextUtils.isEmpty(helper.getContentId())) {
            LSLogUtils.smartClassroom("服务器数据异常： SourceHelper数据不合法");
            return false;
        }
        return true;
    }

    /**
     * Applies the same field checks as isValidHelper, and also rejects any procedure whose open
     * type is ppt.
     */
    private boolean isValidProcedure(CourseLesson.Step.Procedure procedure) {

        // 非法状态： 数据非法，或为ppt
        if (procedure == null
                || procedure.getSourceHelper() == null
                || TextUtils.isEmpty(procedure.getSourceHelper().getContentId())
                || procedure.getSourceHelper().getContentType() == null
                || procedure.getSourceHelper().getOpenType() == null
                || procedure.getSourceHelper().getOpenType() == eCourseOpenType.ppt) {
            LSLogUtils.smartClassroom("服务器数据异常：  无效");
            return false;
        }

        return true;
    }


    /**
     * Creates one waiter per helper before any download starts, and the i-th helper reports to the
     * i-th waiter. Every downloadSource call reports to its waiter exactly once, whichever branch
     * it takes.
     */
    public void downloadHelpers(final List<SourceHelper> helpers, final AdaptiveLoadingDialog dialog, final DownloadCallback2<Map<SourceHelper, OpwCourse>> callback) {

        List<BooleanFinishListener> list = new ArrayList<>();
        // 合并器（预留位置，然后执行，然后汇合）
        final CompositeCallback compositeCallback = new CompositeCallback("downloadAllPage");
        for (int i = 0; i < helpers.size(); i++) {
            list.add(compositeCallback.newWaiter("downloadPage"));
        }

        for (int i = 0; i < list.size(); i++) {
            SourceHelper helper = helpers.get(i);
            downloadSource(helper, dialog, list.get(i));
        }

        // 所有资源都成功下载 才能创建lessonItem
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {

                // A failed download in any round ends the whole process, with false and no map.
                if (!success) {
                    callback.onFinish(false, null);
                } else {
                    // 如果有contentId相同的SourceHelper，则重新下载，创建第二份page资源
                    if (extraHelpers.size() > 0) {
                        List<SourceHelper> needReloads = new ArrayList<>();
                        needReloads.addAll(extraHelpers);
                        extraHelpers.clear();
                        downloadHelpers(needReloads, dialog, callback);

                    } else {
                        callback.onFinish(true, sourceMap);
                    }
                }
            }
        });
    }

    /**
     * Builds lessonItem from the lesson and the downloaded sources. It sets the primary page set,
     * sets the word-game set when the lesson has a word gate, adds an empty third set, and then
     * adds every step's procedures as pages to one flat list.
     */
    private void buildLessonItem(CourseLesson lesson, Map<SourceHelper, OpwCourse> sourceMap, final BooleanFinishListener listener) {

        lessonItem = new LessonContent(lesson);

        if (lesson.getSourceHelper() != null) {
            lessonItem.setPrimaryPageSet(sourceMap.get(lesson.getSourceHelper()));
        }

        if (wordGateHelper != null && lesson.isHasWordGate()) {
            lessonItem.setSecondaryPageSet(sourceMap.get(wordGateHelper));
        }

        lessonItem.setTertiaryPageSet(createEmptyBean());

        // totalBooks is the number of pages before this step; it is stored through
        // setProcedureCount. The step's own page set, or null, is added so that pageSets stays
        // aligned with step indices.
        for (int stepIndex = 0; stepIndex < lesson.getStepList().size(); stepIndex++) {

            int totalBooks = lessonItem.getPages().size();
            lessonItem.getSteps().get(stepIndex).setProcedureCount(totalBooks);

            SourceHelper stepSrcHelper = lesson.getStepList().get(stepIndex).getSourceHelper();
            if (stepSrcHelper != null) {
                lessonItem.getPageSets().add(sourceMap.get(stepSrcHelper));
            } else {
                lessonItem.getPageSets().add(null);
            }

            for (int j = 0; j < lesson.getStepList().get(stepIndex).getProcedureList().size(); j++) {

                SourceHelper procedureSrcHelper = lesson.getStepList().get(stepIndex).getProcedureList().get(j).getSourceHelper();
                // Each procedure gets a copy of its downloaded set, so a title and index set here
                // do not change the shared entry in sourceMap.
                OpwCourse item = sourceMap.get(procedureSrcHelper);
                if (item != null) {
                    item = (item).copy();
                }

                // A source of unknown type finishes its download without a map entry, so a
                // procedure that uses one ends the build here with false.
                if (item == null) {
                    LSLogUtils.smartClassroom("sourceMap 找不到对应资源  Step:%d  Procedure:%d", stepIndex, j);
                    listener.onFinish(false);
                    return;
                }

                String procedureId = lesson.getStepList().get(stepIndex).getProcedureList().get(j).getProcedureId();
                item.setTitle(procedureId);
                // The index is the number of pages already in the flat list, so it marks where
                // this procedure's pages begin. For example, if procedures of 3 and 2 pages start
                // at 0, their indexes are 0 and 3.
                item.setIndex(lessonItem.getPages().size());
                lessonItem.getSteps().get(stepIndex).getProcedures().get(j).setPageSet(item);

                // Photo-and-audio sets are also listed in the extra page sets, and a ppt set marks
                // the lesson as flagged.
                if (item.getOpenType() == eCourseOpenType.photosAndRadio) {
                    lessonItem.getExtraPageSets().add(item);

                } else if (item.getOpenType() == eCourseOpenType.ppt) {
                    lessonItem.setFlagged(true);
                }

                // Each page is copied before it is labelled, with the procedure's position in its
                // step, the set's subtitle as name and the procedure id as title.
                for (int k = 0; k < item.getPages().size(); k++) {
                    OpwPage page = item.getPages().get(k).copy();

                    PageIndex pageIndex = page.getPageData();
                    pageIndex.setPosition(j);
                    pageIndex.setName(item.getSubtitle());
                    pageIndex.setTitle(item.getTitle());

                    lessonItem.getPages().add(page);
                }
            }

            // newBooks is the number of pages this step added, and it becomes the step's index
            // value. For example, a step adding 5 pages from offset 3 gives pages 3 to 7 the edit
            // states (5, 0, step) to (5, 4, step).
            int newBooks = lessonItem.getPages().size() - totalBooks;
            if (newBooks >= 0) {
                lessonItem.getSteps().get(stepIndex).setIndex(newBooks);
            }

            for (int k = 0; k < newBooks; k++) {
                lessonItem.getPages().get(totalBooks + k).setBoardState(new PageEditState(newBooks, k, stepIndex));
            }
        }

        listener.onFinish(true);
    }

    /**
     * Picks a loader by content type. EduLesson, Agc and AgcShow sources fetch a question URL for
     * word games and download the lesson otherwise. Live lecture content is fetched and turned
     * into a PptPageList. Every other type succeeds without storing anything. Each path calls the
     * listener exactly once.
     */
    private void downloadSource(final SourceHelper helper, final LoadingDialogController controller, final BooleanFinishListener listener) {

        if (helper.getContentType() == eContentType.EduLesson) {

            if (isWordGame(helper)) {
                requestQuestionUrl(helper, new ResponseCallback<QuestionUrlResponse>() {
                    @Override
                    public void onFinish(QuestionUrlResponse response, Exception e) {
                        handleQuestionResponse(response, e);
                    }

                    private void handleQuestionResponse(QuestionUrlResponse response, Exception e) {
                        if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                            Logger2.debug("getUrl 成功  id：%s", helper.getContentId());
                            sourceMap.put(helper, createQuestionBean(response, helper));
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
            } else {

                // EduLesson downloads pass the fixed arguments 0 and true, while the Agc branch
                // below passes the helper's content type instead.
                AppGlobals.accountManager.downloadLesson(helper.getContentId(), 0, true, null, controller.getDownloader(), new DownloadCallback2<Lesson>() {
                    @Override
                    public void onFinish(boolean success, Lesson lesson) {
                        onLessonDownloaded(success, lesson);
                    }

                    private void onLessonDownloaded(boolean success, Lesson lesson) {
                        if (success) {
                            Logger2.debug("lesson 下载成功  id：%s", helper.getContentId());
                            sourceMap.put(helper, createLessonBean(lesson, helper));
                            listener.onFinish(true);

                        } else {
                            Logger2.debug("lesson 下载失败  id：%s", helper.getContentId());
                            listener.onFinish(false);
                        }
                    }
                });
            }

        } else if (helper.getContentType() == eContentType.LectureLiveContent) {

            Services.socialActivityService.getLiveLectureContent(helper.getContentId(), new ResponseCallback<LiveLectureResponse>() {
                @Override
                public void onFinish(LiveLectureResponse respone, Exception error) {
                    handleLectureResponse(respone, error);
                }

                private void handleLectureResponse(LiveLectureResponse response, Exception e) {
                    if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                        // A reply accepted by ErrorToaster but missing papers or their live
                        // content still counts as a failure.
                        if (response.papers == null || response.papers.lectureLiveContent == null) {
                            Logger2.debug("LectureLiveContent 下载失败  id：%s", helper.getContentId());
                            listener.onFinish(false);
                        } else {
                            Logger2.debug("LectureLiveContent 下载成功  id：%s", helper.getContentId());
                            sourceMap.put(helper, createLiveBean(toTranscodeResult(response.papers.lectureLiveContent), helper));
                            listener.onFinish(true);
                        }
                    } else {
                        Logger2.debug("LectureLiveContent 下载失败  id：%s", helper.getContentId());
                        listener.onFinish(false);
                    }
                }
            });

        } else if (helper.getContentType() != eContentType.Agc && helper.getContentType() != eContentType.AgcShow) {
            LSLogUtils.smartClassroom("服务器数据异常：未知数据类型  id：%s  type:%s", helper.getContentId(), helper.getContentType());
            listener.onFinish(true); //未知类型跳过，不算失败
        } else {

            if (isWordGame(helper)) {

                requestQuestionUrl(helper, new ResponseCallback<QuestionUrlResponse>() {
                    @Override
                    public void onFinish(QuestionUrlResponse response, Exception e) {
                        handleQuestionResponse(response, e);
                    }

                    private void handleQuestionResponse(QuestionUrlResponse response, Exception e) {
                        if (ErrorToaster.handleResult(context, response, e, SkinFacade.getSkinString(R.string.message_tst_get_course))) {
                            Logger2.debug("getUrl 成功  id：%s", helper.getContentId());
                            sourceMap.put(helper, createQuestionBean(response, helper));
                            listener.onFinish(true);
                        } else {
                            Logger2.debug("getUrl 下载失败  id：%s", helper.getContentId());
                            listener.onFinish(false);
                        }
                    }
                });
            } else {
                AppGlobals.accountManager.downloadLesson(helper.getContentId(), helper.getContentType(), null, controller.getDownloader(), new DownloadCallback2<Lesson>() {
                    @Override
                    public void onFinish(boolean success, Lesson lesson) {
                        onLessonDownloaded(success, lesson);
                    }

                    private void onLessonDownloaded(boolean success, Lesson lesson) {
                        if (success) {
                            Logger2.debug("agc 下载成功  id：%s", helper.getContentId());
                            sourceMap.put(helper, createLessonBean(lesson, helper));
                            listener.onFinish(true);

                        } else {
                            Logger2.debug("agc 下载失败  id：%s", helper.getContentId());
                            listener.onFinish(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests the question URL with both the content id and the open type, so word-game and
     * word-pass helpers can get different URLs.
     */
    private void requestQuestionUrl(SourceHelper helper, ResponseCallback<QuestionUrlResponse> callback) {
        Services.mediaPlayerCore.getQuestionUrl(helper.getContentId(), helper.getOpenType(), callback);
    }

    /**
     * A word game is either the wordGame or the wordPass open type; collectHelper never treats
     * these as duplicates.
     */
    private boolean isWordGame(SourceHelper helper) {
        return helper.getOpenType() == eCourseOpenType.wordGame || helper.getOpenType() == eCourseOpenType.wordPass;
    }

    /**
     * Copies only the pages, transcode URL, title and resolution into a fresh whiteboard transcode
     * result.
     */
    private TEduBoardController.TEduBoardTranscodeFileResult toTranscodeResult(LectureLiveContent info) {
        TEduBoardController.TEduBoardTranscodeFileResult result = new TEduBoardController.TEduBoardTranscodeFileResult();
        result.pages = info.pages;
        result.url = info.txTranscodeUrl;
        result.title = info.title;
        result.resolution = info.resolution;
        return result;
    }

    /**
     * Downloaded lessons, question URLs and the empty third set all become LessonPageList
     * instances, while live lecture content becomes a PptPageList.
     */
    private OpwCourse createLessonBean(Lesson lesson, SourceHelper helper) {
        return new LessonPageList(lesson, helper);
    }

    private OpwCourse createQuestionBean(QuestionUrlResponse response, SourceHelper helper) {
        return new LessonPageList(response, helper);
    }

    private OpwCourse createEmptyBean() {
        return new LessonPageList();
    }

    private OpwCourse createLiveBean(TEduBoardController.TEduBoardTranscodeFileResult result, SourceHelper helper) {
        return new PptPageList(result, helper);
    }
}
