/*
 * Looks up the record-group views in an activity's layout and switches them on or off. Individual
 * controls are toggled through enabled-with-alpha, while the whole group is toggled through
 * visibility. The constructor uses findViewById, so it must run after the activity's layout is
 * set. The group starts hidden with play-record disabled. setPortraitLayout shows the group only
 * when not portrait.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordControlGroup {

    private LinearLayout recordGroupContainer;
    public View recordLayout;
    public View playOriginalLayout;
    public View playRecordLayout;
    public View listenAgainLayout;

    public ImageView playRecordImage;
    public ImageView recordImage;
    public ColorFiltCheckBox playOriginalCheckBox;
    public ColorFiltCheckBox listenOriginalCheckBox;

    /**
     * Reflects only the container; the child layouts' visibility is not checked.
     */
    public boolean isRecordGroupVisible() {
        return recordGroupContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Portrait hides the group and landscape shows it.
     */
    public void setPortraitLayout(boolean isPortrait) {
        setRecordGroupShown(!isPortrait);
    }

    public RecordControlGroup(Activity activity) {
        recordGroupContainer = activity.findViewById(R.id.photoshow_recordgroup_container);
        // The group stays hidden until setRecordGroupShown(true) or setPortraitLayout(false) is
        // called.
        recordGroupContainer.setVisibility(View.GONE);

        playOriginalCheckBox = activity.findViewById(R.id.photoshow_record_group_portrait_play_original);
        playOriginalLayout = activity.findViewById(R.id.photoshow_record_group_portrait_playoriginal_ll);

        recordImage = activity.findViewById(R.id.photoshow_record_group_portrait_record);
        recordLayout = activity.findViewById(R.id.photoshow_record_group_portrait_record_layout);
        playRecordImage = activity.findViewById(R.id.photoshow_record_group_portrait_play_record);
        playRecordLayout = activity.findViewById(R.id.photoshow_record_group_portrait_play_record_ll);
        // Play-record controls start disabled.
        setPlayRecordVisible(false);

        listenOriginalCheckBox = activity.findViewById(R.id.photoshow_record_group_portrait_listen_original);
        // The background comes from the skin library, so it follows the current skin.
        SkinFacade.setViewBackground(listenOriginalCheckBox, R.drawable.ls_repeat_btn);
        listenAgainLayout = activity.findViewById(R.id.photoshow_record_group_portrait_lisagain_ll);
    }

    /**
     * Despite their names, these setters do not change visibility. They pass the flag to
     * ViewUtils.setEnabledWithAlpha for both a layout and its inner control.
     */
    public void setPlayOriginalVisible(boolean visible) {
        ViewUtils.setEnabledWithAlpha(playOriginalLayout, visible);
        ViewUtils.setEnabledWithAlpha(playOriginalCheckBox, visible);
    }

    public void setPlayRecordVisible(boolean visible) {
        ViewUtils.setEnabledWithAlpha(playRecordLayout, visible);
        ViewUtils.setEnabledWithAlpha(playRecordImage, visible);
    }

    public void setRecordVisible(boolean visible) {
        ViewUtils.setEnabledWithAlpha(recordLayout, visible);
        ViewUtils.setEnabledWithAlpha(recordImage, visible);
    }

    public void setListenVisible(boolean visible) {
        ViewUtils.setEnabledWithAlpha(listenOriginalCheckBox, visible);
        ViewUtils.setEnabledWithAlpha(listenAgainLayout, visible);
    }

    /**
     * Switches the container and three child layouts together. The listen-again layout is left out
     * and is handled only by setListenAgainVisible.
     */
    public void setRecordGroupShown(boolean shown) {
        recordGroupContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        playOriginalLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        playRecordLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        recordLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The only place listenAgainLayout's visibility changes; setListenVisible changes only its
     * enabled state.
     */
    public void setListenAgainVisible(boolean visible) {
        listenAgainLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
