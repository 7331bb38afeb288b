/*
 * Screen that composes a post for one group or for the institution and hands the editing and
 * sending to a PublishContentSubview. Both static starters put the target id under PUBLISHGROUPID
 * and the moment and target types as extra objects, and onCreate reads them back before initView
 * runs. initView picks the title and media limit from the moment type and wires the header's clear
 * and publish buttons. Class notices pass a sensitive-word check, input validation and a group
 * picker before being sent to the chosen groups; every other type publishes directly.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import java.util.ArrayList;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 发布空间（通知，圈内互动，学校互动）
 */
public class PublishContentActivity extends ViewBaseActivity {
    /**
     * Owns the editor; it is created in initView, so it is null until onCreate has run.
     */
    PublishContentSubview presenter;
    /**
     * Target group or institution id, read from the PUBLISHGROUPID extra.
     */
    public String publishGroupId;

    /**
     * @param publishGroupId 发布到指定的 班级，或学校
     * @param targetType     目标类型
     * @param momentType     内容类型
     */
    public static void startForGroup(ActivityResultDispatcher resultDispatcher, String publishGroupId, eTargetType targetType, eMomentType momentType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(resultDispatcher.getActivity(), PublishContentActivity.class);
        intent.putExtra("PUBLISHGROUPID", publishGroupId);
        AppHelper.putExtraObject(intent, momentType);
        AppHelper.putExtraObject(intent, targetType);
        resultDispatcher.launch(intent, callback);
    }

    /**
     * 发布校内互动或者通知
     */
    public static void startForInst(ActivityResultDispatcher resultDispatcher, ActivityResultDispatcher.ResultCallback callback, eTargetType targetType, eMomentType momentType) {
        Intent intent = new Intent(resultDispatcher.getActivity(), PublishContentActivity.class);
        // The institution id comes from the current session profile, not from a caller argument.
        intent.putExtra("PUBLISHGROUPID", AppGlobals.userSession.profile.instId);
        AppHelper.putExtraObject(intent, momentType);
        AppHelper.putExtraObject(intent, targetType);
        resultDispatcher.launch(intent, callback);
    }

    private eMomentType momentType;
    private eTargetType targetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publishGroupId = getIntent().getStringExtra("PUBLISHGROUPID");
        momentType = AppHelper.getExtraObject(getIntent(), eMomentType.class);
        targetType = AppHelper.getExtraObject(getIntent(), eTargetType.class);
        initView();
    }

    private void initView() {
        String title = null;
        // max is the media limit for the editor: 1 for either notice type, 9 for class and school
        // moments, and 0 if the moment type matches none of the four, in which case title also
        // stays null.
        int max = 0;
        if (momentType == eMomentType.inst_notice) {
            title = SkinFacade.getSkinString(R.string.title_publish_notification);
            max = 1;
        } else if (momentType == eMomentType.class_notice) {
            title =SkinFacade.getSkinString( R.string.title_publish_notification);
            max = 1;
        } else if (momentType == eMomentType.class_moment) {
            title = SkinFacade.getSkinString(R.string.title_publish_class_moment);
            max = 9;
        } else if (momentType == eMomentType.inst_moment) {
            title = SkinFacade.getSkinString(R.string.title_publish_school_moment);
            max = 9;
        }
        applyBackgroundSkin(findView(R.id.base_view_parentview), R.drawable.ls_new_style_universe_bg);
        TitleHeader header = new TitleHeader(title);
        setHeader(header);
        header.backButton.setEnabled(true);
        header.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
        ColorFiltButton clearBtn = header.addButtonFromResource(R.string.button_clear);
        ColorFiltButton publishBtn = header.addButtonFromResource(R.string.button_f_bu);
        presenter = new PublishContentSubview(this, publishGroupId, targetType, momentType);
        presenter.inflateInto(showFrameContainer());
        // The limit is assigned to the subview after inflateInto has run.
        presenter.maxCount = max;
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearAll();
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onPublishClicked();
            }
        });

    }
    private void onPublishClicked(){

        // Only class notices get the extra checks and the choice of recipient groups here.
        if(momentType == eMomentType.class_notice) {
            if (presenter.containsSensitiveWord()) {
                presenter.showSensitiveWarning();
                return;
            }
            // A true result from validateInput stops the publish.
            if (presenter.validateInput()) {
                return;
            }
            new ShareGroupDialog(getSelf(), SkinFacade.getSkinString(R.string.title_publish_notification_sendto), new ShareGroupDialog.GroupSelectCallback() {
                @Override
                public void onSelected( ArrayList<SGroupInfo> groups) {
                    // A null or empty selection shows a toast and publishes nothing.
                    if (groups != null && groups.size()>0){
                        presenter.publishToGroups(groups);
                    }
                    else {
                        showLongToast(SkinFacade.getSkinString(R.string.message_tst_no_select_class));
                    }

                }
            }).show();
        }
        else  {
            // All other moment types publish through the subview to the target it was built with.
            presenter.publish();
        }
    }

}
