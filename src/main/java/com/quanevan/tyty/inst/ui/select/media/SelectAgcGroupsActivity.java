/*
 * Screen that lists courseware groups or papers for selection and passes each pick to a listener
 * rebuilt from the intent. The caller supplies an iActivityListenerCreator plus optional type,
 * ownership and folder flags. onCreate picks a title from these, adds lock and confirm buttons to
 * the header, and builds the listener. It then hands everything to a PaperSelectView that fills
 * the frame. The confirm button starts disabled and is enabled only while the view reports a
 * selection.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperSelectView;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectAgcGroupsActivity extends ViewBaseActivity {


    /**
     * Built in onCreate from the creator passed in the intent; stays null when no creator was
     * passed.
     */
    com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener listener = null;
    private eAgcType agcType;
    private boolean isMine;
    private PaperSelectView selectorView;
    private boolean canAddFolder;


    /**
     * Shortest form: with no type the title falls back to the creation-courseware string, and both
     * flags read as false.
     */
    public static void start(ActivityResultDispatcher dispatcher, iActivityListenerCreator listener, ActivityResultDispatcher.ResultCallback callback) {

        Intent intent = new Intent(dispatcher.getActivity(), SelectAgcGroupsActivity.class);
        intent.putExtra("kActivityListenerCreator", listener);
        dispatcher.launch(intent, callback);
    }

    public static void start(ActivityResultDispatcher dispatcher, iActivityListenerCreator listener, ActivityResultDispatcher.ResultCallback callback,
                             eAgcType agcType, boolean isMine) {

        Intent intent = new Intent(dispatcher.getActivity(), SelectAgcGroupsActivity.class);
        intent.putExtra("kActivityListenerCreator", listener);
        intent.putExtra("kAgcType", agcType);
        intent.putExtra("kIsMine", isMine);
        dispatcher.launch(intent, callback);
    }

    public static void start(ActivityResultDispatcher dispatcher, iActivityListenerCreator listener, ActivityResultDispatcher.ResultCallback callback, eAgcType agcType, boolean isMine, boolean canAddFolder) {

        Intent intent = new Intent(dispatcher.getActivity(), SelectAgcGroupsActivity.class);
        intent.putExtra("kActivityListenerCreator", listener);
        intent.putExtra("kAgcType", agcType);
        intent.putExtra("kIsMine", isMine);
        intent.putExtra("kCanAddFolder", canAddFolder);
        dispatcher.launch(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra is optional; missing booleans read as false.
        agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");
        isMine = getIntent().getBooleanExtra("kIsMine", false);
        canAddFolder = getIntent().getBooleanExtra("kCanAddFolder", false);

        // tutorial and music_score get a course or music title chosen by isMine; any other type
        // leaves the title null, and no type at all gives the creation title.
        String title;
        if (agcType != null){
            switch (agcType){
                case tutorial:{
                    title = isMine ? SkinFacade.getSkinString(R.string.button_course) : SkinFacade.getSkinString(R.string.title_school_common_course);
                }break;
                case music_score:{
                    title = isMine ? SkinFacade.getSkinString(R.string.button_music) : SkinFacade.getSkinString(R.string.title_school_common_music);
                }break;
                default:{
                    title = null;
                }
            }
        }else
            title = SkinFacade.getSkinString(R.string.title_creation_courseware);

        TitleHeader header = new TitleHeader(title);


        setHeader(header);

        // The lock button forwards to the selector view and passes the button itself along.
        ColorFiltButton suoBtn = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        suoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectorView != null)
                    selectorView.toggleLock(suoBtn);
            }
        });

        ColorFiltButton confirmButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        // Stays disabled until something is selected; the change listener below switches it on and
        // off.
        ViewUtils.setEnabledWithAlpha(confirmButton, false); // 点击后，才可用
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectorView != null) {
                    selectorView.confirm();
                }
            }
        });

        // create receives this activity's result dispatcher, so the listener can launch nested
        // screens and finish this activity.
        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityListenerCreator");
        if (listenerCreator != null) {
            listener = (com.quanevan.tyty.inst.ui.select.media.iListener.PaperSelectListener) listenerCreator.create(getResultDispatcher());
        }


        // Listeners that are not in paper mode get no confirm button.
        if (listener != null && !listener.isPaperMode()) {
            setViewVisible(confirmButton, false);
        }


        // The listener must have been created above, since its paper mode is read again to
        // configure the view.
        selectorView = new PaperSelectView(getSelf(), listener, listener.isPaperMode(), true,agcType,isMine, canAddFolder);
        selectorView.setChangeListener(new ShareLoadCallback() {
            @Override
            public void onShareLoaded(boolean hasSelected, List options) {
                ViewUtils.setEnabledWithAlpha(confirmButton, hasSelected);
            }
        });
        // The assembled view goes into the frame container supplied by the base activity.
        selectorView.inflateInto(showFrameContainer());
    }

}
