/*
 * Supplies the exam-paper tab of a group's shared-content list: the tab label, the media type,
 * SharedMediaCell rows with their menu hidden, and a tap that opens the paper in ExerciseActivity.
 * The URL for the paper comes from the share's examUrl. Students get the URL from
 * buildZeroTaskUrl, and everyone else gets the preview URL. setCallback launches the exam-paper
 * picker that shares into this group and reports whether it ended with OK.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.base.Refreshable;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.SharedMediaCell;
import com.quanevan.tyty.inst.ui.books.ExamPapersSelectActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectExamPaperShareToGroup;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ExamPaperShareContent implements ExtendedContentHandler {
    Refreshable<SShare> adapter;
    private BaseActivity activity;
    private String groupId;
    private String groupName;

    public ExamPaperShareContent(BaseActivity activity, String groupId, String groupName) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public void setAdapter(Refreshable<SShare> adapter) {
        this.adapter = adapter;
    }

    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.examinationPaper;
    }

    @Override
    public void setCallback(BooleanFinishListener dismissCallback) {
        // The dismiss callback gets true only when the picker returns -1, Android's RESULT_OK.
        ExamPapersSelectActivity.launch(activity, true, SelectExamPaperShareToGroup.createCreator(groupId, groupName), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                dismissCallback.onFinish(-1 == resultCode);
            }
        });
    }

    @Override
    public void onItemClick(SShare data) {
        ExerciseActivity.Parameter parameter;
        // The user's role picks the URL builder. Students open the paper through buildZeroTaskUrl;
        // teachers and other roles get buildPreviewUrl with its flag set to true.
        if (AppGlobals.userSession.isStudent()) {
            parameter = new ExerciseActivity.Parameter(ExamUrlUtils.buildZeroTaskUrl(data.examUrl), data.contentType);
        } else {
            parameter = new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(data.examUrl, true), data.contentType);
        }
        // The launch goes through the activity's result dispatcher, and the result is ignored, so
        // nothing in the list changes after the exercise closes.
        ExerciseActivity.launch(activity.getResultDispatcher(), parameter, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {

            }
        });
    }

    @Override
    public String getKey() {
        return SkinFacade.getSkinString(R.string.title_exampaper);
    }

    @Override
    public View createView(ViewGroup parent) {
        return SharedMediaCell.createView(activity.getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return SharedMediaCell.class;
    }

    @Override
    public void bindView(int pos, View convertView, SShare data) {
        // The cell object is read back from the view's tag, so convertView must come from
        // createView.
        SharedMediaCell cell = (SharedMediaCell)convertView.getTag();
        cell.bindShare(data);
        cell.updateEvaluateFlag(data);
        cell.updateExamFlag(data);
        // The per-row menu button is hidden for every exam paper, whatever the bound data says.
        cell.menuView.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        // After this, createView and onItemClick cannot be used, since both read the activity.
        activity = null;
    }
}
