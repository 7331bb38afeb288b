/*
 * Plays a chosen list of Chinese words aloud one at a time for dictation. start serialises the
 * words to JSON in the intent. onCreate restores them, shuffles them when the random-order setting
 * is on, and preloads each word's audio behind a loading view. Once the downloads report back and
 * one more second has passed, a WordPagePlayer is built over the list and the play button is
 * enabled. The previous, play/pause and next buttons drive the player through the shared
 * currentIndex and paused fields, and the player's callbacks keep the counter and button states in
 * step; onPlayStart opens the achievement screen and closes this one.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.eDictationOrder;
import com.quanevan.tyty.common.model.photoshow.PlayerCallback;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.gradeselect.DictationSettingDialog;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LwordListenActivity extends ViewBaseActivity {
    private final static String TAG = LwordListenActivity.class.getSimpleName();
    /**
     * Words in playback order. After a random-order shuffle, the indexes the player reports refer
     * to this shuffled list.
     */
    private List<ChineseWord> wordList;
    private String wordListJson;
    private WordPagePlayer player;
    /**
     * Set when the user pauses with the play button. It lets a Stop status be treated as resumable
     * only after such a pause.
     */
    private boolean paused;
    /**
     * Index of the current word. It is refreshed from the player before each navigation step and
     * at each page end.
     */
    private int currentIndex;

    private ColorFiltImageView beforeBtn;
    private ColorFiltImageView pauseBtn;
    private ColorFiltImageView nextBtn;
    private TextView textIndex;
    private TextView textPhonetic;
    private AutoRelativeLayout selectMaterialLayout;
    private ColorFiltImageView dictationHistoryBtn;
    private ColorFiltImageView dictationSetBtn;
    /**
     * Main-thread handler that carries the delayed player setup. Clearing it on a button press or
     * on destroy keeps that setup from running later.
     */
    private final Handler handler = new Handler();

    /**
     * The words travel as Gson JSON under KWordList, the same key onCreate reads back.
     */
    public static void start(BaseActivity baseActivity, List<ChineseWord> chineseWordList) {
        Intent intent = new Intent(baseActivity, LwordListenActivity.class);
        intent.putExtra("KWordList", new Gson().toJson(chineseWordList));
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before bindListeners runs, because the listeners use those fields.
        initViews();
        wordListJson = getIntent().getStringExtra("KWordList");
        if (!TextUtils.isEmpty(wordListJson)) {
            wordList = new Gson().fromJson(wordListJson, new TypeToken<List<ChineseWord>>() {
            }.getType());
        }
        // The list is shuffled before preloading, so the player is later built over the shuffled
        // order.
        if (AppGlobals.kidsSetting.currentOrder.equals(eDictationOrder.random)) {
            Collections.shuffle(wordList);
        }
        bindListeners();
        preloadAudios();
    }

    // Downloads every word's audio first, then starts the player
    private void preloadAudios() {
        showLoadingImmediately();
        CompositeCallback callback = new CompositeCallback("downloadAudio2Local");
        for (ChineseWord word : wordList) {
            // Creates one waiter per word, all registered before setCallback attaches the final
            // listener.
            final BooleanFinishListener waiter = callback.newWaiter("waitAudio");
            AppGlobals.loaderManager.downloadIfAbsent(word.getWordDescVoiceUrl(), eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
                @Override
                public void onFinish(boolean b, CachedFile cachedFile) {
                    // Reports true whatever the download result b is, so a failed download counts
                    // the same as a finished one. Missing audio is reported later, in onPageSkip.
                    waiter.onFinish(true);
                }
            });
        }
        callback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // Runs one second after the downloads report done. The play button, disabled in
                // initViews, becomes clickable only here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        pauseBtn.setClickableWithOutAlpha(true);
                        setupPlayer();
                        player.pause2();
                    }
                }, 1000);

            }
        });
    }

    private void initViews() {
        setParentBackground(R.drawable.img_dictation_bg);
        inflateHeader(R.layout.header_chinese_word);
        showContainer(R.layout.activity_lword_listen);

        textIndex = (TextView) findView(R.id.text_index);
        textPhonetic = (TextView) findView(R.id.text_yinbiao);
        beforeBtn = (ColorFiltImageView) findView(R.id.before_im);
        pauseBtn = (ColorFiltImageView) findView(R.id.pause_im);
        nextBtn = (ColorFiltImageView) findView(R.id.next_im);

        SkinFacade.setImageViewSrc(beforeBtn, R.drawable.btn_dictation_before_g);
        SkinFacade.setImageViewSrc(nextBtn, R.drawable.btn_dictation_next_g);
        SkinFacade.setImageViewSrc(pauseBtn, R.drawable.btn_dictation_play);
        pauseBtn.setClickableWithOutAlpha(false);
        selectMaterialLayout = (AutoRelativeLayout) findView(R.id.select_material_layout);
        selectMaterialLayout.setVisibility(View.GONE);
        dictationHistoryBtn = (ColorFiltImageView) findView(R.id.dictation_history_btn);
        dictationHistoryBtn.setVisibility(View.GONE);
        dictationSetBtn = (ColorFiltImageView) findView(R.id.dictation_set_btn);
    }

    private void bindListeners() {
        findView(R.id.dictation_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        dictationSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DictationSettingDialog(getSelf(), true, new DictationSettingDialog.SettingConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (player != null) {
                            player.setMaxRepeat(AppGlobals.kidsSetting.currentReadAloudCount);
                            player.setPageInterval(AppGlobals.kidsSetting.currentReadWordInterval);
                        }
                    }
                }).show();
            }
        });

        beforeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    currentIndex = player.getCurrentPage();
                }
                // Steps back only from index 1 or higher. currentIndex is only ever set once a
                // player exists, so player is non-null in this branch. Pending handler work is
                // dropped first.
                if (currentIndex > 0) {
                    handler.removeCallbacksAndMessages(null);
                    player.restartPage(--currentIndex);
                }
            }
        });
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any pending delayed setup and creates the player here if it is still
                // missing, so the delayed runnable cannot build a second player.
                handler.removeCallbacksAndMessages(null);
                if (player == null) {
                    setupPlayer();
                }
                // Resumes when the player is paused, or when it is stopped after a user pause;
                // resuming replays the current word from its start. Otherwise auto-play is
                // switched off and the button goes back to the play image.
                if (player.getPlayerStatus() == ePlayerStatus.Pause || (player.getPlayerStatus() == ePlayerStatus.Stop && paused)) {
                    currentIndex = player.getCurrentPage();
                    player.replayPage(currentIndex);
                    paused = false;
                    SkinFacade.setImageViewSrc(pauseBtn, R.drawable.btn_dictation_stop);
                } else {
                    player.setAutoPlay(false);
                    paused = true;
                    SkinFacade.setImageViewSrc(pauseBtn, R.drawable.btn_dictation_play);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Syncs currentIndex from the player and advances it. onPageStart disables this
                // button on the last word.
                if (player != null && currentIndex >= 0) {
                    handler.removeCallbacksAndMessages(null);

                    currentIndex = player.getCurrentPage();
                    player.restartPage(++currentIndex);
                }
            }
        });
    }

    private void setupPlayer() {
        // Builds the player over wordList with 0 and the current read-aloud count and word
        // interval settings. The settings dialog later updates the last two on a live player.
        player = new WordPagePlayer(wordList, 0, AppGlobals.kidsSetting.currentReadAloudCount, AppGlobals.kidsSetting.currentReadWordInterval);
        player.setPlayerCallback(new PlayerCallback() {

            @Override
            public void onPageStart(int index) {
                Log.v(TAG, String.format("onAudioStartAtIndex : %d", index));
                // The counter is 1-based: index 2 of 10 words shows 3/10.
                textIndex.setText(String.format("%s/%s", index + 1, wordList.size()));
                ChineseWord word = wordList.get(index);
                textPhonetic.setText(word.getChinesePhonetic());

                SkinFacade.setImageViewSrc(pauseBtn, R.drawable.btn_dictation_stop);

                // One word disables both buttons. The first word disables previous, the last
                // disables next, and any other word enables both. Disabled buttons also switch to
                // their grey images.
                if (wordList.size() == 1) {
                    beforeBtn.setClickableWithOutAlpha(false);
                    SkinFacade.setImageViewSrc(beforeBtn, R.drawable.btn_dictation_before_g);
                    nextBtn.setClickableWithOutAlpha(false);
                    SkinFacade.setImageViewSrc(nextBtn, R.drawable.btn_dictation_next_g);
                } else {
                    if (index == 0) {
                        beforeBtn.setClickableWithOutAlpha(false);
                        SkinFacade.setImageViewSrc(beforeBtn, R.drawable.btn_dictation_before_g);
                        nextBtn.setClickableWithOutAlpha(true);
                        SkinFacade.setImageViewSrc(nextBtn, R.drawable.btn_dictation_next);
                    } else if (index == wordList.size() - 1) {
                        beforeBtn.setClickableWithOutAlpha(true);
                        SkinFacade.setImageViewSrc(beforeBtn, R.drawable.btn_dictation_before);
                        nextBtn.setClickableWithOutAlpha(false);
                        SkinFacade.setImageViewSrc(nextBtn, R.drawable.btn_dictation_next_g);
                    } else {
                        beforeBtn.setClickableWithOutAlpha(true);
                        SkinFacade.setImageViewSrc(beforeBtn, R.drawable.btn_dictation_before);
                        nextBtn.setClickableWithOutAlpha(true);
                        SkinFacade.setImageViewSrc(nextBtn, R.drawable.btn_dictation_next);
                    }
                }
            }

            @Override
            public void onPageEnd(int index) {
                textIndex.setText(String.format("%s/%s", index + 1, wordList.size()));
                currentIndex = index;
                textIndex.setText(String.format("%s/%s", index + 1, wordList.size()));
                Log.v(TAG, String.format("onAudioPlayAtIndex : %d", index));
            }

            @Override
            public void onPageProgress(int index) {
                Log.v(TAG, String.format("onAudioStopAtIndex : %d", index));
            }

            @Override
            public void onPageSkip(int index) {
                Log.v(TAG, String.format("onAudioFinishAtIndex : %d", index));
                textIndex.setText(String.format("%s/%s", index + 1, wordList.size()));
                // Shows a toast naming the word when its audio is not found as a file.
                // getAudioPath falls back to the word's URL when the loader has no local path, and
                // that URL is then checked as a file path.
                String audioPath = getAudioPath(index);
                File file = null;
                if (audioPath != null) {
                    file = new File(audioPath);
                }
                if (file == null || !file.exists()) {
                    ToastUtils.makeToast((Context) getSelf(), (CharSequence) String.format("%s %s", wordList.get(index).getWord(), "无音频"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onPlayEnd() {
                Log.v(TAG, "onPlayerStop");
            }

            @Override
            public void onPlayStart() {
                Log.v(TAG, "onAudioFinishAll");
                // Hands the same, possibly shuffled, list to the achievement screen, then closes
                // this one.
                DictationAchievementActivity.startAchievement(getSelf(), wordList);
                finish();
            }
        });
    }

    /**
     * Returns null for a null or empty list, or for an index outside 0..size-1. Otherwise it
     * returns the loader's local path, or the word's voice URL when that path is empty.
     */
    private String getAudioPath(int index) {
        String audioFilepath = null;
        if (wordList != null && wordList.size() > 0) {
            if (index >= 0 && index < wordList.size()) {
                String wordVoiceUrl = wordList.get(index).getWordDescVoiceUrl();
                String filePath = AppGlobals.loaderManager.getLocalPath(wordVoiceUrl);
                if (TextUtils.isEmpty(filePath)) {
                    audioFilepath = wordVoiceUrl;
                } else {
                    audioFilepath = filePath;
                }
            }
        }
        return audioFilepath;
    }

    @Override
    public void onBackPressed() {
        // Once a player exists, leaving asks for confirmation, and on confirm play2 is called on
        // the player before the activity finishes. Before setup, back behaves as usual.
        if (player != null) {
            CommonDialog2.showDialogWithAddition(this, "", SkinFacade.getSkinString(R.string.message_alt_dictate_unfinish),
                    SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding),
                    new CommonDialog2.ButtonClickListener() {

                        @Override
                        public void onClick(View view) {
                            player.play2();
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls play2 on a live player and drops pending handler work, so a delayed player setup
        // cannot run after the activity is gone.
        if (player != null) {
            player.play2();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
