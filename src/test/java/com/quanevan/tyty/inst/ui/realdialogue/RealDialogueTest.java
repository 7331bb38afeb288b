package com.quanevan.tyty.inst.ui.realdialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.DialogueSocket;
import backend.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.DialogueVoiceResponse;
import com.quanevan.service.ai.model.ProductionArgu;
import com.quanevan.service.ai.model.VoiceArgu;
import com.quanevan.service.common.ServiceRunnableTest;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.audio.codec.AudioBufferQueue;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator.SpeechEvaluatorManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AppRun;
import com.quanevan.tyty.inst.ui.realdialogue.view.DialogueMatchActivity;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * AI real dialogue - opened from the learner's home card: matching over NettyClient with the stand-in
 * DialogueSocket into the dialogue (and out of it when the partner leaves), and the history of finished dialogues, whose
 * detail shows the lines spoken with their translations.
 */
@RunWith(RobolectricTestRunner.class)
public class RealDialogueTest {

    @Before
    public void setUp() throws Exception {
        // The learners' chat accounts (made by the chat service when they signed up); the school shows the AI dialogue
        // and gives its learners a home card for it (set on the school's console).
        AppRun.startBackend(seed -> {
            AppRun.institution(seed).addProperty("showAi", true);
            JsonObject card = new JsonObject();
            card.addProperty("id", "studentPage_realDialogue");
            card.addProperty("index", 4);
            card.addProperty("itemName", "Talk");
            card.addProperty("itemActionType", "realDialogue");
            card.addProperty("itemLocation", "top");
            card.addProperty("pageType", "studentPage");
            AppRun.institution(seed).getAsJsonObject("appPages").getAsJsonArray("items").add(card);
            for (JsonElement user : seed.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                u.addProperty("hxUsername", "hx_" + u.get("username").getAsString());
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    /** The second learner, on a plain socket to the match server. */
    private static String frame(String step, String session, String body) {
        return "{\"st\":\"" + step + "\",\"sessionId\":\"" + session + "\"}$_header_$" + body + "$_package_$";
    }

    /** The dialogue's start screen, from the learner's home card. */
    private static Activity startScreen(Activity main) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the home screen opened by itself
        }
        AppRun.tap(AppRun.find(main.getWindow().getDecorView(), "Talk"));
        Intent next = AppRun.waitForNext(main);
        assertNotNull("the Talk card opened nothing", next);
        assertEquals(RealDialoguectivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(next);
    }

    /**
     * Runs the main thread in steps of half a second until the screen opens another one, at most 30 s of real time.
     * The match screen's own timers (15 s for the server's go-ahead) run on real time, so the steps are big: the
     * screen's short delays pass in few steps however slow the machine is.
     */
    private static Intent waitForNextQuickly(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String readFrame(InputStream in) throws Exception {
        StringBuilder b = new StringBuilder();
        while (b.indexOf("$_package_$") < 0) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            b.append((char) c);
        }
        return b.toString();
    }

    @Test
    public void startPairsTwoLearnersIntoTheDialogue() throws Exception {
        // The scenario the pair gets (made on the content console).
        JsonObject line = new JsonObject();
        line.addProperty("id", "1");
        line.addProperty("role", "A");
        line.addProperty("language", "Hello, where is the station?");
        JsonArray contents = new JsonArray();
        contents.add(line);
        JsonObject scenario = new JsonObject();
        scenario.addProperty("id", "31");
        scenario.addProperty("title", "At the station");
        scenario.addProperty("desc", "Ask the way");
        scenario.add("contents", contents);
        StandIn.store().collection("aiScenarios").put("31", scenario);

        Activity start = startScreen(AppRun.mainScreen("student01", "student123"));

        start.findViewById(R.id.start_btn).performClick();
        Intent next = AppRun.waitForNext(start);

        assertNotNull("the start opened nothing", next);
        assertEquals(DialogueMatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, StandIn.store().collection("aiQuestionnaires").size());

        Activity match = AppRun.start(next);
        AppRun.settle(() -> false, 10);
        try (Socket peer = new Socket("127.0.0.1", Integer.parseInt(DialogueSocket.port()))) {
            peer.setSoTimeout(30000);
            peer.getOutputStream().write(frame("Start", "", "{\"uid\":\"10002\",\"hn\":\"hx_teacher01\"}").getBytes("UTF-8"));
            String started = readFrame(peer.getInputStream());
            String session = started.replaceAll(".*\"sessionId\":\"([^\"]*)\".*", "$1");
            readFrame(peer.getInputStream());
            // The learner confirms first: the match screen shows the partner once the app has answered Ready.
            AppRun.settle(() -> AppRun.find(match.getWindow().getDecorView(), "Teacher Zhao") != null, 100);
            assertNotNull("the match screen shows the partner", AppRun.find(match.getWindow().getDecorView(), "Teacher Zhao"));
            AppRun.settle(() -> false, 3);
            peer.getOutputStream().write(frame("Ready", session, "{}").getBytes("UTF-8"));
            Intent room = waitForNextQuickly(match);

            assertNotNull("the pair was not let into the dialogue", room);
            assertEquals(RealDialogueActivity.class.getName(), room.getComponent().getClassName());

            // The partner leaves: the learner is told so in the server's words, and the matching ends.
            peer.getOutputStream().write(frame("Stop", session, "{}").getBytes("UTF-8"));
            AppRun.settle(() -> "your partner left".equals(ShadowToast.getTextOfLatestToast()), 100);
            assertEquals("your partner left", ShadowToast.getTextOfLatestToast());
            assertTrue(match.isFinishing());

            // The dialogue room the pair was let into shows their scenario; the learner, first to confirm, has the first
            // line (its recording's length is read as the room opens).
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            Activity dialogue = AppRun.start(room);
            AppRun.settle(() -> AppRun.shows(dialogue.getWindow().getDecorView(), "At the station"), 100);
            assertTrue(AppRun.texts(dialogue.getWindow().getDecorView()), AppRun.shows(dialogue.getWindow().getDecorView(), "At the station"));
        }
    }

    @Test
    public void aSpokenTurnIsEvaluatedOnceItsRecordingEnds() throws Exception {
        Activity main = AppRun.mainScreen("student01", "student123");
        // The learner's turn as the dialogue room records it for the evaluator: some sound, then the end of the recording.
        AudioBufferQueue turn = new AudioBufferQueue();
        turn.getAudioAt(3200);
        turn.setPage(3200);
        turn.setMuted(true);
        EvaluateResult[] answer = new EvaluateResult[1];
        new SpeechEvaluatorManager(main).evaluateAudioFile(null, "Hello, where is the station?", turn, r -> answer[0] = r);
        // The evaluator gives the engine up to 3 s to begin before it feeds the turn.
        Thread.sleep(5000);
        AppRun.settle(() -> answer[0] != null, 100);

        assertNotNull("the turn was never answered", answer[0]);
    }

    @Test
    public void aFinishedDialogueIsInTheHistoryAndOpensItsDetail() throws Exception {
        JsonObject scenario = new JsonParser().parse("{id:'32', title:'Ordering lunch', contents:[{id:'1', role:'A',"
                + " index:0, language:'Can I have a sandwich?', translate:'我可以要一个三明治吗？'}]}").getAsJsonObject();
        StandIn.store().collection("aiScenarios").put("32", scenario);
        Activity main = AppRun.mainScreen("student01", "student123");
        // What the dialogue screen sends while and after two learners talk: a scored turn, then the work.
        VoiceArgu turn = new VoiceArgu();
        turn.setSessionId("s1");
        turn.setScenarioId(32);
        turn.setScenarioIndex(0);
        turn.setAverage(80);
        ServiceRunnableTest.<DialogueVoiceResponse>call(cb -> Services.aiService.createVoice(turn, cb));
        // The turn's recording, uploaded as the dialogue screen uploads it.
        File recording = File.createTempFile("turn", ".mp3");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        String[] key = new String[1];
        Services.localStorageService.uploadByContentType(eUploadFileType.record,
                eContentType.Scenario, recording.getPath(), null, (ok, url) -> key[0] = url);
        AppRun.settle(() -> key[0] != null, 100);
        ProductionArgu work = new ProductionArgu();
        work.setSessionId("s1");
        work.setAverage(80);
        work.setContents(Collections.singletonList(new ProductionArgu.Contents(0, key[0], 5)));
        ServiceRunnableTest.<DialogueProductionResponse>call(cb -> Services.aiService.createProduction(work, cb));

        Activity start = startScreen(main);
        start.findViewById(R.id.history_btn).performClick();
        Activity history = AppRun.start(shadowOf(start).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.listview)).getRefreshableView();
        AppRun.settle(() -> AppRun.shows(list, "Ordering lunch"), 100);

        assertTrue("the work is listed", AppRun.shows(list, "Ordering lunch"));
        AppRun.tapRow(list, "Ordering lunch");
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(DialogueDetialActivity.class.getName(), detail.getComponent().getClassName());
        // A recording of two seconds, as the player reads it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity lines = AppRun.start(detail);
        View shown = lines.getWindow().getDecorView();
        AppRun.settle(() -> AppRun.shows(shown, "Can I have a sandwich?") && AppRun.shows(shown, "2''"), 100);
        assertTrue("the detail shows the line spoken: " + AppRun.texts(shown), AppRun.shows(shown, "Can I have a sandwich?"));
        assertTrue("and its translation", AppRun.shows(shown, "我可以要一个三明治吗？"));
        assertTrue("and the length of its recording", AppRun.shows(shown, "2''"));
    }
}
