/*
 * Runs a recording page over a lesson's pictures for an existing VideoShow, then opens the Agc
 * show editor with the recorded video. The constructor looks up the lesson by the show's source
 * content id, sets up the page controls and the adapter, and wires the paging buttons. These keep
 * the pager, the "n/total" label and the button visibility in step. Playback calls reset or undo
 * drawings on the current page only. The nested Param builds this delegate from a recording
 * activity's pager holder.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.agc.AgcShowController;
import com.quanevan.tyty.inst.ui.homework.custom.agc.iVideoRecordParam;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class VideoShowDelegate implements RecordPageDelegate {

    private BaseActivity activity;
    private PagerViewHolder holder;
    private Lesson lesson;
    private VideoShow videoShow;
    private RecordLessonAdapter pictureAdapter;


    public VideoShowDelegate(BaseActivity activity, PagerViewHolder holder, VideoShow videoShow) {
        this.activity = activity;
        this.videoShow = videoShow;
        this.holder = holder;
        // All paging depends on this lesson's picture bitmaps. onVideoSaved also reads its title,
        // cover, id and type, so it needs this lookup to have returned a lesson.
        lesson = AppGlobals.accountManager.getLesson(
                videoShow.sourceContentId, eContentType.EduLesson, 0);

        // The controller is shown only for two or more pictures, starting at "1/N" with previous
        // hidden.
        if (getPageCount() > 1) {
            this.holder.pagerController.setVisibility(View.VISIBLE);
            this.holder.prevButton.setVisibility(View.INVISIBLE);
            this.holder.nextButton.setVisibility(View.VISIBLE);
            this.holder.pageText.setText(String.format("%d/%d", 1, getPageCount()));
        } else {
            this.holder.pagerController.setVisibility(View.INVISIBLE);
        }
        // An empty list stands in when there are no pages, so the adapter never gets null. A
        // positive count also proves the lesson is non-null.
        pictureAdapter = new RecordLessonAdapter(getPageCount() > 0 ? lesson.getPicturesBitmap() : new ArrayList<BitmapTask>());
        this.holder.pager.setConsumeTouch(true);
        this.holder.pager.setAdapter(pictureAdapter);

        this.holder.nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextPage();
                    }
                }
        );

        this.holder.prevButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPreviousPage();
                    }
                }
        );
    }

    /**
     * Returns 0 when the lesson or its picture list is missing.
     */
    private int getPageCount() {
        if (lesson != null && lesson.getPicturesBitmap() != null) {
            return lesson.getPicturesBitmap().size();
        }
        return 0;
    }

    /**
     * Same result as getPageCount() > 1.
     */
    public boolean hasMultiplePages() {
        return lesson != null && lesson.getPicturesBitmap() != null && lesson.getPicturesBitmap().size() > 1;
    }

    public void pausePlayback() {
        if (pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).hasItems())
            pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).undo();
    }

    /**
     * Clears drawings only on the page now shown.
     */
    public void startPlayback() {
        pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).clearAll();
    }

    /**
     * Changes the VideoShow shared with whoever built this delegate before building the edit
     * request.
     */
    public void onVideoSaved(String videoPath, String thumbnailPath) {
        videoShow.videoPath = videoPath;
        videoShow.thumbnailPath = thumbnailPath;
        videoShow.isNew = true;
        // The result may be null, as the check below allows. In that case the content id is not
        // set, and the editor is still opened with null content.
        SAgcContent content = SAgcContent.createVideoAgc(videoShow.videoPath, videoShow.thumbnailPath);
        if (content != null) {
            // The new content takes the existing show content id, so the editor works on that
            // show's entry.
            content.id = videoShow.agcShowContentId;
        }

        // The controller carries the lesson's identity and the show's id, content id and type,
        // then the new content. openEditAgcView receives it together with the activity.
        AgcShowController.openEditAgcView(activity,
                new AgcShowController(lesson.getTitle(), lesson.getCoverUrl(),
                        lesson.getLessonId(), lesson.getContentType())
                        .withShow(videoShow.showId, videoShow.agcShowContentId, videoShow.showContentType)
                        .withAgcContent(content)
                );

    }

    public String getNotDoneMessage() {
        return SkinFacade.getSkinString(R.string.message_explain_not_done_yet);
    }

    /**
     * For example, with 4 pages on index 2 it moves to index 3, sets the label to "4/4" and hides
     * next. Previous is shown after any forward move.
     */
    private void showNextPage() {
        int nextPage = holder.pager.getCurrentItem() + 1;
        if (nextPage >= getPageCount()) {
            return;
        }
        holder.pager.setCurrentItem(nextPage);
        holder.pageText.setText(String.format("%d/%d", nextPage + 1, getPageCount()));
        holder.prevButton.setVisibility(View.VISIBLE);
        if (nextPage >= getPageCount() - 1) {
            holder.nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing at index 0. Landing on index 0 hides previous, and any backward move shows
     * next.
     */
    private void showPreviousPage() {
        int prevPage = holder.pager.getCurrentItem() - 1;
        if (prevPage < 0) {
            return;
        }
        holder.pager.setCurrentItem(prevPage);
        holder.pageText.setText(String.format("%d/%d", prevPage + 1, getPageCount()));
        holder.nextButton.setVisibility(View.VISIBLE);
        if (prevPage <= 0) {
            holder.prevButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        pictureAdapter.setPaintColor(position);
    }

    @Override
    public void onPageScrolled(int position) {
        pictureAdapter.setPaintSize(position);
    }

    /**
     * Record parameter that holds a VideoShow and builds the delegate for a recording activity.
     */
    public static final class Param implements iVideoRecordParam {

        private VideoShow mVideoShow;

        public Param() {
        }

        public Param(VideoShow videoShow) {
            this.mVideoShow = videoShow;
        }

        @Override
        public RecordPageDelegate createDelegate(RecordingVideoActivity activity) {
            // Uses the activity's videoContent as the pager holder, so that activity's layout must
            // hold the paging views.
            return new VideoShowDelegate(activity, activity.videoContent, mVideoShow);
        }

    }
}
