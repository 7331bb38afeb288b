/*
 * Base activity for a chapter list. start puts a group id into the intent, and onCreate reads it
 * back, inflates a left button list and requests the chapters for that group. When the response
 * holds at least one chapter, the subclass adds buttons through showChapters and the first mode is
 * selected.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class LessonListActivity extends SubviewSplitActivity {
    protected ScrollButtonsView scrollButtons;
    protected String groupId;

    /**
     * The group id goes in through putExtraObject, the counterpart of the getExtraObject(...,
     * String.class) call in onCreate that reads it back.
     */
    public static void start(Activity act, Class clz, String groupId) {
        Intent intent = new Intent(act, clz);
        AppHelper.putExtraObject(intent, groupId);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);

        scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

        groupId = AppHelper.getExtraObject(getIntent(), String.class);
        // Loading starts only after scrollButtons and groupId are set, because the response
        // callback relies on both.
        loadChapters(groupId);
    }

    public void loadChapters(String groupId) {
        SpinnerLoadingDialog spinnerDialog = new SpinnerLoadingDialog(getSelf());
        spinnerDialog.show();

        Services.mediaPlaylistService.loadChapters(groupId, 0, 100, new ResponseCallback<ChaptersResponse>() {
            @Override
            public void onFinish(ChaptersResponse res, Exception e) {
                handleResponse(res,e);
            }

            public void handleResponse(ChaptersResponse res, Exception e) {
                // The spinner is dismissed on every response, success or error, before the result
                // is checked.
                spinnerDialog.dismiss();

                // Buttons are added only when handleResult returns true and the list is non-empty;
                // an empty list leaves the panel without buttons and without a selection.
                if (ErrorToaster.handleResult(getSelf(), res, e, SkinFacade.getSkinString(R.string.message_tst_hqnrzjlb))) {
                    if (res.chapters != null && res.chapters.size() != 0) {
                        showChapters(res.chapters);

                        // Runs only after showChapters has added buttons, so there is an entry to
                        // select.
                        setButtonsMode(0);
                    }

                }

            }
        });
    }

    /**
     * Called from the response callback with a non-null, non-empty list.
     */
    public abstract void showChapters(List<SChapter> chapters);
}
