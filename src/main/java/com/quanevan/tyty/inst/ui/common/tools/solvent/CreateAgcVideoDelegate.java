/*
 * Runs a recording page that shows a lesson's pictures in a pager with a drawing layer, then
 * passes the saved video on to the Agc creation screen. The constructor looks up the lesson behind
 * the VideoShow, sets up the page controls and the adapter, and wires the next and previous
 * buttons. The two paging methods keep the pager, the "n/total" label and the button visibility in
 * step. Playback calls act only on the doodle view of the page now shown. onVideoSaved writes the
 * paths into the shared VideoShow before it opens the creation screen.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CreateAgcVideoDelegate implements RecordPageDelegate {

    private BaseActivity activity;
    private PagerViewHolder holder;
    private Lesson lesson;
    private VideoShow videoShow;
    private RecordLessonAdapter pictureAdapter;


    public CreateAgcVideoDelegate(BaseActivity activity, PagerViewHolder holder, VideoShow videoShow) {
        this.activity = activity;
        this.videoShow = videoShow;
        this.holder = holder;
        // The lesson is looked up once, here. Every page count and the adapter contents come from
        // its picture bitmaps, so a null lesson or a null picture list gives zero pages.
        lesson = AppGlobals.accountManager.getLesson(
                videoShow.sourceContentId, eContentType.EduLesson, 0);

        // The controller appears only for two or more pages. It starts on the first page with
        // previous hidden, so three pictures give the label "1/3".
        if (getPageCount() > 1) {
            this.holder.pagerController.setVisibility(View.VISIBLE);
            this.holder.prevButton.setVisibility(View.INVISIBLE);
            this.holder.nextButton.setVisibility(View.VISIBLE);
            this.holder.pageText.setText(String.format("%d/%d", 1, getPageCount()));
        } else {
            this.holder.pagerController.setVisibility(View.INVISIBLE);
        }
        // With zero pages an empty list is passed, so the adapter never receives null. A count
        // above zero also proves the lesson is non-null before getPicturesBitmap is called on it.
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

    private int getPageCount() {
        if (lesson != null && lesson.getPicturesBitmap() != null) {
            return lesson.getPicturesBitmap().size();
        }
        return 0;
    }

    /**
     * Same test as getPageCount() > 1, written out in full.
     */
    public boolean hasMultiplePages() {
        return lesson != null && lesson.getPicturesBitmap() != null && lesson.getPicturesBitmap().size() > 1;
    }

    /**
     * Removes only the last drawn item, and only on the page the pager shows now.
     */
    public void pausePlayback() {
        if (pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).hasItems())
            pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).undo();
    }

    /**
     * Clears every stroke on the current page only; the other pages keep their drawings.
     */
    public void startPlayback() {
        pictureAdapter.getDoodleView(holder.pager.getCurrentItem()).clearAll();
    }

    /**
     * Changes the VideoShow object given to the constructor, so any holder of that object sees the
     * new paths and the isNew flag.
     */
    public void onVideoSaved(String videoPath, String thumbnailPath) {
        videoShow.videoPath = videoPath;
        videoShow.thumbnailPath = thumbnailPath;
        videoShow.isNew = true;

        CreateAgcActivity.AgcSource source = new CreateAgcActivity.AgcSource(videoShow, false);
        // The finish listener ignores the result, so nothing here reacts when the creation screen
        // closes.
        CreateAgcActivity.startWithAgcSource(activity,
                    source, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOk) {

                        }
                    });
    }

    public String getNotDoneMessage() {
        return SkinFacade.getSkinString(R.string.message_explain_not_done_yet);
    }

    /**
     * Does nothing on the last index. For example, with 3 pages and index 1 it moves to index 2,
     * sets the label to "3/3" and hides next. Previous is shown after any forward move.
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
     * Mirrors showNextPage. For example, from index 1 it moves to index 0, sets the label to "1/N"
     * and hides previous. Next is shown after any backward move.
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

    /**
     * The page position is handed straight to the adapter, which picks the paint color for it.
     */
    @Override
    public void onPageSelected(int position) {
        pictureAdapter.setPaintColor(position);
    }

    @Override
    public void onPageScrolled(int position) {
        pictureAdapter.setPaintSize(position);
    }

}
