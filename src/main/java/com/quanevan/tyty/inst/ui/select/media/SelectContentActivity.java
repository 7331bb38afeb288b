/*
 * Base screen for picking content. It reads the multi-select flag, the origin and a listener
 * creator from the launching intent, builds the listener against its resultDispatcher, and routes
 * media and share picks to whichever listener roles that object implements. When a pick succeeds
 * outside multi-select mode, it lets the share listener fill the result intent, sets RESULT_OK and
 * finishes. Subclasses build their views in initViews and may set skipInitialLoad there to avoid
 * the setButtonsMode(0) call.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.MediaSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

public abstract class SelectContentActivity extends SubviewSplitActivity implements MediaSelectListener, ShareSelectCallback{
    protected ScrollButtonsView scrollButtons;
    private boolean multiSelect;
    private MediaSelectListener mediaListener;
    private ShareSelectListener shareListener;
    /**
     * A single listener object may fill any of these three role fields; this one serves
     * deselectShare and getShowSelectType.
     */
    private ShareSelectCallback shareSelectListener;
    eActiveOrigin activeOrigin;
    protected boolean skipInitialLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);
        this.scrollButtons = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);

        multiSelect = getIntent().getBooleanExtra("MultiSelectKey", false);

        // A missing origin extra falls back to eActiveOrigin.other.
        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("ActiveOriginKey");
        if (activeOrigin == null)
            activeOrigin = eActiveOrigin.other;

        // The key must match the extra name that creators such as SelectBookToOnlineLive are put
        // under.
        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (listenerCreator != null) {
            // The listener is bound to this screen's resultDispatcher, so any activity it launches
            // reports back through this screen.
            Object listener = listenerCreator.create(resultDispatcher);

            if (listener instanceof ShareSelectListener)
                this.shareListener = (ShareSelectListener) listener;

            if (listener instanceof MediaSelectListener)
                this.mediaListener = (MediaSelectListener) listener;

            if (listener instanceof ShareSelectCallback)
                shareSelectListener = (ShareSelectCallback) listener;
        }

        initViews();

        // Checked after initViews so that a subclass can set the flag during its own setup.
        if (skipInitialLoad) {
            return;
        }
        setButtonsMode(0);
    }

    public abstract void initViews();

    @Override
    public boolean onSelectMedia(final SMedia media, final BooleanFinishListener finishListener) {
        if (mediaListener != null) {
            // Wraps the caller's listener. In multi-select mode the result passes straight
            // through; otherwise a success closes the screen first and then notifies.
            return mediaListener.onSelectMedia(media, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (shareSelectListener.isMultiSelect()){
                        if (finishListener != null)
                            finishListener.onFinish(success);
                    }else{
                        if (success)
                            onClose();
                        if (finishListener != null)
                            finishListener.onFinish(success);
                    }
                }
            });
        }
        return false;
    }

    @Override
    public boolean selectShare(SShare share, BooleanFinishListener finishListener) {
        if (share != null) {
            // Show, story, book and Agc types go through deselectShare. EduLesson and all other
            // types go to dispatchShare, but only EduLesson returns true. A null share does
            // nothing and returns false.
            switch(share.contentType) {
                case EduShow:
                case EduStory:
                case AgcShow:
                case EduBookURL:
                case EduBook:
                case Agc: {
                    return deselectShare(share, finishListener);
                }
                case EduLesson: {
                    dispatchShare(share, finishListener);
                    return true;
                }
                default:
                    break;
            }
            dispatchShare(share, finishListener);
        }

        return false;
    }

    @Override
    public boolean deselectShare(SShare share, BooleanFinishListener finishListener) {
        // With no ShareSelectCallback the method returns false and finishListener is never called.
        if (shareSelectListener != null) {
            return shareSelectListener.deselectShare(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    // Without a shareListener this falls to the single-select branch, so a success
                    // closes the screen.
                    if (shareListener!=null&& shareListener.isMultiSelect()){
                        if (finishListener != null)
                            finishListener.onFinish(success);
                    }else{
                        if (success)
                            onClose();
                        if (finishListener != null)
                            finishListener.onFinish(success);
                    }
                }
            });
        }

        return false;
    }

    public void dispatchShare(SShare share, BooleanFinishListener finishListener) {
        if (shareListener != null) {
            shareListener.selectShare(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (shareListener.isMultiSelect()){
                        if (finishListener != null)
                            finishListener.onFinish(success);
                    }else{
                        if (success)
                            onClose();

                        if (finishListener != null)
                            finishListener.onFinish(success);
                    }
                }
            });
        }
    }

    @Override
    public eShowSelectType getShowSelectType() {

        if (shareSelectListener != null) {
            return shareSelectListener.getShowSelectType();
        }

        return null;
    }

    /**
     * The share listener writes its state into the result, for example SelectBookToOnlineLive's
     * Parameter. Without a shareListener the result intent carries no extras.
     */
    private void onClose() {
        Intent intent = new Intent();
        if (shareListener != null) {
            shareListener.handleIntent(intent);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isMultiSelect() {
        // The "MultiSelectKey" extra read in onCreate, defaulting to false.
        return multiSelect;
    }
}
