/*
 * Lets the user mark, while the chosen audio plays, the times at which a slide show of images
 * turns to its next page, then previews and returns the result. The image paths arrive as a JSON
 * list and fill a pager that only code moves. Each point set at the seekbar's current time is
 * stored in pointTimes, labelled above the bar through pointViews, and advances the pager. A full
 * set has one point per page boundary, pages minus one. preview() passes the points to
 * PageTurningPointPreviewActivity, and on its OK finishWithResult returns an SAgcAudio whose
 * timeline is the points followed by the audio duration. A saved SAgcAudio passed in is reloaded
 * as points after layout.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.PagerHelper;
import com.quanevan.tyty.common.ui.base.PageViewFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.PageTurningPointPreviewActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PageTurningPointActivty extends ViewBaseActivity implements View.OnClickListener, PlayerCallback, PageViewFactory<String> {

    private HackyViewPager viewPager;
    private PhotoAudioPlayer player;
    private String title = "";
    private PageTurningPointSeekbar pointSeekbar;
    private ColorFiltButton setPointButton;
    private ColorFiltButton resetLastPointButton;
    private ColorFiltButton previewButton;
    private ColorFiltImageView backButton;
    private SongModel song;
    private String imagePathList; // 原先照片库存的路径
    private String formatHint;  // 排版文字
    private List<String> pagePaths;
    private SAgcAudio savedAudio; // 之前配的音频
    private int pageCount; // 共计页码
    private List<Integer> pointTimes; // 配的点
    private PagerHelper<String> pageAdapter;
    private TextView showNumView;
    private AutoRelativeLayout container;
    /**
     * Maps a point time to its label. When a song is given, it also holds the duration mapped to
     * null as an end entry, which counts toward the size limit in setPoint.
     */
    private HashMap<Integer, TextView> pointViews;
    /**
     * Starts at 0, so every new point must be later than 0 and later than the one before.
     */
    private int lastPoint; // 上一个点
    /**
     * Only passed on to the preview screen.
     */
    private boolean immediate;

    /**
     * Launches for a result without format hint or title; the song extra is written only when
     * non-null.
     */
    public static void start(BaseActivity activity, SongModel audio, String imageList, boolean immediate, ResultCallback callback) {
        Intent intent = new Intent(activity, PageTurningPointActivty.class);
        if (audio != null) {
            AppHelper.putExtraObject(intent, audio);
        }
        intent.putExtra("KImagePathList", imageList);
        intent.putExtra("KImmediate", immediate);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * Variant with format hint and title; immediate is not put, so onCreate reads it as false.
     */
    public static void start(BaseActivity activity, SongModel audio, String imageList, String formatHintStr, String title, ResultCallback callback) {
        Intent intent = new Intent(activity, PageTurningPointActivty.class);
        if (audio != null) {
            AppHelper.putExtraObject(intent, audio);
        }
        intent.putExtra("KImagePathList", imageList);
        intent.putExtra("KFormatHintStr", formatHintStr);
        intent.putExtra("KTitle", title);
        activity.startActivityForResult(intent, callback);
    }

    /**
     * Variant for reopening a saved setup: a non-null savedAudio makes initViews restore its
     * points.
     */
    public static void start(BaseActivity activity, SongModel audio, String imageList,
                             boolean immediate, SAgcAudio savedAudio, String title, ResultCallback callback) {
        Intent intent = new Intent(activity, PageTurningPointActivty.class);
        if (audio != null) {
            AppHelper.putExtraObject(intent, audio);
        }
        intent.putExtra("KImagePathList", imageList);
        intent.putExtra("KTitle", title);
        intent.putExtra("KImmediate", immediate);
        if (savedAudio != null) {
            AppHelper.putExtraObject(intent, savedAudio);
        }
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_turning_point_content);
        song = AppHelper.getExtraObject(getIntent(), SongModel.class);
        savedAudio = AppHelper.getExtraObject(getIntent(), SAgcAudio.class);
        imagePathList = getIntent().getStringExtra("KImagePathList");
        formatHint = getIntent().getStringExtra("KFormatHintStr");
        title = getIntent().getStringExtra("KTitle");
        immediate = getIntent().getBooleanExtra("KImmediate", false);
        // pagePaths stays null when the extra is empty, yet initViews reads its size, so callers
        // must pass a non-empty JSON list of paths.
        if (!TextUtils.isEmpty(imagePathList)) {
            pagePaths = new Gson().fromJson(imagePathList, new TypeToken<List<String>>() {
            }.getType());
        }
        initViews();
    }

    private void initViews() {
        container = findView(R.id.container);
        setPointButton = (ColorFiltButton) findViewById(R.id.set_point);
        resetLastPointButton = (ColorFiltButton) findViewById(R.id.reset_last_point);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        pointSeekbar = (PageTurningPointSeekbar) findViewById(R.id.page_turning_seekbar);
        previewButton = (ColorFiltButton) findViewById(R.id.preview);
        backButton = (ColorFiltImageView) findViewById(R.id.back);
        showNumView = findView(R.id.show_num);
        pointViews = new HashMap<>();
        pageCount = pagePaths.size();
        pointTimes = new ArrayList<>();
        pageAdapter = new PagerHelper<>(this, this, viewPager);
        // Swiping is off; only setting points, undo, seeking and playback move the page.
        viewPager.setCanScroll(false);
        pageAdapter.setData(pagePaths);
        backButton.setOnClickListener(this);
        setPointButton.setOnClickListener(this);
        resetLastPointButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        if (song != null) {
            player = new PhotoAudioPlayer(song.getFileUrl(), new int[]{song.getDuration()}, 0);
            player.setPlaybackListener(this);
            pointSeekbar.setTotalTime(TimeFormatter.formatMillis(song.getDuration()));
            pointSeekbar.setSeekbar(0, song.getDuration());
            pointSeekbar.getmPlayBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player.isPlaying()) {
                        player.setAutoPlay(false);
                        pointSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
                    } else {
                        player.play();
                        pointSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
                    }
                }
            });
            // A point can't be set at time 0, so the set button starts disabled.
            if (pointSeekbar.getCurrentProgress() == 0) {
                ViewUtils.setEnabledWithAlpha(setPointButton, false);
            }
            pointSeekbar.getSeekbar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Re-evaluated on every progress change, playback updates included: disabled
                    // at 0, or once all pages-minus-one points exist.
                    if (pointSeekbar.getCurrentProgress() == 0) {
                        ViewUtils.setEnabledWithAlpha(setPointButton, false);
                    } else {
                        if (allPointsSet()) {
                            ViewUtils.setEnabledWithAlpha(setPointButton, false);
                        } else {
                            ViewUtils.setEnabledWithAlpha(setPointButton, true);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The released position, in milliseconds, goes to the player as its start, and
                    // the pager moves to the page that time falls in.
                    player.setStartPage(seekBar.getProgress());
                    pointSeekbar.setStartTime(TimeFormatter.formatMillis(seekBar.getProgress()));
                    // pageIndexAt returns -1 when no points are set, so this jump covers releasing
                    // at 0 with an empty list.
                    if (seekBar.getProgress() == 0) {
                        viewPager.setCurrentItem(0);
                    }
                    int page = pageIndexAt(seekBar.getProgress());
                    if (page != -1)
                        viewPager.setCurrentItem(page);
                }
            });
            // The null label makes the map size one more than the number of labels, so setPoint's
            // size < pageCount test stops at pageCount - 1 labels.
            pointViews.put(song.getDuration(), null); // 终点添加
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updatePageNumber();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Shows the first page number before any page change.
        updatePageNumber();
        if (savedAudio != null) {
            // Posted so the points are restored after layout, when createPointLabel can read the
            // seekbar's screen position and width.
            pointSeekbar.getSeekbar().post(new Runnable() {
                @Override
                public void run() {
                    fillPointTimes(AppHelper.parseTimeline(savedAudio.breakpoint), pagePaths.size());
                    restorePoints(pointTimes);
                }
            });
        } else {
            previewButton.post(new Runnable() {
                @Override
                public void run() {
                    // Without saved points, preview starts dimmed; preview() still checks the
                    // points itself.
                    ViewUtils.setAlphaOnly(previewButton, false);
                }
            });
        }
        // Starts playback from a posted task; there is no player when no song was given.
        previewButton.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.play();
                }
            }
        });
    }

    /**
     * Returns the index of the first point later than time, or the point count when time is at or
     * past the last point. E.g. points [3000, 7000]: 2000 gives 0, 5000 gives 1, 7000 gives 2.
     * With no points the loop never runs and -1 is returned.
     */
    private int pageIndexAt(int time) {
        for (int i = 0; i < pointTimes.size(); i++) {
            if (time < pointTimes.get(i)) {
                return i;
            }
            if (i == pointTimes.size() - 1) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Copies a saved timeline into pointTimes: at most pageCount entries are considered and the
     * last one is dropped, because a saved timeline ends with the duration. E.g. [3000, 7000,
     * 12000] with 3 pages keeps [3000, 7000]. An empty array makes count -1 and adds nothing.
     */
    private void fillPointTimes(int[] timePoints, int pageCount) {
        if (timePoints != null) {
            int count = timePoints.length <= pageCount ? timePoints.length : pageCount;
            count -= 1;// 翻页点比页数少一个
            for (int i = 0; i < count; i++) {
                pointTimes.add(timePoints[i]);
            }
        }
    }

    private void updatePageNumber() {
        // Page numbers show 1-based, e.g. item 1 of 5 reads 2/5.
        showNumView.setText(viewPager.getCurrentItem() + 1 + "/" + pagePaths.size()); // 刷新页码显示
    }

    @Override
    public void onClick(View view) {
        if (view == setPointButton) {
            setPoint(pointSeekbar.getCurrentProgress());
        } else if (view == resetLastPointButton) {
            resetLastPoint();
        } else if (view == previewButton) {
            preview();
        } else if (view == backButton) {
            confirmExit();
        }
    }

    private void confirmExit() {
        // The saved breakpoint is compared with the current points plus the duration, formatted as
        // finishWithResult formats them. A copy is passed because appendToIntArray adds to the
        // list it gets. Only an exact match exits without asking.
        if (savedAudio != null && savedAudio.breakpoint.equals(AppHelper.formatTimeline(appendToIntArray(new ArrayList<>(pointTimes), song.getDuration())))) {
            // 没修改
            finish();
        } else {
            // With no points there is nothing to lose, so it exits directly; otherwise a dialog
            // asks before discarding.
            if (pointTimes.size() > 0) {
                CommonDialog2 dialog = new CommonDialog2(getSelf());
                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
                dialog.setMessageText(SkinFacade.getSkinString(R.string.description_the_setting_not_save_confirm_exit));
                dialog.setCancelable(true);
                dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View button) {
                        finish();
                    }
                });
                dialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Called with the list fillPointTimes already filled, so setPoint's contains check keeps each
     * time from being added again while this loop walks that same list. Each call draws a label
     * and advances lastPoint.
     */
    private void restorePoints(List<Integer> pointTimes) {
        for (int i = 0; i < pointTimes.size(); i++) {
            setPoint(pointTimes.get(i));
        }
    }

    /**
     * 设置点
     */
    private void setPoint(int currentPoint) {
        // Accepts a time only if it is later than lastPoint and fewer than pageCount entries sit
        // in pointViews. A time that is too early shows a toast; once the set is full, further
        // points are ignored silently. E.g. 3 pages with a song: pointViews starts with the end
        // entry, so after two points its size is 3 and the next point is refused.
        if (currentPoint > lastPoint && pointViews.size() < pageCount) { // 第一次可以任意点 第二次开始(大于上一个)
            lastPoint = currentPoint;
            if (!pointTimes.contains(currentPoint)) {
                pointTimes.add(lastPoint); // 记录点时间
            }
            // The label is keyed by its time, so undo can find it through lastPoint.
            TextView textView = createPointLabel(pointViews.size(), currentPoint);// 创建一个点标识
            pointViews.put(currentPoint, textView);
            if (savedAudio == null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } // else 恢复重配，不随点移动
            // Once the last boundary is set, setting is disabled and preview shows as ready.
            if (allPointsSet()) {
                ViewUtils.setEnabledWithAlpha(setPointButton, false);
                ViewUtils.setAlphaOnly(previewButton, true);
            }
        } else {
            if (currentPoint <= lastPoint) { //已设置
                ToastUtils.showLongToast(this, SkinFacade.getSkinString(R.string.message_alt_current_page_pointed));
            }
        }
    }

    /**
     * 撤销上一个点
     */
    private void resetLastPoint() {
        if (pointViews.size() > 0) {
            // The label is looked up by lastPoint, the latest point's time; a null label makes the
            // undo do nothing.
            TextView textView = pointViews.get(lastPoint);
            if (textView != null) {
                hideLabel(textView);
                pointViews.remove(lastPoint);
                // Points are only appended in increasing order, so the last entry is the one being
                // undone.
                pointTimes.remove(pointTimes.size() - 1);
                ViewUtils.setEnabledWithAlpha(setPointButton, true);
                ViewUtils.setAlphaOnly(previewButton, false);
                // Keeps setting disabled when no points are left and the bar sits at 0, matching
                // the rule that 0 can't be a point.
                if (pointTimes.size() == 0 && pointSeekbar.getCurrentProgress() == 0) {
                    ViewUtils.setEnabledWithAlpha(setPointButton, false);
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1); // 自动退到上一页
                // 设置lastPoint为剩下的最后一个点
                if (pointTimes.size() > 0) {
                    lastPoint = pointTimes.get(pointTimes.size() - 1);
                } else {
                    lastPoint = 0;
                }
            }
        }
    }

    /**
     * 预览、完成
     */
    private void preview() {
        // Playback is stopped before handing over to the preview screen.
        if (player != null) {
            player.stop();
        }
        // With all points set, the preview gets only the boundary times, without the duration that
        // finishWithResult appends later.
        if (allPointsSet()) { // 所有点
            SAgcAudio audio = new SAgcAudio();
            audio.breakpoint = AppHelper.formatTimeline(toIntArray(pointTimes));
            audio.audioUrl = song.getFileUrl();
            PageTurningPointPreviewActivity.launch(this, song, imagePathList, audio, title, formatHint, immediate, new ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent resultActivityData) {
                    if (resultCode == RESULT_OK) {
                        // The preview's KTextTitle text is passed through into this activity's
                        // result.
                        String result = resultActivityData.getStringExtra("KTextTitle");
                        finishWithResult(result);
                    }
                }
            });
        } else
            // 没有点，直接保存一个节点无任何点
            if (pagePaths.size() - 1 == 0) {
                SAgcAudio audio = new SAgcAudio();
                audio.breakpoint = AppHelper.formatTimeline(new int[]{song.getDuration()});
                audio.audioUrl = song.getFileUrl();
                PageTurningPointPreviewActivity.launch(this, song, imagePathList, audio, title, formatHint, immediate, new ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent resultActivityData) {
                        if (resultCode == RESULT_OK) {
                            finishWithResult(resultActivityData.getStringExtra("KTextTitle"));
                        }
                    }
                });
            } else {
                // The number in the toast is how many points are needed: pages minus one.
                ToastUtils.showLongToast(this, String.format(SkinFacade.getSkinString(R.string.message_alt_pls_set_page_point_first_enq_s), pagePaths.size() - 1));
            }
    }

    private void finishWithResult(String result) {
        // Checked again so that a result is returned only for a full set of points.
        if (allPointsSet()) { // 完成返回
            Intent intent = new Intent();
            SAgcAudio audio = new SAgcAudio();
            // The returned timeline is the boundaries followed by the duration, e.g. 3 pages on a
            // 12000 ms track give [3000, 7000, 12000]. This is the form that fillPointTimes trims
            // back on reload.
            audio.breakpoint = AppHelper.formatTimeline(appendToIntArray(pointTimes, song.getDuration()));
            audio.audioUrl = song.getFileUrl();
            AppHelper.putExtraObject(intent, audio);
            if (result != null) {
                intent.putExtra("KTextTitle", result);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showLongToast(this, String.format(SkinFacade.getSkinString(R.string.message_alt_pls_set_page_point_first_enq_s), pagePaths.size() - 1));
        }
    }

    // 结尾追加音频总时长
    private int[] appendToIntArray(List<Integer> pointTimes, int endTime) {
        // Adds endTime to the caller's list itself before copying, so a caller that keeps using
        // its list must pass a copy.
        pointTimes.add(endTime);
        int[] intArray = new int[pointTimes.size()];
        for (int i = 0; i < pointTimes.size(); i++) {
            intArray[i] = pointTimes.get(i);
        }
        return intArray;
    }

    private int[] toIntArray(List<Integer> pointTimes) {
        int[] intArray = new int[pointTimes.size()];
        for (int i = 0; i < pointTimes.size(); i++) {
            intArray[i] = pointTimes.get(i);
        }
        return intArray;
    }

    /**
     * Complete means one point per page boundary: 4 pages need 3 points, and a single page needs
     * none.
     */
    private boolean allPointsSet() {
        return pointTimes.size() == pagePaths.size() - 1;
    }

    public TextView createPointLabel(int index, int currentPoint) {
        TextView tv = new TextView(this);
        int[] seekbarRect = new int[2];
        int[] rootRect = new int[2];
        pointSeekbar.getSeekbar().getLocationOnScreen(seekbarRect);
        pointSeekbar.getLocationOnScreen(rootRect);
        tv.setBackground(SkinFacade.getSkinDrawable(R.drawable.label_music_page_phone));
        tv.setText(TimeFormatter.formatMillis(currentPoint));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleX(getResources().getDimensionPixelOffset(R.dimen.font_text_t4)));
        tv.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));

        // Both values are divided in milliseconds. E.g. 4500 ms on a 10000 ms bar
        // gives 4500 / 10000 = 0.45.
        float seekbarPart = (float) currentPoint / (float) pointSeekbar.getSeekbar().getMax();// 以毫秒为单位
        // 意思是seekbar0~n,时长为m,当前点为f,求f在tracker的位置那么就是
        //               SeekbarLocalX                              trackerWidth
        float trackerX = seekbarRect[0] + seekbarPart * pointSeekbar.getSeekbar().getWidth();
        // measure(0, 0) asks for the unconstrained size, so the label's width is known before it
        // is added to the layout.
        tv.measure(0, 0);

        // Centres the label on trackerX, e.g. trackerX 300 and width 80 give left 260.
        int left = (int) (trackerX - tv.getMeasuredWidth() / 2);
        Log.d("zxPage", "left  " + left + "  top" + (rootRect[1] - tv.getMeasuredHeight()));
        AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.WRAP_CONTENT, AutoRelativeLayout.LayoutParams.WRAP_CONTENT);

        // Anchored to the container's bottom at a scaled margin; the horizontal place comes from
        // leftMargin.
        params.addRule(AutoRelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(60);
        params.leftMargin = left;
        tv.setPadding(0, AppGlobals.runtimeConfig.screenLayout.scaleX(6), 0, 0);
        container.addView(tv, params);
        return tv;
    }

    /**
     * Undo only hides the label; the view stays in the container.
     */
    public void hideLabel(TextView tv) {
        tv.setVisibility(View.GONE);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.cell_page_turning_point, viewGroup, false);
    }

    @Override
    public void bindView(int i, View view, String s) {
        // Each page cell loads the image at its path, passing R.drawable.default_image to the
        // loader.
        ImageView iv = (ImageView) view.findViewById(R.id.page_turning_iv);
        AppGlobals.contentObserver.displayImage(s, iv, R.drawable.default_image);
    }

    @Override
    public void recycleView(int i, View view) {
    }

    @Override
    public String nextPath() {
        return null;
    }

    @Override
    public void onStatusChanged(int time, ePlayerStatus playerstatus) {
        // While playing, the seekbar follows the time, and the pager turns once the time reaches
        // the current page's point. E.g. points [3000, 7000] on page 0: time 3100 moves to page 1.
        // The index check stops at the last page, which has no point, and a zero point never
        // triggers a turn.
        if (playerstatus == ePlayerStatus.Playing) {
            pointSeekbar.getSeekbar().setProgress(time);
            pointSeekbar.setStartTime(TimeFormatter.formatMillis(time));
            pointSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
            int currentItem = viewPager.getCurrentItem();
            int[] playPoints = toIntArray(pointTimes);
            if (currentItem <= playPoints.length - 1) {
                if (playPoints[currentItem] != 0 && time >= playPoints[currentItem]) {
                    viewPager.setCurrentItem(++currentItem);
                }
            }
        } else if (playerstatus == ePlayerStatus.Pause || playerstatus == ePlayerStatus.Stop) {
            pointSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
        }
    }

    @Override
    public void onStopped() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the activity leaves the screen.
        if (player != null) {
            player.stop();
        }
    }
}
