/*
 * Shows the moment feed of the session's institution to a logged-in user, with header buttons to
 * open a home page and to publish a moment. onCreate closes the screen at once when the login
 * check fails. Otherwise it builds the title header, inflates a GroupMomentFragment for the
 * institution's id into the frame container, and adds each button only when its condition holds.
 * openHomePage picks either the current user's custom URL or the institution's home URL, and both
 * are shown in HomePageActivity; onDestroy releases the fragment.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.user.model.eLogoClickType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.helper.LoginChecker;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.group.content.GroupMomentFragment;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SchoolMomentActivity extends ViewBaseActivity {

    private GroupMomentFragment momentList;

    private ColorFiltButton homePageButton;

    private ColorFiltButton createMomentButton;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SchoolMomentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate; returning here leaves momentList null, which is why
        // onDestroy checks it.
        if (!LoginChecker.checkLoggedIn(this)) {
            finish();
            return;
        }

        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.title_school_moment));
        setHeader(header);
        header.setStripTitlePadding(true);

        // moment
        momentList = new GroupMomentFragment(getSelf(), AppGlobals.userSession.institution.id, eMomentType.inst_moment, eTargetType.institution);
        // The institution id is read from AppGlobals.userSession on the line above, so a null
        // institution at this point throws before the fragment exists.
        momentList.inflateInto(this.showFrameContainer());

        // The button is hidden only for the "no" click type; openHomePage repeats that check, so a
        // click can still do nothing.
        if (hasHomePage()) {
            homePageButton = header.addButtonFromResource(R.string.button_w_guan_w);
            homePageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHomePage();
                }
            });
        }

        if (AppGlobals.userSession.canCreateMoment()) {
            createMomentButton = header.addButtonFromResource(R.string.button_create_moment);
            createMomentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Publishing goes through the fragment, so a new moment is handled by the same
                    // list shown here.
                    momentList.openPublish();
                }
            });
        }
    }

    /**
     * True when there is no current user, or when clickType differs from eLogoClickType.no,
     * including null or empty; e.g. "custom" gives true and "no" gives false.
     */
    public boolean hasHomePage() {
        return AppGlobals.runtimeConfig.currentUser == null || !eLogoClickType.no.toString().equals(AppGlobals.runtimeConfig.currentUser.clickType);
    }

    public void openHomePage() {
        // In this mode the button exists but a click does nothing.
        if (AppGlobals.isModeCode17()) return;

        // With no user or no click type set, the institution's default page is used.
        if (AppGlobals.runtimeConfig.currentUser == null || TextUtils.isEmpty(AppGlobals.runtimeConfig.currentUser.clickType)) {
            openDefaultHomePage();
            return;
        }

        if (eLogoClickType.no.toString().equals(AppGlobals.runtimeConfig.currentUser.clickType)) return;

        // For "custom" with an empty clickUrl nothing opens; any other non-empty type besides "no"
        // and "custom" falls to the default page.
        if (eLogoClickType.custom.toString().equals(AppGlobals.runtimeConfig.currentUser.clickType)) {
            if (!TextUtils.isEmpty(AppGlobals.runtimeConfig.currentUser.clickUrl)) {
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("canShare", false);
                intent.putExtra("canEdit", false);
                intent.putExtra("url", AppGlobals.runtimeConfig.currentUser.clickUrl);
                startActivity(intent);
            }
        } else {
            openDefaultHomePage();
        }
    }

    /**
     * Opens only when the app state is started, the institution is present and its homeUrl is
     * non-empty; unlike the custom page, sharing and editing are enabled.
     */
    private void openDefaultHomePage() {
        if (AppGlobals.appState.isStarted() && AppGlobals.userSession.institution != null) {
            if (!TextUtils.isEmpty(AppGlobals.userSession.institution.homeUrl)) {
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("canShare", true);
                intent.putExtra("canEdit", true);
                intent.putExtra("url", AppGlobals.userSession.institution.homeUrl);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // momentList is null when onCreate finished early because the login check failed.
        if (momentList != null) {
            momentList.release();
        }
    }
}
