/*
 * Runs a scenario as a turn-by-turn speaking exercise: lines appear one at a time, the user
 * records the next line, and each scored recording is appended to the chat list. displayedContents
 * is always a prefix of the sorted scenario contents, so currentIndex + 1 indexes the pending line
 * in both lists. initViews builds the bars and the VoiceEvaluator, then initRecorder creates a
 * wake lock, the list and the first scene-switch items. Tapping the mic starts recording and
 * tapping the scoring animation stops it. The RecordListener result calls appendRecording, which
 * adds the line and then reveals any scene switches that follow it.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.chat.NoDefaultPaddingTextView;
import com.quanevan.common.UI.FrameAnimHandler;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadListener;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.VoiceEvaluator;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.VoiceEvaluator.RecordListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ScenarioChatView extends LayoutSubview implements View.OnClickListener {

    private SScenario scenario;
    private TestScenarioAdapter scenarioAdapter;
    private RecyclerView recyclerView;
    private SmoothScrollLayoutManager layoutManager;
    private FrameAnimHandler micButtonHelper;
    private NoDefaultPaddingTextView timerText;
    private ImageView voiceIcon;
    private TextView clickNotification;
    private View voiceModeButton;
    private ViewGroup bottomBar;
    private TextView englishText, chineseText;
    private PowerManager.WakeLock wakeLock;

    private final long maxRecordMs = 60 * 1000;
    private final long shortRecordMs = 30 * 1000;
    /**
     * Toggled on every tap of the voice icon, so taps alternate between slow and normal audio,
     * starting with slow.
     */
    private boolean slowAudioMode = true;
    /**
     * descCount counts the description header (0 or 1). sceneSwitchCount counts the scene-switch
     * items added to the list.
     */
    private int descCount = 0, sceneSwitchCount = 0;
    /**
     * This is the list the adapter shows. It holds the same objects as the scenario contents and
     * only grows.
     */
    private List<SScenario.SContents> displayedContents = new ArrayList<>();
    /**
     * Index of the last displayed item. It is -1 when the first sorted item is a spoken line.
     */
    private int currentIndex;
    /**
     * Role of the first spoken line. Recordings of lines with this role are marked as the user's
     * own.
     */
    private String currentRole;
    private AudioPlayView audioPlayer;
    private LottieAnimationView loadingAnimation;
    private ProgressBar progressBar;
    private VoiceEvaluator chatModel;
    private View mainView;

    public ScenarioChatView(BaseActivity activity, SScenario sScenario) {
        super(activity, R.layout.subview_mob_chat);
        this.scenario = sScenario;
    }

    private RelativeLayout rootLayout;

    @Override
    protected void initViews() {
        mainView = contentView;
        // rootLayout has to be found before setupBottomBar runs, because that method skins it.
        rootLayout = mainView.findViewById(R.id.root_layout);

        timerText = mainView.findViewById(R.id.tv_timer);
        recyclerView = mainView.findViewById(R.id.recy_chat_list);
        ImageView micImage = mainView.findViewById(R.id.mic_image);
        bottomBar = mainView.findViewById(R.id.bar_bottom);
        topBar = mainView.findViewById(R.id.top_bar);
        progressBar = mainView.findViewById(R.id.bottom_progress);

        View bottomBarView = LayoutInflater.from(getActivity()).inflate(getBottomBarLayoutId(), bottomBar, true);
        setupBottomBar(bottomBarView);

        View topBarView = LayoutInflater.from(getActivity()).inflate(getTopBarLayoutId(), topBar, true);
        setupTopBar(topBarView);

        micButtonHelper = new FrameAnimHandler(micImage, getResources());
        chatModel = new VoiceEvaluator(getActivity(), null, micButtonHelper);

        // This must come after both bars are set up. loadInitialContents ends in showNextItem,
        // which writes to englishText, chineseText, voiceIcon and progressBar.
        initRecorder();
    }

    private RelativeLayout topBar;

    private int getTopBarLayoutId() {
        return R.layout.bar_top_immortalchat;
    }

    private int getBottomBarLayoutId() {
        return R.layout.bar_bottom_immortalchat;
    }

    private void setupTopBar(View topBarView) {
        topBar.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) topBarView.findViewById(R.id.iv_back);
        TextView titleText = (TextView) topBarView.findViewById(R.id.tv_title);

        // This is the same view as backButton. Its clicks go to onClick.
        View back = topBarView.findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        SkinFacade.setTextViewColor(titleText, R.color.ls_color_ligth_bule);
        SkinFacade.setViewBackground(topBar, R.drawable.img_top_shelter);
        SkinFacade.setImageViewSrc(backButton, R.drawable.btn_talk_back);

        titleText.setText(scenario.getTitle());
    }

    private void setupBottomBar(View view) {
        voiceModeButton = view.findViewById(R.id.btn_set_mode_voice);
        loadingAnimation = view.findViewById(R.id.lottie_loading);
        clickNotification = view.findViewById(R.id.click_notification);

        // The Lottie animation repeats without end while scoring is shown.
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimation.setAnimation("talking_ani_scoring.json");

        View container1 = view.findViewById(R.id.ll_bottom_container1);
        View container2 = view.findViewById(R.id.ll_bottom_container2);

        voiceIcon = (ImageView) view.findViewById(R.id.iv_voice);
        englishText = (TextView) view.findViewById(R.id.tv_english_lines);
        chineseText = (TextView) view.findViewById(R.id.tv_chinese_lines);

        SkinFacade.setImageViewSrc(voiceIcon, R.drawable.btn_talk_listen);
        SkinFacade.setViewBackground(rootLayout, R.color.ls_color_ai_bule);
        SkinFacade.setViewBackground(container1, R.drawable.img_talk_ramp);
        SkinFacade.setViewBackground(container2, R.drawable.img_talk_net);
        SkinFacade.setViewBackground(voiceModeButton, R.drawable.btn_talk_microphone);

        // These are the views stored above. All three send clicks to onClick, which tells them
        // apart by id.
        View modeButton = view.findViewById(R.id.btn_set_mode_voice);
        modeButton.setOnClickListener(this);

        View voiceBtn = view.findViewById(R.id.iv_voice);
        voiceBtn.setOnClickListener(this);

        View loadingBtn = view.findViewById(R.id.lottie_loading);
        loadingBtn.setOnClickListener(this);
    }

    private void initRecorder() {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The wake lock is acquired when recording starts. It is released when recording stops,
        // fails to start, or the user goes back.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        setupRecycler();

        loadInitialContents();
    }

    protected void setupRecycler() {
        layoutManager = new SmoothScrollLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CommonItemDivider(0, AutoUtils.getPercentHeightSize(30)));

        scenarioAdapter = new TestScenarioAdapter(getActivity(), displayedContents);

        // 有描述时添加描述头部
        if (!TextUtil.isBlank(TextUtil.normalize(scenario.getDesc()))) {
            View descView = createDescView();
            scenarioAdapter.addHeaderView(descView);
            descCount++;
        }

        recyclerView.setAdapter(scenarioAdapter);
    }

    private View createDescView() {
        // The view is inflated against the RecyclerView's parent only for layout params. It is
        // attached later as the adapter header.
        ViewGroup parentGroup = (ViewGroup) recyclerView.getParent();
        View descView = LayoutInflater.from(getActivity()).inflate(R.layout.row_screnario_desc, parentGroup, false);

        TextView title = (TextView) descView.findViewById(R.id.scenario_desc);
        title.setText(TextUtil.normalize(scenario.getDesc()));

        return descView;
    }

    private void loadInitialContents() {
        // Sorting in place makes every later get(currentIndex + 1) follow the sorted order.
        Collections.sort(scenario.getContents());

        // Leading scene switches are shown until the first spoken line, which sets currentRole.
        // For example, [switch, switch, A, B] shows 2 items, sets currentIndex to 1, makes A the
        // current role and leaves index 2 pending.
        for (SScenario.SContents contents : scenario.getContents()) {
            if (!contents.getSceneSwitching()) {
                currentRole = contents.getRole();
                break;
            }

            displayedContents.add(contents);
            sceneSwitchCount++;
        }

        // If every item is a scene switch, all are shown, currentRole stays null and the bottom
        // bar is hidden.
        currentIndex = displayedContents.size() - 1;

        showNextItem();

        scenarioAdapter.notifyDataSetChanged();
    }

    private void showNextItem() {
        // The bottom bar shows the pending line's text while one remains. After the last line it
        // is hidden.
        if (currentIndex + 1 < scenario.getContents().size()) {
            updateVoiceIconVisibility();
            bottomBar.setVisibility(View.VISIBLE);
            englishText.setText(TextUtil.normalize(scenario.getContents().get(currentIndex + 1).getLanguage()));
            chineseText.setText(TextUtil.normalize(scenario.getContents().get(currentIndex + 1).getTranslate()));
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        updateProgress(false);
    }

    private void updateVoiceIconVisibility() {
        String audioUrl = scenario.getContents().get(currentIndex + 1).getLanguageAudio();
        String slowAudioUrl = scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow();

        if (TextUtils.isEmpty(audioUrl) && TextUtils.isEmpty(slowAudioUrl)) {
            // INVISIBLE keeps the icon's space in the layout when the pending line has neither a
            // normal nor a slow audio URL.
            voiceIcon.setVisibility(View.INVISIBLE);
        } else {
            voiceIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateProgress(boolean animate) {
        float displayedCount = displayedContents.size();
        float totalCount = scenario.getContents().size();
        // Displayed items are shown as a rounded percentage: 3 of 8 gives 37.5, which becomes 38.
        // An empty contents list gives 0/0 = NaN, which the int cast turns into 0.
        float progress = (displayedCount / totalCount) * 100;

        progressBar.setProgress((int) (progress + 0.5));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_mode_voice) {
            // 当前Activity不存在，不进行操作，直接返回
            if (activity == null) {
                return;
            }

            // 当前手机没有SD卡弹出Toast提示
            if (!CommonUtils.isExitsSdcard()) {
                Toast.makeText(activity, getResources().getString(R.string.Send_voice_need_sdcard_support), Toast.LENGTH_SHORT).show();
                return;
            }

            // 检查是否有录音的权限
            try {
                // Once permission is granted, reference audio and dialogue playback are stopped
                // before recording starts, so the recorder does not pick them up. The pending
                // line's text is passed to the evaluator for scoring.
                PermissionHelper.instance.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean hasPermission) {
                                if (hasPermission) {
                                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                                        audioPlayer.stop();
                                    }

                                    wakeLock.acquire();
                                    DialoguePlayClickListener.finishCurrent(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);

                                    setRecordingState(true);
                                    chatModel.startRecording(scenario.getContents().get(currentIndex + 1).getLanguage());
                                }
                            }
                        });

            } catch (Exception e) {
                // Only exceptions thrown while requesting permission reach here. The wake lock,
                // recorder and UI are all reset.
                e.printStackTrace();
                v.setPressed(false);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }

                if (chatModel != null) {
                    chatModel.cancel();
                }
                setRecordingState(false);
                String recoding_fail = getString2(R.string.recoding_fail);
                Toast.makeText(activity, recoding_fail, Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (id == R.id.lottie_loading) {
            // 当前Activity不存在，不进行操作，直接返回
            if (activity == null) {
                return;
            }
            // 设置为不能点击
            v.setClickable(false);
            if (wakeLock.isHeld())
                wakeLock.release();

            String recodeFailString = getResources().getString(R.string.send_failure_please);
            try {
                // The result arrives later through the RecordListener, not as a return value.
                chatModel.stopRecording(createRecordCallback());
            } catch (Exception e) {
                e.printStackTrace();
                setRecordingState(false);
                v.setClickable(true);
                Toast.makeText(activity, recodeFailString, Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.iv_voice) {
            String normalAudioUrl = scenario.getContents().get(currentIndex + 1).getLanguageAudio();
            String slowAudioUrl = scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow();
            String url = normalAudioUrl;

            // 选择要播放的音频地址
            if (slowAudioMode ? !TextUtils.isEmpty(slowAudioUrl) : TextUtils.isEmpty(normalAudioUrl)) {
                url = slowAudioUrl;
            }

            // The mode flips on every tap, whichever URL was actually chosen.
            slowAudioMode = !slowAudioMode;

            // 如果有音频在播放，则停止播放
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }

            // 停止播放
            DialoguePlayClickListener.finishCurrent(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);

            // 播放点击后的音频
            downloadAudio(url, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String localPath) {
                    if (success) {
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayView(voiceIcon, null, localPath,
                                    R.drawable.btn_talk_listen,
                                    R.drawable.animate_audio_playing_dialogue, true);
                        } else {
                            audioPlayer.load(localPath);
                        }
                        audioPlayer.restart();
                    } else {
                        ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_loading_audio_fail));
                    }
                }
            });

        } else if (v.getId() == R.id.iv_back) { // 返回按钮
            // Releases the wake lock if a recording left it held.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            getActivity().finish();
        }
    }

    /**
     * While recording, the mic button is swapped for the scoring animation, and the voice icon and
     * list clicks are disabled. The false branch restores all of these.
     */
    private void setRecordingState(boolean recording) {
        LSLogUtils.d("是否开始录音：" + recording);
        if (recording) {
            scenarioAdapter.stopAudio();
            voiceModeButton.setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            clickNotification.setVisibility(View.VISIBLE);

            voiceIcon.setEnabled(false);
            scenarioAdapter.setClickable(false);
        } else {
            voiceModeButton.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.pauseAnimation();
            clickNotification.setVisibility(View.GONE);

            voiceIcon.setEnabled(true);
            scenarioAdapter.setClickable(true);
        }

    }

    private RecordListener createRecordCallback() {
        final String recording_without_permission = getResources().getString(R.string.Recording_without_permission);
        final String The_recording_time_is_too_short = getResources().getString(R.string.The_recording_time_is_too_short);

        return new RecordListener() {
            @Override
            public void onRecordSaved(EvaluateResult result, int duration, String audioFilePath) {
                setRecordingState(false);
                // The duration in milliseconds is rounded to whole seconds: 2600 gives 3.1, which
                // becomes 3, and 2400 gives 2.9, which becomes 2.
                appendRecording(audioFilePath, Integer.toString((int) (duration / 1000.0 + 0.5)), result.getScoreLevel());
                loadingAnimation.setClickable(true);

            }

            @Override
            public void onRecordError(EvaluateResult result, int errorType) {
                setRecordingState(false);
                loadingAnimation.setClickable(true);

                // Codes -1, -2 and -3 all show the low-score toast, and -5 shows the
                // unstable-network toast. Any other code shows nothing.
                switch (errorType) {
                    case -1:
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_score_to_low));
                        break;
                    case -2:
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_score_to_low));
                        break;
                    case -3:
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_score_to_low));
                        break;
                    case -5:
                        showLongToastRes(R.string.message_tst_current_network_not_steady);
                        break;
                }
            }
        };
    }

    private void downloadAudio(String url, PairResultListener<Boolean, String> listener) {
        AppGlobals.loaderManager.downloadIfAbsent(url, eDownloadQuene.priority, null, null, new DownloadListener<CachedFile>() {
            @Override
            public void onFinish(boolean success, CachedFile file) {
                // A null file is passed on as a null path, together with the success flag.
                if (file == null) {
                    listener.onResult(success, null);
                } else {
                    listener.onResult(success, file.path);
                }
            }
        });
    }

    private void appendRecording(String audioPath, String durationStr, int scoreLevel) {
        File audioFile = new File(audioPath);
        // A missing recording file or a missing adapter returns without any change.
        if (!audioFile.exists() || scenarioAdapter == null) {
            return;
        }

        try {
            int duration = Integer.parseInt(durationStr);
            // The pending line object itself is changed and appended, so the scenario contents and
            // displayedContents share the updated entry.
            SScenario.SContents newContent = scenario.getContents().get(currentIndex + 1);

            // 判断是否是自己的角色
            if (newContent.getRole().equals(currentRole)) {
                newContent.setMine(true);
            }

            newContent.setLen(duration);
            newContent.setLanguageAudiolocalPath(audioPath);
            displayedContents.add(newContent);
            currentIndex = displayedContents.size() - 1;

            // 评分不低于80时通知适配器
            if (scoreLevel >= 80.0f) {
                scenarioAdapter.setPlayingPosition(displayedContents.size());
            }

            scenarioAdapter.notifyDataSetChanged();
            showNextItem();

            // Scene switches that follow the recorded line are revealed right away, so the next
            // spoken line is the one that becomes pending.
            revealPendingItems();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses while the item at currentIndex + 1 is a scene switch, adding each one. It stops at a
     * spoken line, which refreshes the bottom bar, or at the end of the contents. It then scrolls
     * to position displayedContents.size().
     */
    public void revealPendingItems() {
        // Past the last item nothing is added, but the scroll below still runs.
        if (currentIndex + 1 < scenario.getContents().size()) {
            SScenario.SContents nextContent = scenario.getContents().get(currentIndex + 1);

            if (nextContent.getSceneSwitching()) {
                displayedContents.add(nextContent);
                sceneSwitchCount++;
                currentIndex = displayedContents.size() - 1;
                scenarioAdapter.notifyDataSetChanged();
                // Each consecutive scene switch adds one level of recursion. The scroll below runs
                // once on every level as the calls return.
                revealPendingItems();
            } else {
                showNextItem();
            }
        }
        recyclerView.smoothScrollToPosition(displayedContents.size());
    }

    /**
     * Resources come from the hosting activity.
     */
    public Resources getResources() {
        return activity.getResources();
    }
}
