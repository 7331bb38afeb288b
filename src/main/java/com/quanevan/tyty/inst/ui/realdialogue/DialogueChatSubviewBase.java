/*
 * Runs one scored voice dialogue in which the user and a partner take turns through a scenario's
 * lines: the user's lines are recorded, evaluated and sent as chat voice messages, and the
 * partner's arrive as chat events. Each change rebuilds messageItems from the deduplicated
 * conversation so list positions line up with scenario lines and currentIndex + 1 names the line
 * due next; the bottom bar, recorder, timers and progress all read that index. An expiring turn
 * countdown logs the user out over the socket. After the last line, a Complete request and the
 * score upload run, then the crown screen opens.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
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
import com.aliyun.vod.common.utils.ToastUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.DemoHXSDKHelper;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.chat.ChatActionListener;
import com.quanevan.chat.ChatConversation;
import com.quanevan.chat.ChatRoomSession;
import com.quanevan.chat.GroupSession;
import com.quanevan.chat.ImageLoader2;
import com.quanevan.chat.NoDefaultPaddingTextView;
import com.quanevan.chat.SingleChatSession;
import com.quanevan.common.UI.FrameAnimHandler;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.ai.model.DialogueVoiceResponse;
import com.quanevan.service.ai.model.ProductionArgu;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.ai.model.VoiceArgu;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;
import com.quanevan.tyty.common.tools.DrawableLoader;
import com.quanevan.tyty.common.tools.share.AiDialogueShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareInfo;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.activitystarter.CrownParament;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.quanevan.tyty.inst.ui.realdialogue.stats.ProductionUploader;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.ChatMessageItem;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.SentenceContent;
import com.quanevan.tyty.inst.ui.realdialogue.model.chat.VoiceEvaluator;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.LogoutArgu;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.SimpleRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;
import com.quanevan.tyty.inst.ui.realdialogue.view.DialogueMatchActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * Acts as the subview and as the listener for its own clicks, the chat SDK events and the list
 * adapter's callbacks, so all dialogue state lives in the fields below and is changed from those
 * callbacks; list rebuilds triggered by chat events go through runOnUiThread2.
 */
public class DialogueChatSubviewBase extends LayoutSubview implements
        View.OnClickListener, EMEventListener, ChatActionListener, DialogueActionListener {

    /**
     * Set to 10 000 ms in the constructor; used to create tenTimer and to restart the turn at ten
     * seconds when the user starts recording close to the end of a turn.
     */
    private final long TEN_TIME_MILLS_FUTURE;
    /**
     * Set to 20 000 ms in the constructor; getAudioDurationMillis returns it as the floor and as
     * the fallback when the audio cannot be read, so a turn timer built from a line's audio never
     * runs shorter than 20 seconds.
     */
    private final long SIXTY_TIME_MILLS_FUTURE;

    private RelativeLayout rootLayout;
    private RelativeLayout topBar;
    private View mainView;
    private RecyclerView chatList;
    private View voiceButton;
    private CountDownTimer sixtyTimer;
    private CountDownTimer tenTimer;
    private ImageView iv_voice;
    private TextView tvEnglish;
    private TextView tvChinese;
    private AudioPlayView audioPlayView;

    private FrameAnimHandler micAnimHandler;
    private LottieAnimationView loadingAnimView;
    private TextView clickNotification;

    /**
     * One entry per recorded line, added in sendVoiceMessage; uploadProduction averages and
     * uploads the whole list when the dialogue ends.
     */
    List<SentenceContent> sentenceContents = new ArrayList<>();
    private VoiceEvaluator voiceEvaluator;

    private NoDefaultPaddingTextView tvTimer;
    private ViewGroup bottomBar;

    private CommonDialog2 quitDialog;

    private PowerManager.WakeLock wakeLock;

    private ImageView shareButton;
    private CrownParament crownParament;
    private final int MESSAGE_TYPE_RECV_TXT;
    private final int MESSAGE_TYPE_SEND_TXT;
    /**
     * Flipped on every listen tap so the reference audio alternates; it starts true, so the first
     * tap asks for the slow recording.
     */
    private boolean playSlow = true;
    private SmoothScrollLayoutManager layoutManager;
    /**
     * Milliseconds left on whichever timer ticked last. Zero means no timer is counting, because
     * stopTimers and createSixtyTimer reset it. The mic click reads it to decide whether to
     * restart the turn at ten seconds.
     */
    private long remainingMillis = 0;
    private int lastVisiblePosition = -1;
    private int firstVisiblePosition = -1;
    /**
     * Set once the dialogue has ended and an audio action arrives; uploadProduction uses it to
     * tell whether the partner's final audio is already done.
     */
    private boolean lastAudioPlayed;
    /**
     * Average of the per-line scores, computed in uploadProduction; showCrown refuses values
     * outside 0..100.
     */
    private int averageScore;
    private DialogueProductionResponse productionResponse;
    /**
     * Who delivered the final line: SEND when the user ended it through advanceScene, RECEIVE when
     * a partner message completed the scenario. It decides whether the crown waits for audio
     * playback.
     */
    private MessageType endType;
    /**
     * Guards showCrown, which can be reached from the upload callback and from both playback
     * callbacks, so the crown opens at most once.
     */
    private boolean crownShown = false;
    /**
     * Mirrors setRecording; onPageChanged and onFinished use it to stop list playback while the
     * microphone is active.
     */
    private boolean recording = false;
    private boolean socketDisconnected;
    /**
     * Together with retryIntervalMillis this caps the wait for a reconnected socket at 5000 / 1000
     * = 5 retries before Complete is sent anyway.
     */
    private int maxWaitMillis = 5000;
    private int retryIntervalMillis = 1000;
    /**
     * Counts retries made by completeWhenConnected; it is never reset in this class.
     */
    private int retryCount;
    private ImageView pressImage;
    private AutoLinearLayout pressLayout;
    private TextView pressText;
    private ImageView pressAnimView;
    private DrawableLoader.FrameAnimator encourageAnimator;

    List<ProductionArgu.Contents> contentsList = new ArrayList<>();
    /**
     * 场景
     */
    private SScenario scenario;

    /**
     * 当前聊天记录当前角色
     */
    private String currentRole;

    /**
     * 接收方角色头像
     */
    private String dialoguePhotoUrl;
    private String sessionId;

    /**
     * 会话类型
     */
    private int chatType;

    private ImageLoader2 imageLoader;
    private ChatConversation conversation;

    private EMConversation emConversation;
    /**
     * Set when the user leaves through logout or starts a new match from the crown screen; exposed
     * through isQuitting.
     */
    public boolean quitting;
    LottieAnimationView scoreAnimView;
    private boolean recordReady = true;
    /**
     * Number of scene-switch lines consumed so far while rebuilding the list; scenario line
     * sceneCount + i pairs with message i, and updateProgress subtracts it to count spoken lines
     * only.
     */
    int sceneCount = 0;

    /**
     * Shared with the adapter; every rebuild clears and refills this same list, so the adapter
     * sees changes after notifyDataSetChanged.
     */
    private List<ChatMessageItem> messageItems = new ArrayList<>();

    private NewMessageAdapter adapter;

    /**
     * Item type for scene-switch and closing description rows; onPageChanged scrolls one further
     * when the next item has this type.
     */
    private static final int MESSAGE_TYPE_ACTION = 15;
    /**
     * Item type for the partner's waiting row; at most one is kept at the end of the list, and
     * updateProgress does not count it.
     */
    private static final int MESSAGE_TYPE_WAITING = 16;

    /**
     * Index of the last list item that maps to a scenario line; -1 before anything is loaded, so
     * currentIndex + 1 is the line due next.
     */
    int currentIndex = -1;

    /**
     * SixtyTimer is the per-line turn timer sized from the line's audio; TenTimer is a fixed
     * ten-second timer used when recording starts close to the end of a turn.
     */
    public enum TimerType {
        SixtyTimer,
        TenTimer,
    }

    ;
    /**
     * Direction of a list rebuild or of the final line: SEND for the user's own recording, RECEIVE
     * for a partner message.
     */
    public enum MessageType {
        SEND,
        RECEIVE,
    }

    ;

    /**
     * Only stores arguments and picks the session type; views, timers and the voice evaluator are
     * set up later in initViews.
     */
    public DialogueChatSubviewBase(int type, String chatId, BaseActivity baseActivity,
                                   ImageLoader2 loader, SScenario scenario,
                                   String currentRole, String dialoguePhotoUrl, String sessionId) {

        super(baseActivity, R.layout.subview_mob_chat);

        TEN_TIME_MILLS_FUTURE = 10 * 1000;
        SIXTY_TIME_MILLS_FUTURE = 20 * 1000;
        MESSAGE_TYPE_RECV_TXT = 0;
        MESSAGE_TYPE_SEND_TXT = 1;

        this.scenario = scenario;
        this.currentRole = currentRole;
        this.dialoguePhotoUrl = dialoguePhotoUrl;
        this.sessionId = sessionId;

        chatType = type;
        imageLoader = loader;

        // Type 2 builds a GroupSession, 3 a ChatRoomSession and any other value a
        // SingleChatSession; chatType 3 also skips history and dialogue start in initPlayer and
        // leaves the chat room in back.
        switch (type) {
            case 2:
                conversation = new GroupSession(chatId);
                break;
            case 3:
                conversation = new ChatRoomSession(chatId);
                break;
            default:
                conversation = new SingleChatSession(chatId);
                break;

        }

        // The raw SDK conversation for the same receiver is kept for reading all stored messages
        // and deleting duplicates, while conversation is used to create and add new messages.
        this.emConversation = EMChatManager.getInstance().getConversation(conversation.getReceiver());
    }

    @Override
    protected void initViews() {

        rootLayout = (RelativeLayout) (mainView = contentView).findViewById(R.id.root_layout);
        tvTimer = (NoDefaultPaddingTextView) mainView.findViewById(R.id.tv_timer);

        chatList = (RecyclerView) mainView.findViewById(R.id.recy_chat_list);

        ImageView micImage = (ImageView) mainView.findViewById(R.id.mic_image);

        bottomBar = (ViewGroup) mainView.findViewById(R.id.bar_bottom);
        topBar = (RelativeLayout) (mainView.findViewById(R.id.top_bar));
        // Assigned before initPlayer runs, because starting the dialogue ends in updateProgress,
        // which writes to this bar.
        progressBar = (ProgressBar) findChildView(R.id.bottom_progress);

        // The press button, both bars and the evaluator are all set up before initPlayer, since
        // startDialogue immediately reads the bottom bar texts and toggles the press layout.
        initPressButton();

        initBottomBar(LayoutInflater.from(getActivity()).inflate(
                getBottomBarLayoutId(), bottomBar, true));
        initTopBar(LayoutInflater.from(getActivity()).inflate(
                getTopBarLayoutId(), topBar, true));

        this.micAnimHandler = new FrameAnimHandler(micImage, getAppResources());
        voiceEvaluator = new VoiceEvaluator(getActivity(), conversation.getReceiver(), micAnimHandler);
        // Only creates tenTimer with 10 s; nothing counts down until startReceiveTimer starts it.
        startTimer(TimerType.TenTimer, TEN_TIME_MILLS_FUTURE);
        // Must stay last: it loads history, builds the list and starts the dialogue, which uses
        // every view found above.
        initPlayer();
    }

    private void initPressButton() {
        pressLayout = (AutoLinearLayout) findChildView(R.id.ll_press);
        pressImage = (ImageView) findChildView(R.id.iv_press);
        pressText = (TextView) findChildView(R.id.tv_press);
        pressText.setTextColor(getActivity().getResources().getColor(R.color.white));
        pressText.setText(SkinFacade.getSkinString(R.string.description_dialogue_press));

        pressAnimView = (ImageView) findChildView(R.id.lottie_press);
        // Plays the 26 encourage frames into pressAnimView; when the animation completes the
        // overlay is hidden again, and a press restarts it only if it is not already scheduled.
        encourageAnimator = DrawableLoader.getInstance(getActivity(), 0, 14).createAnimator(pressAnimView, buildEncourageFrames());
        encourageAnimator.setMaxLoops(0);
        encourageAnimator.setCompleteListener(new DrawableLoader.AnimationEndListener() {
            @Override
            public void onComplete() {
                pressAnimView.setVisibility(View.GONE);
            }
        });
        setClickListener(R.id.iv_press);
    }

    /**
     * Builds asset paths with two-digit frame numbers: i = 7 gives aitalk_encourage_img_07.png and
     * i = 12 gives aitalk_encourage_img_12.png, covering 00 through 25.
     */
    private String[] buildEncourageFrames() {
        String[] frames = new String[26];
        for (int i = 0; i <= 25; i++) {
            if (i < 10) {
                frames[i] = "frame/ai/res/aitalk_encourage_img_0" + i + ".png";
            } else {
                frames[i] = "frame/ai/res/aitalk_encourage_img_" + i + ".png";
            }
        }
        return frames;
    }

    /**
     * Takes an initial reading, then refreshes the first and last visible positions whenever the
     * scroll state changes; onScrolled itself does not update them.
     */
    private void setupScrollListener() {
        updateVisiblePositions();

        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateVisiblePositions();

            }
        });

    }

    /**
     * Does nothing until setupRecycler has created layoutManager, so both positions stay -1 until
     * then.
     */
    private void updateVisiblePositions() {
        if (layoutManager != null) {
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        }
    }

    /**
     * Only creates the timer object; starting it is left to startReceiveTimer, which stops both
     * timers first so a single one counts down.
     */
    private void startTimer(TimerType type, long millisFuture) {
        switch (type) {
            case SixtyTimer:
                createSixtyTimer(millisFuture);
                break;
            case TenTimer:
                createTenTimer(millisFuture);
                break;
            default:
                break;
        }
    }

    /**
     * Each tick stores the remaining time and shows whole seconds, so 9 400 ms displays 9. On
     * finish, action 70 is sent through the app HTTP client and the user is logged out with the
     * timeout status, which reports the line that was due.
     */
    private void createTenTimer(long millisFuture) {
        tenTimer = new CountDownTimer(millisFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                tvTimer.setText(String.valueOf((int) millisUntilFinished / 1000));
                tvTimer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                stopTimers();
                AppGlobals.runtimeConfig.httpClient.send(70, null);
                logout(LogoutArgu.eLogStatus.logout_of_timeout);
            }
        };
    }

    /**
     * The previous sixty timer is cancelled before being replaced, so the old instance cannot fire
     * a timeout after a new turn has started.
     */
    private void createSixtyTimer(long millisFuture) {
        if (sixtyTimer != null) {
            sixtyTimer.cancel();
            remainingMillis = 0;
        }
        sixtyTimer = new CountDownTimer(millisFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                remainingMillis = millisUntilFinished;
                tvTimer.setText(String.valueOf((int) millisUntilFinished / 1000));
                tvTimer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {

                stopTimers();

                AppGlobals.runtimeConfig.httpClient.send(70, null);
                logout(LogoutArgu.eLogStatus.logout_of_timeout);
            }


        };
    }


    private int getTopBarLayoutId() {
        return R.layout.bar_top_immortalchat;
    }

    private int getBottomBarLayoutId() {
        return R.layout.bar_bottom_immortalchat;
    }

    /**
     * The share button is wired here but shareResult does nothing until showCrown has built
     * crownParament.
     */
    private void initTopBar(View topView) {
        topBar.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) topView.findViewById(R.id.iv_back);
        TextView title = (TextView) topView.findViewById(R.id.tv_title);
        shareButton = (ImageView) topView.findViewById(R.id.iv_share_btn);

        SkinFacade.setImageViewSrc(shareButton, R.drawable.btn_talk_share);

        setClickListener(R.id.iv_share_btn);
        setClickListener(R.id.iv_back);
        SkinFacade.setTextViewColor(title, R.color.ls_color_ligth_bule);
        SkinFacade.setViewBackground(topBar, R.drawable.img_top_shelter);
        SkinFacade.setImageViewSrc(back, R.drawable.btn_talk_back);

        title.setText(scenario.getTitle());
    }

    /**
     * The loading animation doubles as the stop button: while recording it replaces the mic
     * button, and its click ends the recording in onClick.
     */
    private void initBottomBar(View view) {
        voiceButton = view.findViewById(R.id.btn_set_mode_voice);
        loadingAnimView = (LottieAnimationView) view.findViewById(R.id.lottie_loading);
        clickNotification = (TextView) view.findViewById(R.id.click_notification);
        loadingAnimView.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimView.setAnimation("talking_ani_scoring.json");
        View bottomLayout1 = view.findViewById(R.id.ll_bottom_container1);
        View bottomLayout2 = view.findViewById(R.id.ll_bottom_container2);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
        tvEnglish = (TextView) view.findViewById(R.id.tv_english_lines);
        tvChinese = (TextView) view.findViewById(R.id.tv_chinese_lines);
        SkinFacade.setImageViewSrc(iv_voice, R.drawable.btn_talk_listen);
        SkinFacade.setViewBackground(rootLayout, R.color.ls_color_ai_bule);
        SkinFacade.setViewBackground(bottomLayout1, R.drawable.img_talk_ramp);
        SkinFacade.setViewBackground(bottomLayout2, R.drawable.img_talk_net);
        SkinFacade.setViewBackground(voiceButton, R.drawable.btn_talk_microphone);
        setClickListener(R.id.btn_set_mode_voice);
        setClickListener(R.id.iv_voice);
        setClickListener(R.id.lottie_loading);
    }

    /**
     * The screen-dim wake lock is created here but only acquired when recording starts; it is
     * released when recording stops, fails to start or the subview pauses. For chatType 3 nothing
     * else is set up.
     */
    private void initPlayer() {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        if (chatType != 3) {

            // Order matters: the adapter must exist before startDialogue, because reloadMessages
            // returns early while adapter is null.
            conversation.loadHistory(20);
            setupRecycler();

            startDialogue();

            setupScrollListener();
        }
    }

    private void startDialogue() {
        if (!isCreated()) {
            return;
        }

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});

        // Loads the stored conversation and requests a list rebuild; the checks below look only at
        // the first two scenario lines, not at that history.
        resumeChat();
        // 如果第一条是场景切换则根据第二条是否为自己的决定是否加载对方等待项
        int size = scenario.getContents().size();
        if (scenario.getContents().get(0).getSceneSwitching() && size > 1) {
            if (!scenario.getContents().get(1).getRole().equalsIgnoreCase(currentRole)) {
                if (size > 2) {
                    messageItems.add(new ChatMessageItem(null, null, MESSAGE_TYPE_WAITING, dialoguePhotoUrl, scenario.getOtherNickName()));
                    setEncourageVisible(true);
                }
            }
        } else {
            // 如果第一条不是自己的，则加载对方等待项
            if (!scenario.getContents().get(0).getRole().equalsIgnoreCase(currentRole)) {
                if (size > 1) {
                    messageItems.add(new ChatMessageItem(null, null, MESSAGE_TYPE_WAITING, dialoguePhotoUrl, scenario.getOtherNickName()));
                    setEncourageVisible(true);
                }
            }
        }
        updateBottomBar(true, null);
    }

    /**
     * Number of adapter header views, 0 or 1; adapter positions run this much ahead of
     * messageItems indexes, so setSelection adds it and showGreatAnimation subtracts it.
     */
    private int headerCount = 0;

    /**
     * A description header is added only when the normalized scenario description is not empty,
     * and headerCount records it for position mapping.
     */
    protected void setupRecycler() {
        layoutManager = new SmoothScrollLayoutManager(getActivity());
        chatList.setLayoutManager(layoutManager);
        chatList.addItemDecoration(new CommonItemDivider(0, AutoUtils.getPercentHeightSize(30)));
        adapter = new NewMessageAdapter(scenario, messageItems, this, this);
        if (!TextUtil.isEmpty(TextUtil.normalize(scenario.getDesc()))) {

            adapter.addHeaderView(createDescriptionView());
            headerCount++;
        }
        chatList.setAdapter(adapter);
    }

    /**
     * Shows the loading dialog as soon as the callback is built, which is when stop is pressed;
     * both outcomes dismiss it, reset the recording UI and make the stop button clickable again.
     */
    private VoiceEvaluator.RecordListener createRecordCallback() {
        getAppResources().getString(R.string.Recording_without_permission);
        getAppResources().getString(R.string.The_recording_time_is_too_short);
        getActivity().showLoadingImmediately();
        return new VoiceEvaluator.RecordListener() {
            @Override
            public void onRecordSaved(EvaluateResult evaluateResult, int recodeTime, String voicePath) {

                // The score is reported before sendVoiceMessage rebuilds the list, so both still
                // read the same line at currentIndex + 1.
                setRecording(false);
                uploadVoiceScore(evaluateResult.isFinished(), evaluateResult.getScoreLevel());
                // Length in whole seconds, with integer division done before the 0.5 is added: 3
                // 700 ms gives 3 + 0.5 = 3.5, cast to 3.
                sendVoiceMessage(voicePath, Integer.toString((int) (recodeTime / 1000 + 0.5D)), evaluateResult.getScoreLevel());
                getActivity().dismissLoading();
                loadingAnimView.setClickable(true);

            }

            @Override
            public void onRecordError(EvaluateResult evaluateResult, int errorCode) {

                // A failed recording gives the user a fresh turn timer for the same line, sized
                // from its slow audio.
                startReceiveTimer(MessageType.RECEIVE, TimerType.SixtyTimer, getAudioDurationMillis(scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow()));
                setRecording(false);
                uploadVoiceScore(evaluateResult.isFinished(), evaluateResult.getScoreLevel());
                getActivity().dismissLoading();
                loadingAnimView.setClickable(true);
                // Codes -1, -2 and -3 show the skin string message_tst_score_to_low and -5 shows
                // message_tst_current_network_not_steady; other codes show nothing.
                switch (errorCode) {
                    case -1:
                    case -2:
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_set_mode_voice) {

            if (activity == null) {
                return;
            }

            // Recording needs external storage, so without it the click ends with a short toast
            // and nothing else changes.
            if (!CommonUtils.isExitsSdcard()) {
                Toast.makeText(activity, getAppResources().getString(R.string.Send_voice_need_sdcard_support), Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                // The record permission is requested on every click; everything that starts
                // recording runs in the result callback and only when permission is granted.
                PermissionHelper.instance.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean hasPermission) {
                                if (hasPermission) {
                                    // Restarts the turn at ten seconds when less than that is
                                    // left. Example: 6 000 ms remaining restarts a 10 s countdown;
                                    // 15 000 ms keeps the current timer; 0 means no timer is
                                    // running and nothing is restarted.
                                    if (remainingMillis < 10000 && remainingMillis > 0) {
                                        // 录音按钮被点击，若timer<10000，则可重启Timer
                                        // 10秒
                                        startReceiveTimer(MessageType.RECEIVE, TimerType.TenTimer, TEN_TIME_MILLS_FUTURE);
                                    }
                                    //如果有播放的音频暂停播放
                                    if (audioPlayView != null && audioPlayView.isPlaying()) {
                                        audioPlayView.stop();
                                    }
                                    // Held for the whole recording; released by the stop click, by
                                    // a failed start and in onPause.
                                    wakeLock.acquire();
                                    DialoguePlayClickListener.finishCurrent(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
                                    adapter.stopVoice();
                                    setRecording(true);
                                    // The evaluator is given the text of scenario line
                                    // currentIndex + 1, which is the line the user is expected to
                                    // say.
                                    voiceEvaluator.startRecording(scenario.getContents().get(currentIndex + 1).getLanguage());
                                }
                            }
                        }
                );

            } catch (Exception e) {
                // Undoes whatever a partial start may have done: pressed state, wake lock,
                // evaluator and the recording UI, then tells the user with a toast.
                e.printStackTrace();
                view.setPressed(false);
                if (wakeLock.isHeld())
                    wakeLock.release();
                if (voiceEvaluator != null)
                    voiceEvaluator.cancel();
                recordReady = true;
                setRecording(false);
                Toast.makeText(activity, getString2(R.string.recoding_fail),
                        Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (id == R.id.lottie_loading) {
            if (activity == null) {
                return;
            }

            // Timers stop before evaluation so a timeout cannot log the user out while the result
            // is pending; the stop button stays disabled until the record callback or the failure
            // path below re-enables it.
            stopTimers();

            view.setClickable(false);

            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

            String failMessage = getAppResources().getString(
                    R.string.send_failure_please);
            try {
                voiceEvaluator.stopRecording(createRecordCallback());
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().dismissLoading();
                setRecording(false);
                view.setClickable(true);
                Toast.makeText(activity, failMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.iv_voice) {
            // The reference audio for the next line alternates between slow and normal on each
            // tap, falling back to the other URL when the chosen one is empty. Example: playSlow
            // true with no slow URL plays the normal audio, and the next tap asks for normal
            // again.
            String langVoice = scenario.getContents().get(currentIndex + 1).getLanguageAudio();
            String langSlow = scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow();
            String mp3 = playSlow ? langSlow : langVoice;
            if (playSlow) {
                if (TextUtils.isEmpty(langSlow)) {
                    mp3 = langVoice;
                }
            } else {
                if (TextUtils.isEmpty(langVoice)) {
                    mp3 = langSlow;
                }
            }
            playSlow = !playSlow;
            // Any other playback, from this button or from the list, is stopped first so only one
            // audio plays at a time.
            if (audioPlayView != null && audioPlayView.isPlaying()) {
                audioPlayView.stop();
            }
            DialoguePlayClickListener.finishCurrent(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
            adapter.stopVoice();

            // Downloads the file or reuses the cached copy; the player is created on the first
            // success and afterwards only reloaded with the new path before restarting.
            downloadAudio(mp3, new PairResultListener<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String localPath) {
                    if (success) {
                        if (audioPlayView == null) {
                            audioPlayView = new AudioPlayView(iv_voice, null, localPath, R.drawable.btn_talk_listen,
                                    R.drawable.animate_audio_playing_dialogue, true);
                        } else {
                            audioPlayView.load(localPath);
                        }
                        audioPlayView.restart();
                    } else {
                        ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_loading_audio_fail));
                    }
                }
            });

        } else if (view.getId() == R.id.iv_back) {
            confirmQuit();
        } else if (view.getId() == R.id.iv_share_btn) {
            shareResult();
        } else if (view.getId() == R.id.iv_press) {
            // The press image shrinks to 10 % in 100 ms and then grows back in 100 ms; the frame
            // animation starts only when not already scheduled, so repeated taps do not restart
            // it.
            pressAnimView.setVisibility(View.VISIBLE);
            pressImage.animate().scaleX(0.1f).scaleY(0.1f).setDuration(100).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // 缩小完成后再进行增大动画
                    pressImage.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                }
            });

            if (!encourageAnimator.isScheduled()) {
                encourageAnimator.start();
            }
        }
    }

    /**
     * Before the dialogue ends the user must confirm, and confirming calls logout(null); once it
     * has ended the activity just finishes without a Stop request.
     */
    private void confirmQuit() {
        if (!dialogueEnded) {
            quitDialog = new CommonDialog2(getActivity());
            quitDialog.setTitleText(SkinFacade.getSkinString(R.string.button_real_dialogue));
            quitDialog.setTitleBgRes(R.drawable.ls_dialog_title_bg);
            quitDialog.setMessageRes(R.string.message_dig_dialogue_quit);
            quitDialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
            quitDialog.addButtonStyled(SkinFacade.getSkinString(R.string.button_t_chu), R.drawable.bg_button_common, new CommonDialog2.ButtonClickListener() {

                @Override
                public void onClick(View positiveButtonView) {
                    logout(null);
                }
            });

            quitDialog.show();
        } else {
            finishActivity();
        }
    }

    private void logout(LogoutArgu.eLogStatus eLogStatus) {
        quitting = true;
        LogoutArgu logoutArgu = new LogoutArgu();

        if (eLogStatus == LogoutArgu.eLogStatus.logout_of_timeout) {
            logoutArgu.setStatus(eLogStatus);
            logoutArgu.setIndex(currentIndex + 1);
        } else {
            int totalIndex = scenario.getContents().size();
            if (currentIndex + 1 < totalIndex) {
                if (scenario.getContents().get(currentIndex + 1).getRole().equalsIgnoreCase(currentRole)) {
                    logoutArgu.setStatus(LogoutArgu.eLogStatus.logout_of_talk);
                    logoutArgu.setIndex(currentIndex + 1);
                } else {
                    logoutArgu.setStatus((LogoutArgu.eLogStatus.logout_of_wait));
                    logoutArgu.setIndex(currentIndex + 1);
                }
            } else {
                logoutArgu = null;
            }
        }

        // Only a quit chosen by the user, signalled by a null status, posts a star score of -1.
        if (eLogStatus == null) {
            setChatStar(-1);
        }

        // The socket is shut down whether the Stop request succeeds or fails; the activity
        // finishes right away without waiting for either outcome.
        NettyClient.getInstance().send(SimpleRequest.createRequest(eSocketType.Stop, sessionId, logoutArgu), new NettyClient.ClientCallback() {
            @Override
            public void onSuccess(NettyClient instance) {
                NettyClient.getInstance().shutdown();
            }

            @Override
            public void onFailure(SocketClientException e) {
                NettyClient.getInstance().shutdown();
            }
        });
        finishActivity();
    }

    /**
     * Posts the score for this session; when ErrorToaster accepts the result, the STAR_CHANGED
     * action is sent through the app HTTP client.
     */
    public void setChatStar(int score) {

        SStarArgu starArgu = SStarArgu.createDialogue(sessionId, eContentType.ChatConnect, score);
        Services.socialPostService.postStar(starArgu, new ResponseCallback<SetStarResponse>() {
            @Override
            public void onFinish(SetStarResponse r, Exception e) {

                if (ErrorToaster.handleResult(getActivity(), r, e, "")) {
                    AppGlobals.runtimeConfig.httpClient.send(ActionTypes.STAR_CHANGED, null);
                }
            }
        });


    }

    /**
     * While recording, the mic button is swapped for the animated stop button and both the listen
     * button and list playback clicks are disabled; false restores all of them.
     */
    private void setRecording(boolean recording) {
        LSLogUtils.d("是否开始录音：" + recording);
        this.recording = recording;
        if (recording) {
            voiceButton.setVisibility(View.GONE);
            loadingAnimView.setVisibility(View.VISIBLE);

            loadingAnimView.playAnimation();

            clickNotification.setVisibility(View.VISIBLE);
            iv_voice.setEnabled(false);
            DialoguePlayClickListener.setClickEnabled(false);

        } else {
            voiceButton.setVisibility(View.VISIBLE);
            loadingAnimView.setVisibility(View.GONE);

            loadingAnimView.pauseAnimation();

            clickNotification.setVisibility(View.GONE);
            iv_voice.setEnabled(true);
            DialoguePlayClickListener.setClickEnabled(true);
        }
    }

    /**
     * Hands the listener the success flag together with the cached file path, or a null path when
     * no file came back.
     */
    private void downloadAudio(String audioUrl, final PairResultListener<Boolean, String> listener) {

        AppGlobals.loaderManager.downloadIfAbsent(audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
            @Override
            public void onFinish(boolean success, CachedFile file) {
                if (file == null) {
                    listener.onResult(success, null);
                } else {
                    listener.onResult(success, file.path);
                }
            }
        });

    }

    // 接收新消息
    @Override
    public void onEvent(EMNotifierEvent event) {

        // Partner messages for this conversation marked DialogueChat rebuild the list as a
        // RECEIVE, which moves the turn forward; any other new message only raises the SDK
        // notification. Offline and delivery events rebuild without scrolling or turn logic.
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                LSLogUtils.dAli("接收到消息，peer:%s, msgId:%s", message.getFrom(), message.getMsgId());
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    // Group and room messages are matched by their recipient, one-to-one messages
                    // by their sender, before comparing with this conversation's receiver.
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }
                emConversation.getMessage(message.getMsgId());
                if (username.equals(conversation.getReceiver())
                        && message.getBooleanAttribute("DialogueChat", false)) {
                    refreshMessages(MessageType.RECEIVE);
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                } else {
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
                break;
            }
            case EventOfflineMessage: {

                reloadMessages();

                break;
            }
            case EventDeliveryAck: {

                reloadMessages();
                break;

            }
            case EventReadAck:
                EMMessage message = (EMMessage) event.getData();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds with scrolling and the turn logic for the given direction; does nothing while
     * adapter is null, which is before setupRecycler and after release.
     */
    private void refreshMessages(final MessageType type) {
        if (adapter == null) {
            return;
        }

        reloadMessagesAt(true, -1, type, false);
    }

    /**
     * Only RECEIVE requests do anything. A SixtyTimer request builds a new timer with the given
     * length each time; a TenTimer request reuses the existing ten-second timer when there is one.
     * The start is posted to the UI thread, where both timers are stopped first so only the
     * requested one runs.
     */
    private void startReceiveTimer(final MessageType type, final TimerType timerType, long millisFuture) {
        if (type != MessageType.RECEIVE) {
            return;
        }
        long finalMillisFuture = millisFuture;
        if (timerType == TimerType.SixtyTimer) {

            startTimer(timerType, millisFuture);
        } else {
            if (tenTimer == null) {
                startTimer(TimerType.TenTimer, finalMillisFuture);
            }

        }

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                stopTimers();
                switch (timerType) {
                    case SixtyTimer:
                        sixtyTimer.start();
                        break;
                    case TenTimer:
                        tenTimer.start();
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Cancels both timers without discarding them, hides the countdown and zeroes remainingMillis,
     * so the mic click does not see a running turn.
     */
    void stopTimers() {
        remainingMillis = 0;
        if (tvTimer != null) {
            tvTimer.setVisibility(View.GONE);
        }
        if (sixtyTimer != null) {
            sixtyTimer.cancel();
        }
        if (tenTimer != null) {
            tenTimer.cancel();
        }
    }

    /**
     * Rebuild without scrolling or direction: updateBottomBar still runs, but nothing plays and no
     * waiting item or end is triggered.
     */
    private void reloadMessages() {
        if (adapter == null) {
            return;
        }

        reloadMessagesAt(false, -1, null, false);
    }

    /**
     * Rebuild that scrolls to the given adapter position and applies no turn logic.
     */
    private void resendFrom(int position) {
        if (adapter == null) {
            return;
        }

        reloadMessagesAt(true, position, null, false);
    }

    /**
     * Rebuilds messageItems from the filtered chat messages, pairing message i with scenario line
     * sceneCount + i and inserting action items for scene-switch lines. Example: lines [scene, A,
     * B, scene, C] with messages mA and mB give items [action, A, B, action]; sceneCount ends at 2
     * and currentIndex at 3, so the next line is C at index 4.
     */
    private void reloadMessagesAt(final boolean scroll, final int position, final MessageType type, boolean smooth) {

        runOnUiThread2(new Runnable() {
            @Override
            public void run() {

                List<EMMessage> localList = null;
                // The list and the scene counter are rebuilt from scratch on every call; the
                // adapter holds this same list, so it must not be replaced.
                messageItems.clear();
                sceneCount = 0;
                // 需要过滤用户重复点击问题。按DialogueChatID过滤，重复的消息被删除
                localList = filterDialogueMessages(emConversation.getAllMessages());
                for (int i = -1; i < localList.size(); i++) {
                    int size = scenario.getContents().size();
                    // Stops once every scenario line has an item, so surplus messages are ignored.
                    if (messageItems.size() >= size) {
                        break;
                    }
                    if (i == -1) {
                        // 如果第一条是场景切换，加到chatlist的第一个项
                        if (scenario.getContents().get(0).getSceneSwitching() && size > 1) {
                            messageItems.add(
                                    new ChatMessageItem(null,
                                            scenario.getContents().get(0), MESSAGE_TYPE_ACTION, null, null));
                            sceneCount++;
                        }
                    } else {
                        String imgUrl;
                        String msgName;
                        // 判断角色，显示对应用户头像
                        if (scenario.getContents().get(sceneCount + i).getRole().equalsIgnoreCase(currentRole)) {
                            imgUrl = AppGlobals.userSession.profile.photourl;
                            msgName = AppGlobals.userSession.profile.nickname;
                        } else {
                            imgUrl = dialoguePhotoUrl;
                            msgName = scenario.getOtherNickName();
                        }
                        messageItems.add(new ChatMessageItem(localList.get(i), scenario.getContents()
                                .get(sceneCount + i), imgUrl, msgName));
                        // 判断加完这一条回话后，是否需要场景显示
                        if (sceneCount + i + 1 < scenario.getContents().size()) {
                            SScenario.SContents contents = scenario.getContents().get(sceneCount
                                    + i + 1);
                            if (contents.getSceneSwitching()) {
                                messageItems.add(new ChatMessageItem(null,
                                        scenario.getContents().get(sceneCount
                                                + i + 1), MESSAGE_TYPE_ACTION,
                                        null, null));
                                sceneCount++;
                            }
                        }
                    }
                }

                // Each scenario line yields one item here, so the last position is the last
                // covered line; waiting items are appended only after this point and do not move
                // currentIndex.
                currentIndex = messageItems.size() - 1;
                adapter.notifyDataSetChanged();

                // The turn timer is started here only after a SEND; after a RECEIVE it is started
                // by onAudioAction when the partner's audio finishes or pauses.
                updateBottomBar(false, type);

                if (scroll) {
                    // A send scrolls to the end, a resend scrolls to its position and a receive
                    // does not scroll here.
                    if (position == -1 && type == MessageType.SEND) {
                        chatList.smoothScrollToPosition(messageItems.size());
                    } else if (position != -1) {
                        chatList.smoothScrollToPosition(position);
                    }
                }
                // After a received line: if every line now has an item the dialogue ends as a
                // RECEIVE and the last audio plays; otherwise the audio plays and addWaitingItem
                // checks whether the partner speaks next.
                if (scroll && type == MessageType.RECEIVE && messageItems.size() >= scenario.getContents().size()) {
                    endDialogue(false);
                    playLastAudio();
                } else if (scroll && type == MessageType.RECEIVE) {
                    playLastAudio();
                    // 加入wait节点
                    addWaitingItem();
                }
            }
        });


    }

    /**
     * Inflated against the list's parent without attaching, so it can be handed to the adapter as
     * a header.
     */
    private View createDescriptionView() {
        View descView = LayoutInflater.from(
                getActivity()).inflate(R.layout.row_screnario_desc, (ViewGroup) chatList.getParent(), false);
        TextView desc = (TextView) descView
                .findViewById(R.id.scenario_desc);
        desc.setText(TextUtil.normalize(scenario.getDesc()));
        return descView;
    }

    /**
     * Walks back from currentIndex to the nearest item whose type is 11 and plays its message;
     * nothing plays when none is found. Any current list playback is finished first.
     */
    private void playLastAudio() {
        DialoguePlayClickListener.finishCurrent(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
        int playOrder = currentIndex;
        while (playOrder > -1) {
            if (messageItems.get(playOrder).getItemType() == 11)
                break;
            playOrder--;
        }
        if (playOrder < 0) {
            return;
        }
        adapter.playVoice(messageItems.get(playOrder).getMessage(), playOrder);
    }

    /**
     * Reached after a list item click: while lines remain it may add a waiting item, and once
     * every line has an item it ends the dialogue as a SEND.
     */
    private void advanceScene() {
        if (scenario == null) {
            return;
        }

        if (scenario.getContents() == null) {
            return;
        }
        // 判断是否已经结束，否则判断下一条消息是否为自己，不是的话加入wait节点
        if (messageItems.size() < scenario.getContents().size()) {
            addWaitingItem();
        } else {
            endDialogue(true);
        }
    }

    /**
     * Adds a waiting item only when the next line is the partner's and the last item is not
     * already waiting, so repeated calls do not stack them. Every other case hides the encourage
     * button. Callers reach it only while lines remain, so next stays in range.
     */
    private void addWaitingItem() {
        // 如果下个不是自己，添加wait节点
        int next = currentIndex + 1;
        if (!scenario.getContents().get(next).getRole()
                .equalsIgnoreCase(currentRole)) {
            // 添加wait item
            if (messageItems.get(messageItems.size() - 1).getItemType() != MESSAGE_TYPE_WAITING) {

                messageItems.add(new ChatMessageItem(null, null, MESSAGE_TYPE_WAITING,
                        dialoguePhotoUrl, scenario.getOtherNickName()));

                adapter.notifyDataSetChanged();
                chatList.smoothScrollToPosition(messageItems.size());

                setEncourageVisible(true);
                return;
            }
        }
        setEncourageVisible(false);
    }

    /**
     * Applies the skin background the first time the image has none, then shows or hides the whole
     * press layout.
     */
    private void setEncourageVisible(boolean isShow) {
        if (pressImage.getBackground() == null) {
            SkinFacade.setViewBackground((View) pressImage, R.drawable.aitalk_encourage_btn_img);
        }
        pressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends an action item carrying only the translate text from the skin string
     * description_dhyjs; it sits after currentIndex and so is not counted as a scenario line.
     */
    private void addFinishDescription() {

        SScenario.SContents contents = new SScenario.SContents();
        contents.setTranslate(SkinFacade.getSkinString(R.string.description_dhyjs));
        messageItems.add(new ChatMessageItem(null, contents, MESSAGE_TYPE_ACTION, null, null));
        adapter.notifyDataSetChanged();
        chatList.smoothScrollToPosition(messageItems.size());
    }

    /**
     * Set from outside; completeWhenConnected reads it to delay the Complete request.
     */
    public void setSocketDisconnected(boolean socketDisconnected) {
        this.socketDisconnected = socketDisconnected;
    }

    /**
     * Once true, the back button finishes without confirming and onAudioAction switches to waiting
     * for the crown.
     */
    private boolean dialogueEnded = false;

    /**
     * Remembers who delivered the final line so the crown appears at the right moment: SEND shows
     * it as soon as the upload succeeds, RECEIVE waits for the final audio. Timers stop so no
     * timeout follows the end.
     */
    private void endDialogue(boolean isSend) {

        pressLayout.setVisibility(View.GONE);
        dialogueEnded = true;
        if (isSend) {
            endType = MessageType.SEND;
        } else {
            endType = MessageType.RECEIVE;
        }
        completeWhenConnected();
        uploadProduction();

        stopTimers();
    }

    /**
     * While disconnected, checks again every retryIntervalMillis, up to 5 retries in total; after
     * that, or once connected, it sends Complete regardless. Because retryCount is a field,
     * retries already used count across calls.
     */
    private void completeWhenConnected() {
        if (socketDisconnected && retryCount < maxWaitMillis / retryIntervalMillis) {
            LSLogUtils.d("socket disconnect, wait 5 seconds later");
            AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    completeWhenConnected();
                }
            }, retryIntervalMillis);

        } else {
            sendCompleteRequest();
        }

    }

    /**
     * Queues the Complete request, registers a handler for the Complete response, then drains the
     * queue; the socket is shut down on a send failure, on the response and on a response error.
     */
    private void sendCompleteRequest() {
        SimpleRequest request = new SimpleRequest();
        request.header = new HeaderBase();
        request.header.st = eSocketType.Complete;
        request.header.sessionId = sessionId;

        NettyClient.getInstance().enqueueMessage(request.toBundle(), new NettyClient.ClientCallback() {
            @Override
            public void onSuccess(NettyClient instance) {
            }

            @Override
            public void onFailure(SocketClientException e) {
                NettyClient.getInstance().shutdown();
            }
        }).dispatch(eSocketType.Complete, new com.quanevan.socket.ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onResponse(ResponseBaseBody result) {
                // The socket client is shut down once the Complete request finishes, whatever the outcome.
                NettyClient.getInstance().shutdown();
            }

            @Override
            public void onError(Exception e) {
                NettyClient.getInstance().shutdown();
            }
        }).drainQueue();
    }

    private boolean productionUploaded = false;

    /**
     * Averages the scores of all recorded sentences, then uploads them. On success the crown opens
     * right away when the user ended the dialogue, or when the partner ended it and the final
     * audio has already played with no player left; otherwise onAudioAction or onPlayStatusChanged
     * opens it later.
     */
    private void uploadProduction() {
        averageScore = ProductionUploader.averageScore(sentenceContents);
        ProductionUploader.uploadRecords(sentenceContents, sessionId, new ResponseCallback<DialogueProductionResponse>() {
            @Override
            public void onFinish(DialogueProductionResponse r, Exception e) {

                if (ErrorToaster.handleResult(getActivity(), r, e, "", false,
                        true)) {
                    productionUploaded = true;
                    productionResponse = r;
                    // 如果是主动退出，跳转到评测
                    if (endType == MessageType.SEND) {
                        showCrown();
                    } else {
                        if (!DialoguePlayClickListener.hasCurrentPlayer() && lastAudioPlayed) {
                            showCrown();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports one line's score with scenario, user, session and the index of the line just
     * attempted; the result is only logged, and a failed report does not stop the dialogue.
     */
    private void uploadVoiceScore(boolean finished, int score) {

        VoiceArgu voiceArgu = new VoiceArgu();
        voiceArgu.setAverage(score);
        voiceArgu.setScenarioLevel(scenario.getScenarioLevel());
        voiceArgu.setAiUserId(AppGlobals.userSession.profile.userId);
        voiceArgu.setScenarioId(Long.parseLong(scenario.getId()));
        voiceArgu.setScenarioIndex(scenario.getContents().get(currentIndex + 1).getIndex());
        voiceArgu.setSessionId(sessionId);
        if (finished) {
            voiceArgu.setStatus(1);
        } else {
            voiceArgu.setStatus(1);
        }

        Services.aiService.createVoice(voiceArgu, new ResponseCallback<DialogueVoiceResponse>() {
            @Override
            public void onFinish(DialogueVoiceResponse r, Exception e) {

                Logger2.debugObject((Object) ("上传单条测评语音" + (r != null && r.isSucess())));
            }
        });

    }

    // 显示皇冠和分享
    private void showCrown() {
        // Needs a score within 0..100, an upload response, an activity and no earlier crown;
        // crownShown is set before anything else so later callbacks return early. Example:
        // averageScore 85 with a response opens the crown with score text 85.
        int maxScore = 100;
        if (averageScore < 0 || averageScore > maxScore || productionResponse == null || getActivity() == null || crownShown) {
            return;
        }
        crownShown = true;

        addFinishDescription();
        if (scoreAnimView != null && scoreAnimView.getVisibility() != View.GONE) {
            scoreAnimView.setVisibility(View.GONE);
        }

        shareButton.setVisibility(View.VISIBLE);
        crownParament = new CrownParament(CrownParament.CrownType.aiDialogue, String.valueOf(averageScore));
        crownParament.title = productionResponse.getId();
        crownParament.contentType = productionResponse.getContentType();
        crownParament.needScore = true;
        crownParament.scoreType = eSCoreType.AiDialogue;

        // Result type 1 opens the detail screen for the uploaded production and 2 starts a new
        // match; both finish this activity, and any other value, or no data, leaves it open.
        AppGlobals.sessionHelper.achievementStarter.startCrown(getActivity(), crownParament, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (data == null) {
                    return;
                }
                int i = data.getIntExtra("type", -1);
                switch (i) {
                    case 1:
                        DialogueDetialActivity.start(getActivity(), productionResponse.getId());
                        finishActivity();
                        break;
                    case 2:
                        quitting = true;
                        DialogueMatchActivity.launch(getActivity());
                        finishActivity();
                        break;
                    default:
                        break;
                }

            }
        });

    }

    public boolean isQuitting() {
        return quitting;
    }

    /**
     * Uses the production id stored in crownParament.title; nothing happens before showCrown has
     * run.
     */
    private void shareResult() {
        if (crownParament == null) return;

        Services.shareService.getProductionShare(crownParament.title, new ResponseCallback<DialogueShareInfoResponse>() {
            @Override
            public void onFinish(DialogueShareInfoResponse r, Exception e) {

                if (ErrorToaster.handleResult(activity, r, e, "", false, true)) {
                    ShareHelper.share(activity, new AiDialogueShare(
                            crownParament.title, r.title, r.photourl,
                            crownParament.contentType, r.desc));
                }
            }
        });
    }

    /**
     * Shows the recording bar only when the next line is the user's; the partner's turn or no
     * remaining line hides it. On start, or after a SEND, a turn timer sized from the next line's
     * slow audio begins. The bar shows the next line's text and translation, and progress is
     * recomputed last.
     */
    private void updateBottomBar(boolean startTimer, MessageType type) {
        boolean isShowWait;
        if (currentIndex + 1 < scenario.getContents().size()) {
            if (!scenario.getContents().get(currentIndex + 1).getRole()
                    .equalsIgnoreCase(currentRole)) {
                bottomBar.setVisibility(View.GONE);
                isShowWait = true;
            } else {
                if (startTimer || type == MessageType.SEND) {
                    long millisFuture = getAudioDurationMillis(scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow());

                    // 如果下个是自己，记录收消息时间
                    startReceiveTimer(MessageType.RECEIVE, TimerType.SixtyTimer, millisFuture);
                }

                updateVoiceButton();

                bottomBar.setVisibility(View.VISIBLE);

                tvEnglish.setText(TextUtil.normalize(scenario.getContents().get(currentIndex + 1)
                        .getLanguage()));

                tvChinese.setText(TextUtil.normalize(scenario.getContents()
                        .get(currentIndex + 1).getTranslate()));
                isShowWait = false;
            }

        } else {
            bottomBar.setVisibility(View.GONE);
            isShowWait = false;
        }

        updateProgress(isShowWait);
    }

    /**
     * Opens the URL in a MediaPlayer and blocks in prepare until the duration is known. The turn
     * length is three times the duration with a floor of 20 000 ms: a 5 000 ms clip gives 15 000,
     * raised to 20 000; an 8 000 ms clip gives 24 000. An IOException gives 20 000.
     */
    public long getAudioDurationMillis(String url) {
        long startTime = System.currentTimeMillis();
        MediaPlayer player = new MediaPlayer();
        long duration;
        try {
            player.setDataSource(url);
            player.prepare();
            duration = player.getDuration();
            duration = duration * 3;
        } catch (IOException e) {
            e.printStackTrace();
            return SIXTY_TIME_MILLS_FUTURE;
        } finally {
            // Released in finally so the player is freed on both the success and the error path.
            player.release();
            Logger2.debug("DialogueChatSubviewBase", "getAudioLength: " + (System.currentTimeMillis() - startTime));
        }
        // 时长最少为SIXTY_TIME_MILLS_FUTURE
        if (duration < SIXTY_TIME_MILLS_FUTURE) {
            return SIXTY_TIME_MILLS_FUTURE;
        } else {
            return duration;
        }
    }

    /**
     * Hides the listen button while keeping its space when the next line has neither a normal nor
     * a slow audio URL.
     */
    private void updateVoiceButton() {
        String langVoice = scenario.getContents().get(currentIndex + 1)
                .getLanguageAudio();
        String langSlow = scenario.getContents().get(currentIndex + 1)
                .getLanguageAudioSlow();
        if (TextUtils.isEmpty(langVoice) && TextUtils.isEmpty(langSlow)) {
            iv_voice.setVisibility(View.INVISIBLE);
        } else {
            iv_voice.setVisibility(View.VISIBLE);
        }
    }

    private ProgressBar progressBar;

    /**
     * Progress counts spoken lines only. Example: 6 lines with 1 scene switch give allSize 5; 4
     * items with sceneCount 1 and a trailing waiting item give currentPos 4 - 1 - 1 = 2, so 2 / 5
     * = 0.4 and the bar shows 40.
     */
    private void updateProgress(boolean isShowWait) {

        int allSize = 0;
        for (int i = 0; i < scenario.getContents().size(); i++) {
            if (!scenario.getContents().get(i).getSceneSwitching()) {
                allSize++;
            }
        }
        // 如果最后一个是waitng图标，需要减一
        int currentPos = 0;
        if (messageItems.size() > 0 && messageItems.get(messageItems.size() - 1).getItemType() == MESSAGE_TYPE_WAITING) {
            currentPos = messageItems.size() - sceneCount - 1;
        } else {
            currentPos = messageItems.size() - sceneCount;
        }
        // 需要排除场景
        float ratio = (float) currentPos / allSize;
        // Adding 0.5 before the cast rounds to the nearest percent, so a ratio of 0.666 shows 67.
        progressBar.setProgress((int) (ratio * 100.0F + 0.5D));
    }

    // 按DialogueChatID过滤对话消息，重复的消息从会话中删除
    private List<EMMessage> filterDialogueMessages(List<EMMessage> allMessages) {
        List<EMMessage> ret = new ArrayList<>();

        // Keeps messages in conversation order; messages missing the DialogueChat flag or a
        // DialogueChatID are left out of the result but not deleted.
        HashMap<String, EMMessage> map = new HashMap<>();

        for (EMMessage msg : allMessages) {
            String chatScenarioId = msg.getStringAttribute("DialogueChatID", "");
            boolean isChat = msg.getBooleanAttribute("DialogueChat", false);
            if (!chatScenarioId.isEmpty() && isChat) {
                if (!map.containsKey(chatScenarioId)) {
                    map.put(chatScenarioId, msg);
                    ret.add(msg);
                } else {
                    emConversation.removeMessage(msg.getMsgId());
                }
            }
        }

        return ret;
    }

    /**
     * Returns quietly when the recording file is missing or the list is not set up. Otherwise it
     * records the sentence for the final upload and builds a voice message tagged with
     * DialogueChat, the line's DialogueChatID and ChatScore, the attributes that
     * filterDialogueMessages and showGreatAnimation read back.
     */
    private void sendVoiceMessage(final String voicePath, final String length, final int score) {

        if (!new File(voicePath).exists()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        try {

            int len = Integer.parseInt(length);

            // The line index is read before refreshMessages moves currentIndex past this line.
            sentenceContents.add(new SentenceContent(voicePath, score, scenario.getContents().get(currentIndex + 1).getIndex(), len));

            VoiceMessageBody body = new VoiceMessageBody(new File(voicePath), len);
            EMMessage message = conversation.createMessage(EMMessage.Type.VOICE);
            message.addBody(body);
            message.setAttribute("em_ls_new_voice_format", 1);
            message.setAttribute("DialogueChat", true);
            message.setAttribute("DialogueChatID", scenario.getContents().get(currentIndex + 1).getId());
            message.setAttribute("ChatScore", score);
            conversation.addMessage(message);
            // Rebuilding as a SEND adds the new message, advances currentIndex and may start the
            // next turn timer.
            refreshMessages(MessageType.SEND);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * A list item click both celebrates a high score and moves the turn along through
     * advanceScene.
     */
    @Override
    public void onItemClick(BaseViewHolder view) {
        showGreatAnimation(view);
        advanceScene();
    }

    /**
     * Stops the listen playback and any list playback, then scrolls: to pos + 1 when the next item
     * is an action row so the scene text comes into view, otherwise to pos.
     */
    @Override
    public void onPageChanged(int pos) {
        if (audioPlayView != null && audioPlayView.isPlaying()) {
            audioPlayView.stop();
        }
        DialoguePlayClickListener.finishCurrent(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
        // 当前播放的position后还有message，则滚动到下一个消息
        if (messageItems.size() - 1 > pos) {
            if (messageItems.get(pos + 1).getItemType() == MESSAGE_TYPE_ACTION) {
                setSelection(pos + 1);
            } else {
                setSelection(pos);
            }
        } else {
            // 否则滚动到当前消息
            setSelection(pos);
        }

        // While recording, list playback is also stopped in the adapter so it does not overlap the
        // microphone.
        if (recording) {
            adapter.stopVoice();
        }
    }


    /**
     * After the end, notes that the final audio has played and, for a partner-ended dialogue,
     * opens the crown when the item finishes, but only once the upload has succeeded. Before the
     * end, finishing or pausing an item starts the user's turn timer for the next line.
     */
    @Override
    public void onAudioAction(int pos, ePlayAudioActionType type) {
        Logger2.debugObject((Object) ("自动播放器播完" + pos + "类型" + type));
        if (dialogueEnded) {
            lastAudioPlayed = true;
            if (!productionUploaded) {
                return;
            }
            if (endType == MessageType.RECEIVE) {
                // 如果是ai被动退出，则播放完ai语音后显示皇冠
                if (type == ePlayAudioActionType.onFinishPlayItem) {
                    showCrown();
                }
            }
        } else if (type == ePlayAudioActionType.onFinishPlayItem || type == ePlayAudioActionType.pause) {
            long millisFuture = getAudioDurationMillis(scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow());

            startReceiveTimer(MessageType.RECEIVE, TimerType.SixtyTimer, millisFuture);
        }
    }

    /**
     * Second route to the crown for a partner-ended dialogue: a finished or self-stopped playback
     * opens it, provided the upload has already succeeded.
     */
    @Override
    public void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType type) {
        if (!productionUploaded) {
            return;
        }
        if (endType == MessageType.RECEIVE) {
            // 如果是ai被动退出，则播放完ai语音后显示皇冠
            if (type == DialoguePlayClickListener.PlayStatusType.PlayFinish || type == DialoguePlayClickListener.PlayStatusType.MySelfToPlayStop) {
                showCrown();
            }
        }
    }


    /**
     * Stops the listen playback; list playback is finished only while recording.
     */
    @Override
    public void onFinished() {
        if (audioPlayView != null && audioPlayView.isPlaying()) {
            audioPlayView.stop();
        }
        if (recording) {
            DialoguePlayClickListener.finishCurrent(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
        }
    }

    /**
     * Reads ChatScore from the clicked item's message, shifting the adapter position by
     * headerCount; any failure, such as an item without a message, keeps the default 40. Scores of
     * 80 or more play the great animation in the item's container, which is emptied again after 2
     * 000 ms.
     */
    private void showGreatAnimation(BaseViewHolder holder) {
        int score = 40;
        try {
            score = messageItems.get(holder.getLayoutPosition() - headerCount).getMessage().getIntAttribute("ChatScore", 40);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (score >= 80) {
            final AutoRelativeLayout lottieLayout = (AutoRelativeLayout) holder.getView(R.id.lottieAnimationView);
            final LottieAnimationView animationView = new LottieAnimationView(getActivity());
            animationView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            animationView.setRepeatCount(0);
            animationView.setAnimation("talking_great.json");
            animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    AppGlobals.uiManager.playAnswerSuccess();
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            lottieLayout.addView(animationView);
            animationView.playAnimation();
            AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lottieLayout.removeAllViews();
                }
            }, 2000);

        }

    }

    /**
     * Reloads the stored conversation and rebuilds the list without scrolling or turn logic.
     */
    public void resumeChat() {
        conversation.loadConversation();
        reloadMessages();
    }

    @Override
    public void onStop() {
        if (!isCreated()) return;

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();

    }

    /**
     * Releases the wake lock, stops SDK voice playback and cancels an ongoing recording; evaluator
     * errors are swallowed so pausing cannot fail.
     */
    @Override
    public void onPause() {
        if (!isCreated()) return;

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // stop play voice
        VoicePlayClickListener.stopPlayVoice();
        try {
            if (voiceEvaluator.isRecording()) {
                voiceEvaluator.cancel();
                setRecording(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void sendText(String content) {
    }

    @Override
    public void onItemPlayed(int position) {
    }

    /**
     * Leaves the chat room first for chatType 3, then follows the same quit flow as the back icon.
     */
    public void back(View view) {
        if (chatType == 3) {
            EMChatManager.getInstance().leaveChatRoom(conversation.getReceiver());
        }
        confirmQuit();
    }

    /**
     * Converts a messageItems index into an adapter position by adding the header count.
     */
    @Override
    public void setSelection(int position) {
        chatList.smoothScrollToPosition(position + headerCount);
    }

    @Override
    public void showContextMenu(EMMessage fromEmMessage, int position) {

    }

    /**
     * Resets the message status to CREATE and rebuilds the list scrolled to the given position.
     */
    @Override
    public void reSendMessage(EMMessage message, int position) {
        ToastUtil.showToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_dialogue_resend));
        message.status = EMMessage.Status.CREATE;
        resendFrom(position);
    }

    @Override
    public void setUserNickname(String username, TextView textView) {
        imageLoader.loadTextInto(username, textView);
    }

    @Override
    public void setUserAvatar(String userId, ImageView imageView) {
        imageLoader.loadImageInto(userId, imageView);
    }

    @Override
    public void onClickUserHead(String userId) {
        imageLoader.loadImage(userId);
    }

    public void leaveChat() {
        conversation.clear();
    }

    public Resources getAppResources() {
        return activity.getResources();
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Activity.runOnUiThread runs the task at once when called on the UI thread and posts it
     * otherwise, so list rebuilds can happen synchronously.
     */
    @Override
    public void runOnUiThread2(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public View findChildView(int id) {
        return mainView.findViewById(id);
    }

    @Override
    public void startActivityForResult(Intent i, ActivityResultDispatcher.ResultCallback callback) {
        activity.startActivityForResult(i, callback);
    }


    @Override
    public void startActivity4(Intent i) {
        activity.startActivity(i);
    }

    @Override
    public String getString2(int resId) {
        return activity.getString(resId);
    }

    private void setClickListener(int resId) {
        findChildView(resId).setOnClickListener(this);
    }

    public String getChatId() {
        return conversation.getReceiver();
    }

    /**
     * Cancels and drops both timers, stops playback, unregisters from chat events and dismisses
     * the quit dialog. The adapter is paused and dropped so later refreshMessages, reloadMessages
     * and resendFrom calls return early, and any recording is stopped with a listener that ignores
     * the result.
     */
    @Override
    public void release() {
        super.release();

        if (sixtyTimer != null) {
            sixtyTimer.cancel();
            sixtyTimer = null;
        }

        if (tenTimer != null) {
            tenTimer.cancel();
            tenTimer = null;
        }

        if (audioPlayView != null && audioPlayView.isPlaying()) {
            audioPlayView.stop();
        }
        EMChatManager.getInstance().unregisterEventListener(this);
        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }

        if (adapter != null) {
            adapter.pauseVoice();
            adapter = null;
        }

        if (voiceEvaluator != null) {
            voiceEvaluator.stopRecording(new VoiceEvaluator.RecordListener() {
                @Override
                public void onRecordSaved(EvaluateResult evaluateResult, int recodeTime, String voicePath) {

                }

                @Override
                public void onRecordError(EvaluateResult evaluateResult, int errorCode) {

                }
            });

        }


    }

}
