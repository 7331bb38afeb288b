/*
 * Shows one courseware group in a CoursewareSelectPage so the user can pick items from it. Callers
 * use launch or launchWithType, which put the group id, title, listener creator and optional agc
 * type into the intent and start the screen through an ActivityResultDispatcher, so the given
 * callback receives the result. onCreate reads those extras, builds a header whose two buttons
 * delegate to the page, creates the select listener from the creator, and finishes at once when
 * the group id is empty.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.select.media.iListener.CoursewareSelectListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectMyAgcActivity extends ViewBaseActivity {

    private String groupId;
    private String groupTitle;
    private CoursewareSelectPage contentLoader;
    private eAgcType agcType;

    /**
     * Stays null when no creator extra was passed; the page is then built in single-select mode.
     */
    CoursewareSelectListener selectListener = null;

    /**
     * Leaves kAgcType unset, so onCreate reads agcType as null for screens started this way.
     */
    public static void launch(ActivityResultDispatcher activityResultDispatcher, String groupId, String title, iActivityListenerCreator activityListenerCreator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activityResultDispatcher.getActivity(), SelectMyAgcActivity.class);
        intent.putExtra("kCoursewareGroupId", groupId);
        intent.putExtra("kCoursewareGroupTitle", title);
        intent.putExtra("kSelectMyAgcActivityListenerCreator", activityListenerCreator);
        activityResultDispatcher.launch(intent, callback);
    }

    public static void launchWithType(ActivityResultDispatcher activityResultDispatcher, String groupId, eAgcType agcType, String title, iActivityListenerCreator activityListenerCreator, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activityResultDispatcher.getActivity(), SelectMyAgcActivity.class);
        intent.putExtra("kCoursewareGroupId", groupId);
        intent.putExtra("kCoursewareGroupTitle", title);
        intent.putExtra("kSelectMyAgcActivityListenerCreator", activityListenerCreator);
        intent.putExtra("kAgcType", agcType);
        activityResultDispatcher.launch(intent, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupTitle = getIntent().getStringExtra("kCoursewareGroupTitle");
        agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");

        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.description_select_courseware_collection));
        setHeader(header);
        header.setTitle(groupTitle);
        final ColorFiltButton selectButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentLoader is only assigned at the end of onCreate, so taps before that, or
                // after an early finish, do nothing.
                if (contentLoader != null)
                    contentLoader.toggleLock(selectButton);
            }
        });

        final ColorFiltButton confirmButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentLoader != null)
                    contentLoader.confirm();
            }
        });
        confirmButton.setCanClickable(false);

        // The creator travels as a Serializable extra, and its product is cast to
        // CoursewareSelectListener, so a creator returning another type fails here with a
        // ClassCastException.
        iActivityListenerCreator lc = (iActivityListenerCreator) getIntent().getSerializableExtra("kSelectMyAgcActivityListenerCreator");
        if (lc != null)
            selectListener = (CoursewareSelectListener) lc.create(getResultDispatcher());

        groupId = getIntent().getStringExtra("kCoursewareGroupId");
        // Finishing here happens before contentLoader is created, so the header buttons stay
        // inert.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        // Multi-select is used only when a listener exists and its isMultiSelect returns true.
        contentLoader = new CoursewareSelectPage(getSelf(), groupId, selectListener != null && selectListener.isMultiSelect(), agcType, selectListener, false);
        contentLoader.inflateInto(showFrameContainer());
    }
}
