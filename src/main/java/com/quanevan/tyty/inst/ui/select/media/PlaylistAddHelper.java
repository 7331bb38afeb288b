/*
 * Lets a caller add picked lessons or shares to an offline Playlist. bind must be called first: it
 * stores the playlist and a weak reference to the host activity, and addSelectedToPlayer reads
 * that reference without a null check on the reference itself. addSelectedToPlayer opens one of
 * two picker screens, and each result callback forwards the picked items to addLessons or
 * addShares, which pass them to the playlist. unbind clears only the playlist, so a picker result
 * that arrives afterwards adds nothing.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.audioplayer.offline.Playlist;
import com.quanevan.tyty.common.tools.AppHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddHelper {

    private Playlist playlist;
    /**
     * Held weakly so the helper does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<BaseActivity> activityRef;

    public void bind(Playlist playlist, BaseActivity activity) {
        this.playlist = playlist;
        this.activityRef = new WeakReference<>(activity);
    }

    public void unbind() {
        playlist = null;
    }

    /**
     * Does nothing without a bound playlist, when playlist.canReplay() is false, or when the
     * activity is gone.
     */
    public void addSelectedToPlayer() {
        if (playlist == null || !playlist.canReplay())
            return;

        if (activityRef.get() == null)
            return;

        //添加内容到列表
        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            //我的素材库
            SelectMusicCourseActivity.start(activityRef.get().getResultDispatcher(), SelectAgcMusicCourse.createForListen(true, true), new SelectMusicCourseActivity.Parameter(true, "eFromListenMusic", true, false), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent resultIntent) {
                    if (resultCode == Activity.RESULT_OK && resultIntent != null) {
                        // The activity is read again through activityRef when the result arrives,
                        // because it may have been released while the picker was open.
                        SelectAgcMusicCourse.Parameter selectResult = AppHelper.getExtraObject(resultIntent, SelectAgcMusicCourse.Parameter.class);
                        if (selectResult.sharesList.size() > 0)
                            addShares(selectResult.sharesList, activityRef.get());
                    }
                }
            });

        } else {

            // Teachers get the standard book parameter and everyone else gets the categories
            // parameter.
            SelectBookActivity.show(activityRef.get(), SelectLessonsAddToPlayerlist.createCreator(true),
                    (AppGlobals.userSession.isTeacher()? SelectBookActivity.createStandardParameter() : SelectBookActivity.createCategoriesParameter()),
                    eActiveOrigin.listenTrain, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent resultIntent) {
                            if (resultCode == Activity.RESULT_OK && resultIntent != null) {
                                // One result can carry both lessons and shares, so each non-empty
                                // collection is added separately, lessons first.
                                SelectLessonsAddToPlayerlist.Parameter selectResult = AppHelper.getExtraObject(resultIntent, SelectLessonsAddToPlayerlist.Parameter.class);
                                if (selectResult.mLessons.size() > 0)
                                    addLessons(selectResult);
                                if (selectResult.mShares.size() > 0)
                                    addShares(selectResult.mShares, activityRef.get());
                            }
                        }
                    });

        }
    }

    /**
     * Copies the values of the mLessons map into a new list and passes them on with the book id
     * and title from the same result.
     */
    public void addLessons(SelectLessonsAddToPlayerlist.Parameter selectResult) {
        if (playlist != null)
            playlist.shareLessons(new ArrayList<>(selectResult.mLessons.values()), selectResult.bookId, selectResult.bookTitle, null, false);
    }

    public void addShares(List<SShare> shares, Context context) {
        if (playlist != null)
            playlist.shareToMany(context, shares);
    }

    public void addShare(final SShare share, Context context, BooleanFinishListener finishListener) {
        if (playlist != null)
            playlist.share(context, share, finishListener);
    }
}
