package com.quanevan.tyty.inst.ui.homework;

import static com.quanevan.service.common.ServiceRunnableTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import backend.StandIn;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.AnserResponse;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.JoinClassResponse;
import com.quanevan.service.social.model.PostContentPage;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SGroupWorkcellArgu;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.InstTestSession;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.activity.SetFlowerActivity;
import java.util.ArrayList;
import java.util.Collections;
import solid.ren.skinlibrary.apply.SkinFacade;

/** Homework the tests of the homework screens start from, made through the services the teacher's and learner's screens call. */
public final class HomeworkSeed {

    private HomeworkSeed() {
    }

    /** The task list (TaskViewActivity) doFromHome opened the task from. */
    public static Activity taskView;

    /** The teacher's homework with a task of each title, assigned to a new class of student01 for today. */
    public static String assignToday(String... taskTitles) throws Exception {
        InstTestSession.login("teacher01", "teacher123");
        STaskSetting[] settings = new STaskSetting[taskTitles.length];
        for (int i = 0; i < taskTitles.length; i++) {
            STaskSetting setting = new STaskSetting();
            setting.taskType = eTaskType.custom;
            setting.taskTitle = taskTitles[i];
            // The task's content, made as the custom task editor makes it: one text page.
            setting.contentId = textContent(eContentType.CustomTask, taskTitles[i], taskTitles[i] + " aloud.");
            setting.contentType = eContentType.CustomTask;
            settings[i] = setting;
        }
        return assignTasksToday(settings);
    }

    /** The signed-in teacher's homework "Reading week" with these tasks, assigned to a new class of student01 for today. */
    public static String assignTasksToday(STaskSetting... settings) throws Exception {
        String groupId = classA(StandIn.store().findUser("student01").get("userId").getAsString());
        SWorkcellArgu argu = new SWorkcellArgu();
        argu.title = "Reading week";
        argu.workcellType = eWorkcellType.plan;
        WorkcellResponse cell = call(cb -> Services.socialNoticeService.createWorkcell(argu, cb));
        WorkcellResponse withTask = null;
        for (STaskSetting setting : settings) {
            withTask = call(cb -> Services.socialNoticeService.addTaskSetting(cell.workcell.workcellId, setting, cb));
        }
        SGroupWorkcellArgu share = new SGroupWorkcellArgu();
        share.groupId = groupId;
        share.workcellId = cell.workcell.workcellId;
        share.title = argu.title;
        share.startDate = DateTimeUtils.dayFormatter.formatNow();
        share.endDate = share.startDate;
        BaseResponse assigned = call(cb -> Services.socialNoticeService.createGroupWorkcell(share, cb));
        assertEquals(0, withTask.code + assigned.code);
        return groupId;
    }

    /** The signed-in teacher's new class "Class A" with these learners; its id. */
    public static String classA(String... learners) throws Exception {
        GetGroupResponse created = call(cb -> Services.socialMemberService.createGroupWithCode("Class A", "", "A1", cb));
        String groupId = created.groupId != null ? created.groupId : created.group.id;
        for (String learner : learners) {
            JoinClassResponse joined = call(cb -> Services.socialMemberService.addUserToClass(groupId, learner, cb));
            assertTrue(joined.isSucess());
        }
        return groupId;
    }

    /**
     * The seeding session logs out; the teacher logs in from the launcher, taps the home screen's class card (his one
     * class opens its home) and its homework tab. The class home, showing that tab.
     */
    public static Activity teachersClassHomework() throws Exception {
        AppGlobals.logout();
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Classes"));
        Activity home = AppRun.start(AppRun.waitForNext(main));
        AppRun.settle(() -> AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_z_ye)) != null, 100);
        AppRun.tap(AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(R.string.button_z_ye)));
        AppRun.settle(() -> false, 20);
        return home;
    }

    /** Taps the homework tab's header button with this label; the screen it opens, started. */
    public static Activity tapHeader(Activity home, int label) throws Exception {
        AppRun.tap(AppRun.find(home.getWindow().getDecorView(), SkinFacade.getSkinString(label)));
        Intent next = AppRun.waitForNext(home);
        assertNotNull("the homework tab's " + SkinFacade.getSkinString(label) + " opened nothing", next);
        return AppRun.start(next);
    }

    /** From the class's homework tab, "review", then the records' row of the task: the review screen it opens. */
    public static Activity openReview(String taskTitle) throws Exception {
        Activity records = tapHeader(teachersClassHomework(), R.string.button_d_ping);
        AppRun.settle(() -> AppRun.find(records.getWindow().getDecorView(), taskTitle) != null, 100);
        AppRun.tapRow(records.getWindow().getDecorView(), taskTitle);
        Intent next = AppRun.waitForNext(records);
        assertNotNull("the record's row opened nothing", next);
        Activity review = AppRun.start(next);
        AppRun.settle(() -> false, 20);
        return review;
    }

    /** The logged-in learner hands in today's first task not handed in yet (else the first): the answer is the given content. */
    public static String handIn(String contentId) throws Exception {
        return handIn(contentId, eContentType.Agc);
    }

    /**
     * The logged-in learner's answer to a custom task, made as the do-homework editor makes it (a
     * CustomAnswer content with one text page), handed in; returns its content id.
     */
    public static String answerWithText(String text) throws Exception {
        String answer = textContent(eContentType.CustomAnswer, "My answer", text);
        handIn(answer, eContentType.CustomAnswer);
        return answer;
    }

    /** The logged-in learner's answer to a custom task with one page, the picture at this address, handed in; its id. */
    public static String answerWithPicture(String url) throws Exception {
        SPageItem item = new SPageItem();
        item.fileType = eFileType.PagePhoto;
        item.contentUrl = url;
        String answer = pageContent(eContentType.CustomAnswer, "My answer", item);
        handIn(answer, eContentType.CustomAnswer);
        return answer;
    }

    /** The logged-in user's content of the type with one text page, saved as the editors save it; its id. */
    private static String textContent(eContentType type, String title, String text) throws Exception {
        SPageItem item = new SPageItem();
        item.fileType = eFileType.PageText;
        item.content = text;
        return pageContent(type, title, item);
    }

    /** The logged-in user's content of the type with one page of this item, saved as the editors save it; its id. */
    private static String pageContent(eContentType type, String title, SPageItem item) throws Exception {
        AgcResponse made = call(cb -> Services.socialReplyService.addAgcForLesson(null, null, null,
                type, title, false, true, cb));
        SContentPage page = new SContentPage();
        page.items = new ArrayList<>(Collections.singletonList(item));
        AgcResponse saved = call(cb -> Services.socialReplyService.saveAgcContent(type,
                made.content.id, null, null, null, Collections.singletonList(new PostContentPage(page)), null, cb));
        assertEquals(0, saved.code);
        return made.content.id;
    }

    private static String handIn(String contentId, eContentType contentType) throws Exception {
        AssignmentResponse today = call(cb -> Services.socialNoticeService.getTodayTask(cb));
        String taskId = today.assignment.elements.stream().filter(e -> e.taskStatus != eTaskStatus.done).findFirst()
                .orElse(today.assignment.elements.get(0)).task.taskId;
        SElmAnswer answer = new SElmAnswer();
        answer.taskId = taskId;
        answer.contentId = contentId;
        answer.contentType = contentType;
        AnserResponse handed = call(cb -> Services.socialNoticeService.submitAnswer(answer, taskId, cb));
        assertEquals(0, handed.code);
        return taskId;
    }

    /**
     * The learner logs in from the launcher and does today's task from the home screen (my homework, all homework, the
     * task's "to do", the task): a drawing on the board, handed in. The task's screen, after the hand-in was confirmed.
     */
    public static Activity handInFromHome(String taskTitle) throws Exception {
        Activity doing = doFromHome(taskTitle);
        View screen = doing.getWindow().getDecorView();
        drawPage(doing);
        AppRun.settle(() -> AppRun.shows(screen, "1/1"), 100);
        AppRun.tap(AppRun.find(screen, "提交"));
        AppRun.settle(() -> AppRun.dialogShowing("确定") != null, 100);
        AppRun.settle(() -> false, 2);
        AppRun.tap(AppRun.find(AppRun.dialogShowing("确定").getWindow().getDecorView(), "确定"));
        return doing;
    }

    /**
     * The learner logs in from the launcher, opens today's task from the home screen (my homework, all homework, the
     * task's "to do", the task) and taps 做作业: the task's screen.
     */
    public static Activity doFromHome(String taskTitle) throws Exception {
        Activity all = allHomework();
        View list = all.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.rowShowing(list, taskTitle) != null, 100);
        AppRun.tap(AppRun.findInRow(list, taskTitle, "去做"));
        Activity task = taskView = AppRun.start(AppRun.waitForNext(all));
        AppRun.settle(() -> AppRun.find(task.getWindow().getDecorView(), taskTitle) != null, 100);
        AppRun.tapRow(task.getWindow().getDecorView(), taskTitle);
        Activity doing = AppRun.start(AppRun.waitForNext(task));
        View screen = doing.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(screen, taskTitle + " aloud."), 100);

        AppRun.tap(AppRun.find(screen, "做作业"));
        return doing;
    }

    /** The learner logs in from the launcher and opens my homework, then all homework: that screen. */
    public static Activity allHomework() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "My homework"));
        Activity today = AppRun.start(AppRun.waitForNext(main));
        AppRun.tap(AppRun.find(today.getWindow().getDecorView(), "全部作业"));
        return AppRun.start(AppRun.waitForNext(today));
    }

    /** On a work's page (a review, a shared work), the flower button, then 非常好 in the flower chooser: 15 flowers given. */
    public static void giveFlowers(Activity page) throws Exception {
        AppRun.tap(page.findViewById(R.id.thumb_up_send_flower));
        Intent flowers = AppRun.waitForNext(page);
        assertEquals(SetFlowerActivity.class.getName(), flowers.getComponent().getClassName());
        Activity chooser = AppRun.start(flowers);
        AppRun.tap(chooser.findViewById(R.id.very_good));
        AppRun.returnResult(chooser, page, flowers);
    }

    /** On the task's screen, the add button and the drawing board: a page with a dot drawn on the board. */
    public static void drawPage(Activity doing) throws Exception {
        AppRun.tap(doing.findViewById(R.id.content_add_btn));
        AppRun.settle(() -> AppRun.dialogShowing("画板") != null, 100);
        Dialog media = AppRun.dialogShowing("画板");
        AppRun.settle(() -> false, 2);
        AppRun.tap(AppRun.find(media.getWindow().getDecorView(), "画板"));
        Intent opened = AppRun.waitForNext(doing);
        Activity board = AppRun.start(opened);
        AppRun.touch(board.findViewById(R.id.slate_handwrite));
        AppRun.tap(board.findViewById(R.id.finish));
        AppRun.settle(board::isFinishing, 100);
        AppRun.returnResult(board, doing, opened);
    }
}
