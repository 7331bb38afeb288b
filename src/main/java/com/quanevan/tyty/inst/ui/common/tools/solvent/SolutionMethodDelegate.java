/*
 * Page delegate for one question drawn on a single doodle view, with no paging. After the video is
 * saved it has two routes. With no result callback it opens the Agc creation screen built from the
 * question's fields. With a callback it returns the two paths to the calling activity and finishes
 * it.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SolutionMethodDelegate implements RecordPageDelegate {

    private BaseActivity activity;
    private DoodleView doodleView;
    private Question question;
    private ResultCallback callback;

    public SolutionMethodDelegate(BaseActivity activity, Question question, DoodleView doodleView, ResultCallback callback) {
        this.activity = activity;
        this.question = question;
        this.doodleView = doodleView;
        this.callback = callback;

    }

    /**
     * There is only ever one page, so both page callbacks below are left empty.
     */
    public boolean hasMultiplePages() {
        return false;
    }

    public void pausePlayback() {
        // Removes the last drawn item, but only when the view has one.
        if (doodleView.hasItems())
            doodleView.undo();
    }

    public void startPlayback() {
        doodleView.clearAll();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position) {

    }

    public void onVideoSaved(String videoPath, String thumbnailPath) {
        // A null callback selects the creation screen route. Any non-null callback selects the
        // result route; the callback itself is never invoked.
        if (callback == null) {
            // Built from the question's title, URL, id, type and create flag together with the new
            // paths. The seventh argument is passed as null.
            CreateAgcActivity.AgcSource agcSource = new CreateAgcActivity.AgcSource(question.title,
                    question.questionOriUrl, question.questionId,
                    question.questionType, videoPath, thumbnailPath, null, question.isCreate);
            CreateAgcActivity.startWithAgcSource(activity,
                    agcSource, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOk) {

                        }
                    });
        } else {
            Intent intent = new Intent();
            // The intent is registered before its extras are added. It is the same object, so the
            // extras under "kVideoPath" and "kThumbnail" still go back.
            activity.setResult(Activity.RESULT_OK, intent);
            intent.putExtra("kVideoPath", videoPath);
            intent.putExtra("kThumbnail", thumbnailPath);
            activity.finish();
        }
    }

    public String getNotDoneMessage() {
        return SkinFacade.getSkinString(R.string.message_solution_method_not_done_yet);
    }
}
