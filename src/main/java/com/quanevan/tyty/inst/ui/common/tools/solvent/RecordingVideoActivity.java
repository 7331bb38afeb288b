/*
 * Records the content layout to an mp4 while the user annotates a question page or draws on paged
 * whiteboards. Each of the four static starters requests the microphone permission and then
 * launches the screen. onCreate reads the launch args and picks a RecordPageDelegate, which later
 * receives the saved video and thumbnail paths. The record button alternates between
 * startRecording and stopRecording around one lazily created ScreenRecorder, and finish stops it,
 * fetches a thumbnail and closes. Toolbar callbacks apply one pen color and size to every doodle
 * view, and a static callback links the starters to the new instance until onDestroy.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.model.capture.ScreenCaptureUtil;
import com.quanevan.tyty.common.model.capture.ScreenRecorder;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.common.ui.common.X5WebViewHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ImmersiveModeUtils;
import com.quanevan.tyty.inst.customView.OrientationHandler;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.CountdownTimer;
import com.quanevan.tyty.inst.ui.homework.custom.agc.iVideoRecordParam;
import com.quanevan.tyty.inst.ui.whitebord.WhiteBoardToolbar;
import com.tencent.smtt.sdk.ValueCallback;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Serves as the toolbar listener and as the page factory for the whiteboard pager. As a
 * FinishListener, its onFinish treats the result as the path of a saved video.
 */
public class RecordingVideoActivity extends ViewBaseActivity implements View.OnClickListener, FinishListener, PageViewFactory<DoodleView>, WhiteBoardToolbar.WhiteBoardToolListener {
    /**
     * Indexed by the size position the toolbar passes to setPenSize, so valid positions
     * are 0 to 2. The default paintSize uses index 1.
     */
    public static int[] paintSizes = new int[]{AutoUtils.getPercentHeightSize(6), AutoUtils.getPercentHeightSize(4), AutoUtils.getPercentHeightSize(2)};

    /**
     * Carries the launch mode. Each of startForQuestion, startForVideoShow and startForImages sets
     * exactly one field, and onCreate checks question first, then videoShow, then imagePaths.
     */
    private static class RecordingArgs {
        VideoShow videoShow;
        Question question;
        private List<String> imagePaths;
    }

    /**
     * Null when the screen was started through startForRecordParam, which sends an
     * iVideoRecordParam under its own extra key instead.
     */
    private RecordingArgs videoArgs;
    /**
     * Created on the first successful startRecording and reused after that. Once it is non-null,
     * back and the back button ask for exit confirmation instead of finishing.
     */
    private ScreenRecorder recorder;
    private CountdownTimer timer;
    /**
     * Built from the runtime temp directory plus the current time in milliseconds, once per
     * recorder, and read again by finishRecording for the thumbnail and the delegate.
     */
    private String recordFilePath;
    public PagerViewHolder videoContent;
    private PagerViewHolder whiteboardContent;
    private ThumbnailLoader uploader = new ThumbnailLoader();
    /**
     * Set only by the whiteboard button toggle and read by undo and clearAll to decide whether
     * they act on the delegate or on the current page.
     */
    private boolean whiteboardVisible = false;
    private OrientationHandler orientationHelper;
    private ColorFiltImageView backButton;
    private View recordButton;
    private ImageView recordingIcon;
    private TextView recordingTimeText;

    private TextView statusText;
    private ColorFiltImageView finishButton;
    private ColorFiltImageView whiteboardButton;
    private ImageView originalQuestionIcon;
    private WhiteBoardToolbar whiteboardHelper;
    private DoodleView originalDoodleView;
    /**
     * Backs the whiteboard pager with one DoodleView per page. It starts with one page in onCreate
     * and grows only in nextPage, so pager index and list index match.
     */
    private List<DoodleView> doodleViews = new ArrayList<DoodleView>();
    private PagerHelper<DoodleView> doodlePagerAdapter;
    /**
     * Indexed by the color position the toolbar passes to setPenColor. Index 0 is black
     * and is the initial pen for the question doodle view.
     */
    private int[] paintColors = new int[]{Color.BLACK, SkinFacade.getSkinColorId(R.color.text_blue1), Color.RED, SkinFacade.getSkinColorId(R.color.ls_color_paint_green),
            SkinFacade.getSkinColorId(R.color.ls_color_paint_purple), SkinFacade.getSkinColorId(R.color.ls_color_paint_yellow), SkinFacade.getSkinColorId(R.color.ls_color_paint_white)};
    /**
     * Copied into every new whiteboard page; it starts as opaque black, the same value as
     * paintColors[0].
     */
    private int paintColor = 0xFF000000;
    private int paintSize = RecordingVideoActivity.paintSizes[1];
    /**
     * Chosen in onCreate and left null if the launch args match no branch; the toolbar callbacks
     * check for null before using it.
     */
    private RecordPageDelegate delegate;
    /**
     * Reapplied when recording starts. It is seeded from the requested orientation in onCreate and
     * then updated by the OrientationHandler callbacks.
     */
    private int orientation;
    private View contentLayout;
    /**
     * Static so the starters can hand the result callback to the new instance without putting it
     * in the intent. onCreate passes it to the question and image delegates.
     */
    private static ActivityResultDispatcher.ResultCallback activityCallback;

    private X5WebViewHelper webViewHelper;

    private AutoLinearLayout webviewParent;
    private ScrollView exerciseScrollView;

    private AnimationDrawable recordingAnimation;

    /**
     * Below API 18 (JELLY_BEAN_MR2) this only shows a dialog and never starts the screen.
     * Otherwise it stores the callback, requests RECORD_AUDIO and, if granted, launches for result
     * with the question wrapped in RecordingArgs; a denied permission launches nothing.
     */
    public static void startForQuestion(final BaseActivity activity, final Question question, ActivityResultDispatcher.ResultCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setMessageRes(R.string.message_recording_screen_sdk_version_low);
            dialog.show();
        } else {
            activityCallback = callback;
            PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        Intent intent = new Intent(activity, RecordingVideoActivity.class);
                        RecordingArgs p = new RecordingArgs();
                        p.question = question;
                        // The extra key is the simple class name, which onCreate uses again to
                        // read the args back.
                        AppHelper.putExtraObject(intent, p, p.getClass().getSimpleName());
                        activity.startActivityForResult(intent, callback);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as startForQuestion, but the args carry the image path list, which
     * selects ImageListDelegate in onCreate.
     */
    public static void startForImages(final BaseActivity activity, final List<String> images, ActivityResultDispatcher.ResultCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            CommonDialog2 dialog = new CommonDialog2(activity);
            dialog.setMessageRes(R.string.message_recording_screen_sdk_version_low);
            dialog.show();
        } else {
            activityCallback = callback;
            PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        Intent intent = new Intent(activity, RecordingVideoActivity.class);
                        RecordingArgs p = new RecordingArgs();
                        p.imagePaths = images;
                        AppHelper.putExtraObject(intent, p, p.getClass().getSimpleName());
                        activity.startActivityForResult(intent, callback);
                    }
                }
            });
        }
    }

    /**
     * Unlike the question and image starters, this has no API level check and no result callback,
     * and it starts the screen with startActivity.
     */
    public static void startForVideoShow(final BaseActivity activity, final VideoShow videoShow) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    Intent intent = new Intent(activity, RecordingVideoActivity.class);
                    RecordingArgs p = new RecordingArgs();
                    p.videoShow = videoShow;
                    AppHelper.putExtraObject(intent, p, p.getClass().getSimpleName());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * The param object goes under the kParamDelegate extra, is read back with getSerializableExtra
     * in onCreate and builds its own delegate there, bypassing RecordingArgs.
     */
    public static void startForRecordParam(final BaseActivity activity, final iVideoRecordParam recordParam) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    Intent intent = new Intent(activity, RecordingVideoActivity.class);
                    intent.putExtra("kParamDelegate", recordParam);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive mode is applied before the layout and reapplied on every system UI visibility
        // change, so bars that reappear are hidden again.
        ImmersiveModeUtils.applyImmersiveMode(getWindow().getDecorView());
        setContentView(R.layout.activity_solvent_video);
        findViews();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                ImmersiveModeUtils.applyImmersiveMode(getWindow().getDecorView());
            }
        });
        // Launch args are checked before the kParamDelegate extra; if neither is present, delegate
        // stays null.
        videoArgs = AppHelper.getExtraObject(getIntent(), RecordingArgs.class, RecordingArgs.class.getSimpleName());
        iVideoRecordParam paramDelegate = (iVideoRecordParam) getIntent().getSerializableExtra("kParamDelegate");
        if (videoArgs != null) {
            if (videoArgs.question != null) {
                // Question mode forces landscape and hides the video content pager, showing the
                // original question page with its doodle overlay instead.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                delegate = new SolutionMethodDelegate(this, videoArgs.question, originalDoodleView, activityCallback);
                initOriginalQuestion();
                videoContent.rootView.setVisibility(View.GONE);
            } else if (videoArgs.videoShow != null) {
                // The video-show and image modes both pass the content pager holder to their
                // delegate and hide the original-question icon and the web view.
                delegate = new CreateAgcVideoDelegate(this, videoContent, videoArgs.videoShow);
                originalQuestionIcon.setVisibility(View.GONE);
                webviewParent.setVisibility(View.GONE);
            } else if (videoArgs.imagePaths != null) {
                delegate = new ImageListDelegate(this, videoContent, videoArgs.imagePaths, activityCallback);
                originalQuestionIcon.setVisibility(View.GONE);
                webviewParent.setVisibility(View.GONE);
            }
        } else if (paramDelegate != null) {
            delegate = paramDelegate.createDelegate(this);
        }

        initWhiteboard();
        // The helper calls back into this activity as the PageViewFactory, so createView, bindView
        // and recycleView build the pages from doodleViews.
        doodlePagerAdapter = new PagerHelper<DoodleView>(this, this, whiteboardContent.pager);
        whiteboardContent.pager.setConsumeTouch(true);
        // This first whiteboard page uses the default color and size.
        DoodleView doodleView = new DoodleView(getSelf());
        doodleView.setEnable(true);
        doodleView.setReloadEnable(true);
        doodleView.setPaintColor(paintColor);
        doodleView.setPaintSize(paintSize);
        doodleViews.add(doodleView);
        doodlePagerAdapter.setData(doodleViews);

        setListeners();
        initEmpty();
        timer = new CountdownTimer(recordingTimeText, "ms");

        // Read after any landscape request above, so in question mode it holds landscape.
        this.orientation = getRequestedOrientation();

        // Each callback locks the screen to the detected orientation and stores it in orientation,
        // which startRecording reapplies before recording.
        this.orientationHelper = new OrientationHandler(this, new OrientationHandler.OrientationListener() {
            @Override
            public void onLandscape() {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                setRequestedOrientation(orientation);
            }

            @Override
            public void onReverseLandscape() {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                setRequestedOrientation(orientation);
            }

            @Override
            public void onPortrait() {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                setRequestedOrientation(orientation);
            }
        });
    }

    /**
     * Loads the question page at alpha 0. Once the page finishes and the ready script returns, the
     * web view is pinned to at least the real screen height, the doodle overlay gets the same
     * height, and the page is shown after 100 ms. The overlay is enabled with the black pen even
     * when there is no URL.
     */
    private void initOriginalQuestion() {
        //加载原题题干html
        if (!TextUtils.isEmpty(videoArgs.question.questionOriUrl)) {
            exerciseScrollView = (ScrollView) findView(R.id.exercise_scrollview);
            webViewHelper = new X5WebViewHelper(getSelf(),
                    R.id.webview_parent, R.id.exercise_webview, false);
            webViewHelper.getWebView().setAlpha(0);
            //加载数据
            webViewHelper.loadUrl(videoArgs.question.questionOriUrl);
            webViewHelper.pageFinishListener = new X5WebViewHelper.PageFinishListener() {
                @Override
                public void onPageFinished2() {
                    webViewHelper.getWebView().evaluateJavascript("javascript:$('#app').ready()", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) webViewHelper.getWebView().getLayoutParams();
                            if (layoutParams == null) {
                                layoutParams = new AutoRelativeLayout.LayoutParams(webViewHelper.getWebView().getWidth(), webViewHelper.getWebView().getHeight());
                            }
                            layoutParams.width = webViewHelper.getWebView().getWidth();
                            layoutParams.height = webViewHelper.getWebView().getHeight();
                            int[] size = ViewUtils.getRealScreenSize(getSelf());
                            // Example: if size[1] is 1080, a 700 pixel page is stretched to 1080
                            // while a 2500 pixel page keeps 2500; either way the doodle view gets
                            // the same height.
                            if (layoutParams.height < size[1]) {
                                layoutParams.height = size[1];
                            }
                            webViewHelper.getWebView().setLayoutParams(layoutParams);
                            originalDoodleView.setViewHeight(layoutParams.height);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webViewHelper.getWebView().setAlpha(1);
                                }
                            }, 100);
                        }
                    });
                }
            };
        }
        originalDoodleView.setVisibility(View.VISIBLE);
        originalDoodleView.setEnable(true);
        originalDoodleView.setReloadEnable(true);
        originalDoodleView.setPaintColor(paintColors[0]);
    }

    /**
     * Must run before the launch args are handled in onCreate, since the mode branches and
     * delegates use these views.
     */
    private void findViews() {
        videoContent = new PagerViewHolder(findView(R.id.video_record_content));
        whiteboardContent = new PagerViewHolder(findView(R.id.video_record_whiteboard));
        backButton = (ColorFiltImageView) findView(R.id.back_btn);
        recordingIcon = (ImageView) findView(R.id.video_recording);
        recordButton = findView(R.id.video_record);
        recordingTimeText = (TextView) findView(R.id.video_recording_time);
        finishButton = (ColorFiltImageView) findView(R.id.finish_recording);
        whiteboardButton = (ColorFiltImageView) findView(R.id.open_whiteboard);
        originalQuestionIcon = (ImageView) findView(R.id.original_question);
        statusText = (TextView) findView(R.id.status_video_recording);
        originalDoodleView = (DoodleView) findView(R.id.original_question_doodle);
        contentLayout = findView(R.id.contentLayout);
        webviewParent = (AutoLinearLayout) findView(R.id.webview_parent);
    }

    /**
     * checkRecordSupport returns 0 when capture is possible. Any other code shows its message with
     * two buttons, and the second one finishes the activity. On success this restores the saved
     * orientation (question mode stays landscape), creates and starts the recorder once, then
     * calls pause, starts the timer and switches the UI to recording.
     */
    private void startRecording() {
        int unsupportedCode = ScreenCaptureUtil.checkRecordSupport(contentLayout);
        if (unsupportedCode != 0) {
            CommonDialog2 dialog = new CommonDialog2(getSelf());
            dialog.setMessageText(ScreenCaptureUtil.getUnsupportedMessage(unsupportedCode));
            dialog.addButtonByRes(R.string.button_q_xiao);
            dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        } else {
            if (videoArgs != null) {
                if (videoArgs.question == null) {
                    setRequestedOrientation(this.orientation);
                }
            } else {
                setRequestedOrientation(this.orientation);
            }
            // OrientationHandler.isListening() reports false while it listens.
            if (!orientationHelper.isListening()) {
                orientationHelper.stopListening();
            }
            if (recorder == null) {
                // Portrait means normal or reverse portrait as just requested. The flag is passed
                // to the constructor, so it is decided once per recorder.
                boolean isPortrait = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                recordFilePath = AppGlobals.runtimeConfig.tempPath + System.currentTimeMillis() + ".mp4";
                recorder = new ScreenRecorder(isPortrait, contentLayout, recordFilePath);
                recorder.start();
            }
            // Called on every start, including the first. In this class a recorder whose
            // isPaused() is true is handled as recording, and stopRecording calls resume to leave
            // that state.
            recorder.pause();
            timer.start();
            updateRecordingUi(true);
            // The finish button stays unclickable from setListeners until the first successful
            // start.
            finishButton.setClickable(true);
        }
    }

    /**
     * Switches the status text and icon. In the recording state it also starts the button
     * background animation if the skin supplies an AnimationDrawable, and the saved animation is
     * stopped on return to idle.
     */
    private void updateRecordingUi(boolean isRecording) {
        if (isRecording) {
            SkinFacade.setTextViewText(statusText, R.string.description_recording_tip);
            SkinFacade.setImageViewSrc(recordingIcon, R.drawable.icon_stop);
            SkinFacade.setViewBackgroundDrawable(recordButton, R.drawable.photoshow_btn_bg_nine);
            if (recordButton.getBackground() instanceof AnimationDrawable) {
                recordingAnimation = (AnimationDrawable) recordButton.getBackground();
                recordingAnimation.start();
            }
        } else {
            SkinFacade.setTextViewText(statusText, R.string.description_record_tip);
            SkinFacade.setImageViewSrc(recordingIcon, R.drawable.icon_record);
            if (recordingAnimation != null) {
                recordingAnimation.stop();
            }
            SkinFacade.setViewBackgroundDrawable(recordButton, R.drawable.photoshow_btn_bg_nine);
        }
    }

    /**
     * Undoes the per-start steps of startRecording: it calls resume, pauses the timer and restores
     * the idle UI. The recorder and its file are kept, so a later tap continues the same session.
     */
    private void stopRecording() {
        recorder.resume();
        timer.pause();
        updateRecordingUi(false);
    }

    /**
     * Shows loading and stops the recorder; its callback extracts a thumbnail. The screen closes
     * only if the thumbnail fetch reports success, and only then are both paths passed to the
     * delegate. updateRecordingUi runs right after stop is called, without waiting for the
     * callback.
     */
    private void finishRecording() {
        showLoadingImmediately();
        recorder.stop(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                dismissLoading();
                uploader.fetchThumbnail(recordFilePath, new PairResultListener<Boolean, String>() {
                    @Override
                    public void onResult(Boolean success, String thumbnailPath) {
                        if (success) {
                            delegate.onVideoSaved(recordFilePath, thumbnailPath);
                            finish();
                        }
                    }
                });
            }
        });
        updateRecordingUi(false);
    }

    private void setListeners() {
        whiteboardContent.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPage();
            }
        });
        whiteboardContent.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Finish is disabled until startRecording succeeds.
        finishButton.setClickable(false);
        whiteboardButton.setOnClickListener(this);
        whiteboardButton.setHasAudio(false);

    }

    /**
     * Builds the toolbar in its function container with this activity as listener, so pen, undo
     * and clear events arrive through the listener methods below.
     */
    private void initWhiteboard() {
        ViewGroup whiteboardToolbar = (ViewGroup) findView(R.id.ls_push_white_board_func_container);
        whiteboardHelper = new WhiteBoardToolbar(this, this, whiteboardToolbar, false, false);
        whiteboardHelper.markAnchorBelow();
        whiteboardHelper.setToolbarVisible(true, true);
        whiteboardHelper.updateAudioState(false);
        whiteboardHelper.setSpinnerFlag(false);
    }

    @Override
    public void cancelTool(int type) {
    }

    /**
     * The color argument is an index into paintColors, so it must be 0 to 6. The chosen color goes
     * to the delegate's onPageSelected, is saved for new pages and is applied to the question
     * overlay and every whiteboard page.
     */
    @Override
    public void setPenColor(int color, boolean border) {
        if (delegate != null) {
            delegate.onPageSelected(paintColors[color]);
        }
        paintColor = paintColors[color];
        setPaintColorAll(paintColors[color]);
    }

    /**
     * The size argument is an index into paintSizes (0 to 2); for example, index 0 gives
     * getPercentHeightSize(6). The pixel size goes to the delegate's onPageScrolled, is saved for
     * new pages and is applied to every doodle view.
     */
    @Override
    public void setPenSize(int size, boolean show) {
        if (delegate != null) {
            delegate.onPageScrolled(paintSizes[size]);
        }
        paintSize = paintSizes[size];
        setPaintSizeAll(paintSizes[size]);
    }

    /**
     * The question overlay is always updated, even in modes where it is not shown.
     */
    private void setPaintColorAll(int color) {
        originalDoodleView.setPaintColor(color);
        if (doodleViews != null && doodleViews.size() > 0) {
            for (DoodleView doodleView : doodleViews) {
                doodleView.setPaintColor(color);
            }
        }
    }

    private void setPaintSizeAll(int size) {
        originalDoodleView.setPaintSize(size);
        if (doodleViews != null && doodleViews.size() > 0) {
            for (DoodleView doodleView : doodleViews) {
                doodleView.setPaintSize(size);
            }
        }
    }

    /**
     * With the whiteboard hidden, undo calls the delegate's pausePlayback. With it visible, only
     * the current page undoes its last stroke, and only if it has any. A hidden whiteboard with no
     * delegate does nothing.
     */
    @Override
    public void undo() {
        if (!whiteboardVisible && delegate != null) {
            delegate.pausePlayback();
        } else {
            if (whiteboardVisible && doodleViews.get(whiteboardContent.pager.getCurrentItem()) != null) {
                if (doodleViews.get(whiteboardContent.pager.getCurrentItem()).hasItems()) {
                    doodleViews.get(whiteboardContent.pager.getCurrentItem()).undo();
                }
            }
        }

    }

    /**
     * Same routing as undo: hidden whiteboard goes to startPlayback, visible whiteboard clears
     * only the current page.
     */
    @Override
    public void clearAll() {
        if (!whiteboardVisible && delegate != null) {
            delegate.startPlayback();
        } else {
            if (whiteboardVisible && doodleViews.get(whiteboardContent.pager.getCurrentItem()) != null) {
                doodleViews.get(whiteboardContent.pager.getCurrentItem()).clearAll();
            }
        }
    }

    @Override
    public void setTextColor(int color, boolean border) {
    }

    @Override
    public void setTextSize2(int size, boolean show) {
    }

    @Override
    public void enableZoom() {
    }

    @Override
    public void enableEraser() {
    }

    /**
     * Moving past the last page appends a fresh page with the current pen. Example: on index 1 of
     * 2 pages, page becomes 2, 3 > 2 adds a third view, and the label reads 3/3.
     */
    private void nextPage() {
        int pageCount = doodlePagerAdapter.getData().size();
        int page = whiteboardContent.pager.getCurrentItem() + 1;
        if (page + 1 > pageCount) {
            DoodleView doodleView = new DoodleView(getSelf());
            doodleView.setReloadEnable(true);
            doodleView.setPaintColor(paintColor);
            doodleView.setPaintSize(paintSize);
            doodleViews.add(doodleView);
            doodlePagerAdapter.notifyDataChanged();
        }
        whiteboardContent.pager.setCurrentItem(page);
        whiteboardContent.prevButton.setVisibility(View.VISIBLE);
        whiteboardContent.nextButton.setVisibility(View.VISIBLE);
        whiteboardContent.pageText.setText(String.format("%d/%d", page + 1, doodlePagerAdapter.getData().size()));

    }

    /**
     * Does nothing on the first page. Otherwise it goes back one page and hides the previous
     * button on reaching index 0; next stays visible because nextPage can always add a page.
     */
    private void previousPage() {
        int page = whiteboardContent.pager.getCurrentItem() - 1;
        if (page >= 0) {
            whiteboardContent.pager.setCurrentItem(page);
            if (page == 0) whiteboardContent.prevButton.setVisibility(View.INVISIBLE);
            else
                whiteboardContent.prevButton.setVisibility(View.VISIBLE);

            whiteboardContent.pageText.setText(String.format("%d/%d", page + 1, doodlePagerAdapter.getData().size()));
        }
    }

    private void initEmpty() {
    }

    /**
     * Handles the four buttons registered in setListeners.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (recorder != null) {
                CommonDialog2.showExitConfirm(getSelf(), delegate.getNotDoneMessage());
            } else {
                finish();
            }
        } else if (v == recordButton) {
            // A paused recorder counts as recording here, so the tap stops it. With no recorder,
            // or one that is not paused, the tap starts or continues recording.
            if (recorder != null && recorder.isPaused()) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (v == finishButton) {
            // The timer is stopped before finishRecording stops the recorder and fetches the
            // thumbnail.
            timer.stop();
            finishRecording();
        } else if (v == whiteboardButton) {
            // whiteboardVisible follows this toggle and decides where undo and clearAll are
            // routed.
            if (whiteboardContent.rootView.getVisibility() == View.VISIBLE) {
                whiteboardContent.rootView.setVisibility(View.GONE);
                SkinFacade.setImageViewSrc(whiteboardButton, R.drawable.btn_open_whiteboard_n);
                whiteboardVisible = false;
            } else {
                //打开白板
                whiteboardContent.rootView.setVisibility(View.VISIBLE);
                // The open-state icon depends on the user session's original text mode.
                SkinFacade.setImageViewSrc(whiteboardButton, AppGlobals.userSession.isOriginalTextMode() ?
                        R.drawable.btn_read_original_text_n : R.drawable.btn_read_question_n);
                whiteboardVisible = true;
                delegate.hasMultiplePages();

            }
        }
    }

    /**
     * Once a recorder exists, back shows an exit confirmation with the delegate's not-done message
     * instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (recorder != null) {
            CommonDialog2.showExitConfirm(getSelf(), delegate.getNotDoneMessage());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each whiteboard page is a full-size white FrameLayout. Its DoodleView is added separately by
     * bindView.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        FrameLayout layout = new FrameLayout(getSelf());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp);
        layout.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        return layout;
    }

    /**
     * Layout params and enable flags are set only on the first bind, detected by missing layout
     * params; the view is added to the page container on every bind.
     */
    public void bindView(int position, View view, DoodleView doodleView) {
        if (doodleView.getLayoutParams() == null) {
            doodleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            doodleView.setEnable(true);
            doodleView.setReloadEnable(true);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(doodleView);
        }
    }

    /**
     * Detaches the page's DoodleView so it can be added to a container again later; the view stays
     * in doodleViews.
     */
    @Override
    public void recycleView(int position, View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeView(doodleViews.get(position));
        }
    }

    /**
     * Does the same thumbnail-then-delegate step as finishRecording's callback and is reached
     * through onFinish.
     */
    public void uploadAndFinish(final String videoPath) {
        dismissLoading();
        uploader.fetchThumbnail(videoPath, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String thumbnailPath) {
                if (success) {
                    delegate.onVideoSaved(videoPath, thumbnailPath);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the foreground while recording runs stopRecording, so the user must tap record
        // again to continue.
        if (recorder != null && recorder.isPaused()) {
            stopRecording();
        }
    }

    /**
     * Any existing recorder is stopped with an empty callback, so the file is never handed to the
     * delegate. The static callback is cleared so it is not kept after this screen closes.
     */
    @Override
    protected void onDestroy() {

        if (recorder != null) {
            recorder.stop(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                }
            });
        }
        activityCallback = null;

        if (webViewHelper != null) {
            webViewHelper.destroy();
        }

        super.onDestroy();
    }

    /**
     * Expects result to be a String video path; any other type fails the cast.
     */
    @Override
    public void onFinish(Object result) {
        uploadAndFinish((String) result);
    }
}
