/*
 * Screen for viewing one user's reading record. onCreate reads serialized extras and picks one of
 * three sources (share, assigned task or story), each of which shows the user, sets up the record
 * controls and binds the story before initRecordViews runs. bindShare starts loadBook, which
 * fetches the book and the story audio, from local data or through a RequestGroup. Listeners and
 * callbacks are separate classes built with this activity, so they reach its package-visible
 * fields. The audio player reports page changes back, and the pager follows under the
 * ignorePageChange guard. The comment screen, opened with request code 1, returns a result code
 * that becomes a flower count or closes the screen.
 */
package com.quanevan.tyty.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.request.LoadCallback;
import com.quanevan.common.request.RequestGroup;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.MediaFileUploadOption;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmReview;
import com.quanevan.service.media.model.SMediaBase;
import com.quanevan.service.media.model.SStory;
import com.quanevan.service.media.model.eUploadFileType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.adapter.PhotoPagerAdapter;
import com.quanevan.tyty.common.app.AppContext;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.FixedSpeedScroller;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingCompletionWrapper;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.Book;
import com.quanevan.tyty.common.model.bookview.book.BookAudio;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioListener;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.model.photoshow.PhotoRecordListener;
import com.quanevan.tyty.common.model.photoshow.PhotoRecorder;
import com.quanevan.tyty.common.model.review.ReviewDownloader;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.tools.CommonTools;
import com.quanevan.tyty.common.tools.ViewEffects;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class UserRecordActivity extends Activity implements PhotoAudioListener, PhotoRecordListener {

    final String logTag = CommonTools.getTag(PhotoShowActivity.class);
    /**
     * Passed to FixedSpeedScroller.setDuration in initPager to set how long a page turn takes.
     */
    private int pageAnimDuration = 400;

    private ViewPager pager;

    private ArrayList<View> pageViews;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Raised only while code moves the pager (onRecordStartAtIndex, onPlayIndexChanged) and
     * lowered right after, so a page change caused by playback can be told apart from a swipe.
     */
    boolean ignorePageChange = false;
    Book originalBook;
    BookAudio storyBook;

    PhotoAudioPlayer audioPlayer;
    /**
     * Filled from the recorder in onShareRequested; playAudio plays MyRecord only when both this
     * and recordPath are non-null.
     */
    int[] recordedPositions;
    boolean hasMyRecord;
    String recordPath;
    String localRecordPath;
    String storyTitle;
    SShare share;
    SStory story;
    SElement element;
    String nickname;
    /**
     * True when the shown user is the signed-in user; it decides whether the remove, try and
     * review buttons show and whether the comment screen opens at the end of playback.
     */
    boolean isSelf;
    RecordType recordType;
    SElmReview review;
    private SUser user;

    // 控件
    private ColorFiltImageView avatarView;
    private TextView nickNameView;
    TextView ageView;
    TextView flowerCountView;
    TextView starCountView;
    TextView recordFlowerCountView;
    ColorFiltImageView tryBtn;
    ColorFiltCheckBox recordCheckBox;
    TextView recordingStatusView;
    ColorFiltImageView listenReviewBtn;
    private ColorFiltImageView thumbUpView;
    private ColorFiltImageView removeBtn;
    private TextView titleView;
    private ColorFiltCheckBox stopOrPauseCheckBox;
    private ColorFiltCheckBox storyOrOriginalCheckBox;
    private ColorFiltImageView commentBtn;
    private ColorFiltImageView reviewBtn;
    private ColorFiltImageView closeFunparkView;
    private ColorFiltImageView shareBtn;

    private String recordMediaId;
    private String shareId;

    /**
     * 适配手机
     */
    private void setWindowSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = display.getHeight();// 设置对话框高度为屏幕高度
        params.width = display.getWidth();// 设置对话框宽度为屏幕宽度
        // The fetched params object is applied only once it is written back with setAttributes.
        this.getWindow().setAttributes(params);
    }

    /**
     * 显示分享
     */
    private void showShare(SShare share) {
        // Order matters: showUser sets isSelf, which showRecord reads, and showRecord looks up
        // commentBtn, reviewBtn and listenReviewBtn, which bindShare attaches listeners to.
        showUser(share.user);
        showRecord(share.shareId, share.flower);
        bindShare(share.mediaId, share.lessonId, share.title);
        review = share.review;
    }

    /**
     * 显示用户信息
     */
    private void showUser(SUser user) {
        // Compares ids with equals, so the user being shown decides whether the signed-in user
        // owns this record.
        isSelf = AppContext.user.profile.userId.equals(user.userId) ? true : false;
        nickname = user.nickname;

        avatarView = (ColorFiltImageView) findViewById(R.id.user_avatar);

        nickNameView = (TextView) findViewById(R.id.nick_name);
        ageView = (TextView) findViewById(R.id.age_tv);
        flowerCountView = (TextView) findViewById(R.id.flower_counts);
        starCountView = (TextView) findViewById(R.id.star_counts);

        // 下载用户头像
        AppContext.imageLoader.displayAvatar(user.photourl, avatarView);

        avatarView.setOnClickListener(new RecordAvatarClickListener(this, user));

        nickNameView.setText(user.nickname);

        // Without a birthday, ageView keeps whatever text the layout gave it.
        if (user.birthday != null) {
            int age = CommonTools.getAge(user.birthday);
            ageView.setText(age + "岁");
        }

        // Two independent requests; their results come back through RecordDetailCallback and
        // UserProfileCallback, in either order.
        loadRecordDetail(user.userId);
        loadUserProfile(user.userId);
    }

    /**
     * 显示分配的任务
     */
    private void showTask(SUser user, SElement element) {
        showUser(user);
        // Passing a null mediaId hides the flower count, thumb-up, try and playback controls,
        // because a task view has no shared record yet.
        showRecord(null, 0);
        // The task's answer media id is used as the share id, so comment, share and review uploads
        // target that answer.
        bindShare(element.answer.mediaId, element.task.lessonId, element.task.title);

        review = element.review;
    }

    /**
     * 显示阅读故事
     */
    private void showStory(SUser user, SStory story) {
        showUser(user);
        // Same as a task: no shared record, so the record controls are hidden.
        showRecord(null, 0);
        bindShare(story.mediaId, story.lessonId, story.title);

        review = story.review;
    }

    /**
     * OriginalAudio starts at the book's own start index; the other two sources start at 0. For
     * MyRecord with no recording yet, setAudio is skipped and play(0) replays whatever audio the
     * player already holds.
     */
    private void playAudio(ePlayAudioType audioType) {
        switch (audioType) {
            case StoryAudio:
                audioPlayer.setAudio(storyBook.getAudioPath(), storyBook.getAudioPositions(), 0);
                break;

            case OriginalAudio:
                audioPlayer.setAudio(originalBook.getAudioPath(), originalBook.getAudioPositions(),
                        originalBook.getStartIndex());
                break;

            case MyRecord:
                if (recordPath != null && recordedPositions != null)
                    audioPlayer.setAudio(recordPath, recordedPositions, 0);
                break;

            default:
                break;
        }

        audioPlayer.play(0);
    }

    /**
     * Creates audioPlayer, which playAudio and onShareRequested need before they run.
     * stopOrPauseCheckBox is set in bindShare, so bindShare must run before this.
     */
    private void startStoryPlayback(BookAudio storyBook) {
        audioPlayer = new PhotoAudioPlayer(storyBook.getAudioPath(), storyBook.getAudioPositions(), 0);
        audioPlayer.setPlayButton(stopOrPauseCheckBox);
        audioPlayer.setListener(this);
        audioPlayer.play(0);
    }

    /**
     * 显示录音信息
     */
    private void showRecord(String mediaId, int flowerId) {
        // A null id means no shared record; submitFlowers and onAudioStopAtIndex read this field
        // to tell the two cases apart.
        recordMediaId = mediaId;

        recordFlowerCountView = (TextView) findViewById(R.id.record_flower_count);
        thumbUpView = (ColorFiltImageView) findViewById(R.id.tumb_up);
        tryBtn = (ColorFiltImageView) findViewById(R.id.try_btn);
        removeBtn = (ColorFiltImageView) findViewById(R.id.remove_btn);
        recordingStatusView = (TextView) findViewById(R.id.show_isrecording);
        recordCheckBox = (ColorFiltCheckBox) findViewById(R.id.user_record_checkbox);
        commentBtn = (ColorFiltImageView) findViewById(R.id.comment_btn);
        reviewBtn = (ColorFiltImageView) findViewById(R.id.review_btn);
        listenReviewBtn = (ColorFiltImageView) findViewById(R.id.listen_review_btn);

        if (mediaId == null) {
            recordFlowerCountView.setVisibility(View.GONE);
            thumbUpView.setVisibility(View.GONE);
            tryBtn.setVisibility(View.GONE);
            recordingStatusView.setVisibility(View.GONE);
            recordCheckBox.setVisibility(View.GONE);

            // When the user is not the owner, removeBtn keeps its visibility from the layout.
            if (isSelf)
                removeBtn.setVisibility(View.VISIBLE);
        } else {
            // flowerId is displayed as the record's flower count.
            recordFlowerCountView.setText("" + flowerId);

            // 点赞功能
            thumbUpView.setOnClickListener(new RecordThumbUpListener(this));

            // The owner can remove their record but not try it; anyone else gets the try button
            // instead.
            if (isSelf) {
                removeBtn.setVisibility(View.VISIBLE);
                tryBtn.setVisibility(View.GONE);
            } else {
                removeBtn.setVisibility(View.GONE);
                tryBtn.setVisibility(View.VISIBLE);
            }

            // 负责试听
            tryBtn.setOnClickListener(new RecordTryClickListener(this, mediaId));

            // 播放录音
            recordCheckBox.setOnClickListener(new RecordPlayClickListener(this));

            // 监听触点反馈
            recordCheckBox.setOnTouchListener(new RecordTouchListener(this));
        }

        // Attached in both branches, so removal works even when there is no shared record.
        removeBtn.setOnClickListener(new RecordRemoveClickListener(this));
    }

    /**
     * localAudio is true when the story row already holds a local audio path, and loaded is true
     * when the book is in memory and loaded. If the audio isn't local, the story is requested and
     * StoryLoadCallback is told whether the book is ready. If the book isn't loaded, it is
     * requested too. For example, with local audio but no loaded book, storyBook is built at once
     * and the book request finishes later. Only when both are local does the callback fire right
     * away.
     */
    private void loadBook(String bookId, String lessonId, LoadCallback<BookAudio> callback) {
        boolean loaded = false;

        originalBook = AppContext.bookManager.getBook(bookId);
        StoryRow story = AppContext.storyManager.getStory(lessonId);
        boolean localAudio =
                story != null && story.audio_local != null
                        ? true : false;
        loaded = originalBook != null && originalBook.isLoaded()
                ? true : false;

        // Every request started here joins the same group.
        RequestGroup group = new RequestGroup();
        if (!localAudio) {
            AppContext.storyManager.loadStory(group, lessonId, new StoryLoadCallback(this, loaded, callback));
        } else {
            storyBook = new BookAudio(story);
        }

        if (!loaded) {
            AppContext.bookManager.loadBook(group, bookId, new BookLoadCallback(this, callback));
        } else {
            if (localAudio) {
                callback.onFinish(true, storyBook);
            }
        }
    }

    AudioRecorder audioUploader;
    private Handler handler;
    PhotoRecorder recorder;
    View recordingContainer;
    TextView recordingHint;
    /**
     * The fourteen frames of the microphone recording animation, in order.
     */
    Drawable[] recordAnimFrames;
    ImageView micImage;
    PowerManager.WakeLock wakeLock;

    /**
     * Runs after the show methods in onCreate, because it relies on review, listenReviewBtn and
     * reviewBtn already being set.
     */
    private void initRecordViews() {
        recordingContainer = findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // A screen-dim wake lock keeps the screen on, dimmed, while it is held; it is only created
        // here, not acquired.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        recordAnimFrames = new Drawable[]{
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14), };

        micImage = (ImageView) findViewById(R.id.mic_image);
        // The handler must exist before AudioRecorder, which takes it in its constructor.
        handler = new RecordHandler(this);
        audioUploader = new AudioRecorder(handler);

        // With no review or no review content, the listen button is disabled but stays visible.
        if (review == null || review.reviewContent == null)
            listenReviewBtn.setCanClickAble(false);

        // 配置为0时隐藏点评相关按钮
        if (Integer.parseInt(AppContext.settings.reviewEnabled) == 0) {
            listenReviewBtn.setVisibility(View.GONE);
            reviewBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 加载用户信息
     */
    private void loadUserProfile(String userId) {
        Services.userService.getUserInfo(userId, new UserProfileCallback(this));
    }

    /**
     * 初始化pager，用于放置故事
     */
    final void initPager() {
        // Requires originalBook to be set and loaded; one blank ImageView is made for each page
        // and filled by PhotoPagerAdapter from the book's image paths.
        pager = (ViewPager) findViewById(R.id.user_record_pager);

        pageViews = new ArrayList<View>();

        for (int i = 0; i < originalBook.pages.size(); i++) {
            ImageView iv = new ImageView(UserRecordActivity.this);
            pageViews.add(iv);
        }

        pagerAdapter = new PhotoPagerAdapter(pageViews, originalBook.getImagePaths(), this);
        pager.setAdapter(pagerAdapter);

        // 加入动画时间设置
        try {
            // 通过反射实现设置这个类的属性
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller =
                    new FixedSpeedScroller(pager.getContext(), new AccelerateInterpolator());

            scroller.setDuration(pageAnimDuration);
            // 通过反射改变field的原有值，将scroller的值改了
            mScroller.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attached last, so setting the adapter does not trigger the page-change listener.
        pager.setOnPageChangeListener(new RecordPageChangeListener(this));
    }

    /**
     * 确认删除录音
     */
    private void confirmDeleteRecord(final String mediaId) {
        // storyTitle comes from bindShare. The negative button has a null listener, so cancelling
        // only closes the dialog; the positive button hands mediaId to
        // DeleteRecordConfirmListener.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText("删除");
        dialog.setMessageText(String.format("确认是否删除%s?", storyTitle));
        dialog.setPositiveButton("确定", R.drawable.background_cyan, new DeleteRecordConfirmListener(this, mediaId));
        dialog.setNegativeButton("取消", R.drawable.background_red, null);
        dialog.show();
    }

    /**
     * 上传老师的录音评论
     */
    private void uploadReview(String shareId) {
        // Both the upload name and the path come from the recorder's file; the name is the file
        // path's last part, and the review is tied to the given share id.
        MediaFileUploadOption option = new MediaFileUploadOption();
        option.filename = new File(audioUploader.getFilePath()).getName();
        option.mediaId = shareId;
        option.contentType = eContentType.ReviewAudio;
        option.fileType = eUploadFileType.EduStoryAudio;

        Services.mediaPlayerCore.uploadFile(option, audioUploader.getFilePath(), new ReviewFileUploadCallback(this));
    }

    /**
     * 提交花朵数
     */
    private void submitFlowers(int flowers) {
        // Flowers go to recordMediaId, the shared record's id, not to shareId.
        Services.socialPostService.sendFlowers(recordMediaId, flowers, new FlowerSubmitCallback(this));
    }

    /**
     * 播放老师的录音评论
     */
    final void playReview() {
        // Calls this.onPause() directly to reuse its player shutdown: audioPlayer's playing and
        // recording flags drop to false before the review downloads.
        AppContext.soundPlayer.stop();
        this.onPause();

        ViewEffects.highlight(listenReviewBtn);

        // Only a null review gets the toast; a review with null content still goes to the
        // downloader.
        if (review != null)
            new ReviewDownloader(review.reviewContent, new ReviewDownloadCallback(this), 500).start();
        else
            Toast.makeText(getApplicationContext(), "还没有老师的录音评论", Toast.LENGTH_SHORT).show();
    }

    /**
     * 上传录音点评
     */
    final void uploadComment() {
        Toast.makeText(getApplicationContext(), "开始上传点评", Toast.LENGTH_SHORT).show();

        SMediaBase audioComment = new SMediaBase();

        // With a teacher nicknamed T, reader R and story S, the title reads "T老师对R阅读《S》的评论", and
        // desc repeats it.
        audioComment.title = AppContext.user.profile.nickname + "老师对" + nickname + "阅读《"
                + storyTitle + "》的评论";
        audioComment.desc = audioComment.title;
        audioComment.contentType = eContentType.ReviewAudio;
        // The new media entry points at the shown share as its review target.
        audioComment.reviewTargetId = shareId;

        Services.mediaPlayerCore.createMedia(audioComment, new ReviewCreateCallback(this));

    }

    @Override
    public void onAudioStartAtIndex(int index) {
        Log.v(logTag, String.format("onAudioStartAtIndex : %d", index));
    }

    public void loadRecordDetail(String userId) {
        Services.recordService.getRecordDetail(userId, new RecordDetailCallback(this));
    }

    void bindShare(String mediaId, String lessonId, String title) {
        // shareId and storyTitle are stored for later use by uploadComment and
        // confirmDeleteRecord.
        this.shareId = mediaId;
        this.storyTitle = title;

        titleView = (TextView) findViewById(R.id.record_title);
        titleView.setText(title);

        closeFunparkView = (ColorFiltImageView) findViewById(R.id.close_funpark);
        closeFunparkView.setOnClickListener(new RecordCloseClickListener(this));

        // commentBtn, reviewBtn and listenReviewBtn were looked up in showRecord, so showRecord
        // must run before this.
        commentBtn.setOnClickListener(new CommentClickListener(this, mediaId));
        reviewBtn.setOnTouchListener(new ReviewTouchListener(this));
        listenReviewBtn.setOnClickListener(new ListenReviewClickListener(this));

        // 只有老师或管理员可以点评别人的录音
        if (AppContext.user.profile.role != eGroupRole.groupTeacher
                && AppContext.user.profile.role != eGroupRole.groupAdmin || isSelf) {
            reviewBtn.setVisibility(View.GONE);
        }

        storyOrOriginalCheckBox = (ColorFiltCheckBox) findViewById(R.id.user_record_story_or_original);
        // Checked before the listener is attached, so this starting state does not trigger
        // AudioSourceCheckedListener.
        storyOrOriginalCheckBox.setChecked(true);
        storyOrOriginalCheckBox.setOnCheckedChangeListener(new AudioSourceCheckedListener(this));

        stopOrPauseCheckBox = (ColorFiltCheckBox) findViewById(R.id.user_record_stop_or_pause_btn);
        stopOrPauseCheckBox.setOnCheckedChangeListener(new PlayPauseCheckedListener(this));

        shareBtn = (ColorFiltImageView) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new ShareClickListener(this, mediaId));

        loadBook(lessonId, mediaId, LoadingCompletionWrapper.wrap(this, new BookReadyCallback(this)));
    }

    @Override
    public void onAudioStopAtIndex(int index) {
        // Stopping on the last page of the owner's own shared record opens the comment screen with
        // request code 1; onActivityResult handles what it returns.
        if ((index == pageViews.size() - 1) && (recordMediaId != null && isSelf))
            startActivityForResult(new Intent(this, CommetActivity.class), 1);
    }

    @Override
    public void onPlayFinished() {
        Log.v(logTag, "onAudioFinishAll");
    }

    @Override
    public void onRecordStartAtIndex(int index) {
        Log.v(logTag, String.format("onRecordStartAtIndex : %d", index));

        // The guard keeps the pager listener from treating this move as a user swipe.
        ignorePageChange = true;
        pager.setCurrentItem(index);
        ignorePageChange = false;
    }

    @Override
    public void onPlayIndexChanged(int index) {
        // Moves the pager only when playback has reached a different page, so there is no needless
        // scroll.
        if (index != pager.getCurrentItem()) {
            ignorePageChange = true;
            pager.setCurrentItem(index);
            ignorePageChange = false;
        }
    }

    @Override
    public void onRecordPauseAtIndex(int index) {

    }

    @Override
    public void onShareRequested() {
        // Only a recording that passes checkRecord is shown. Then the try button becomes "my
        // record", playback controls appear, localRecordPath is cleared and the player is pointed
        // at the new recording from index 0.
        if (CommonTools.checkRecord(this, recordPath, recorder.getRecordedPositions())) {
            hasMyRecord = true;

            tryBtn.setBackgroundResource(R.drawable.ls_my_record_btn);
            tryBtn.setVisibility(View.VISIBLE);
            recordCheckBox.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.VISIBLE);
            recordingStatusView.setVisibility(View.GONE);
            recordedPositions = recorder.getRecordedPositions();
            localRecordPath = null;

            audioPlayer.setAudio(recordPath, recordedPositions, 0);
        }
    }

    @Override
    public void resetPlayCheckBox() {
        stopOrPauseCheckBox.setChecked(false);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes from the comment screen: 194 gives 5 flowers, 193 gives 10, 192 gives 15,
        // and 10 closes this screen. Any other code does nothing; for example 193 leads to
        // submitFlowers(10).
        if (requestCode == 1) {
            int flowerCount = 0;

            switch (resultCode) {
                case 194:
                    flowerCount = 5;
                    break;
                case 193:
                    flowerCount = 10;
                    break;
                case 192:
                    flowerCount = 15;
                    break;
                case 10:
                    this.finish();
                    break;
                default:
                    break;
            }

            if (flowerCount != 0)
                submitFlowers(flowerCount);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_scan_layout);

        // 获取intent中的信息
        share = (SShare) this.getIntent().getSerializableExtra("SShare");
        user = (SUser) this.getIntent().getSerializableExtra("SUser");
        story = (SStory) this.getIntent().getSerializableExtra("SStory");
        element = (SElement) getIntent().getSerializableExtra("SElement");

        // 适配父窗口大小
        setWindowSize();

        // 分享录音
        if (share != null) {
            recordType = RecordType.Share;
            showShare(share);
        } else if (user != null && element != null) {// 显示布置的作业
            recordType = RecordType.Task;
            showTask(user, element);
            review = element.review;
        } else if (user != null && story != null) {// 任务型语文
            recordType = RecordType.Story;
            showStory(user, story);
        }
        // Runs last, after the chosen show method has looked up the buttons it needs.
        initRecordViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the shared sound player, releases the recorder and pager adapter and clears the
        // global media cache before the base class tears down.
        AppContext.soundPlayer.stop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        AppContext.settings.mediaCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // audioPlayer is null until startStoryPlayback runs, hence the check; stopping both
        // playing and recording keeps nothing running in the background.
        if (audioPlayer != null) {
            audioPlayer.setPlaying(false);
            audioPlayer.setRecording(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    // 录音对象的构成
    public enum RecordType {
        Share, // 好友分享
        Task,  // 老师布置
        Story; // 任务型语文
    }

    // 播放语音的类型
    public enum ePlayAudioType {
        OriginalAudio, StoryAudio, MyRecord
    }
}
