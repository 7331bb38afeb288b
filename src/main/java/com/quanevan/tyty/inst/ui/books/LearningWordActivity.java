/*
 * Lets the user study the words of one gate of a word book and then start that gate's quiz, or,
 * when opened as a word list, switch between gates. The gates list, starting gate index and word
 * book id come in through the intent. gateId is what the word list requester fetches on each
 * reload, so changing gateId and then reloading shows another gate. The quiz runs in GateActivity,
 * whose result code decides whether to reload, advance a gate or finish. Progress goes out through
 * reportGateResult, and leaving outside word-list mode hands back the current gateId under
 * kCurGateId.
 */
package com.quanevan.tyty.inst.ui.books;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SGate;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.word.GateActivity;
import com.quanevan.tyty.inst.ui.word.WordDetailView;
import com.quanevan.tyty.inst.ui.word.adapter.SwitchGateAdapter;
import com.quanevan.tyty.inst.ui.word.adapter.SwitchGateViewHolder;
import com.quanevan.tyty.inst.ui.word.adapter.WordListRvItem;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LearningWordActivity extends ViewBaseActivity {
    private WordDetailView wordDetailView;
    private RecyclerListController gateListView;
    private SwitchGateAdapter gateAdapter;
    private RecyclerListController wordListView;
    private TextView gateTitleView;
    private ScrollView detailScrollView;
    /**
     * Gate list from the intent; gateIndex points into it and gateId starts as the id of that
     * gate.
     */
    private List<SGate> gates;
    private int gateIndex;
    private int wordBookId;
    private int gateId;
    /**
     * Adapter item that tracks which word row is highlighted.
     */
    private WordListRvItem wordListItem;
    /**
     * True shows the gate list instead of the gate title and start button; it also keeps the back
     * and perform paths from setting a result.
     */
    private boolean openWordList;
    private ColorFiltButton startGateButton;

    /**
     * The gates list travels as a Serializable extra, so the List passed in has to be serializable
     * for the cast to succeed.
     */
    public static void start(BaseActivity activity, int wordBookId, List<SGate> gates, int gateIndex, boolean openWordList, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, LearningWordActivity.class);
        intent.putExtra("kOpenWordList", openWordList);
        intent.putExtra("kWordBookId", wordBookId);
        intent.putExtra("kTotalGates", (Serializable) gates);
        intent.putExtra("kCurGate", gateIndex);
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openWordList = getIntent().getBooleanExtra("kOpenWordList", false);
        wordBookId = getIntent().getIntExtra("kWordBookId", 0);
        gates = (List<SGate>) getIntent().getSerializableExtra("kTotalGates");
        gateIndex = getIntent().getIntExtra("kCurGate", 0);
        // An index of -1 is treated as the first gate; any other value is used as it is, so it
        // must lie within the gates list.
        if ((gateIndex == -1)) {
            gateIndex = 0;
        }
        gateId = Integer.valueOf(gates.get(gateIndex).id);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_learning_word);
        findView(R.id.words_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Word-list mode gets the gate picker. Otherwise the title uses the gate count format with
        // gateIndex + 1, so index 2 shows gate 3, and the start button opens the quiz.
        if (openWordList) {
            initGateList();
        } else {
            gateTitleView = (TextView) findView(R.id.words_gate_title);
            gateTitleView.setVisibility(View.VISIBLE);
            gateTitleView.setText(String.format(SkinFacade.getSkinString(R.string.button_gates_count), gateIndex + 1));

            startGateButton = (ColorFiltButton) findView(R.id.words_start_gate);
            startGateButton.setVisibility(View.VISIBLE);
            startGateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GateActivity.Parameter parameter = new GateActivity.Parameter(gates.get(gateIndex).wordQuestionUrl);
                    // Word audio is stopped before the quiz screen opens.
                    wordDetailView.stopAudio();
                    GateActivity.start(getSelf(), parameter, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(final int resultCode, Intent intent) {
                            // With no result intent nothing is reported or reloaded. Otherwise
                            // WORD_GATE_FINISHED is sent after 2000 ms whatever the code, and the
                            // crown count defaults to 0.
                            if (intent != null) {
                                AppGlobals.runtimeConfig.httpClient.sendDelayed(ActionTypes.WORD_GATE_FINISHED, null, 2000);
                                int rankNo = intent.getIntExtra("kCrownCount", 0);
                                // Code 1 reports the gate as not completed and reloads the same
                                // gate's words; the local gateId only goes into the report, and
                                // the field is left alone.
                                if (resultCode == 1) {
                                    //做题复习
                                    int gateId = intent.getIntExtra("kCurGateId", LearningWordActivity.this.gateId);
                                    reportGateResult(gateId, rankNo, false);
                                    reloadWordList();
                                } else if (resultCode == 2) {
                                    //进入下一级
                                    int gateId = intent.getIntExtra("kCurGateId", LearningWordActivity.this.gateId);
                                    int nextGateId = intent.getIntExtra("kNextGateId", LearningWordActivity.this.gateId + 1);
                                    reportGateResult(gateId, rankNo, true);
                                    moveToNextGate(nextGateId);
                                } else if (resultCode == 3) {
                                    // Code 3 stores the returned gate id so finishWithResult hands
                                    // it back, reports the gate as not completed and closes the
                                    // screen.
                                    int gateId = intent.getIntExtra("kCurGateId", LearningWordActivity.this.gateId);
                                    LearningWordActivity.this.gateId = gateId;
                                    reportGateResult(gateId, rankNo, false);
                                    finishWithResult();
                                }
                            }
                        }
                    });
                }
            });
        }

        detailScrollView = (ScrollView) findView(R.id.detail_parent_scrollview);
        wordDetailView = (WordDetailView) findView(R.id.detail_view);
        wordDetailView.setActivity(getSelf());
        RecyclerView wordListRv = (RecyclerView) findView(R.id.wordlist_rv);
        wordListView = new RecyclerListController<Word, WordListRvItem.WordListViewHolder>(getSelf(), wordListRv, null, 2, 1);

        wordListItem = new WordListRvItem();
        wordListView.bindAdapter(new DataRequester<Word>() {
            @Override
            public void onRequesterData(int fromIndex, int querySize, final ArrayReceiver<Word> callback) {
                Services.mediaPlayerService.fetchGateWords(wordBookId, gateId, new ResponseCallback<WordsResponse>() {
                    @Override
                    public void onFinish(WordsResponse response, Exception error) {
                        // handleResultInActivity decides success; on failure the error is passed
                        // to the list as a ServiceResult.
                        if (ErrorToaster.handleResultInActivity(response, error, SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                            callback.receiveArray(response.words, null);

                            // 学习单词默认选中第一个
                            if (response.words.size() > 0) {
                                // The first word is selected and shown after each successful load,
                                // so a reload after a gate change also moves the detail view to
                                // that gate's first word. An empty gate leaves the detail view as
                                // it was.
                                wordListItem.setSelectedIndex(0);
                                showWord(response.words.get(0));
                            }
                        } else {
                            callback.receiveArray(null, new ServiceResult(error));
                        }
                    }
                });
            }
        }, wordListItem, -1);

        wordListView.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, Object data) {
                handleClick((WordListRvItem.WordListViewHolder) holder, position, (Word) data);
            }

            public void handleClick(WordListRvItem.WordListViewHolder holder, int position, Word data) {
                // The selection is stored, notifyDataChanged redraws the rows so the highlight
                // moves, and then the word is shown.
                wordListItem.setSelectedIndex(position);
                wordListView.notifyDataChanged();

                showWord(data);
            }
        });

        wordListView.reloadData();
    }

    private void initGateList() {
        RecyclerView gateListRv = (RecyclerView) findView(R.id.activity_gates_type_rv);
        gateListRv.setVisibility(View.VISIBLE);
        gateListView = new RecyclerListController<String, SwitchGateViewHolder>(getSelf(), gateListRv, null, 1, 1);

        gateAdapter = new SwitchGateAdapter();
        gateListView.bindAdapter(new DataRequester<String>() {
            @Override
            public void onRequesterData(int fromIndex, int querySize, ArrayReceiver<String> callback) {
                // Gate titles are built locally from the gate count; no request is made.
                callback.receiveArray(buildGateTitles(gates.size()), null);
            }
        }, gateAdapter, -1);
        gateListView.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, Object data) {
                handleClick((SwitchGateViewHolder) holder, position, (String) data);
            }

            public void handleClick(SwitchGateViewHolder holder, int position, String data) {
                // Picking a gate sets both gateIndex and gateId, then resetWordList refetches the
                // words for the new gateId.
                gateIndex = position;
                gateId = Integer.valueOf(gates.get(gateIndex).id);
                gateAdapter.setSelectedIndex(position);
                gateListView.notifyDataChanged();
                resetWordList();
            }
        });

        // The starting gate is highlighted and scrolled into view when the list first loads.
        gateAdapter.setSelectedIndex(gateIndex);
        gateListView.reloadData();
        gateListView.scrollToPosition(gateIndex, false);
    }

    private void resetWordList() {
        // Does nothing until initViews has created the word list parts; initGateList runs before
        // they exist.
        if (wordListItem != null && wordListView != null) {
            wordListItem.setSelectedIndex(0);
            wordListView.reloadData();
            wordListView.scrollToPosition(0, true);
        }
    }

    private void showWord(Word word) {
        if (wordDetailView != null) {
            // Scrolls the detail view to the top first so each new word starts from its beginning.
            detailScrollView.fullScroll(ScrollView.FOCUS_UP);
            wordDetailView.setmWord(word, true);
        }
    }

    /**
     * Gives one title per gate, numbered from 1; a count of 3 gives titles for gates 1, 2 and 3.
     */
    private List<String> buildGateTitles(int count) {
        List<String> titles = new ArrayList<String>();
        if (count == 0) return titles;
        for (int i = 0; i < count; i++) {
            titles.add(String.format(SkinFacade.getSkinString(R.string.button_gates_count), i + 1));
        }
        return titles;
    }

    private void reloadWordList() {
        wordListView.reloadData();
    }

    /**
     * Past the last gate the index stays on it, nothing is reloaded and gateId keeps the finished
     * gate.
     */
    private void moveToNextGate(int nextGateId) {
        // With 5 gates, index 3 moves to 4 and loads nextGateId; at index 4 the check 4 + 1 >= 5
        // returns.
        if (gateIndex + 1 >= gates.size()) {
            return;
        }
        gateIndex += 1;
        this.gateId = nextGateId;
        wordListView.reloadData();
        wordListView.scrollToPosition(0, true);
        // gateTitleView is only set up when openWordList is false, so the title is updated only
        // then.
        if (!openWordList) {
            gateTitleView.setText(String.format(SkinFacade.getSkinString(R.string.button_gates_count), gateIndex + 1));
        }
    }

    // region overrides
    @Override
    public void perform() {
        // Same exit steps as the back key: outside word-list mode the current gateId is returned
        // and the activity finishes, and word audio is stopped in either mode.
        if (!openWordList) {
            finishWithResult();
        }
        wordDetailView.stopAudio();
        super.perform();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!openWordList) {
                finishWithResult();
            }
            wordDetailView.stopAudio();
        }
        return super.onKeyDown(keyCode, event);
    }
    // endregion

    public void finishWithResult() {
        // Returns RESULT_OK with the current gateId under kCurGateId, which the caller's result
        // callback can read.
        Intent intent = new Intent();
        intent.putExtra("kCurGateId", gateId);
        getSelf().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void reportGateResult(int gateId, int crownCount, boolean isCompleted) {
        GateProgress gateProgress = new GateProgress();
        gateProgress.gateId = gateId;
        gateProgress.crownCount = crownCount;
        // wordPosition is the word list's current count, not the selected index.
        gateProgress.wordPosition = wordListView.getCount();
        gateProgress.completed = isCompleted;

        // The progress goes out as message id 65 with the GateProgress object as payload; no reply
        // is handled here.
        AppGlobals.runtimeConfig.httpClient.send(65, gateProgress);
    }

    /**
     * Payload of reportGateResult: the gate, its crown count from the quiz, the word list count,
     * and whether the gate was completed, which is true only for result code 2.
     */
    public static class GateProgress {
        public int gateId;

        public int crownCount;

        public int wordPosition;

        public boolean completed;
    }

    @Override
    protected void onDestroy() {
        // Releases the word detail view and drops the list controllers.
        super.onDestroy();
        if (gateListView != null) {
            gateListView = null;
        }
        if (wordListView != null) {
            wordListView = null;
        }
        if (wordDetailView != null) {
            wordDetailView.release();
            wordDetailView = null;
        }
    }
}
