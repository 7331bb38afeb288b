/*
 * Implements CrownStarter by optionally showing RewardActivity before the score or crown screen.
 * In both entry points, when the subject config has achievements and the request qualifies,
 * RewardActivity starts with its dialog off and auto-close on, and the next screen opens from its
 * result callback. Otherwise the next screen opens at once. Both paths cast the activity to
 * BaseActivity, whose startActivityForResult overload takes a ResultCallback.
 */
package com.quanevan.tyty.inst.activity.starter;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.activitystarter.ActivityParams;
import com.quanevan.tyty.common.ui.activitystarter.CrownParament;
import com.quanevan.tyty.common.ui.activitystarter.CrownStarter;
import com.quanevan.tyty.inst.activity.CrownActivity;
import com.quanevan.tyty.inst.activity.ScoreActivity;

public class AchievementStarter implements CrownStarter {

    @Override
    public void startCrown(final Activity activity, final ActivityParams params) {

        final BaseActivity baseActivity = (BaseActivity) activity;

        // Stores the caller's requested orientation in params.duration before params is put into
        // the ScoreActivity intent.
        params.duration = activity.getRequestedOrientation();

        if (AppGlobals.subjectConfig.isHasAchievement()) {
            // The reward step runs only for read-only params whose openMode is not outTime;
            // readOnly true with outTime goes straight to the score screen.
            if (params.readOnly && params.openMode != eOpenMode.outTime) {
                Intent intent = new Intent(baseActivity, RewardActivity.class);
                intent.putExtra(RewardActivity.showDialogKey, false);
                intent.putExtra(RewardActivity.kAutoClose, true);
                intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());
                baseActivity.startActivityForResult(intent, new ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // resultCode and data are ignored; the score screen opens however the
                        // reward screen closes.
                        launchScore(baseActivity, params);
                    }
                });
            } else {
                launchScore(baseActivity, params);
            }
        } else {
            launchScore(baseActivity, params);
        }
    }


    private void launchScore(BaseActivity baseActivity, ActivityParams params) {
        Intent intent = new Intent(baseActivity, ScoreActivity.class);
        // params travels as one extra object through AppHelper.putExtraObject and is started with
        // request code 0 and no callback.
        AppHelper.putExtraObject(intent, params);
        baseActivity.startActivityForResult(intent, 0);
    }

    @Override
    public void startCrown(final Activity activity, final CrownParament crownParam, final ResultCallback callback) {

        final BaseActivity baseActivity = (BaseActivity) activity;
        // Casting a null activity yields null, so a null caller returns without starting anything.
        if (baseActivity == null) {
            return;
        }
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            // Here the reward step depends only on crownParam.needScore.
            if (crownParam.needScore) {
                Intent intent = new Intent(baseActivity, RewardActivity.class);
                intent.putExtra(RewardActivity.showDialogKey, false);
                intent.putExtra(RewardActivity.kAutoClose, true);
                intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());
                baseActivity.startActivityForResult(intent, new ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        launchCrown(baseActivity, crownParam, callback);
                    }
                });
            } else {
                launchCrown(baseActivity, crownParam, callback);
            }
        } else {
            launchCrown(baseActivity, crownParam, callback);
        }
    }

    private void launchCrown(BaseActivity baseActivity, CrownParament crownParam, ResultCallback callback) {
        Intent intent = new Intent(baseActivity, CrownActivity.class);
        AppHelper.putExtraObject(intent, crownParam);
        // Without a callback the crown screen opens with request code 0. With a callback, the
        // caller receives the crown screen's result, which on the reward path comes after the
        // reward screen has closed.
        if (callback == null) {
            baseActivity.startActivityForResult(intent, 0);
        } else {
            baseActivity.startActivityForResult(intent, callback);
        }
    }

}
