/*
 * Implements a chat screen as a layout subview inside a BaseActivity, serving one-to-one chats,
 * group chats and chat rooms. The constructor picks a ChatConversation implementation by chat
 * type. initViews wires the input bar, emoji pager and pull-down history loading, then initData
 * sets the header per type, loads the first 20 messages and builds the MessageAdapter list (for a
 * chat room, only after the join succeeds). Text, voice, image, video, location and file content
 * each becomes an EMMessage that is added to chatData before the list is refreshed. onResume
 * registers for new-message and ack events, which refresh the list on the UI thread, and
 * onPause/onStop stop recording and unregister.
 */
package com.quanevan.chat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.GroupRemoveListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.DemoHXSDKHelper;
import com.easemob.chatui.R;
import com.easemob.chatui.activity.AlertDialog;
import com.easemob.chatui.activity.BaiduMapActivity;
import com.easemob.chatui.activity.ChatRoomDetailsActivity;
import com.easemob.chatui.activity.GroupDetailsActivity;
import com.easemob.chatui.activity.ImageGridActivity;
import com.easemob.chatui.activity.VideoCallActivity;
import com.easemob.chatui.activity.VoiceCallActivity;
import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.adapter.MessageAdapter;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.domain.RobotUser;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.utils.UserUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;
import com.easemob.chatui.widget.PasteEditText.OnPasteEditListener;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.quanevan.AppFlags;
import com.quanevan.common.UI.FrameAnimHandler;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 聊天页面
 *
 */
public class ChatView extends LayoutSubview implements OnClickListener, EMEventListener, OnPasteEditListener, ChatActionListener {
    /**
     * Set in initData when the one-to-one receiver appears in the robot map; every outgoing
     * message then carries the em_robot_message attribute.
     */
    private boolean robotChat;
    /**
     * Chat kind chosen by the caller: 2 builds a group session, 3 a chat room session, and any
     * other value a single-chat session; initData gives the one-to-one header only to 1.
     */
    private int chatType;
    private View recordingContainer;
    private TextView recordingHint;
    private ListView messageList;
    private PasteEditText inputEditText;
    private View moreContainer;
    private LinearLayout buttonContainer;
    private LinearLayout faceContainer;
    private View keyboardModeButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View voiceModeButton;
    private RelativeLayout inputLayout;
    private View pressToSpeakButton;
    private View sendButton;
    private ViewPager facePager;
    private Button moreButton;
    private ImageView emoticonNormalIcon;
    private ImageView emoticonCheckedIcon;
    private ImageView locationButton;
    private ImageView voiceCallButton;
    private ImageView videoCallButton;
    private View rootView;
    private ClipboardManager clipboardManager;
    private InputMethodManager inputMethodManager;
    private List<String> emojiNames;
    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;
    /**
     * Guards the pull-to-load handler, which loads only while this is false; the handler resets it
     * to false after each load.
     */
    private boolean loadingMore;
    /**
     * Cleared as soon as a history page comes back shorter than 20 messages, after which pulling
     * only shows the "no more messages" toast.
     */
    private boolean hasMoreHistory = true;
    private MessageAdapter messageAdapter;
    private GroupRemoveListener groupChangeListener;
    /**
     * When false at the end of initViews, onResume is called right away so the event listener
     * registers without waiting for the host to resume this view.
     */
    private boolean listening = true;
    /**
     * Conversation backend for this screen; every send, history load and clear goes through it,
     * and getReceiver() is the id that incoming events are matched against.
     */
    private ChatConversation chatData;
    /**
     * Animates the microphone image; it is passed to VoiceRecorder so the recorder can drive the
     * level display while recording.
     */
    private FrameAnimHandler voiceLevelView;
    /**
     * Supplies nicknames, avatars and head-click handling for message rows through the
     * ChatActionListener callbacks near the end of the class.
     */
    private ImageLoader2 callback;

    /**
     * Only stores the arguments and builds the session; widgets are looked up later in initViews,
     * so no view field is usable before that runs.
     */
    public ChatView(int chatType, String chatId, BaseActivity activity, ImageLoader2 callback) {
        super(activity, R.layout.activity_chat);
        this.chatType = chatType;
        this.callback = callback;

        // Example: chatType 2 with chatId "g1" yields a GroupSession for "g1"; chatType 1 or 0
        // would both yield a SingleChatSession.
        if (chatType == 2) {//group chat
            this.chatData = new GroupSession(chatId);
        } else if (chatType == 3) {//chat room
            this.chatData = new ChatRoomSession(chatId);
        } else {
            this.chatData = new SingleChatSession(chatId);
        }
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    @Override
    protected void initViews() {
        // rootView must be set before any findViewById2 call, because that helper searches inside
        // rootView.
        rootView = contentView;
        recordingContainer = findViewById2(R.id.recording_container);
        recordingHint = (TextView) findViewById2(R.id.recording_hint);
        messageList = (ListView) findViewById2(R.id.list);
        inputEditText = (PasteEditText) findViewById2(R.id.et_sendmessage);
        inputEditText.setHint(SkinFacade.getSkinString(R.string.description_qsrwz));
        keyboardModeButton = findViewById2(R.id.btn_set_mode_keyboard);
        inputLayout = (RelativeLayout) findViewById2(R.id.edittext_layout);
        voiceModeButton = findViewById2(R.id.btn_set_mode_voice);
        sendButton = findViewById2(R.id.btn_send);
        pressToSpeakButton = findViewById2(R.id.btn_press_to_speak);
        facePager = (ViewPager) findViewById2(R.id.vPager);
        faceContainer = (LinearLayout) findViewById2(R.id.ll_face_container);
        buttonContainer = (LinearLayout) findViewById2(R.id.ll_btn_container);
        locationButton = (ImageView) findViewById2(R.id.btn_location);
        emoticonNormalIcon = (ImageView) findViewById2(R.id.iv_emoticons_normal);
        emoticonCheckedIcon = (ImageView) findViewById2(R.id.iv_emoticons_checked);
        moreButton = (Button) findViewById2(R.id.btn_more);
        // Keeps the emoji toggle icons consistent with the layout's starting state if the face
        // panel begins visible.
        if (faceContainer.getVisibility() == View.VISIBLE) {
            emoticonNormalIcon.setVisibility(View.GONE);
            emoticonCheckedIcon.setVisibility(View.VISIBLE);
        }
        moreContainer = findViewById2(R.id.more);
        voiceCallButton = (ImageView) findViewById2(R.id.btn_voice_call);
        videoCallButton = (ImageView) findViewById2(R.id.btn_video_call);
        ImageView micImage = (ImageView) findViewById2(R.id.mic_image);
        voiceLevelView = new FrameAnimHandler(micImage, this.getResources2());
        // Builds the names ee_1 through ee_35; createExpressionView splits them into a page of 20
        // and a page of 15.
        emojiNames = loadEmojiNames(35);

        // Builds the two emoji grid pages; emojiNames must already be filled, because
        // createExpressionView slices it.
        List<View> views = new ArrayList<View>();
        View gv1 = createExpressionView(1);
        View gv2 = createExpressionView(2);
        views.add(gv1);
        views.add(gv2);
        facePager.setAdapter(new ExpressionPagerAdapter(views));

        inputLayout.requestFocus();
        // The recorder reports its levels to voiceLevelView, so it is created after the mic
        // animation handler.
        voiceRecorder = new VoiceRecorder(voiceLevelView);

        pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());

        // 监听文字框
        inputEditText.setOnClickListener(new OnClickListener() {

            // Tapping the text box collapses the extra panel and the emoji and button grids and
            // restores the normal emoji icon, leaving room for the keyboard.
            @Override
            public void onClick(View v) {
                moreContainer.setVisibility(View.GONE);
                emoticonNormalIcon.setVisibility(View.VISIBLE);
                emoticonCheckedIcon.setVisibility(View.GONE);
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            // Swaps the more button for the send button whenever the box holds any text, including
            // plain spaces, and swaps back when it is emptied.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    moreButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The IME action closes or toggles the extra panel via toggleMore, then sends the current
        // text; sendText ignores an empty box.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                toggleMore(null);
                //send text
                String content = inputEditText.getText().toString();
                sendText(content);
                return true;
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById2(R.id.chat_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // 滚动到顶部加载更多
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay keeps the refresh spinner visible before the load runs on
                // the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Loads older messages only when the list is scrolled to its first row, no
                        // load is in progress and history is not known to be exhausted; otherwise
                        // it shows a toast.
                        if (messageList.getFirstVisiblePosition() == 0 &&
                                !loadingMore && hasMoreHistory) {
                            List<EMMessage> messages;
                            try {
                                // The anchor is the id of the message currently at the top, so up
                                // to 20 messages older than it are fetched.
                                messages = chatData.loadMoreFromDb(messageAdapter.getItem(0).getMsgId(),
                                        20);

                            } catch (Exception e1) {
                                // If reading the anchor or loading throws, the spinner is stopped
                                // and the history flags stay as they were.
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }

                            if (messages.size() > 0) {
                                messageAdapter.notifyDataSetChanged();
                                // Keeps the reader's place: with 12 messages inserted above, it
                                // seeks to index 11, the last of the new ones, just above the
                                // previous top.
                                messageAdapter.refreshSeekTo(messages.size() - 1);

                                // A short page means the store is exhausted: 20 returned keeps
                                // loading enabled, 19 or fewer disables it.
                                if (messages.size() != 20) {
                                    hasMoreHistory = false;
                                }
                            } else {
                                hasMoreHistory = false;
                            }

                            loadingMore = false;
                        } else {
                            showToastRes(R.string.no_more_messages);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // initData needs every widget field assigned above, so it runs last in the setup.
        initData();

        // With listening true (the default) registration waits for the host to call onResume; with
        // false it happens immediately.
        if (listening)
            return;
        onResume();
    }

    /**
     * Hooks up click handlers and system services, then configures the header by chat type and
     * loads the first page of history for non-room chats.
     */
    private void initData() {

        setClickListenerById(R.id.btn_send);
        setClickListenerById(R.id.btn_more);
        setClickListenerById(R.id.btn_set_mode_voice);
        setClickListenerById(R.id.btn_set_mode_keyboard);
        setClickListenerById(R.id.et_sendmessage);
        setClickListenerById(R.id.btn_take_picture);
        setClickListenerById(R.id.btn_picture);
        setClickListenerById(R.id.btn_location);
        setClickListenerById(R.id.btn_video);
        setClickListenerById(R.id.btn_file);
        setClickListenerById(R.id.btn_voice_call);
        setClickListenerById(R.id.btn_video_call);
        // Pasted images arrive through onPaste in this class.
        inputEditText.setPastListener(this);

        emoticonNormalIcon.setOnClickListener(this);
        emoticonCheckedIcon.setOnClickListener(this);

        clipboardManager =
                (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen opens; the user brings it up by tapping
        // the text box.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The screen-dim wake lock is held only while voice is being recorded; every path that
        // ends a recording releases it.
        wakeLock =
                ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // One-to-one chats show the robot nickname, falling back to the raw receiver id if the
        // nickname is empty, or else let UserUtils fill the title for ordinary users.
        if (chatType == 1) {//单聊
            // With no SDK helper instance the one-to-one title is left untouched.
            if (HXSDKHelper.getInstance() != null) {
                Map<String, RobotUser> robotMap = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();
                if (robotMap != null && robotMap.containsKey(this.chatData.getReceiver())) {
                    robotChat = true;
                    String nick = robotMap.get(this.chatData.getReceiver()).getNick();
                    if (!TextUtils.isEmpty(nick)) {
                        ((TextView) findViewById2(R.id.name)).setText(nick);
                    } else {
                        ((TextView) findViewById2(R.id.name)).setText(this.chatData.getReceiver());
                    }
                } else {
                    UserUtils.setUserNick(this.chatData.getReceiver(), (TextView) findViewById2(R.id.name));
                }
            }
        } else {
            // Group and room chats show the group entry and hide the remove and the voice and
            // video call containers.
            findViewById2(R.id.container_to_group).setVisibility(View.VISIBLE);
            findViewById2(R.id.container_remove).setVisibility(View.GONE);
            findViewById2(R.id.container_voice_call).setVisibility(View.GONE);
            findViewById2(R.id.container_video_call).setVisibility(View.GONE);
            if (chatType == 2) {
                showGroupName();

            } else {
                // Chat rooms must be joined before history can load, so their list is built in the
                // join callback instead of below.
                joinChatRoom2();
            }
        }
        // Only group and one-to-one chats load history and build the list here; a room's
        // messageAdapter stays null until the join succeeds, so sendMessage and the refresh
        // helpers return early until then.
        if (chatType != 3) {
            this.chatData.loadHistory(20);

            setupMessageList();
        }
    }

    /**
     * Creates the adapter for the receiver, passing this as its action listener, shows the newest
     * message, and makes any touch on the list collapse the input panels.
     */
    protected void setupMessageList() {
        // 显示消息
        messageAdapter = new MessageAdapter(activity, this.chatData.getReceiver(), this);
        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(new ChatScrollListener());

        messageAdapter.refreshSelectLast();

        // 点击列表之后，控件恢复默认状态
        messageList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                moreContainer.setVisibility(View.GONE);
                emoticonNormalIcon.setVisibility(View.VISIBLE);
                emoticonCheckedIcon.setVisibility(View.GONE);
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                // Returning false lets the list still scroll and handle clicks after the panels
                // are collapsed.
                return false;
            }
        });
    }

    /**
     * Registered on the list but does nothing on either callback.
     */
    private class ChatScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Shows the group title, or an empty string when the session has none.
     */
    protected void showGroupName() {
        ((TextView) findViewById2(R.id.name)).setText(chatData.getTitle() == null ? "" : chatData.getTitle());
    }

    /**
     * Joins the room through the SDK under a progress dialog; on success the title, first 20
     * messages and message list are set up on the UI thread.
     */
    protected void joinChatRoom2() {
        findViewById2(R.id.container_to_group).setVisibility(View.GONE);
        ProgressDialog pd = ProgressDialog.show(activity, "", "Joining......");
        EMChatManager.getInstance().joinChatRoom(chatData.getReceiver(), new EMValueCallBack() {

            @Override
            public void onSuccess(Object value) {
                // The SDK passes the joined room as a plain Object, so it is cast before being
                // handed on.
                onRoomJoined((EMChatRoom) value);
            }

            public void onRoomJoined(EMChatRoom room) {
                runOnUiThread2(new Runnable() {

                    @Override
                    public void run() {
                        // The SDK callback can arrive off the main thread, so the dialog and views
                        // are touched only inside runOnUiThread2.
                        pd.dismiss();
                        ((TextView) findViewById2(R.id.name)).setText(chatData.getTitle());
                        EMLog.d("ChatView", "join room success : " + chatData.getTitle());
                        chatData.loadHistory(20);
                        setupMessageList();
                    }
                });
            }

            @Override
            public void onError(final int error, String errorMsg) {
                EMLog.d("ChatView", "join room failure : " + error);
                runOnUiThread2(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
                finishActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the view lost its activity are ignored.
        Activity activity = getActivity();
        if (activity == null)
            return;

        // The not-connected message is read once here and passed to the call starters, which show
        // it if the SDK is offline after permission is granted.
        String st = activity.getResources().getString(R.string.not_connect_to_server);
        int id = v.getId();
        if (id == R.id.btn_send) {
            sendText(inputEditText.getText().toString());

        } else if (id == R.id.btn_take_picture) {
            takePicture();

        } else if (id == R.id.btn_picture) {
            selectPicture();

        } else if (id == R.id.btn_location) {// 位置
            // Both coarse and fine location permissions are requested; the map picker opens only
            // if the grant succeeds.
            PermissionHelper.instance.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean mIsGranted) {
                            if (mIsGranted) {
                                startLocation();
                            }
                        }
                    });

        } else if (id == R.id.iv_emoticons_normal) {// 点击显示表情框
            // Opening emoji mode shows the extra panel with the face grid instead of the button
            // grid and hides the keyboard.
            moreContainer.setVisibility(View.VISIBLE);
            emoticonNormalIcon.setVisibility(View.GONE);
            emoticonCheckedIcon.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
            faceContainer.setVisibility(View.VISIBLE);
            hideKeyboard();

        } else if (id == R.id.iv_emoticons_checked) {// 点击隐藏表情框
            // Closing emoji mode hides the whole extra panel; the button grid is set visible but
            // sits inside the hidden panel.
            emoticonNormalIcon.setVisibility(View.VISIBLE);
            emoticonCheckedIcon.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
            moreContainer.setVisibility(View.GONE);

        } else if (id == R.id.btn_video) {

            recordVideo();

        } else if (id == R.id.btn_file) { // 发送文件
            selectFile();

        } else if (id == R.id.btn_voice_call) { // 音频通话
            startVoiceCall(st);

        } else if (id == R.id.btn_video_call) { // 视频通话
            startVideoCall(st);

        } else if (id == R.id.btn_more) {
            toggleMore(v);

        } else if (id == R.id.btn_set_mode_keyboard) {
            setModeKeyboard(v);

        } else if (id == R.id.btn_set_mode_voice) {
            setModeVoice(v);

        } else if (id == R.id.et_sendmessage) {
            editClick(v);

        } else if (id == R.id.clear_all_history) {
            emptyHistory(v);
        }
    }

    /**
     * Video recording is refused with a toast when AppFlags.getEnabled() is true; otherwise it
     * needs both microphone and camera permission before the capture screen opens.
     */
    private void recordVideo() {
        if (AppFlags.getEnabled()) {
            ToastUtils.showLongToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        PermissionHelper.instance.requestPermissions(getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean mIsGranted) {
                        if (mIsGranted) {
                            startVideoCapture();
                        }
                    }
                });
    }


    /**
     * Starts an outgoing voice call to the receiver after microphone permission, but only while
     * the chat SDK reports a connection.
     */
    private void startVoiceCall(final String st) {
        if (AppFlags.getEnabled()) {
            ToastUtils.showLongToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        PermissionHelper.instance.requestPermissions(getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean mIsGranted) {

                        if (mIsGranted) {
                            if (!EMChatManager.getInstance().isConnected())
                                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
                            else {
                                startActivity4(new Intent(activity, VoiceCallActivity.class).putExtra("username", chatData.getReceiver())
                                        .putExtra("isComingCall", false));
                                // The button stays disabled while the call screen is up; onResume
                                // enables it again when this view comes back.
                                voiceCallButton.setEnabled(false);
                                toggleMore(null);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as startVoiceCall with camera permission added and the video call screen as the
     * target.
     */
    private void startVideoCall(final String st) {
        if (AppFlags.getEnabled()) {
            ToastUtils.showLongToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        PermissionHelper.instance.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean mIsGranted) {
                        if (mIsGranted) {
                            if (!EMChatManager.getInstance().isConnected())
                                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
                            else {
                                startActivity4(new Intent(activity, VideoCallActivity.class).putExtra("username", chatData.getReceiver())
                                        .putExtra("isComingCall", false));
                                // Re-enabled in onResume, which prevents a second call from being
                                // started by a double tap.
                                videoCallButton.setEnabled(false);
                                toggleMore(null);
                            }
                        }
                    }
                });

    }

    /**
     * 监听新消息
     */
    @Override
    public void onEvent(EMNotifierEvent event) {

        // The conversation id for an incoming message is the recipient for group and room messages
        // and the sender for one-to-one messages, matching what chatData.getReceiver() holds.
        switch (event.getEvent()) {
            case EventNewMessage://接收到新消息
                EMMessage message = (EMMessage) event.getData();
                // 获取消息内容，根据情况更新ui
                String username;
                    /* 会话id，群聊： 群id；单聊： 发信方 */
                if (message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.getChatType() == EMMessage.ChatType.ChatRoom)
                    username = message.getTo();
                else
                    username = message.getFrom();

                // A message for another conversation is passed to the notifier instead of the
                // list, and no tone or vibration runs for the open chat.
                if (!username.equals(this.chatData.getReceiver())) {
                    // 消息不是发给当前会话，return
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    return;
                }
                // A message for this chat scrolls the list to the newest row and then vibrates and
                // plays a tone.
                refreshLastMessage();
                HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                break;
            // Delivery acks, read acks and offline batches all redraw the whole list so status
            // marks and new rows appear.
            case EventDeliveryAck:
                refreshMessages();
                break;
            case EventReadAck:
                EMMessage ackMessage = (EMMessage) event.getData();
                refreshMessages();
                break;
            case EventOfflineMessage://离线消息
                refreshMessages();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a refresh-and-scroll-to-end to the UI thread; events may arrive on another thread, and
     * Android views must be changed on the main one.
     */
    private void refreshLastMessage() {
        if (this.messageAdapter == null) {
            return;
        }
        this.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                messageAdapter.refreshSelectLast();
            }
        });
    }

    /**
     * Redraws the list in place without moving the scroll position, also posted to the UI thread.
     */
    private void refreshMessages() {
        if (this.messageAdapter == null) {
            return;
        }
        this.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                messageAdapter.refresh();
            }
        });
    }

    /**
     * 照相获取图片
     */
    public void takePicture() {
        // Refused with a toast when AppFlags.getEnabled() is true; otherwise it needs camera
        // permission and external storage before the camera app opens.
        if (AppFlags.getEnabled()) {
            ToastUtils.showLongToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        PermissionHelper.instance.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean mIsGranted) {

                        if (mIsGranted) {
                            if (!CommonUtils.isExitsSdcard()) {
                                Toast.makeText(activity, getResources2().getString(R.string.sd_card_does_not_exist), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The photo is named after the server clock in milliseconds plus
                            // ".jpg" under the SDK image directory, whose parent folders are
                            // created if missing.
                            final File cameraFile =
                                    new File(PathUtil.getInstance().getImagePath(), AppContext.instance.serverClock.getServerTime() + ".jpg");
                            if (cameraFile.getParentFile() != null) {
                                cameraFile.getParentFile().mkdirs();
                            }

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Before Android N a plain file Uri is handed to the camera; from N
                            // onward file Uris may not be shared between apps, so a MediaStore
                            // entry pointing at the same path supplies a content Uri.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            } else {

                                ContentValues contentValues = new ContentValues(1);
                                contentValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                                Uri uri = getActivity().getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            }

                            activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {

                                    // The result code is not checked; the photo is sent only if
                                    // the camera actually wrote the file, so a cancelled capture
                                    // sends nothing.
                                    if (cameraFile != null && cameraFile.exists()) {
                                        sendImage(cameraFile.getAbsolutePath());
                                    }
                                }
                            });

                        }
                    }
                });
    }

    /**
     * 选择文件
     */
    private void selectFile() {
        // Before KitKat any openable file type can be chosen; from KitKat on the picker is limited
        // to gallery images, and the chosen Uri goes to sendFile.
        Intent intent = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        sendFile(uri);
                    }
                }

            }
        });
    }

    /**
     * 从图库获取图片
     */
    public void selectPicture() {
        // Opens the gallery after the camera permission request is granted, and sends the picked
        // image via sendImageFromUri.
        PermissionHelper.instance.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean mIsGranted) {

                        if (mIsGranted) {
                            Intent intent;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");

                            } else {
                                intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            }
                            activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    if (data != null) {
                                        Uri selectedImage = data.getData();
                                        if (selectedImage != null) {
                                            sendImageFromUri(selectedImage);
                                        }
                                    }
                                }
                            });

                        }
                    }
                });

    }

    /**
     * Shared path for most outgoing types: build a message of the given type from chatData, attach
     * the body, tag robot chats, add it to the conversation and scroll to the end. It does nothing
     * while the adapter does not exist.
     */
    private void sendMessage(EMMessage.Type msgType, MessageBody body) {
        if (this.messageAdapter == null) {
            return;
        }
        EMMessage message = this.chatData.createMessage(msgType);
        message.addBody(body);
        if (robotChat) {
            message.setAttribute("em_robot_message", true);
        }
        this.chatData.addMessage(message);
        this.messageAdapter.refreshSelectLast();
    }

    /**
     * An empty string is ignored, but any other text, including only spaces, is sent, after which
     * the box is cleared.
     */
    @Override
    public void sendText(String content) {

        if (content.length() > 0) {

            TextMessageBody txtBody = new TextMessageBody(content);

            sendMessage(EMMessage.Type.TXT, txtBody);
            inputEditText.setText("");
        }
    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param fileName
     * @param length
     * @param isResend
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        // Builds the voice message itself rather than using sendMessage because it adds the
        // voice-format attribute; a missing file or missing adapter sends nothing.
        if (!(new File(filePath).exists())) {
            return;
        }
        if (messageAdapter == null) {
            return;
        }
        try {
            // length arrives as a decimal string; a non-numeric value throws, is caught below and
            // sends nothing.
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            EMMessage message = this.chatData.createMessage(EMMessage.Type.VOICE);
            message.addBody(body);
            if (robotChat) {
                message.setAttribute("em_robot_message", true);
            }
            message.setAttribute("em_ls_new_voice_format", 1);
            this.chatData.addMessage(message);
            messageAdapter.refreshSelectLast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片
     *
     * @param imagePath
     */
    private void sendImage(String imagePath) {
        // No existence check is made here; callers check the path first, except the paste path.
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        sendMessage(EMMessage.Type.IMAGE, body);
    }

    /**
     * 发送视频消息
     */
    private void sendVideo(String filePath, String thumbPath, int length) {
        // The body takes the video file, the thumbnail path, the duration passed in and the file
        // size in bytes; a missing video file sends nothing.
        File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            sendMessage(EMMessage.Type.VIDEO, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图库图片uri发送图片
     *
     * @param selectedImage
     */
    private void sendImageFromUri(Uri selectedImage) {

        // Resolves a gallery Uri to a file path through the MediaStore DATA column; if the
        // resolver returns no cursor, the Uri's own path is tried as a local file.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        String cart = getResources2().getString(R.string.cant_find_pictures);

        if (cursor != null) {
            boolean hasRow = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // An empty cursor yields null, so a Uri with no matching row shows the not-found toast
            // instead of throwing.
            String picturePath = hasRow ? cursor.getString(columnIndex) : null;
            cursor.close();

            // The literal text "null" is also treated as no path.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(activity, cart, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImage(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(activity, cart, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendImage(file.getAbsolutePath());
        }

    }

    /**
     * 发送位置信息
     *
     * @param latitude
     * @param longitude
     */
    private void sendLocation(double latitude, double longitude, String imagePath, String locationAddress) {
        // Only the address and coordinates go into the body; callers pass a non-empty address.
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        sendMessage(EMMessage.Type.LOCATION, locBody);
    }

    /**
     * 发送文件
     *
     * @param uri
     */
    private void sendFile(Uri uri) {
        // Turns a content or file Uri into a local path, refuses missing files and files over 10
        // MB, then sends a file message. Any other scheme leaves the path null and shows the
        // not-found toast.
        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                // A provider without the DATA column throws here; the catch leaves filePath null,
                // which ends in the not-found toast.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.exists()) {
            Toast.makeText(getAppContext(), getResources2().getString(R.string.File_does_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that size is still
        // sent, one byte more is refused.
        if (file.length() > 10 * 1024 * 1024) {
            Toast.makeText(getAppContext(), SkinFacade.getSkinString(R.string.message_chat_enclosure_large), Toast.LENGTH_SHORT).show();
            return;
        }

        //create and add file message to list
        NormalFileMessageBody fileBody = new NormalFileMessageBody(new File(filePath));
        sendMessage(EMMessage.Type.FILE, fileBody);
    }


    /**
     * 切换语音
     *
     * @param view
     */
    public void setModeVoice(View view) {
        // Refused with a toast when AppFlags.getEnabled() is true; otherwise the text box and
        // extra panel are hidden and the hold-to-talk button is shown, with the tapped voice
        // button swapped for the keyboard button.
        if (AppFlags.getEnabled()) {
            ToastUtils.showLongToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        hideKeyboard();
        inputLayout.setVisibility(View.GONE);
        moreContainer.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        pressToSpeakButton.setVisibility(View.VISIBLE);
        emoticonNormalIcon.setVisibility(View.VISIBLE);
        emoticonCheckedIcon.setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        faceContainer.setVisibility(View.GONE);

    }

    /**
     * 切换到键盘
     *
     * @param view view
     */
    public void setModeKeyboard(View view) {
        // Reverses setModeVoice; view is the keyboard button that was tapped, and the send or more
        // button is chosen by whether the box still holds text.
        inputLayout.setVisibility(View.VISIBLE);
        moreContainer.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        pressToSpeakButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(inputEditText.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示或隐藏图标按钮页
     *
     */
    public void toggleMore(View view) {
        // Three-way toggle: a hidden panel opens on the button grid; an open panel showing emojis
        // switches to the button grid; an open panel showing buttons closes.
        if (moreContainer.getVisibility() == View.GONE) {
            EMLog.d("ChatView", "more gone");
            hideKeyboard();
            moreContainer.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);

        } else {
            if (faceContainer.getVisibility() == View.VISIBLE) {
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                emoticonNormalIcon.setVisibility(View.VISIBLE);
                emoticonCheckedIcon.setVisibility(View.GONE);
            } else {
                moreContainer.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 点击清空聊天记录
     *
     */
    public void emptyHistory(View view) {
        // Asks for confirmation in a dialog activity and clears the conversation only when the
        // result is RESULT_OK.
        String st = getResources2().getString(
                R.string.Whether_to_empty_all_chats);
        Intent intent = new Intent(activity, AlertDialog.class);
        intent.putExtra("titleIsCancel", true).putExtra("msg", st);
        intent.putExtra("cancel", true);

        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                chatData.clear();
                messageAdapter.refresh();
            }
        });
    }

    /**
     * 点击进入群组详情
     *
     */
    public void toGroupDetails(View view) {
        // Opens group details for chat type 2 and room details for any other type, refreshing the
        // list on return whatever the result.
        if (this.chatData.hasConversation()) {
            Toast.makeText(getAppContext(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = null;
        if (this.chatType == 2) {
            intent = new Intent(activity, GroupDetailsActivity.class).putExtra("groupId", this.chatData.getReceiver());

        } else {
            intent = new Intent(activity, ChatRoomDetailsActivity.class).putExtra("roomId", this.chatData.getReceiver());
        }
        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                messageAdapter.refresh();
            }
        });
    }

    /**
     * 点击文字输入框，滚动到最后一条消息
     */
    public void editClick(View view) {
        // Jumps to the last row; with an empty list this passes -1 to setSelection.
        messageList.setSelection(messageList.getCount() - 1);
        if (moreContainer.getVisibility() == View.VISIBLE) {
            moreContainer.setVisibility(View.GONE);
            emoticonNormalIcon.setVisibility(View.VISIBLE);
            emoticonCheckedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a confirm dialog with the pasted image; on OK the clipboard is read again, and text
     * starting with the prefix is sent as an image at the path left after that prefix is removed.
     */
    @Override
    public void onPaste(String imagePath) {
        Intent intent = new Intent(activity, AlertDialog.class);
        intent.putExtra("title", getString2(R.string.Send_the_following_pictures));
        intent.putExtra("forwardImage", imagePath);
        intent.putExtra("cancel", true);
        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (!TextUtils.isEmpty(clipboardManager.getText())) {
                    String text = clipboardManager.getText().toString();
                    if (text.startsWith("EASEMOBIMG")) {
                        sendImage(text.replace("EASEMOBIMG", ""));
                    }
                }
            }
        });
    }

    @Override
    public void onEditDone(String txt) {
        // Blank text, after trimming, only hides the keyboard.
        hideKeyboard();
        if (!txt.trim().isEmpty()) {
            sendText(txt);
        }
    }

    // 按住说话录音
    class VoiceTouchListener implements View.OnTouchListener {

        /**
         * Hold-to-talk gesture: press starts recording once permission is granted, dragging above
         * the button's top edge (negative y) arms cancel, release either discards or sends, and
         * any other action aborts.
         */
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (activity == null)
                        return false;

                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(activity, getResources2().getString(R.string.Send_voice_need_sdcard_support), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Recording starts inside the permission callback, so on first use it can
                    // begin after the grant dialog rather than at the moment of touch.
                    try {
                        PermissionHelper.instance.requestPermissions(activity,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean mIsGranted) {
                                        if (mIsGranted) {
                                            v.setPressed(true);
                                            // The wake lock keeps the screen on during recording
                                            // and is released on release, abort and pause.
                                            wakeLock.acquire();
                                            // Any voice message playing is stopped so playback
                                            // does not overlap the recording.
                                            VoicePlayClickListener.stopPlayVoice();
                                            recordingContainer.setVisibility(View.VISIBLE);
                                            recordingHint.setText(getString2(R.string.button_szshqxfs));
                                            recordingHint.setBackgroundColor(Color.TRANSPARENT);
                                            voiceRecorder.startRecording(null, chatData.getReceiver(), getAppContext());
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(activity, getString2(R.string.recoding_fail), Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Consuming ACTION_DOWN is what makes the later MOVE and UP events reach this
                    // listener.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    if (activity == null)
                        return false;

                    // y is relative to the button, so a negative value means the finger is above
                    // it; the hint changes to release-to-cancel with a highlighted background.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString2(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString2(R.string.button_szshqxfs));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    if (activity == null)
                        return false;

                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing above the button throws the recording away; releasing on or below
                    // it stops and tries to send.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        String st1 = getResources2().getString(R.string.Recording_without_permission);
                        String st2 = getResources2().getString(R.string.The_recording_time_is_too_short);
                        String st3 = getResources2().getString(R.string.send_failure_please);
                        try {
                            // A positive length is passed on as a string to sendVoice; -1011 shows
                            // the no-permission message and any other non-positive value shows the
                            // too-short message.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(chatData.getReceiver()),
                                        Integer.toString(length), false);
                            } else if (length == -1011) {
                                Toast.makeText(getAppContext(), st1, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getAppContext(), st2, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, st3, Toast.LENGTH_SHORT).show();
                        }

                    }
                    return true;
                // Any other action, such as a cancelled gesture, discards the recording and
                // releases the lock.
                default:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    /**
     * Builds one emoji grid page: page 1 holds names 0 to 19 of emojiNames, page 2 holds the rest
     * (15 of the 35), and each page ends with a delete key.
     */
    private View createExpressionView(int page) {

        View view = View.inflate(activity, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> filenames = new ArrayList<String>();
        if (page == 1) {
            filenames.addAll(emojiNames.subList(0, 20));
        } else if (page == 2) {
            filenames.addAll(emojiNames.subList(20, emojiNames.size()));
        }
        filenames.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(activity, 1, filenames);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Emoji taps are ignored in voice mode, which is when the keyboard-mode button is
                // visible.
                String filename = expressionAdapter.getItem(position);
                try {
                    // 文字输入框可见时，才可输入表情
                    // 按住说话可见，不让输入表情
                    if (keyboardModeButton.getVisibility() != View.VISIBLE) {

                        if (!filename.equals("delete_expression")) {
                            // Each emoji name is looked up as a public static field of SmileUtils
                            // by reflection; its String value is turned into styled text and
                            // appended. An unknown name throws and is swallowed by the catch
                            // below.
                            Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                            Field field = clz.getField(filename);
                            inputEditText.append(SmileUtils.getSmiledText(activity, (String) field.get(null)));
                        } else {
                            // 删除文字或者表情
                            if (!TextUtils.isEmpty(inputEditText.getText())) {

                                // Delete removes a whole smiley code when the text from the last
                                // "[" before the cursor up to the cursor is a known SmileUtils
                                // key, otherwise one character. Example: "ok[ab]" with the cursor
                                // at 6 deletes positions 2 to 6 if "[ab]" is a key, else only the
                                // "]".
                                int selectionStart = inputEditText.getSelectionStart();

                                if (selectionStart > 0) {
                                    String body = inputEditText.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            inputEditText.getEditableText().delete(i, selectionStart);
                                        else
                                            inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * Returns count names of the form ee_1 to ee_count; a count of 0 gives an empty list.
     */
    public List<String> loadEmojiNames(int count) {
        List<String> res = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            res.add("ee_" + i);
        }
        return res;
    }


    /**
     * Does nothing before the view is created; afterwards it re-enables the call buttons, redraws
     * the list and subscribes to new, offline, delivered and read events.
     */
    @Override
    public void onResume() {
        if (isCreated() == false)
            return;
        voiceCallButton.setEnabled(true);
        videoCallButton.setEnabled(true);

        if (messageAdapter != null) {
            messageAdapter.refresh();
        }

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
    }

    /**
     * Unsubscribes from chat events so messages for this chat stop refreshing the list while it is
     * stopped.
     */
    @Override
    public void onStop() {
        if (isCreated() == false)
            return;

        EMChatManager.getInstance().unregisterEventListener(this);
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
        }
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();

    }


    /**
     * Releases the wake lock, stops playback and discards any recording in progress, so the
     * recorder does not keep the microphone after the screen is paused.
     */
    @Override
    public void onPause() {
        if (isCreated() == false)
            return;

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        VoicePlayClickListener.stopPlayVoice();

        try {
            // 停止语音录制,防止出现录制时暂停Activity未停止录音导致无法释放录音资源
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Hides the keyboard for whatever view holds focus, skipped when the window's soft input
        // mode equals STATE_HIDDEN or nothing is focused.
        if (activity == null)
            return;
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {

        // Unsubscribes before finishing and leaves the room for chat rooms, since room membership
        // outlasts the screen.
        EMChatManager.getInstance().unregisterEventListener(this);
        if (chatType == 3) {
            EMChatManager.getInstance().leaveChatRoom(this.chatData.getReceiver());
        }
        finishActivity();
    }

    public Resources getResources2() {
        return activity.getResources();
    }

    public void finishActivity() {
        activity.finish();
    }

    public Context getAppContext() {
        return activity.getApplicationContext();
    }

    @Override
    public void runOnUiThread2(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /**
     * Searches only inside this subview's root, so ids must belong to its layout.
     */
    public View findViewById2(int id) {
        return this.rootView.findViewById(id);
    }

    @Override
    public void startActivityForResult(Intent intent, ActivityResultDispatcher.ResultCallback resultCallback) {
        activity.startActivityForResult(intent, resultCallback);
    }

    @Override
    public void startActivity4(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public String getString2(int resId) {
        return activity.getString(resId);
    }

    /**
     * Routes the view's clicks to onClick, which dispatches on the view id.
     */
    private void setClickListenerById(int resId) {
        findViewById2(resId).setOnClickListener(this);

    }

    /**
     * Opens the video grid screen; on OK it reads the duration in milliseconds and the path,
     * writes a JPEG thumbnail under the image directory, and sends the video.
     */
    private void startVideoCapture() {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {

                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                int duration = data.getIntExtra("dur", 0);
                String videoPath = data.getStringExtra("path");

                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + AppContext.instance.serverClock.getServerTime());
                Bitmap bitmap = null;
                FileOutputStream fos = null;
                try {

                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // If no frame can be extracted, the app's video icon is saved as the thumbnail
                    // instead.
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                    if (bitmap == null) {
                        EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                        bitmap = BitmapFactory.decodeResource(getResources2(), R.drawable.app_panel_video_icon);
                    }

                    fos = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed and the bitmap recycled even when writing fails; the
                    // video is still sent with the thumbnail path afterwards.
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }

                // Converts milliseconds to whole seconds by integer division: 15300 becomes 15.
                sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);

            }
        });
    }

    /**
     * Opens the map picker; coordinates default to 0 if absent, and a location is sent only with a
     * non-empty address.
     */
    private void startLocation() {
        startActivityForResult(new Intent(activity, BaiduMapActivity.class), new ActivityResultDispatcher.ResultCallback() {

            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                if (locationAddress != null && !locationAddress.equals("")) {
                    // Passing moreContainer only satisfies the parameter; toggleMore decides by
                    // the panel's current visibility.
                    toggleMore(moreContainer);
                    sendLocation(latitude, longitude, "", locationAddress);
                } else {
                    Toast.makeText(activity, getResources2().getString(R.string.unable_to_get_loaction), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    @Override
    public void setSelection(int pos) {
        messageList.setSelection(pos);
    }

    /**
     * Confirms the resend in a dialog; on OK the message is reset to CREATE and the list is
     * redrawn and positioned at its row.
     */
    @Override
    public void reSendMessage(EMMessage msg, int position) {
        Intent intent = new Intent(activity, AlertDialog.class);
        intent.putExtra("msg", getString2(R.string.message_qrcfgxx));
        intent.putExtra("title", getString2(R.string.resend));
        intent.putExtra("cancel", true);
        intent.putExtra("position", position);
        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {

                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                msg.status = EMMessage.Status.CREATE;

                messageAdapter.refreshSeekTo(position);
            }
        });
    }

    /**
     * Only text messages get the menu; result code 1 from the menu copies the text of the message
     * at the returned position to the clipboard.
     */
    @Override
    public void showContextMenu(EMMessage message, int position) {
        if (message.getType() == EMMessage.Type.TXT) {
            if (getActivity() != null) {
                Intent itemMenu = new Intent(getActivity(), CustomContextMenu.class);
                itemMenu.putExtra("position", position);
                itemMenu.putExtra("type", 1);
                startActivityForResult(itemMenu, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        if (resultCode == 1) {
                            EMMessage chatMessage = messageAdapter.getItem(data.getIntExtra("position", -1));
                            clipboardManager.setText(((TextMessageBody) chatMessage.getBody()).getMessage());
                        }
                    }
                });
                // Passing 0 for both animations opens the menu without a transition.
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void setUserNickname(String username, TextView textView) {
        this.callback.loadTextInto(username, textView);
    }

    @Override
    public void setUserAvatar(String username, ImageView imageView) {
        this.callback.loadImageInto(username, imageView);
    }

    @Override
    public void onClickUserHead(String userId) {
        this.callback.loadImage(userId);
    }

    /**
     * Reloads the conversation in chatData; the list is not refreshed here.
     */
    public void reloadChatData() {
        this.chatData.loadConversation();
    }

    public String getChatUsername() {
        return this.chatData.getReceiver();
    }

    /**
     * Destroys and drops the adapter, after which sendMessage and the refresh helpers return early
     * instead of touching it.
     */
    @Override
    public void release() {
        super.release();
        if (this.messageAdapter != null) {
            this.messageAdapter.onDestory();
            this.messageAdapter = null;
        }
    }

}
