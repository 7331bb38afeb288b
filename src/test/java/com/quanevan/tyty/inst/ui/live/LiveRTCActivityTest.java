package com.quanevan.tyty.inst.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.StandIn;
import backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.live_v2.LiveImSendDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.AnswerCardDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.AnswerDetailDialog;
import com.quanevan.tyty.inst.ui.live_v2.view.LiveGotFlowerDialog;

import com.quanevan.tyty.inst.ui.PeopleSeed;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A teacher enters today's one-to-many, one-to-one and public live lessons from the week timetable (the course screen's
 * timetable button), a learner the one-to-one lesson from his own timetable (the school shows learners the Timetable
 * card). The room is looked up by the lecture; the app logs in to IM with the signature the account service issued
 * (the SDK's native part is the IM host's shadow, which checks it as the host does) and joins the room's IM group; the
 * room screen is built and enters the RTC room, on a landscape tablet, where its stage, whiteboard and users' tiles take
 * the room's space. Each icon of the room opens its panel with one finger's tap (the settings start hidden), the
 * teacher's doc icon the doc panel. The rooms may use their board: the teacher's room puts it up on entry (the all-video room from the doc panel, and then keeps its
 * tiles in a strip above it), his close button takes it down and the doc icon's panel puts it up again; a learner who
 * comes while it is up sees it, in each kind of room. The teacher's room shows his chat message, and refuses an empty one; leaving the room
 * closes it. Hands the teacher allows a learner who enters can raise, and the teacher's list counts them from the
 * server; forbidden, the learner's button takes none. When the teacher ends the class, his report counts the learners
 * who came, with their minutes in the room. In each room kind, an answer card the teacher publishes from the doc panel a
 * learner who enters answers; the teacher's detail shows the answer and he ends the card. A learner who answers wrong is
 * told the right answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class LiveRTCActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
            PeopleSeed.addClass(seed, "501", "Class A", "10002:groupTeacher", "10003:groupMember");
            JsonObject card = new JsonObject();
            card.addProperty("id", "studentPage_course");
            card.addProperty("index", 0);
            card.addProperty("itemName", "Timetable");
            card.addProperty("itemActionType", "course");
            card.addProperty("itemLocation", "middle");
            card.addProperty("pageType", "studentPage");
            AppRun.institution(seed).getAsJsonObject("appPages").getAsJsonArray("items").add(card);
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void teacherOpensTheOneToManyRoom() throws Exception {
        lecture("9003", "Live Lesson 1", "one_to_many_live");
        // Tom, of the class of one learner, is in the room already.
        JsonObject entry = new JsonObject();
        entry.addProperty("lectureId", "9003");
        entry.addProperty("userId", "10003");
        StandIn.store().collection("liveEntries").put("9003/10003", entry);
        Activity live = enter(teacherTimetable("Live Lesson 1"), "Live Lesson 1");
        View room = live.getWindow().getDecorView();
        iconsOpenTheirPanels(live);
        String learners = String.format(live.getString(R.string.description_online_count_s), "1", "1");
        String online = String.format(live.getString(R.string.description_online_person_num_s), "1");
        AppRun.settle(() -> AppRun.shows(room, learners) && AppRun.shows(room, online) && onScreen(room, R.id.live_o2m_item), 100);
        assertTrue("his online list counts Tom of one learner, and Tom's tile has room: " + AppRun.texts(room),
                AppRun.shows(room, "Teacher Zhao") && AppRun.shows(room, learners) && AppRun.shows(room, online) && onScreen(room, R.id.live_o2m_item));
        tapWindow(room, R.id.live_setting_image);
        AppRun.settle(() -> AppRun.find(room, live.getString(R.string.button_jskc)) != null, 100);
        assertTrue("the teacher's settings with his class controls: " + AppRun.texts(room), AppRun.find(room, live.getString(R.string.button_jskc)) != null);
        assertEquals("the banner's off button keeps its word under its state picture", live.getString(R.string.button_off),
                ((TextView) live.findViewById(R.id.btn_banner_off)).getText().toString());
        tapWindow(room, R.id.live_setting_back);
        teach(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);
    }

    @Test
    public void teacherOpensTheGallerySurroundSpeakerAndVideoRooms() throws Exception {
        // The gallery (list) and all-video layouts give each learner's tile the room of their grid, not a sliver; in them
        // and in the surround and speaker layouts the teacher's doc icon opens the doc panel.
        String[][] layouts = {{"9006", "Live Lesson 4", "list"}, {"9012", "Live Lesson 8", "around"}, {"9013", "Live Lesson 9", "speaker"},
                {"9007", "Live Lesson 5", "video"}};
        for (String[] layout : layouts) {
            lecture(layout[0], layout[1], "one_to_many_live");
            StandIn.store().collection("lectures").get(layout[0]).addProperty("classLayoutType", layout[2]);
        }
        Activity timetable = teacherTimetable("Live Lesson 5");
        for (String[] layout : layouts) {
            String title = layout[1];
            Activity live = enter(timetable, title);
            View room = live.getWindow().getDecorView();
            AppRun.settle(() -> onScreen(room, R.id.live_o2m_item), 100);
            View tile = room.findViewById(R.id.live_o2m_item);
            if (layout[2].equals("list") || layout[2].equals("video")) {
                assertTrue(title + ": a tile, not a sliver: " + tile.getWidth() + "x" + tile.getHeight(), tile.getHeight() * 2 >= tile.getWidth());
            }
            docPanel(live);
            if (title.equals("Live Lesson 5")) {
                // The all-video room's teacher puts up the board: the stage takes the room, the tiles keep theirs beside it.
                tapWindow(room, R.id.live_open_white_board);
                int half = room.findViewById(R.id.live_main_contain).getHeight() / 2;
                AppRun.settle(() -> boardUp(room) && room.findViewById(R.id.whiteboard_container).getHeight() > half, 100);
                View board = room.findViewById(R.id.whiteboard_container);
                assertTrue("the board has the stage's room: " + (board == null ? "none" : board.getWidth() + "x" + board.getHeight()),
                        boardUp(room) && board.getHeight() > half && onScreen(room, R.id.live_rtc_big_contain, R.id.whiteboard_container));
                assertEquals("the right column keeps the room's height", room.findViewById(R.id.live_main_contain).getHeight(), room.findViewById(R.id.live_tool_view).getHeight());
                for (View each : tiles(room)) {
                    Rect shown = new Rect();
                    assertTrue("each tile on screen beside the board", each.getGlobalVisibleRect(shown) && shown.width() == each.getWidth() && shown.height() == each.getHeight());
                }
            }
            leave(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);
        }
    }

    @Test
    public void teacherOpensTheOneToOneRoom() throws Exception {
        lecture("9004", "Live Lesson 2", "one_to_one_live");
        Activity live = enter(teacherTimetable("Live Lesson 2"), "Live Lesson 2");
        iconsOpenTheirPanels(live);
        teach(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);
    }

    @Test
    public void oneToOneTeacherEndsTheClass() throws Exception {
        lecture("9004", "Live Lesson 2", "one_to_one_live");
        Activity live = enter(teacherTimetable("Live Lesson 2"), "Live Lesson 2");
        View sheet = endClass(live);
        assertEquals(live.getString(R.string.description_live_true_to) + 0, ((TextView) sheet.findViewById(R.id.course_reality_count)).getText().toString());
        assertEquals("the lecture is done", "done", StandIn.store().collection("lectures").get("9004").get("lectureStatus").getAsString());
    }

    @Test
    public void learnerOpensTheOneToOneRoom() throws Exception {
        // Before the login: the learner's profile then says he has a timetable, and the school's card shows.
        lecture("9004", "Live Lesson 2", "one_to_one_live");
        Activity live = enter(learnerTimetable(), "Live Lesson 2");
        View room = live.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(room, "Teacher Zhao") && AppRun.shows(room, "Tom") && onScreen(room, R.id.live_rtc_teacher_place_holder, R.id.live_rtc_stu), 100);
        assertTrue("the teacher's and the learner's tiles: " + AppRun.texts(room),
                !live.isFinishing() && AppRun.shows(room, "Teacher Zhao") && AppRun.shows(room, "Tom")
                        && onScreen(room, R.id.live_rtc_teacher_place_holder, R.id.live_rtc_stu));
        iconsOpenTheirPanels(live);
        leave(live, R.id.live_quit_button, R.string.message_dig_sure_exit_one_or_many_live_room_stu);
    }

    @Test
    public void teacherAllowsHandsAndALearnerRaisesHis() throws Exception {
        lecture("9008", "Live Lesson 6", "one_to_many_live");
        Activity live = enter(teacherTimetable("Live Lesson 6"), "Live Lesson 6");
        onlineList(live);
        handsSwitch(live, R.string.description_allow_all_handup);
        leave(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);

        // Tom enters and raises his hand; he stays in the room.
        AppGlobals.logout();
        Activity learner = enter(learnerTimetable(), "Live Lesson 6");
        View hand = learner.findViewById(R.id.live_online_hand);
        AppRun.settle(() -> hand.isShown() && hand.isEnabled(), 100);
        assertTrue("hands allowed, his raise-hand button takes taps", hand.isShown() && hand.isEnabled());
        tapWindow(learner.getWindow().getDecorView(), R.id.live_online_hand);
        AppRun.settleRequests();

        // The teacher, back in the room, counts his hand (the room's users as the server has them), and forbids hands.
        AppGlobals.logout();
        live = enter(teacherTimetable("Live Lesson 6"), "Live Lesson 6");
        View room = live.getWindow().getDecorView();
        String raised = String.format(live.getString(R.string.description_hand_count_s), "1");
        onlineList(live);
        AppRun.settle(() -> AppRun.shows(room, raised), 100);
        assertTrue("the teacher's list counts Tom's hand: " + AppRun.texts(room), AppRun.shows(room, raised));
        handsSwitch(live, R.string.descripiton_mute_all_handup);
        leave(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);

        AppGlobals.logout();
        learner = enter(learnerTimetable(), "Live Lesson 6");
        View again = learner.findViewById(R.id.live_online_hand);
        AppRun.settleRequests();
        assertFalse("hands forbidden, his raise-hand button takes none", again.isEnabled());
    }

    @Test
    public void aLearnerWhoComesWhileTheBoardIsUpSeesIt() throws Exception {
        // A lecture of each room kind: one-to-many (top, list, around, speaker, all-video), one-to-one and public.
        String[][] rooms = {{"9010", "Live Lesson 10", "one_to_many_live", "top"}, {"9004", "Live Lesson 2", "one_to_one_live", "top"},
                {"9005", "Live Lesson 3", "public_course", "top"}, {"9006", "Live Lesson 4", "one_to_many_live", "list"},
                {"9012", "Live Lesson 8", "one_to_many_live", "around"}, {"9013", "Live Lesson 9", "one_to_many_live", "speaker"},
                {"9007", "Live Lesson 5", "one_to_many_live", "video"}};
        for (String[] kind : rooms) {
            lecture(kind[0], kind[1], kind[2]);
            StandIn.store().collection("lectures").get(kind[0]).addProperty("classLayoutType", kind[3]);
        }
        // The teacher puts up each room's board (the all-video room's from the doc panel) and stays (on his own device).
        Activity timetable = teacherTimetable("Live Lesson 5");
        for (String[] kind : rooms) {
            Activity live = enter(timetable, kind[1]);
            View room = live.getWindow().getDecorView();
            if (kind[3].equals("video")) {
                docPanel(live);
                tapWindow(room, R.id.live_open_white_board);
            }
            AppRun.settle(() -> boardUp(room), 100);
            assertTrue(kind[1] + ": the teacher's board is up", boardUp(room));
            AppRun.settleRequests();
        }

        // Tom comes into each room.
        AppGlobals.logout();
        Activity own = learnerTimetable();
        for (String[] kind : rooms) {
            Activity learner = enter(own, kind[1]);
            View seen = learner.getWindow().getDecorView();
            AppRun.settle(() -> boardUp(seen) && onScreen(seen, R.id.live_rtc_big_contain, R.id.whiteboard_container), 100);
            assertTrue(kind[1] + ": Tom's room shows the board on its stage", boardUp(seen) && onScreen(seen, R.id.live_rtc_big_contain, R.id.whiteboard_container));

            // Tom's refresh (in the settings) keeps it; once the teacher takes it down on his device, the refresh takes it
            // off his stage. The room stays.
            for (boolean open : new boolean[]{true, false}) {
                StandIn.store().collection("lectures").get(kind[0]).addProperty("openWhiteBoard", open);
                seen.findViewById(R.id.live_setting_image).performClick();
                seen.findViewById(R.id.live_refresh_button).performClick();
                AppRun.settleRequests();
                AppRun.settle(() -> boardUp(seen) == open, 100);
                assertTrue(kind[1] + ": after the refresh the board is " + (open ? "up" : "down") + ", the room stays", boardUp(seen) == open && !learner.isFinishing());
            }
            leave(learner, R.id.live_quit_button, R.string.message_dig_sure_exit_one_or_many_live_room_stu);
        }
    }

    @Test
    public void theTeachersReportCountsTheLearnersWhoCame() throws Exception {
        // Class A has three learners: Tom, Amy and Ben.
        Store store = StandIn.store();
        for (String[] learner : new String[][]{{"10004", "student02", "Amy"}, {"10005", "student03", "Ben"}}) {
            JsonObject user = new JsonParser().parse("{username:'" + learner[1] + "', password:'student234', nickname:'" + learner[2]
                    + "', role:'groupMember', instId:'1001', txImUserId:'im_" + learner[1] + "'}").getAsJsonObject();
            user.addProperty("userId", learner[0]);
            store.addUser(user);
            JsonObject member = new JsonObject();
            member.addProperty("groupId", "501");
            member.addProperty("userId", learner[0]);
            member.addProperty("role", "groupMember");
            store.collection("groupMembers").put("501" + learner[0], member);
        }
        lecture("9011", "Live Lesson 11", "one_to_many_live");

        // Tom is in the class for 25 minutes (the stand-in has him come in 25 minutes before he leaves), Amy comes in and
        // goes at once; Ben doesn't come.
        Activity tom = enter(learnerTimetable(), "Live Lesson 11");
        AppRun.settleRequests();
        store.collection("liveVisits").get("9011/10003").addProperty("since", System.currentTimeMillis() - 25 * 60000);
        leave(tom, R.id.live_quit_button, R.string.message_dig_sure_exit_one_or_many_live_room_stu);
        AppGlobals.logout();
        Activity amy = enter(learnerTimetable("student02", "student234"), "Live Lesson 11");
        AppRun.settleRequests();
        leave(amy, R.id.live_quit_button, R.string.message_dig_sure_exit_one_or_many_live_room_stu);

        // The teacher ends the class: his report counts the two who came of the three, with their minutes.
        AppGlobals.logout();
        Activity live = enter(teacherTimetable("Live Lesson 11"), "Live Lesson 11");
        View sheet = endClass(live);
        String minutes = live.getString(R.string.description_live_statistics_min);
        String came = live.getString(R.string.description_live_true_to);
        assertEquals(came + 2, ((TextView) sheet.findViewById(R.id.course_reality_count)).getText().toString());
        assertEquals(live.getString(R.string.description_live_should_to) + 3, ((TextView) sheet.findViewById(R.id.course_should_be_count)).getText().toString());
        assertTrue("Tom's 25 minutes and Amy's row; not Ben: " + AppRun.texts(sheet), AppRun.findInRow(sheet, "Tom", "25" + minutes) != null
                && AppRun.findInRow(sheet, "Amy", "0" + minutes) != null && !AppRun.shows(sheet, "Ben"));
    }

    /** The teacher ends the class (the settings' end button, confirmed); his end-of-class report, once its rows load. */
    private static View endClass(Activity live) throws Exception {
        View room = live.getWindow().getDecorView();
        AppRun.settleRequests();
        room.findViewById(R.id.live_setting_image).performClick();
        room.findViewById(R.id.live_quit_button).performClick();
        AppRun.settle(() -> AppRun.dialogShowing(live.getString(R.string.message_dig_sure_stop_live)) != null, 100);
        Dialog confirm = AppRun.dialogShowing(live.getString(R.string.message_dig_sure_stop_live));
        AppRun.find(confirm.getWindow().getDecorView(), live.getString(R.string.button_q_ding)).performClick();
        String came = live.getString(R.string.description_live_true_to);
        AppRun.settle(() -> AppRun.dialogShowing(came) != null, 100);
        AppRun.settleRequests();
        return AppRun.dialogShowing(came).getWindow().getDecorView();
    }

    /** The teacher opens the online list with its icon, once its users are loaded. */
    private static void onlineList(Activity live) throws Exception {
        View room = live.getWindow().getDecorView();
        AppRun.settleRequests();
        tapWindow(room, R.id.live_online_image);
        AppRun.settle(() -> room.findViewById(R.id.hand_enable_iv).isShown(), 100);
    }

    /** In the open online list the teacher taps the hands switch; the room says what it now is. */
    private static void handsSwitch(Activity live, int says) throws Exception {
        tapWindow(live.getWindow().getDecorView(), R.id.hand_enable_iv);
        AppRun.settle(() -> live.getString(says).equals(ShadowToast.getTextOfLatestToast()), 100);
        assertEquals(live.getString(says), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherPublishesAnAnswerCardALearnerAnswersAndHeEndsIt() throws Exception {
        // In each room kind (one-to-many, public, one-to-one):
        String[][] rooms = {{"9003", "Live Lesson 1", "one_to_many_live"}, {"9005", "Live Lesson 3", "public_course"}, {"9004", "Live Lesson 2", "one_to_one_live"}};
        for (String[] kind : rooms) {
            if (kind != rooms[0]) {
                AppGlobals.logout();
            }
            // The teacher publishes a single choice card, answer B, from the doc panel; its detail opens with no answers.
            lecture(kind[0], kind[1], kind[2]);
            Activity live = enter(teacherTimetable(kind[1]), kind[1]);
            View room = live.getWindow().getDecorView();
            docPanel(live);
            room.findViewById(R.id.live_open_answer).performClick();
            AppRun.settle(() -> AppRun.shownDialog(AnswerCardDialog.class) != null, 100);
            Dialog card = AppRun.shownDialog(AnswerCardDialog.class);
            AppRun.settle(() -> AppRun.find(card.getWindow().getDecorView(), "B") != null, 100);
            assertNotNull(kind[1] + ": the card's options side by side: " + AppRun.texts(card.getWindow().getDecorView()), AppRun.find(card.getWindow().getDecorView(), "B"));
            AppRun.find(card.getWindow().getDecorView(), "B").performClick();
            card.findViewById(R.id.confirm).performClick();
            AppRun.settle(() -> AppRun.shownDialog(AnswerDetailDialog.class) != null, 100);
            assertNotNull("the card's detail opens: " + ShadowToast.getTextOfLatestToast(), AppRun.shownDialog(AnswerDetailDialog.class));
            AppRun.shownDialog(AnswerDetailDialog.class).dismiss();
            leave(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);

            // Tom, entering, gets the card and answers B: right, a flower.
            AppGlobals.logout();
            Activity learner = enter(learnerTimetable(), kind[1]);
            AppRun.settle(() -> learner.findViewById(R.id.live_stu_answer_sheet) != null && learner.findViewById(R.id.live_stu_answer_sheet).isShown(), 100);
            View sheet = learner.findViewById(R.id.live_stu_answer_sheet);
            assertTrue(kind[1] + ": the card shows in Tom's room", sheet != null && sheet.isShown());
            AppRun.find(sheet, "B").performClick();
            sheet.findViewById(R.id.live_answer_sheet_submit).performClick();
            AppRun.settle(() -> !sheet.isShown(), 100);
            assertFalse("his answer is taken: " + ShadowToast.getTextOfLatestToast(), sheet.isShown());
            AppRun.settle(() -> AppRun.shownDialog(LiveGotFlowerDialog.class) != null, 100);
            assertNotNull("it is right: he gets a flower", AppRun.shownDialog(LiveGotFlowerDialog.class));
            AppRun.shownDialog(LiveGotFlowerDialog.class).dismiss();
            leave(learner, R.id.live_quit_button, R.string.message_dig_sure_exit_one_or_many_live_room_stu);

            // Back in the room, the teacher's detail shows Tom's right answer; he ends the card.
            AppGlobals.logout();
            live = enter(teacherTimetable(kind[1]), kind[1]);
            AppRun.settle(() -> AppRun.shownDialog(AnswerDetailDialog.class) != null && AppRun.shows(AppRun.shownDialog(AnswerDetailDialog.class).getWindow().getDecorView(), "Tom"), 100);
            assertNotNull("his room shows the card's detail", AppRun.shownDialog(AnswerDetailDialog.class));
            View shown = AppRun.shownDialog(AnswerDetailDialog.class).getWindow().getDecorView();
            assertTrue("his detail lists Tom's answer B, 1 submitted, all right: " + AppRun.texts(shown), AppRun.shows(shown, "Tom")
                    && "1".equals(((TextView) shown.findViewById(R.id.tv__tjrs)).getText().toString())
                    && "B".equals(((TextView) shown.findViewById(R.id.tv_zqda)).getText().toString()) && AppRun.shows(shown, "100%"));
            shown.findViewById(R.id.btn_jsdt).performClick();
            String sure = live.getString(R.string.message_answer_card_end_sure);
            AppRun.settle(() -> AppRun.dialogShowing(sure) != null, 100);
            AppRun.find(AppRun.dialogShowing(sure).getWindow().getDecorView(), live.getString(R.string.button_q_ding)).performClick();
            String over = live.getString(R.string.button_end_answer_card_over);
            AppRun.settle(() -> !shown.findViewById(R.id.btn_jsdt).isEnabled(), 100);
            assertTrue("the card has ended: its end button locked", !shown.findViewById(R.id.btn_jsdt).isEnabled()
                    && over.equals(((TextView) shown.findViewById(R.id.btn_jsdt)).getText().toString()));
            leave(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);
        }
    }

    @Test
    public void aLearnerWhoAnswersWrongIsToldTheRightAnswer() throws Exception {
        // The teacher publishes a single choice card, answer B; Tom, entering, answers A: his room tells him B.
        lecture("9003", "Live Lesson 1", "one_to_many_live");
        Activity live = enter(teacherTimetable("Live Lesson 1"), "Live Lesson 1");
        docPanel(live);
        live.getWindow().getDecorView().findViewById(R.id.live_open_answer).performClick();
        AppRun.settle(() -> AppRun.shownDialog(AnswerCardDialog.class) != null && AppRun.find(AppRun.shownDialog(AnswerCardDialog.class).getWindow().getDecorView(), "B") != null, 100);
        Dialog card = AppRun.shownDialog(AnswerCardDialog.class);
        AppRun.find(card.getWindow().getDecorView(), "B").performClick();
        card.findViewById(R.id.confirm).performClick();
        AppRun.settle(() -> AppRun.shownDialog(AnswerDetailDialog.class) != null, 100);
        AppRun.shownDialog(AnswerDetailDialog.class).dismiss();
        leave(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);
        AppGlobals.logout();
        Activity learner = enter(learnerTimetable(), "Live Lesson 1");
        AppRun.settle(() -> learner.findViewById(R.id.live_stu_answer_sheet) != null && learner.findViewById(R.id.live_stu_answer_sheet).isShown(), 100);
        View sheet = learner.findViewById(R.id.live_stu_answer_sheet);
        AppRun.find(sheet, "A").performClick();
        sheet.findViewById(R.id.live_answer_sheet_submit).performClick();
        String wrong = String.format(learner.getString(R.string.message_living_answer_wrong_enq_s), "B");
        AppRun.settle(() -> AppRun.dialogShowing(wrong) != null, 100);
        Dialog told = AppRun.dialogShowing(wrong);
        assertNotNull("he is told the right answer B: " + ShadowToast.getTextOfLatestToast(), told);
        AppRun.find(told.getWindow().getDecorView(), learner.getString(R.string.button_zdl)).performClick();
        assertFalse("its button closes it", told.isShowing());
    }

    @Test
    public void teacherOpensThePublicRoom() throws Exception {
        lecture("9005", "Live Lesson 3", "public_course");
        Activity live = enter(teacherTimetable("Live Lesson 3"), "Live Lesson 3");
        iconsOpenTheirPanels(live);
        teach(live, R.id.live_leave_button, R.string.message_dig_sure_exit_live_room);
    }

    /** teacher01's week timetable (the course screen's timetable button), once it lists the lecture. */
    private static Activity teacherTimetable(String title) throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_kcb)));
        AppRun.settle(() -> AppRun.shows(coursesRoot, title), 100);
        AppRun.find(coursesRoot, courses.getString(R.string.button_k_biao)).performClick();
        return AppRun.start(AppRun.waitForNext(courses));
    }

    /**
     * In the teacher's room: the whiteboard the room puts up on entry is up; he closes it and puts it up again from the
     * doc icon's panel; in the chat (the room's chat button opens the message box, or a chat panel with its list and an
     * input row that opens it) an empty message is refused and his message shows; then he leaves (the settings' button
     * that asks this question) and the room closes.
     */
    private static void teach(Activity live, int leaveButton, int question) throws Exception {
        View room = live.getWindow().getDecorView();
        int[] stage = {R.id.live_main_contain, R.id.live_rtc_big_contain, R.id.whiteboard_container};
        AppRun.settle(() -> live.isFinishing() || boardUp(room) && onScreen(room, stage), 100);
        assertTrue("the room stays with its whiteboard up", !live.isFinishing() && boardUp(room));
        assertTrue("the stage and its whiteboard take the room's space", onScreen(room, stage));
        tapWindow(room, R.id.live_rtc_close_board_img);
        AppRun.settle(() -> !boardUp(room), 100);
        assertFalse("his close button takes the board down", boardUp(room));
        docPanel(live);
        tapWindow(room, R.id.live_open_white_board);
        AppRun.settle(() -> live.isFinishing() || boardUp(room) && onScreen(room, stage), 100);
        assertTrue("the doc panel's whiteboard button puts it up again", !live.isFinishing() && boardUp(room) && onScreen(room, stage));

        room.findViewById(R.id.live_chat_image).performClick();
        View chat = room;
        if (!(AppRun.shownDialog() instanceof LiveImSendDialog)) {
            PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the chat panel is as wide as the right column", panel.getWidth() >= room.findViewById(R.id.live_tool_view).getWidth());
            chat = panel.getContentView();
            chat.findViewById(R.id.live_im_sendmsg_tv).performClick();
        }
        Dialog send = AppRun.shownDialog();
        send.findViewById(R.id.live_im_sendmsg_tv).performClick();
        assertTrue("an empty message is refused", send.isShowing() && live.getString(R.string.description_bnwk).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) send.findViewById(R.id.live_im_inputmsg_et)).setText("Good morning, class");
        send.findViewById(R.id.live_im_sendmsg_tv).performClick();
        View list = chat;
        AppRun.settle(() -> AppRun.shows(list, "Good morning, class"), 100);
        assertTrue("his message in the room's chat: " + AppRun.texts(list), AppRun.shows(list, "Good morning, class"));
        View lines = room.findViewById(R.id.live_chat_lv);
        Rect shown = new Rect();
        assertTrue("the room's chat list on screen", list != room || lines.getGlobalVisibleRect(shown) && !shown.isEmpty() && shown.height() == lines.getHeight());

        leave(live, leaveButton, question);
    }

    /**
     * Each of the room's icons opens its panel with one finger's tap sent to the window (where the settings panel, hidden at
     * start, would lie over them): the chat icon the chat (its panel or message box), the settings icon the settings,
     * whose back button shows its picture and closes them, and the online icon, last, the online list where the room has
     * one.
     */
    private static void iconsOpenTheirPanels(Activity live) throws Exception {
        View room = live.getWindow().getDecorView();
        View settings = room.findViewById(R.id.live_rtc_setting);
        assertFalse("the settings start hidden", settings.isShown());
        tapWindow(room, R.id.live_chat_image);
        AppRun.settle(() -> AppRun.shownDialog() instanceof LiveImSendDialog || chatPanel() != null, 100);
        assertTrue("the chat icon opens the chat", AppRun.shownDialog() instanceof LiveImSendDialog || chatPanel() != null);
        if (chatPanel() != null) {
            chatPanel().dismiss();
        } else {
            AppRun.shownDialog().dismiss();
        }
        tapWindow(room, R.id.live_setting_image);
        AppRun.settle(settings::isShown, 100);
        ImageView back = room.findViewById(R.id.live_setting_back);
        assertTrue("the settings icon opens the settings, their back button shows", settings.isShown() && back.getDrawable() != null && onScreen(room, R.id.live_setting_back));
        tapWindow(room, R.id.live_setting_back);
        AppRun.settle(() -> !settings.isShown(), 100);
        assertFalse("the back button closes them", settings.isShown());
        View online = room.findViewById(R.id.live_online_list_layout);
        if (online != null) {
            tapWindow(room, R.id.live_online_image);
            AppRun.settle(online::isShown, 100);
            assertTrue("the online icon opens the online list", online.isShown());
        }
    }

    /** The teacher's doc icon opens the doc panel, with its whiteboard button; each of its buttons shows its picture. */
    private static void docPanel(Activity live) throws Exception {
        View room = live.getWindow().getDecorView();
        View panel = room.findViewById(R.id.live_custom_whiteboard_doc_view);
        tapWindow(room, R.id.live_online_board_doc_image);
        AppRun.settle(panel::isShown, 100);
        Dialog asked = AppRun.shownDialog();
        assertTrue("the doc icon opens the doc panel, its whiteboard button on screen" + (asked == null ? "" : ", not " + AppRun.texts(asked.getWindow().getDecorView())),
                panel.isShown() && onScreen(room, R.id.live_open_white_board));
        ViewGroup buttons = room.findViewById(R.id.live_whiteboard_doc_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            assertTrue("each of its buttons shows its picture", !buttons.getChildAt(i).isShown() || ((ImageView) buttons.getChildAt(i)).getDrawable() != null);
        }
    }

    private static PopupWindow chatPanel() {
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return panel != null && panel.isShowing() ? panel : null;
    }

    /**
     * A finger's tap on the centre of the view, sent to the room's window as touches: whatever lies there takes it. The
     * window is drawn first, as the screen is before a finger taps it (some buttons take taps only where they were drawn).
     */
    private static void tapWindow(View room, int id) {
        room.draw(new Canvas(Bitmap.createBitmap(room.getWidth(), room.getHeight(), Bitmap.Config.ARGB_8888)));
        View view = room.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        room.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        room.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The users' tiles of the room. */
    private static List<View> tiles(View view) {
        List<View> found = new ArrayList<>();
        if (view.getId() == R.id.live_o2m_item) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(tiles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static boolean boardUp(View room) {
        ViewGroup board = room.findViewById(R.id.whiteboard_container);
        return board != null && board.isShown() && board.getChildCount() > 0;
    }

    /** Each of the views takes a part of the screen. */
    private static boolean onScreen(View room, int... ids) {
        for (int id : ids) {
            View view = room.findViewById(id);
            Rect shown = new Rect();
            if (view == null || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Taps the settings' leave button and confirms; the room closes. The settings, chat and online list buttons show. */
    private static void leave(Activity live, int button, int question) throws Exception {
        View room = live.getWindow().getDecorView();
        assertTrue("the settings, chat and online list buttons show", onScreen(room, R.id.live_setting_image, R.id.live_chat_image, R.id.live_online_image));
        room.findViewById(R.id.live_setting_image).performClick();
        room.findViewById(button).performClick();
        AppRun.settle(() -> AppRun.dialogShowing(live.getString(question)) != null, 100);
        Dialog confirm = AppRun.dialogShowing(live.getString(question));
        AppRun.find(confirm.getWindow().getDecorView(), live.getString(R.string.button_q_ding)).performClick();
        AppRun.settle(live::isFinishing, 100);
        assertTrue("leaving closes the room", live.isFinishing());
    }

    /** student01's (Tom's) timetable. */
    private static Activity learnerTimetable() throws Exception {
        return learnerTimetable("student01", "student123");
    }

    /** A learner's timetable: the school's Timetable card, its timetable button and his own timetable. */
    private static Activity learnerTimetable(String account, String password) throws Exception {
        Activity main = AppRun.mainScreen(account, password);
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Timetable"));
        Activity courses = AppRun.start(AppRun.waitForNext(main));
        View coursesRoot = courses.getWindow().getDecorView();
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_kcb)));
        AppRun.settle(() -> AppRun.find(coursesRoot, courses.getString(R.string.button_wdkb)) != null, 100);
        AppRun.tap(AppRun.find(coursesRoot, courses.getString(R.string.button_wdkb)));
        return AppRun.start(AppRun.waitForNext(courses));
    }

    /** The school's live lecture of class 501 that teacher01 gives, begun a minute ago; its room's board may be used. */
    private static void lecture(String id, String title, String type) {
        Store store = StandIn.store();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonObject stored = new JsonObject();
        stored.addProperty("id", Integer.parseInt(id));
        stored.addProperty("title", title);
        stored.addProperty("courseTitle", "Phonics Live");
        stored.addProperty("lectureType", type);
        stored.addProperty("lectureStatus", "not_start");
        stored.addProperty("groupId", "501");
        stored.addProperty("groupName", "Class A");
        stored.addProperty("startTime", format.format(new Date(System.currentTimeMillis() - 60000)));
        stored.addProperty("endTime", format.format(new Date(System.currentTimeMillis() + 45 * 60000)));
        stored.add("teacher", store.publicUser(store.findUser("teacher01")));
        stored.addProperty("canWhite", true);
        store.collection("lectures").put(id, stored);
    }

    /**
     * Taps "enter the class" in the timetable's row of the lecture (scrolled to it), lets the app use the camera,
     * microphone and phone state, goes on on the mobile network when asked; the room screen that opens, started.
     */
    private static Activity enter(Activity timetable, String title) throws Exception {
        View root = timetable.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.scrollTo(root, title) != null, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        AppRun.findInRow(root, title, timetable.getString(R.string.button_gotoclass)).performClick();
        AppRun.settle(() -> AppRun.dialogShowing(timetable.getString(R.string.button_j_xu)) != null, 100);
        AppRun.find(AppRun.dialogShowing(timetable.getString(R.string.button_j_xu)).getWindow().getDecorView(), timetable.getString(R.string.button_j_xu)).performClick();
        Intent open = AppRun.waitForNext(timetable);
        assertNotNull("no room opened: " + ShadowToast.getTextOfLatestToast(), open);
        assertEquals(LiveRTCActivity.class.getName(), open.getComponent().getClassName());
        // The room is started a second time with REORDER_TO_FRONT, which brings the one open forward: no second room.
        shadowOf(timetable).getNextStartedActivity();
        return AppRun.start(open);
    }
}
