/*
 * Shows a word book's gates as a level map, with the book title, learned-word count and crown
 * tally fetched by book id through fetchGateList. loadGates stores the gate list and builds the
 * adapter. A gate-passed message refetches the list, updates the counters and the current gate's
 * icon, and then unlocks or focuses the following gate. curGateIndex, highestGateIndex and gates
 * are shared by these paths and by the gate click handler, and indexGates must run before the
 * indexes are read. Choosing another book resets the indexes and reloads.
 */
package com.quanevan.tyty.inst.ui.word.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.GateListResponse;
import com.quanevan.service.media.model.SGate;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.LearningWordActivity;
import com.quanevan.tyty.inst.ui.books.MyWordBookActivity;

import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class RememberWordsActivity extends BaseActivity {

    /**
     * Key for the book id, used both in the launch intent and in the result data returned by the
     * book picker.
     */
    public static String EXTRA_WORD_BOOK_ID = "KwordBookId";

    /**
     * When true and the user session is restricted, the change-book button is hidden.
     */
    public static String EXTRA_ONLY_ONE = "KOnlyOne";

    public static void start(BaseActivity activity, int wordBookId) {
        startWithOnlyOne(activity, wordBookId, false);
    }

    public static void startWithOnlyOne(BaseActivity activity, int wordBookId, boolean onlyOne) {
        Intent intent = new Intent(activity, RememberWordsActivity.class);
        intent.putExtra(EXTRA_WORD_BOOK_ID, wordBookId);
        intent.putExtra(EXTRA_ONLY_ONE, onlyOne);
        activity.startActivity(intent);
    }

    private int wordBookId;
    private boolean onlyOne;

    private int crowns;
    private int totalCrowns;

    /**
     * indexGates builds on these starting values, and resetGateState restores them.
     */
    private int curGateIndex = 0;
    private int highestGateIndex = -1;

    private TextView titleView;
    private String bookTitle;
    private TextView countView;
    private int completeWords;
    private int totalWords;
    private TextView crownView;

    private LevelsViewGroup levelsViewGroup;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A missing id falls back to 0 here, while a picker result without one falls back to -1
        // and closes the screen.
        wordBookId = getIntent().getIntExtra(EXTRA_WORD_BOOK_ID, 0);
        onlyOne = getIntent().getBooleanExtra(EXTRA_ONLY_ONE, false);

        setContentView(R.layout.activity_remember_words);

        titleView = (TextView) findView(R.id.words_title);
        countView = (TextView) findView(R.id.words_counts);
        crownView = (TextView) findView(R.id.words_crown_num);
        levelsViewGroup = ((LevelsViewGroup) findView(R.id.level_view));

        findView(R.id.words_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button change_book_btn = (Button) findView(R.id.words_change_book_btn);
        change_book_btn.setVisibility(onlyOne && AppGlobals.userSession.isRestricted() ? View.GONE : View.VISIBLE);
        change_book_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyWordBookActivity.start(getSelf(), false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent data) {
                        if (data != null) {
                            // Returning without data keeps the current book; a result holding no
                            // id closes this screen.
                            wordBookId = data.getIntExtra(EXTRA_WORD_BOOK_ID, -1);
                            if (wordBookId == -1)
                                finish();
                            else {
                                // The reset must come first because indexGates only raises
                                // highestGateIndex and keeps curGateIndex when no gate matches, so
                                // the old book's values would otherwise carry over.
                                resetGateState();
                                loadGates();
                            }
                        }
                    }
                });
            }
        });

        Button remember_words_wordslist = (Button) findView(R.id.remember_words_wordslist);
        remember_words_wordslist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gates stays null until the first successful load, so taps made before then do
                // nothing.
                if (gates != null)
                    LearningWordActivity.start(getSelf(), wordBookId, gates,0, true, null);
            }
        });

        loadGates();

        // 65: gate passed message
        addCancelable(65, new MessageListener() {
            @Override
            public void onNotifyMessage(int id, Object args) {

                // Only GateProgress payloads are handled, and only while the activity is alive,
                // because the refetch below updates its views.
                if (args instanceof LearningWordActivity.GateProgress && self.isActivityAlive()) {
                    final LearningWordActivity.GateProgress gateProgress = (LearningWordActivity.GateProgress) args;

                    showLoadingImmediately();

                    Services.mediaPlayerService.fetchGateList(wordBookId, new ResponseCallback<GateListResponse>() {
                        @Override
                        public void onFinish(GateListResponse resp, Exception e) {
                            dismissLoading();

                            if (ErrorToaster.handleResultWithPrompt(getSelf(), resp, e)) {
                                crowns = resp.crowns;
                                totalCrowns = resp.totalCrowns;
                                showCrowns(crowns, totalCrowns);

                                showBookProgress(resp.wordBookTitle,resp.completeWords,resp.totalWords);

                                // Indexing without a reset keeps highestGateIndex at least as high
                                // as it was before.
                                indexGates(resp.gates, resp.curGate);
                                levelsViewGroup.getLevelsView().setHighestGateIndex(highestGateIndex);

                                // The freshly fetched gate's crowns are used to redraw only the
                                // current gate's icon.
                                SGate curGate = resp.gates.get(curGateIndex);
                                setLevelImage(curGate);

                                LevelsView levelsView = levelsViewGroup.getLevelsView();

                                // If the view's highest level is exactly the next gate, a session
                                // with at least one crown unlocks and focuses that gate and calls
                                // fetchPassedGates for it with no callback. For example,
                                // curGateIndex 2, view highest 3 and crownCount 1 give
                                // unlockGate(3) and focusGate(3).
                                if (levelsView.getCurHighestLevelIndex() == curGateIndex + 1) {
                                    if (gateProgress.crownCount > 0) {
                                        unlockGate(curGateIndex + 1);
                                        focusGate(curGateIndex + 1);

                                        Services.mediaPlayerService.fetchPassedGates(wordBookId, gates.get(curGateIndex + 1).id, null);
                                    }
                                } else if (levelsView.getCurHighestLevelIndex() > curGateIndex+1) {
                                    if (gateProgress.completed && curGateIndex+1 < gates.size()) {

                                        Services.mediaPlayerService.fetchPassedGates(wordBookId, gates.get(curGateIndex + 1).id, null);
                                        focusGate(curGateIndex + 1);

                                    }
                                }
                            } else {
                                // A failed refetch closes the screen, as a failed first load does.
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    private List<SGate> gates;

    private HashMap<String, Integer> gateIndexMap = new HashMap<String, Integer>();

    /**
     * Shows the loading indicator. On success it stores the gates, indexes them, builds the level
     * adapter and fills the header; on any failure it closes the activity.
     */
    private void loadGates() {
        showLoadingImmediately();
        Services.mediaPlayerService.fetchGateList(wordBookId, new ResponseCallback<GateListResponse>() {
            @Override
            public void onFinish(GateListResponse resp, Exception e) {

                dismissLoading();

                if (ErrorToaster.handleResultWithPrompt(getSelf(), resp, e)) {
                    gates = resp.gates;

                    indexGates(resp.gates, resp.curGate);
                    // setupLevels captures curGateIndex as it is now, but its click handler
                    // re-reads highestGateIndex at tap time.
                    setupLevels(resp.gates, curGateIndex, highestGateIndex);

                    levelsViewGroup.getLevelsView().setHighestGateIndex(highestGateIndex);

                    titleView.setText(resp.wordBookTitle);

                    showBookProgress(resp.wordBookTitle, resp.completeWords, resp.totalWords);

                    crowns = resp.crowns;
                    totalCrowns = resp.totalCrowns;
                    showCrowns(crowns, totalCrowns);
                }else{
                    finish();
                }
            }
        });
    }

    private void resetGateState() {
        curGateIndex = 0;
        highestGateIndex = -1;
    }

    /**
     * Maps each gate id to its position and sets curGateIndex to the gate whose id equals
     * curGateId, which must be non-null. highestGateIndex rises by one per step while it is not
     * above the last passed gate seen and below the last index. Starting from -1 with pass flags
     * T,T,F,F it goes 0, 1, 2 and stops at 2, one past the last passed gate. With no passed gate
     * it stops at 0, and a fully passed list stops at the last index.
     */
    private void indexGates(List<SGate> gates, String curGateId) {
        gateIndexMap.clear();

        int preGateHighestIndex = -1;
        for (int i = 0; i < gates.size(); i++) {
            SGate gate = gates.get(i);

            if (curGateId.equals(gate.id)) {
                curGateIndex = i;
            }

            if (gate.pass) {
                preGateHighestIndex = i;
            }

            if (highestGateIndex <= preGateHighestIndex) {
                if (highestGateIndex < gates.size() - 1) {
                    highestGateIndex++;
                }
            }

            // put to dictionary.
            gateIndexMap.put(gates.get(i).id, i);
        }
    }

    private void showBookProgress(String title, int complete, int total) {
        bookTitle = title;
        completeWords = complete;
        totalWords = total;

        titleView.setText(title);

        // The template is filled with complete and total, and the complete count's text is handed
        // to SpanHelper.colorFirst with the skin's orange color.
        SpannableString countDesc = SpanHelper.colorFirst(String.format(SkinFacade.getSkinString(R.string.description_has_learn_wordbook), complete, total), String.valueOf(complete),
                SkinFacade.getSkinColorId(R.color.ls_color_orange));
        countView.setText(countDesc);
    }


    private void showCrowns(int crowns, int totalCrowns) {
        // For 3 of 12 crowns the text is "3/12", and "3" is the part handed to colorFirst with the
        // orange color.
        SpannableString crownDesc = SpanHelper.colorFirst(String.format("%d/%d", crowns, totalCrowns), String.valueOf(crowns),
                SkinFacade.getSkinColorId(R.color.ls_color_orange));
        crownView.setText(crownDesc);
    }


    /**
     * Attaches the adapter and its click rule to the LevelsView, then scrolls to the current gate.
     */
    private void setupLevels(final List<SGate> gates, final int curIndex, int highestIndex) {
        final LevelsView levelsView = levelsViewGroup.getLevelsView();

        GateLevelAdapter gateAdapter = new GateLevelAdapter(gates, curIndex, highestIndex);
        gateAdapter.setOnGateClickListener(new GateLevelAdapter.OnGateClickListener() {
            @Override
            public void onGateSelected(View v, final int position) {
                final SGate gate = gates.get(position);

                // A gate opens if it is passed, if it is the current gate captured at setup, or if
                // it equals highestGateIndex as read at tap time. Every other gate shows the
                // locked toast.
                if (gate.pass || position == curIndex || position == highestGateIndex) {

                    // The learning screen starts and the view moves to the tapped gate once
                    // fetchPassedGates calls back, whatever its response or error.
                    Services.mediaPlayerService.fetchPassedGates(wordBookId, gate.id, new ResponseCallback<GateListResponse>() {
                        @Override
                        public void onFinish(GateListResponse resp, Exception e) {

                            LearningWordActivity.start(getSelf(), wordBookId, gates,position, false, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    if (data != null) {
                                        data.getIntExtra("kCurGateId", curIndex);
                                    }
                                }
                            });

                            levelsView.setGateIndex(position);
                        }
                    });

                } else {
                    showShortToastRes(R.string.message_tst_locked_gate);
                }
            }
        });



        levelsView.setAdapter(gateAdapter);


        // 滚动到当前关
        levelsView.post(new Runnable() {
            @Override
            public void run() {
                // This runs later on the UI thread rather than during setup, so the adapter set
                // above has been applied before scrolling. curIndex is the value captured at
                // setup.
                levelsViewGroup.scrollToGate(curIndex);
            }
        });
    }

    /**
     * Updates only the item at curGateIndex, whichever gate is passed in. A crown count outside 1
     * to 3 leaves the image unchanged.
     */
    private void setLevelImage(SGate gate) {

        LevelsView levelsView = levelsViewGroup.getLevelsView();
        LevelItem levelItem = (LevelItem) levelsView.getChildView(curGateIndex);

        if (gate.crowns == 1) {
            levelItem.setImageResource(R.drawable.ele_level_number_1_phone);
        } else if (gate.crowns == 2) {
            levelItem.setImageResource(R.drawable.ele_level_number_2_phone);
        } else if (gate.crowns == 3) {
            levelItem.setImageResource(R.drawable.ele_level_number_3_phone);
        }
    }

    private void unlockGate(int gateIndex) {

        LevelsView levelsView = levelsViewGroup.getLevelsView();

        // Indexes at or past the view's level count are ignored, so unlocking past the last gate
        // does nothing. Otherwise the gate is marked passed locally, becomes highestGateIndex and
        // shows the open zero-crown image.
        if (gateIndex < levelsView.getLevelsCount()) {

            gates.get(gateIndex).pass = true;
            highestGateIndex = gateIndex;

            LevelItem levelItem = (LevelItem) levelsView.getChildView(gateIndex);
            levelItem.setImageResource(R.drawable.ele_level_number_0_phone);

            levelsView.setHighestGateIndex(gateIndex);
        }
    }

    private void focusGate(int gateIndex) {

        LevelsView levelsView = levelsViewGroup.getLevelsView();

        // Follows the same bounds rule as unlockGate: an index past the last level leaves the
        // focus where it is.
        if (gateIndex < levelsView.getLevelsCount()) {
            levelsView.setGateIndex(gateIndex);
        }
    }
}
