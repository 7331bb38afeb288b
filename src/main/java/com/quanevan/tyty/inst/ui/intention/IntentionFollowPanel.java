/*
 * Builds a tab page for one prospective student with a single tab picked by tabType: 0 is the info
 * list, 1 is the trace view and 2 is the follow log. Action buttons are added below the tab. The
 * page can be built from a full SIntendUser record or from a bare studentId and traceType, and
 * which constructor was used decides how the tab panel is built and how the contact button reaches
 * a phone number. resetPanels hides the audition and formalize buttons once the student is formal,
 * then refreshes whichever tab panel exists.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.TabPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class IntentionFollowPanel extends TabPage {
    private final String traceType;
    private IntentionInfoList infoPanel;
    private IntentionTraceView followInfoPanel;
    private FollowLogPanel followLogPanel;

    private SIntendUser intendUser;
    private final int tabType;
    private ColorFiltButton detailButton;
    private ColorFiltButton auditionButton;
    /**
     * userId is set only by the record constructor. With the studentId constructor it stays null,
     * so the trace view built in case 1 gets a null userId.
     */
    private String userId, studentId;

    public IntentionFollowPanel(BaseActivity activity, int tabType, SIntendUser intendUser) {
        super(activity);
        this.tabType = tabType;
        this.intendUser = intendUser;
        // This constructor reads intendUser's fields directly, so it needs a non-null record.
        this.traceType = intendUser.traceType;
        this.userId = intendUser.id;
        this.studentId = intendUser.formastudentId;
    }

    public IntentionFollowPanel(BaseActivity activity, int tabType, String studentId, String traceType) {
        super(activity);
        this.tabType = tabType;
        this.studentId = studentId;
        this.traceType = traceType;
    }

    @Override
    public void initContent() {
        // Only one tab is ever added. A tabType outside 0 to 2 adds no tab, but the buttons below
        // are still added.
        switch (tabType) {
            case 0:
                infoPanel = new IntentionInfoList(getActivity(), intendUser);
                addTab(SkinFacade.getSkinString(R.string.button_xyxx), infoPanel);
                break;
            case 1:
                if (intendUser != null) {
                    followInfoPanel = new IntentionTraceView(getActivity(), intendUser);
                } else {
                    followInfoPanel = new IntentionTraceView(getActivity(), userId, studentId, traceType);
                }
                addTab(SkinFacade.getSkinString(R.string.button_follow_info), followInfoPanel);
                break;
            case 2:
                if(intendUser!=null){
                    followLogPanel = new FollowLogPanel(getActivity(), intendUser);
                }else{
                    followLogPanel = new FollowLogPanel(getActivity(),studentId);
                }
                addTab(SkinFacade.getSkinString(R.string.button_follow_log), followLogPanel);
                break;
        }
        // The traceType is turned into a string with "" +, so a null traceType becomes "null" and
        // does not match FORMALIZED. The contact button after this block is added in every case.
        if ((intendUser != null) && (!eTraceState.FORMALIZED.mState.equals("" + intendUser.traceType))) {
            this.auditionButton = addButton(R.string.button_yyst);
            this.auditionButton.setOnClickListener(view -> onAuditionClick(view));
            this.detailButton = addButton(R.string.description_z_zheng);
            this.detailButton.setSingleLine();
            this.detailButton.setOnClickListener(view -> onDetailClick(view));
        }
        addButton(R.string.button_contact_user).setOnClickListener(view -> onContactClick(view));
    }

    private void onAuditionClick(View view) {
        if (intendUser != null) {
            try {
                // id and traceType must parse as integers. A non-numeric value throws, the catch
                // prints the stack trace, and the click has no visible effect. An appAccountStatus
                // of 1 is passed as true.
                AppointmentAuditionActivity.start(getActivity(), Integer.parseInt(intendUser.id), Integer.parseInt(intendUser.traceType), intendUser.phone, intendUser.studentName, intendUser.appAccountStatus == 1, intendUser.genderDesc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onDetailClick(View view) {
        // Formalization is started only when the host activity is an IntentionDetailActivity; any
        // other host ignores the click.
        if (getActivity() instanceof IntentionDetailActivity) {
            IntentionDetailActivity instance = (IntentionDetailActivity) getActivity();
            instance.startFormalization();
        }
    }

    private void onContactClick(View view) {
        if (intendUser != null) {
            // An invalid phone number shows a toast and the dialer is not opened.
            if (!AppHelper.isValidPhoneNumber(intendUser.phone)) {
                ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
                return;
            }
            dialPhone(intendUser.phone);
        } else {
            // Without a record, the mobile number is fetched by studentId, the student's user id.
            // An empty or null studentId means the click does nothing.
            if (!TextUtil.isEmpty(studentId)) {
                Services.userService.getUserDetail(studentId, (response, e) -> {
                    onUserInfoLoaded(response, e);
                });
            }
        }
    }

    private void onUserInfoLoaded(GetUserResponse response, Exception e) {
        // Dialing goes ahead only when ErrorToaster.handleResult returns true. A response with a
        // null user then ends without any message.
        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_user_info), false)) {
            if (response.user != null) {
                if (!AppHelper.isValidPhoneNumber(response.user.mobile)) {
                    ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
                    return;
                }
                dialPhone(response.user.mobile);
            }
        }
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity4(intent);
    }

    public SIntendUser getIntendUser() {
        // The info panel's record is preferred when the info tab exists and holds one. Otherwise
        // the record from construction is returned, which is null after the studentId constructor.
        if (this.infoPanel == null) {
            return this.intendUser;
        } else {
            if (this.infoPanel.getIntendUser() == null) {
                return this.intendUser;
            } else {
                return this.infoPanel.getIntendUser();
            }
        }
    }

    public void resetPanels(boolean isFormal) {
        // The buttons are hidden only when isFormal is true, and a false value never shows them
        // again. The null checks cover pages where the buttons were never created.
        if (isFormal) {
            if (this.detailButton != null) {
                this.detailButton.setVisibility(View.GONE);
            }
        }

        if (isFormal) {
            if (this.auditionButton != null) {
                this.auditionButton.setVisibility(View.GONE);
            }
        }

        // Only the panel matching tabType was created, so only that one is refreshed.
        if (this.infoPanel != null) {
            this.infoPanel.refreshList();
        }
        if (this.followInfoPanel != null) {
            this.followInfoPanel.refreshList();
        }
        if (this.followLogPanel != null) {
            this.followLogPanel.refresh();
        }
    }

}
