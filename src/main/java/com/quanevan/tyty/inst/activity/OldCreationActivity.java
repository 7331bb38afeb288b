/*
 * Shows the user's opus list, or courseware in courseware mode, with header buttons that switch
 * the list between plain, delete and share display modes. MyOpusListFragment owns the list and its
 * selection. The activity drives it only through setDisplayMode, and reads getSelectedOpuses when
 * sharing. The button handlers share the presenter and each other's selected state and labels, so
 * each handler resets the others to keep the header and the mode in step. The presenter is
 * released in onDestroy.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.View;

import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.mine.MyOpusListFragment;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class OldCreationActivity extends ViewBaseActivity {

    private MyOpusListFragment presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set Header
        TitleHeader header = new TitleHeader(AppGlobals.userSession.isCoursewareMode() ? R.string.title_creation_courseware : R.string.title_creative_zone);
        setHeader(header);
        // Edit (delete) button; its selected state, not the presenter, records whether delete mode
        // is on.
        final ColorFiltButton editButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        final ColorFiltButton confirmButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        // The confirm button starts hidden. Only the mode handler shows it, in share mode under
        // courseware mode.
        setViewVisible(confirmButton, false);
        final ColorFiltButton modeButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_f_xiang), R.dimen.spinner_2_length_w);


        // Piece Together
        presenter = new MyOpusListFragment(this, AppGlobals.userSession.isCoursewareMode());
        // The callback's boolean enables or dims the confirm button; the list argument is not
        // read.
        presenter.setSelectionListener(new ShareLoadCallback() {
            @Override
            public void onShareLoaded(boolean isReload, List lessons) {
                ViewUtils.setEnabledWithAlpha(confirmButton, isReload);
            }
        });
        presenter.inflateInto(showFrameContainer());

        // Init Button Actions
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    List<SOpus> selected = presenter.getSelectedOpuses();
                    // With nothing selected the click does nothing.
                    if (selected == null || selected.size() == 0)
                        return;
                    // A single opus that is not a courseware group goes to the single-item share.
                    // Several opuses, or one courseware group, are wrapped as ShareParamter
                    // entries (id, title, content type) and shared as a list.
                    if (selected.size() == 1 && !selected.get(0).isCoursewareGroup()) {
                        ShareHelper.shareOpus(getSelf(), selected.get(0));
                    } else {
                        List<ShareParamter> bookShareList = new ArrayList<>();
                        for (SOpus opus : selected) {
                            bookShareList.add(new ShareParamter(opus.id, opus.title, opus.contentType));
                        }
                        ShareHelper.shareParamList(getSelf(), null, null, false, bookShareList, null);
                    }
                }
            }
        });
        modeButton.setSelected(false);
        editButton.setSelected(false);
        // display modes: 0 none, 1 delete, 2 share
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Toggles between share (2) and none (0); coming from delete mode (1) this
                    // also lands on share.
                    boolean toShare = (presenter.getDisplayMode() == 2);
                    presenter.setDisplayMode(toShare ? 0 : 2);

                    // Reads the mode back from the presenter so the label and the button
                    // visibility follow the mode it actually holds.
                    toShare = (presenter.getDisplayMode() == 2);
                    SkinFacade.setTextViewText(modeButton, toShare ? R.string.button_q_xiao : R.string.button_f_xiang);

                    // Edit is hidden while sharing, so delete and share can't both be active from
                    // the header.
                    setViewVisible(editButton, !toShare);
                    setViewVisible(confirmButton, toShare && AppGlobals.userSession.isCoursewareMode());


                    // Coming from delete mode, the edit button is still selected. Clearing it here
                    // restores its delete label, so a later edit tap turns delete mode on rather
                    // than off.
                    if(editButton.isSelected()){
                        editButton.setSelected(!editButton.isSelected());
                        SkinFacade.setTextViewText(editButton, editButton.isSelected() ? R.string.button_q_xiao : R.string.button_s_chu);
                    }
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit toggles delete mode on (1) or off (0). It always resets the mode button to
                // its share label, since share mode is left either way.
                editButton.setSelected(!editButton.isSelected());
                modeButton.setSelected(false);
                SkinFacade.setTextViewText(modeButton, R.string.button_f_xiang);
                presenter.setDisplayMode(editButton.isSelected() ? 1 : 0);
                if (editButton.isSelected()) {
                    SkinFacade.setTextViewText(editButton, R.string.button_q_xiao);
                } else {
                    SkinFacade.setTextViewText(editButton, R.string.button_s_chu);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the list fragment free its resources together with the activity.
        if (presenter != null) {
            presenter.release();
        }
    }
}
