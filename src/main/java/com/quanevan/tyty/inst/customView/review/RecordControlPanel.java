/*
 * Binds a recording panel's buttons from rootView and switches their visibility between recording
 * and tagging modes. The views are looked up once, in the constructor, so rootView must already
 * hold those ids. Each listener setter wraps the given listener, so a null one turns the click
 * into a no-op. enableAudio and disableAudio turn the buttons' click sound on or off, with
 * enableAudio following the click_voice setting.
 */
package com.quanevan.tyty.inst.customView.review;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

// 录音操作面板
public class RecordControlPanel {
    //编辑取消按钮和标签容器
    public View recordLabelContainer;
    public ColorFiltImageView editCancelButton;
    //确认、删除和撤销按钮
    public ColorFiltImageView sureButton, deleteButton, repealButton;
    //标识状态
    public boolean recordingMode, taggingMode;
    //关联activity
    private BaseActivity activity;
    //根视图
    public View rootView;

    /**
     * initViews runs here, so every button field is set before any other method is called.
     */
    public RecordControlPanel(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    /**
     * Unchecked cast: the type is taken from the assignment, so a view of another class fails
     * there with ClassCastException.
     */
    private <Type extends View> Type findView(int id) {
        return (Type) rootView.findViewById(id);
    }

    /**
     * Leaving recording hides the whole root view and the edit/cancel button; the tagging buttons
     * keep their own visibility.
     */
    public void setRecordingMode(boolean isRecording) {
        this.recordingMode = isRecording;
        rootView.setVisibility(isRecording ? View.VISIBLE : View.GONE);
        editCancelButton.setVisibility(isRecording ? View.VISIBLE : View.GONE);
    }

    /**
     * The three tagging buttons share one visibility, and the edit/cancel icon switches between
     * close while tagging and rewrite otherwise.
     */
    public void setTaggingMode(boolean isTagging) {
        this.taggingMode = isTagging;
        deleteButton.setVisibility(isTagging ? View.VISIBLE : View.GONE);
        sureButton.setVisibility(isTagging ? View.VISIBLE : View.GONE);
        repealButton.setVisibility(isTagging ? View.VISIBLE : View.GONE);
        SkinFacade.setImageViewSrc(editCancelButton, isTagging ? R.drawable.icon_tagging_close : R.drawable.icon_tagging_rewrite);
    }

    private void initViews() {
        recordLabelContainer = findView(R.id.user_record_label_container);
        editCancelButton = findView(R.id.user_record_edit_and_cancel);
        sureButton = findView(R.id.user_record_sure);
        deleteButton = findView(R.id.user_record_delete);
        repealButton = findView(R.id.user_record_repeal);
    }

    /**
     * The null check runs at click time, so passing null leaves a listener that does nothing.
     */
    public void setEditCancelListener(View.OnClickListener onClickListener) {
        editCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setRepealListener(View.OnClickListener onClickListener) {
        repealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setDeleteListener(View.OnClickListener onClickListener) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setSureListener(View.OnClickListener onClickListener) {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Silences the click sound on all four buttons, whatever the setting says.
     */
    public void disableAudio() {
        sureButton.setHasAudio(false);
        repealButton.setHasAudio(false);
        deleteButton.setHasAudio(false);
        editCancelButton.setHasAudio(false);
    }

    /**
     * The click_voice setting is read at call time, so later changes need another call to apply.
     */
    public void enableAudio() {
        sureButton.setHasAudio(AppGlobals.kidsSetting.click_voice);
        repealButton.setHasAudio(AppGlobals.kidsSetting.click_voice);
        deleteButton.setHasAudio(AppGlobals.kidsSetting.click_voice);
        editCancelButton.setHasAudio(AppGlobals.kidsSetting.click_voice);
    }
}
