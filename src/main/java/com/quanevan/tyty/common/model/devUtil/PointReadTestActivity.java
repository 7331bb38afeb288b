/*
 * Shows the first photo of a lesson and lays translucent blue buttons over its point-read regions.
 * onCreate requests the lesson named by the "lessonId" intent extra. showLesson downloads the
 * first photo URL if it is absent, decodes the photo and displays it, then schedules a task that
 * waits until the background layout has a size. Once it has, computeFitRect works out where the
 * image sits inside the layout and stores that in readArea. addHighlightButton then uses readArea
 * to place one button per item of the first point-read entry.
 */
package com.quanevan.tyty.common.model.devUtil;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.TaskScheduler;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.SFloatRect;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.bitmap.source.BigBitmapSource;
import com.quanevan.tyty.common.model.bitmap.source.BitmapSource;

public class PointReadTestActivity extends BaseActivity {

    RelativeLayout backgroundLayout;
    ImageView imageView;
    BitmapSource renderer = new BigBitmapSource(true);
    /**
     * Runs the layout check in showLesson every 100 ms; that task calls cancel2 once the layout
     * has a size, before it builds the buttons.
     */
    TaskScheduler handler = new TaskScheduler();
    /**
     * Screen rectangle, in background-layout pixels, where the photo is drawn. computeFitRect sets
     * it and addHighlightButton reads it, so it must be set before any button is added.
     */
    SFloatRect readArea;
    String lessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_read_test);

        imageView = (ImageView) findView(R.id.point_read_imageview);
        backgroundLayout = (RelativeLayout) findView(R.id.point_read_background);

        lessonId = getIntent().getStringExtra("lessonId");
        // Without the extra, nothing is requested and the screen stays empty.
        if (lessonId != null) {
            Services.mediaPlaylistService.loadLesson(lessonId, null, new ResponseCallback() {
                @Override
                public void onFinish(Object result, Exception exception) {
                    // The exception is not inspected here; showLesson does nothing unless the
                    // response is non-null, successful and holds at least one lesson.
                    handleLesson((LessonResponse) result, exception);
                }

                public void handleLesson(LessonResponse rsp, Exception exception) {
                    showLesson(rsp);
                }
            });
        }
    }

    private void showLesson(LessonResponse rsp) {
        // Only the first lesson and its first photo URL are used; any null or empty list ends the
        // flow silently.
        if (rsp != null && rsp.isSucess() && rsp.lessons != null && rsp.lessons.size() > 0) {
            final SLesson lesson = rsp.lessons.get(0);
            if (lesson.photoUrls != null && lesson.photoUrls.size() > 0) {
                String photoUrl = lesson.photoUrls.get(0);

                AppGlobals.loaderManager.downloadIfAbsent(photoUrl, eDownloadQuene.priority, null, null, new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean success, Object data) {
                        onPhotoLoaded(success, (CachedFile)data);
                    }

                    public void onPhotoLoaded(boolean success, CachedFile f)
                    {
                        if (success && f != null)
                        {
                            final Bitmap bitmap = renderer.loadBitmap(f.path, f.encrypted).load();
                            imageView.setImageBitmap(bitmap);

                            handler.scheduleTask(new Runnable() {
                                @Override
                                public void run() {
                                    // Before the first layout pass, Android reports 0 for width or
                                    // height, so the fit rectangle cannot be computed yet.
                                    boolean redrawed = isLayoutReady();
                                    if (redrawed)
                                    {
                                        handler.cancel2();

                                        readArea = computeFitRect(bitmap);

                                        // Buttons come only from the items of the first point-read
                                        // entry.
                                        if (lesson.pointReads != null && lesson.pointReads.size() > 0)
                                        {
                                            for (SPointReadItem item : lesson.pointReads.get(0).items) {
                                                addHighlightButton(item.rect);
                                            }
                                        }
                                    }
                                }
                            }, 100);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when both the width and the height of the background layout are non-zero.
     */
    private boolean isLayoutReady() {

        int w = backgroundLayout.getWidth();
        int h = backgroundLayout.getHeight();
        if (w != 0 && h != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Fits the bitmap inside the background layout and keeps its aspect ratio. For example, a
     * 1000x500 bitmap in an 800x800 layout has ratio 2.0 > 1.0, so it scales to width: 800x400,
     * placed at x 0 and y (800-400)/2 = 200.
     */
    private SFloatRect computeFitRect(Bitmap bitmap) {
        SFloatRect rect;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        int w = backgroundLayout.getWidth();
        int h = backgroundLayout.getHeight();

        // 先按照宽度做缩放，如果高度超了，再按照高度做缩放
        float tmpw;
        float tmph;
        if (bw * 1.0f / bh > w * 1.0f / h) {
            // 按照宽度缩放
            tmpw = w;
            tmph = (float) bh * w / bw;
        } else {
            // 按照高度缩放
            tmpw = (float) bw * h / bh;
            tmph = h;
        }

        rect = new SFloatRect();
        rect.x = ((float) w - tmpw) / 2;
        rect.y = ((float) h - tmph) / 2;
        rect.width = tmpw;
        rect.height = tmph;

        return rect;
    }


    /**
     * bounds are fractions of the displayed image. For example, with readArea at x 0, y 200 and
     * size 800x400, bounds (0.25, 0.5, 0.1, 0.1) give left 0.25*800+0 = 200, top 0.5*400+200 = 400
     * and size 80x40. The int casts truncate.
     */
    private void addHighlightButton(SFloatRect bounds) {

        // bounds 为相对坐标，换算到图片的显示区域
        int x = (int) (bounds.x * readArea.width + readArea.x);
        int y = (int) (bounds.y * readArea.height + readArea.y);

        int w = (int) (bounds.width * readArea.width);
        int h = (int) (bounds.height * readArea.height);

        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = x;
        lp.topMargin = y;
        Button button = new Button(this);
        button.setBackgroundColor(Color.BLUE);
        button.setAlpha(0.2f);
        button.setLayoutParams(lp);
        // No alignment rules are set, so the margins act as offsets from the layout's top-left
        // corner. Buttons added after the ImageView draw above it.
        backgroundLayout.addView(button);
    }

}
