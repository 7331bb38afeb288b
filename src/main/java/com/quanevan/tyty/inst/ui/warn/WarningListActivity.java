/*
 * Hosts a WarningListFragment for the user's institution, and builds the screen only after the
 * institution's warning threshold arrives. That response creates the header, the fragment (given
 * its remainDays), a search button and a filter button. Meanwhile onCreate fetches users, classes
 * and tracers into lists that the filter popup reads each time it opens, so the popup shows
 * whatever has arrived by then. The search button either opens a keyword dialog or clears the
 * search, depending on the fragment's refreshing flag.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.WarningThresholdResponse;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WarningListActivity extends ViewBaseActivity {
    /**
     * Resolved once, when the class is initialised, not each time a screen is created.
     */
    private static final String allTracerLabel = SkinFacade.getSkinString(R.string.description_dfp);

    /**
     * users and groups are only ever appended to by their load callbacks, while tracers may
     * instead refer to the list held in runtimeConfig.
     */
    private final ArrayList<SUser> users = new ArrayList<>();
    private final ArrayList<SGroupInfo> groups = new ArrayList<>();
    private List<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();
    private ColorFiltButton filterButton;

    public static void start(BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, WarningListActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadThreshold();

        loadUsers();
        loadGroups();
        loadTracers();
    }

    private void onThresholdLoaded(WarningThresholdResponse response, Exception ex) {
        // Errors are reported to the user. A null response leaves the screen without a header or list.
        ErrorToaster.handleResult(getSelf(), response, ex, SkinFacade.getSkinString(R.string.button_title_yxqyj));
        showThreshold(response);
    }

    private void loadThreshold(){
        Services.socialMemberService.getInstWarnValue(AppGlobals.appState.userConfig.institutionCode, this::onThresholdLoaded);
     }

    private void showThreshold(WarningThresholdResponse response){
        if (response == null) {
            return;
        }
        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.button_title_yxqyj));
        setHeader(header);

        // remainDays from the threshold response is passed to the fragment along with the title.
        final WarningListFragment warningListFragment = new WarningListFragment(getSelf(), SkinFacade.getSkinString(R.string.button_title_yxqyj), response.remainDays);
        warningListFragment.inflateInto(showFrameContainer());

        // Kept in a field so the search flow can switch its label between the search and cancel
        // strings; it stays null until the threshold response arrives.
        filterButton = header.addButtonFromResource(R.string.button_s_suo);
        filterButton.setOnClickListener(v -> onLockClicked(warningListFragment, v));

        header.addButtonFromResource(R.string.button_shai_xuan).setOnClickListener(v -> onFilterClicked(warningListFragment, v));

    }

    private void onLockClicked(WarningListFragment warningListFragment, View view) {
        onLockToggled(warningListFragment);
    }

    private void onFilterClicked(WarningListFragment warningListFragment, View view) {
        showFilterDialog(warningListFragment);
    }

    private void showFilterDialog(WarningListFragment warningListFragment) {
        View anchorView = warningListFragment.getAnchorView();
        if (anchorView == null) {
            return;
        }
        // The popup writes the chosen filter straight back to the fragment, and starts with the
        // current lists and the fragment's current filter. With no anchor view, nothing opens.
        WarningFilterPopup popup = new WarningFilterPopup(this, anchorView, warningListFragment::setWarningFilter);
        popup.updateFilter(users, groups, tracers, warningListFragment.getWarningFilter());
        popup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    private void loadUsers() {
        Services.socialMemberService.getNoStudentUsers(AppGlobals.userSession.institution.groupId, 0, 1000,
                "", eQueryActiveType.all.toString(), null, this::onUsersLoaded);
    }

    private void onUsersLoaded(UserListResponse response, Exception exception) {
        // Only when handleResult returns true are the users appended; otherwise the list stays as
        // it was.
        if (ErrorToaster.handleResult(getSelf(), response, exception, SkinFacade.getSkinString(R.string.description_hqyh))) {
            users.addAll(response.users);
        }
    }

    private void loadGroups() {
        Services.socialMemberService.getInstitutionClasses(0, 1000, "", this::onGroupsLoaded);
    }

    private void onGroupsLoaded(GroupsResponse response, Exception exception) {
        if (ErrorToaster.handleResult(getSelf(), response, exception, SkinFacade.getSkinString(R.string.description_hqszbj))) {
            groups.addAll(response.groups);
        }
    }

    private void loadTracers() {
        SIntendTracers tracers = AppGlobals.runtimeConfig.intendTracers;
        // A non-empty cached tracer list is used as it is; tracers are fetched only when that list
        // is missing or empty.
        if (tracers == null || tracers.list == null || tracers.list.size() <= 0) {
            Services.userAccountService.getIntendTracers(this::onTracersLoaded);
            return;
        }
        this.tracers = tracers.list;
    }

    private void onTracersLoaded(IntendTracerResponse response, Exception e) {
        // A response without data is ignored with no message. On success the fetched tracers are
        // appended and an all-tracers entry with id "-1" is put first; the cached list never gets
        // this entry.
        if (response != null && response.data != null) {
            tracers.addAll(response.data.list);
            addAllTracerOption();
        }
    }

    private void addAllTracerOption() {
        SIntendTracers.SIntendTracer all = new SIntendTracers.SIntendTracer();
        all.traceId = "-1";
        all.traceName = allTracerLabel;
        tracers.add(0, all);
    }


    private void onLockToggled(WarningListFragment warningListFragment) {
        // refreshing decides the action: false opens the keyword dialog, true resets the search.
        if (!warningListFragment.refreshing) {
            InputDialog dialog = new InputDialog(this, "", SkinFacade.getSkinString(R.string.description_qsryhmhsjhjxss), keyword -> onKeywordSubmitted(warningListFragment, keyword));
            dialog.show();
        } else if (warningListFragment.refreshing) {
            unlock(warningListFragment);
        }
    }

    private void onKeywordSubmitted(WarningListFragment warningListFragment, String keyword) {
        // An empty keyword does nothing. Otherwise the button switches to the cancel label and the
        // keyword is lowercased and trimmed, so " Wang " searches for "wang".
        if (!TextUtils.isEmpty(keyword)) {
            SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
            warningListFragment.search(keyword.toLowerCase().trim());
        }
    }

    private void unlock(WarningListFragment warningListFragment) {
        SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
        // The label is always reset, but the search is cleared and the list reloaded only while
        // the fragment is visible.
        if (warningListFragment != null && warningListFragment.isVisible()) {
            warningListFragment.clearSearch();
            warningListFragment.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
