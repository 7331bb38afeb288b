/*
 * Plays a lesson's video beside a scrolling list of its timed captions, keeping the caption for
 * the current playback time highlighted and centred. start checks the network and launches the
 * screen with the parameter. onCreate rebuilds the story book, sets up the list and scroller, and
 * downloads the video, which on success is played through ExoPlayerExecutor. Progress callbacks
 * pick the active caption index, refresh the list and smooth-scroll that row to the middle; if the
 * user scrolls elsewhere, a three-second task scrolls back. currentIndex and captionCenterY are
 * shared by the row binder, the scroller maths and the idle check.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.media.model.SDubItem;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;

import exoplayer.ExoPlayerExecutor;
import exoplayer.PlayerCallbacks;
import exoplayer.PlayerView;
import exoplayer.ProgressListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DubingActivity extends BaseActivity {

    private BVPhotoshowParameter parameter;
    private BVStoryBook storyBook;
    private ShowOnlyOneDialog outTimeDialog;
    private ViewGroup videoContainer;
    private PlayerView playerView;
    private boolean fullScreen;
    private RecyclerView captionList;
    private View captionContainer;
    private ExoPlayerExecutor player;
    /**
     * Index of the highlighted caption; -1 matches no row, so every row is dimmed. The progress
     * handler sets it, and playback completion resets it.
     */
    private int currentIndex = -1;
    private RecyclerListController<SDubItem, CaptionViewHolder> captionAdapter;
    /**
     * Maps each adapter position to the row view currently bound to it, so a view found on screen
     * can be turned back into its position.
     */
    private SparseArray<View> itemViews = new SparseArray<>();
    /**
     * Per-position start and end strings from the timeline, reused across rebinds and set as each
     * row view's tag.
     */
    private SparseArray<TimeRange> timeRanges = new SparseArray<>();
    private Lesson lesson;
    /**
     * Half the caption container's measured height in pixels; it stays zero until
     * addCaptionDivider runs after layout.
     */
    private int captionCenterY;
    private LinearSmoothScroller smoothScroller;
    private Handler handler;
    /**
     * The single pending auto-scroll task; each idle check replaces it, so only the latest one
     * survives.
     */
    private Runnable pendingScroll;
    private final int maxTrackIndex = 3;
    private ViewGroup contentRoot;
    private ColorFiltButton goDubButton;

    public static void start(BaseActivity activity, BVPhotoshowParameter parameter) {
        // Without a network connection it only shows a notice dialog and returns; otherwise it
        // opens this screen, passing the parameter under the key that onCreate reads back.
        if (!AppGlobals.runtimeConfig.isNetworkAvailable){
            CommonDialog2.showTwoButtonDialog(activity,
                    "",
                    SkinFacade.getSkinString(R.string.message_unsupport_function),
                    SkinFacade.getSkinString(R.string.button_q_ding),
                    null);

            return;
        }
        Intent intent = new Intent(activity, DubingActivity.class);
        intent.putExtra("kVideoDubbingParam", parameter);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing);
        this.parameter = (BVPhotoshowParameter) getIntent().getSerializableExtra("kVideoDubbingParam");

        bindViews();

        // Only a BVStoryBook provides a lesson, so any other result closes the screen.
        BookViewStory photoshow = parameter.createPhotoshow();
        if (photoshow == null || !(photoshow instanceof BVStoryBook)) {
            finish();
            return;
        }
        this.storyBook = (BVStoryBook) photoshow;
        this.lesson = storyBook.getLesson();
        // The caption list and the progress handler index into these items, so the screen closes
        // when there is no timeline to show.
        if (lesson.getUgcTimeline() == null || lesson.getUgcTimeline().items == null) {
            finish();
            return;
        }

        // The scroller must exist before any progress callback reaches smoothScrollTo.
        createSmoothScroller();
        setupCaptionList();

        setupScrollListener();

        if (storyBook != null) {
            // Expired lessons and lecture books hide the dub button. An expired lesson also shows
            // a review-only notice, unless the user earlier chose not to see it again.
            if (storyBook.getOpenMode() == eOpenMode.outTime) {
                goDubButton.setVisibility(View.GONE);
                if (!AppGlobals.kidsSetting.not_showAgain_outtime_review) {
                    outTimeDialog = new ShowOnlyOneDialog(getSelf());
                    outTimeDialog.setMessage(SkinFacade.getSkinString(R.string.message_exercise_out_time_only_review));
                    outTimeDialog.setButtonText(SkinFacade.getSkinString(R.string.button_zdl));
                    outTimeDialog.setCloseListener(new ShowOnlyOneDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            // Playback that onReady paused while this dialog was open resumes when
                            // the dialog closes.
                            if (player != null) {
                                player.play();
                            }

                            // A ticked box is saved to settings, so later openings skip this
                            // dialog.
                            if (outTimeDialog.isOnlyOneChecked()) {
                                AppGlobals.kidsSetting.not_showAgain_outtime_review = true;
                                AppGlobals.kidsSetting.save();
                            }
                        }
                    });
                    outTimeDialog.show();
                }
            } else if (storyBook.getOpenMode() == eOpenMode.lectureBook) {
                goDubButton.setVisibility(View.GONE);
            }
        }

        // Fetches the video through the shared loader at priority. On success the cached file path
        // is handed to playVideo on the main handler; on failure the screen closes.
        AppGlobals.loaderManager.downloadWithRefresh(lesson.getVideoUrl(), false, eDownloadQuene.priority, null, null, new DownloadCallback2() {

            public void handleResult(boolean success, final CachedFile file) {
                if (success) {
                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playVideo(file.path);
                        }
                    });
                } else {
                    finish();
                }
            }

            @Override
            public void onFinish(boolean success, Object result) {
                handleResult(success, (CachedFile) result);
            }
        });

        playerView.getScreenModeBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScreenMode();
            }
        });
    }

    /**
     * Moves the player view between its inline container and the window's content root, sets the
     * button icon for the next mode, then flips the flag.
     */
    private void toggleScreenMode() {
        if (fullScreen) {
            // Removing the view here leaves it with no parent, so moveView only adds it to the new
            // parent.
            contentRoot.removeView(playerView);
            moveView(videoContainer, playerView);
            playerView.getScreenModeBtn().setBackgroundResource(R.drawable.screen_mode_large);
        } else {
            videoContainer.removeView(playerView);
            moveView(contentRoot, playerView);
            playerView.getScreenModeBtn().setBackgroundResource(R.drawable.screen_mode_small);
        }

        fullScreen = !fullScreen;
    }

    /**
     * A view can have only one parent, so it is detached from any old parent before being added.
     */
    private void moveView(ViewGroup newParent, View view) {
        if (view.getParent() != null) {
            ViewGroup oldParent = ((ViewGroup) view.getParent());
            oldParent.removeView(view);
        }
        newParent.addView(view);
    }

    private void setupScrollListener() {
        captionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a fully stopped list is checked, so the auto-scroll timer starts after a
                // drag or fling ends, not during it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void bindViews() {
        videoContainer = (ViewGroup) findView(R.id.dubbint_videoview_conatiner);
        playerView = (PlayerView) findView(R.id.dubbing_videoplayer);
        captionList = (RecyclerView) findView(R.id.activity_dubbing_rcv);
        // android.R.id.content is the window's content frame; full-screen mode adds the player
        // here, on top of the rest of the layout.
        contentRoot = (ViewGroup) findView(android.R.id.content);
        captionList.setNestedScrollingEnabled(false);
        captionContainer = findView(R.id.dubbing_caption_container);

        findView(R.id.dubbing_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        goDubButton = (ColorFiltButton) findView(R.id.dubbing_go_dub);
        SkinFacade.setTextViewText(goDubButton, R.string.button_dub);
        goDubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recording screen with the same parameter this screen received.
                if( parameter != null){

                    VideoDubbingActivity.start(DubingActivity.this,parameter);

                }
            }
        });
    }

    private void setupCaptionList() {
        captionAdapter = new RecyclerListController<>(this, captionList, null, -1, 1);
        captionAdapter.bindAdapter(new DataRequester<SDubItem>() {
            @Override
            public void onRequesterData(int startIndex, int increment, ArrayReceiver<SDubItem> receiver) {
                // startIndex and increment are ignored: the whole timeline list is delivered in
                // one call, or null when it is missing.
                if (lesson != null
                        && lesson.getUgcTimeline() != null
                        && lesson.getUgcTimeline().items != null) {
                    receiver.receiveArray(lesson.getUgcTimeline().items, null);
                } else {
                    receiver.receiveArray(null, null);
                }

            }
        }, new RecyclerCellFactory() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
                return createCaptionHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position, Object item1) {
                bindCaption((CaptionViewHolder) viewHolder, position, (SDubItem) item1);
            }

            public CaptionViewHolder createCaptionHolder(ViewGroup parent, int viewType) {
                return new CaptionViewHolder(parent, viewType);
            }

            public void bindCaption(CaptionViewHolder holder, int position, SDubItem item) {
                holder.textView.setText(item.orgText);
                // Only the row at currentIndex is fully opaque and the others are drawn at 0.4, so
                // notifyDataChanged after an index change moves the highlight.
                holder.textView.setAlpha(currentIndex == position ? 1.0f : 0.4f);
                // One TimeRange per position is created once, then updated in place on later
                // binds.
                if (timeRanges.get(position) == null) {
                    timeRanges.put(position, new TimeRange(item.timelineIn, item.timelineOut));
                } else {
                    TimeRange timeRange = timeRanges.get(position);
                    timeRange.start = item.timelineIn;
                    timeRange.end = item.timelineOut;
                    timeRanges.put(position, timeRange);
                }
                holder.itemView.setTag(timeRanges.get(position));
                // A recycled view arrives with a new position, so its old entry is dropped before
                // it is stored under the new one; this keeps a view from staying under a stale
                // position.
                int oldIndex = itemViews.indexOfValue(holder.itemView);
                if (oldIndex != -1) {
                    itemViews.removeAt(oldIndex);
                }
                itemViews.put(position, holder.itemView);
            }
        }, -1);
        captionAdapter.loadNextPage();

        addCaptionDivider();
    }

    /**
     * Reposts itself until the caption container has a measured height. It then stores half of
     * that height as the centre line and pads the first and last rows by the same amount. Example:
     * a 600 px container gives captionCenterY 300 and 300 px of padding.
     */
    private void addCaptionDivider() {
        captionContainer.post(new Runnable() {
            @Override
            public void run() {
                if (captionContainer.getMeasuredHeight() == 0) {
                    addCaptionDivider();
                } else {
                    captionCenterY = (int) (captionContainer.getMeasuredHeight() / 2f);
                    captionList.addItemDecoration(new CaptionDivider((int) (captionContainer.getMeasuredHeight() / 2f), lesson.getUgcTimeline().items.size()));
                }
            }
        });
    }

    /**
     * Creates the player for the downloaded file and wires three callbacks: play when ready,
     * rewind and reset on completion, and track captions on progress.
     */
    private void playVideo(String videoPath) {
        player = new ExoPlayerExecutor();
        player.openUrl(getSelf(), playerView, videoPath);

        player.setReadyListener(new PlayerCallbacks.ReadyListener() {
            @Override
            public void onReady() {
                player.play();
                // If the expiry dialog is still showing when the video is ready, play is followed
                // at once by pause; the dialog's close listener resumes playback.
                if (storyBook != null && storyBook.getOpenMode() == eOpenMode.outTime) {
                    if (outTimeDialog != null && outTimeDialog.isShowing()) {
                        player.pause();
                    }
                }
            }
        });

        player.setCompletionListener(new PlayerCallbacks.CompletionListener() {
            @Override
            public void onCompletion() {
                // Rewinds to the start and stays paused, then clears the highlight and scrolls the
                // list back to the top.
                player.seekTo(0);
                player.pause();

                resetCaption();
            }
        });

        playerView.setSeekListener(new ProgressListener() {
            @Override
            public void onProgress(long progress, long bufProgress, long duration) {
                onPlaybackTimeChanged(progress);
            }
        });

    }

    /**
     * 处理视频进度变化：根据字幕时间大小比较来更改字幕状态
     *
     * @param progress :视频播放进度
     */
    private void onPlaybackTimeChanged(long progress) {
        // Timeline values are parsed from strings and compared with the progress divided by 1000;
        // for example, 12500 becomes 12.5.
        float progressS = progress / 1000f;
        List<SDubItem> items = lesson.getUgcTimeline().items;
        SDubItem firstItem = items.get(0);
        SDubItem lastItem = lesson.getUgcTimeline().items.get(lesson.getUgcTimeline().items.size() - 1);
        // Anything up to the first caption's end selects caption 0, and anything from the last
        // caption's start selects the last one. Each branch refreshes and scrolls only when the
        // index actually changes.
        if (progressS <= Float.valueOf(firstItem.timelineOut)) {
            if (currentIndex != 0) {
                currentIndex = 0;
                captionAdapter.notifyDataChanged();
                scrollToCurrent();
            }
        } else if (progressS >= Float.valueOf(lastItem.timelineIn)) {
            if (currentIndex != lesson.getUgcTimeline().items.size() - 1) {
                currentIndex = lesson.getUgcTimeline().items.size() - 1;
                captionAdapter.notifyDataChanged();
                scrollToCurrent();
            }
        } else {
            // In between, caption i covers the span from its own start to the next caption's
            // start, so a gap after a caption stays on that caption. Example: starts 2.0, 5.0 and
            // 9.0 with progress 6.1 give i = 1. A value exactly on a boundary goes to the earlier
            // caption because its check runs first.
            int i = 0;
            while (i < lesson.getUgcTimeline().items.size()) {
                float start = Float.valueOf(lesson.getUgcTimeline().items.get(i).timelineIn);
                float end = Float.valueOf(lesson.getUgcTimeline().items.get(i + 1).timelineIn);

                if (progressS >= start
                        && progressS <= end) {
                    if (currentIndex != i) {
                        currentIndex = i;
                        captionAdapter.notifyDataChanged();
                        scrollToCurrent();
                    }
                    return;
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * 滚动到current
     */
    private void scrollToCurrent() {
        if (currentIndex >= 0 && currentIndex <= lesson.getUgcTimeline().items.size()) {
            // Any scroll in progress, such as a user fling, is stopped before the programmatic
            // scroll starts.
            captionList.stopScroll();
            smoothScrollTo(currentIndex);
        }
    }

    /**
     * List滚动完成后调用
     * 判断对应的holder，如果与正在播放的不一致3秒后自动滚到正在播放的
     */
    private void onScrollIdle() {
        // Picks the row under the list's centre line, 10 px from the left edge, and maps it back
        // to a position through itemViews. An empty spot or an unmapped view gives -1, and nothing
        // is scheduled.
        View item = captionList.findChildViewUnder(10, captionCenterY);
        int index = itemViews.indexOfValue(item);
        // The three-second return is scheduled only when the centred row is a different caption
        // from the playing one.
        if (index != -1 && itemViews.keyAt(index) != currentIndex) {
            scheduleAutoScroll();
        }
    }

    /**
     * 创建自动滚动task
     */
    private void scheduleAutoScroll() {
        // The Handler is created lazily on the calling thread, which is the main thread here
        // because RecyclerView scroll callbacks run there.
        if (handler == null) {
            handler = new Handler();
        }
        // Any earlier pending task is cancelled, so repeated idles restart the 3000 ms delay
        // instead of stacking scrolls.
        if (pendingScroll != null) {
            handler.removeCallbacks(pendingScroll);
        }
        pendingScroll = createAutoScrollTask();
        handler.postDelayed(pendingScroll, 3000);
    }

    /**
     * Description 创建自动滚动的任务
     */
    private Runnable createAutoScrollTask() {
        return new Runnable() {
            @Override
            public void run() {
                // currentIndex is read when the task runs, not when it is scheduled, so the scroll
                // goes to whichever caption is playing after the delay.
                smoothScrollTo(currentIndex);
            }
        };
    }

    /**
     * 重置字幕状态
     */
    private void resetCaption() {
        // -1 matches no position, so the refresh that follows dims every row.
        currentIndex = -1;
        if (captionAdapter != null) {
            captionAdapter.notifyDataChanged();
        }
        if (handler != null) {
            handler.removeCallbacks(pendingScroll);
        }
        // Uses the list's own scroll to the top rather than the centring scroller.
        captionList.smoothScrollToPosition(0);
    }

    /**
     * 创建smoothScroller，根据当前字幕index计算滚动距离，使当前字幕居中
     */
    private void createSmoothScroller() {
        smoothScroller = new LinearSmoothScroller(captionList.getContext()) {
            //Return the vertical distance that will be traveled to bring the target view to the specified snap preference.
            @Override
            public int calculateDtToFit(
                    int viewStart            // 目标View顶部距离RecyclerView顶部的偏移量
                    , int viewEnd             // 目标View底部距离RecyclerView顶部的偏移量
                    , int boxStart            // RecyclerView顶部距离RecyclerView顶部的偏移量，处于RecyclerView的padding内
                    , int boxEnd              // RecyclerView底部距离RecyclerView顶部的偏移量，处于RecyclerView的padding内
                    , int snapPreference     // 判断当前项与盒子的相对位置，具体取值可看源码注解
            ) {         //每一个item无间隔，所以盒子的中心点是（boxEnd - boxStart）/ 2，而每个item的中心点是（viewEnd - viewStart)/ 2。最后求得两者的偏移量
                // Returns the pixel shift that puts the target's centre on the box's centre. The
                // first and last rows include the captionCenterY padding from CaptionDivider, so
                // their centre is taken from the row content alone. Every caller targets
                // currentIndex, so testing it chooses the right case. Example: box 0..600 with a
                // middle row at 400..460 gives 300 - 430 = -130. A first row at 0..360 with
                // captionCenterY 300 has content at 300..360, giving 300 - 330 = -30.
                if (currentIndex == 0) {
                    return boxStart + (boxEnd - boxStart) / 2 - (captionCenterY + viewStart + (viewEnd - viewStart - captionCenterY) / 2);
                } else if (currentIndex == lesson.getUgcTimeline().items.size() - 1) {
                    return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart - captionCenterY) / 2);
                }
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel are 1 / density, about one millisecond per
                // density-independent pixel; on a density-3 screen, a 300 px scroll runs for
                // roughly 100 ms.
                return 1f / displayMetrics.density;
            }

        };
    }

    /**
     * Starts a smooth scroll to an adapter position.
     */
    private void smoothScrollTo(int index) {
        // The target must be set before the scroller starts.
        smoothScroller.setTargetPosition(index);

        Method method;
        try {
            // startSmoothScroll is looked up on LinearLayoutManager and invoked on the list's
            // layout manager by reflection. Lookup and call failures are only printed, and then no
            // scroll happens.
            method = LinearLayoutManager.class.getMethod("startSmoothScroll", RecyclerView.SmoothScroller.class);
            method.setAccessible(true);

            method.invoke(captionList.getLayoutManager(), smoothScroller);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        // Playback pauses whenever the screen leaves the foreground; the player is released only
        // in onDestroy.
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (player != null) {
            player.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An empty inline container means the player is in full-screen mode, so Back puts it back
        // inline and flips the flag instead of leaving the screen.
        if (videoContainer.getChildCount() == 0) {
            contentRoot.removeView(playerView);
            videoContainer.addView(playerView);
            fullScreen = !fullScreen;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Start and end strings of one caption, stored per position in timeRanges.
     */
    private static class TimeRange {
        String start;
        String end;

        TimeRange(String start, String end) {
            this.start = start;
            this.end = end;
        }
    }
}
