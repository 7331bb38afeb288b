/*
 * Configures BaseRecordFragment to list monthHottest public story shares for a media type taken
 * from its arguments, defaulting to story when none is given. It also decides from the "hasTitle"
 * argument whether to show the list's own header, and logs a usage event each time its view is
 * created.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class NewestRecordFragment extends BaseRecordFragment {

    private boolean hasTitle;

    /**
     * Call this before the fragment is attached. It replaces any existing arguments, so the base
     * class's "hotKey" ends up false. The media type is stored by name and parsed back with
     * valueOf in onCreateView.
     */
    public void initArguments(boolean hasTitle, eQueryMeidaType mediaType) {
        Bundle arg = new Bundle();
        arg.putBoolean("hasTitle", hasTitle);
        arg.putString(".MediaType",mediaType.toString());
        setArguments(arg);
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
        hasTitle = getArguments().getBoolean("hasTitle");
    }

    private UmengEventLogger hintBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With storyType fixed to monthHottest, the default requester always takes the
        // getPublicStoryShares branch. storyType, mediaType and the category name are all set
        // before super.onCreateView so the base list sees them.
        storyType = ShareService.EStoryType.monthHottest;
        if (getArguments() != null){
            String s_mediaType = getArguments().getString(".MediaType");
            if (s_mediaType != null){
                mediaType = eQueryMeidaType.valueOf(s_mediaType);
            }else{
                mediaType = eQueryMeidaType.story;
            }
        }else{
            mediaType = eQueryMeidaType.story;
        }
        setCategoryName(SkinFacade.getSkinString(R.string.title_wdly));
        View contentLayout = super.onCreateView(inflater, container, savedInstanceState);

        // The fragment shows its own header only when the caller says there is no title. For
        // example, RecommendStroiesActivity passes false, so the header is visible there.
        if (!hasTitle)
            setHeaderVisible(true);

        hintBar = UmengEventLogger.create(getActivity());
        hintBar.logEvent(UiStrings.recordingWorks);
        return contentLayout;
    }

    @Override
    public boolean canAddFlower() {
        return true;
    }
}
