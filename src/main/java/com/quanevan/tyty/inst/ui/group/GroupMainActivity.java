/*
 * Builds the screen for one group or class passed in the launch intent, and chooses between two
 * layouts. A class gets a row of tab buttons: content, homework and rank, then an optional
 * timetable, then moments, then an optional chat. A plain group gets one chat tab, plus rename and
 * delete buttons for institution admins and principals. Each tab button is bound to its page
 * through setButtonLabel or setButton, and setButtonsMode selects a tab by its position in the
 * row. The manage button opens GroupManageActivity through resultDispatcher, and a GROUP_UPDATED
 * message refreshes the content and rank pages. Lifecycle callbacks are forwarded to the chat and
 * timetable pages, and onDestroy releases the pages held in fields.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.customView.UnderlinedTextView;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.progress.CourseProgressListPage;
import com.quanevan.tyty.inst.ui.course.timetable.GroupTimetablePage;
import com.quanevan.tyty.inst.ui.group.content.ClassContentFragment;
import com.quanevan.tyty.inst.ui.group.content.GroupMomentFragment;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.group.homework.GroupHomeworkListView;
import com.quanevan.tyty.inst.ui.group.rank.GroupRankView;
import com.quanevan.tyty.inst.ui.group.rank.RankBaseView;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GroupMainActivity extends SubviewSplitActivity {

    private TextView groupNameView;
    private SGroupInfo groupInfo;
    private UnderlinedTextView manageButton;
    private ScrollButtonsView scrollButtons;
    private GroupActionHandler editDialog;
    private Button editNameButton;
    private Button deleteGroupButton;
    private UserListDialog chatView;
    private GroupRankView rankView;
    private GroupMomentFragment momentView;
    private ClassContentFragment groupContentView;
    private CourseProgressListPage progressView;
    private GroupTimetablePage timetableView;
    private MusicCourseGroupTabSubview musicCourseView;
    private NestedPageHost subviewStock;

    /**
     * Position of the tab to select at start, read from the intent; positions count the class tab
     * buttons in the order onCreate adds them.
     */
    private int selectedTab = 0;
    /**
     * Extra keys shared by startWithTab, which writes them, and onCreate, which reads them.
     */
    static String groupInfoKey = "kGroupInfo";
    static String selectTabIndexKey = "kSelectTabIndex";

    public static void start(Context context, SGroupInfo groupInfo) {
        // Index 0 is the first button in the row: the content or music-course tab for a class, or
        // the chat tab for a plain group.
        startWithTab(context, groupInfo, 0);
    }

    /**
     * tabIndex is only used for classes; the plain-group branch selects index 0 itself when the
     * user is not a guest.
     */
    public static void startWithTab(Context context, SGroupInfo groupInfo, int tabIndex) {
        Intent intent = new Intent(context, GroupMainActivity.class);
        intent.putExtra(groupInfoKey, groupInfo);
        intent.putExtra(selectTabIndexKey, tabIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without group info nothing can be built, so the activity finishes before any layout is
        // inflated and the rest of onCreate is skipped.
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupInfoKey);
        selectedTab = getIntent().getIntExtra(selectTabIndexKey, 0);
        if (groupInfo == null) {
            finish();
            return;
        }

        helper.start();
        if (groupInfo.isClass()) {//班级信息
            inflateLeftLayout(R.layout.layout_class_info_left);

            // scrollview
            scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

            // The timetable tab appears when the institution lets teachers arrange courses or the
            // session user is staff.
            boolean hasCourseTab = (AppGlobals.userSession.institution.canTeacherArrangeCourse || AppGlobals.userSession.isStaff());
            // Chat requires the user to be a member rather than a guest, and chat must be enabled
            // for the session.
            boolean showChat = ((!groupInfo.amIGuest()) && (AppGlobals.userSession.isChatEnabled()));

            // top class info, with manage button
            AutoRelativeLayout headLayout = (AutoRelativeLayout) findView(R.id.layout_header);
            headLayout.setVisibility(View.VISIBLE);
            manageButton = (UnderlinedTextView) findView(R.id.class_manage_btn);
            // Staff who are also institution admin, principal or admin of this group get the first
            // label; every other user gets the second.
            int stringResId = (AppGlobals.userSession.isStaff()
                    && (AppGlobals.userSession.isAdmin()
                    || AppGlobals.userSession.isPrincipal()
                    || groupInfo.amIAdmin())) ? R.string.button_bjgl : R.string.button_bjcy;
            manageButton.setText(SkinFacade.getSkinString(stringResId));

            // With both optional tabs present, the header height is fixed to the screen-scaled
            // value of 110 instead of its layout default.
            if (showChat && hasCourseTab) {
                AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppGlobals.runtimeConfig.screenLayout.scaleX(110));
                headLayout.setLayoutParams(layoutParams);
            }


            // This host holds the first tab's page; that page opens its nested pages through the
            // host.
            subviewStock = new NestedPageHost(this);

            // class content
            if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
                // mc
                MusicCourseGroupTabSubview.Parameter parameter = new MusicCourseGroupTabSubview.Parameter();
                parameter.mClassGroupInfo = groupInfo;
                parameter.mSubviewStock = subviewStock;
                musicCourseView = new MusicCourseGroupTabSubview(GroupMainActivity.this, parameter);

                subviewStock.onSubviewChanged(musicCourseView);

                TabViewHolder btn = (TabViewHolder) scrollButtons.addPlainButton(GroupMainActivity.this);
                setButtonLabel(btn, SkinFacade.getSkinString(R.string.left_title_music_score_and_course), subviewStock);

            } else {
                //非mc
                groupContentView = new ClassContentFragment(GroupMainActivity.this, resultDispatcher, groupInfo, false);
                // When a nested page opened from the content page closes, the host is told through
                // onChanged so it can update what it shows.
                groupContentView.setListeners(subviewStock, new CloseHandler() {
                    @Override
                    public void onClose() {
                        if (subviewStock != null)
                            subviewStock.onChanged();
                    }
                });
                subviewStock.onSubviewChanged(groupContentView);

                TabViewHolder btn = (TabViewHolder) scrollButtons.addPlainButton(GroupMainActivity.this);
                setButtonLabel(btn, SkinFacade.getSkinString(R.string.button_teaching_material), subviewStock);
            }

            // homework list
            GroupHomeworkListView homeworkView = new GroupHomeworkListView(GroupMainActivity.this, groupInfo, resultDispatcher);
            TabViewHolder viewHolder = (TabViewHolder) scrollButtons.addPlainButton(GroupMainActivity.this);
            setButtonLabel(viewHolder, SkinFacade.getSkinString(R.string.button_z_ye), homeworkView);

            // class rank
            rankView = new GroupRankView(GroupMainActivity.this, RankBaseView.eFrom.eClass, groupInfo, resultDispatcher);
            viewHolder = (TabViewHolder) scrollButtons.addPlainButton(GroupMainActivity.this);
            setButtonLabel(viewHolder, SkinFacade.getSkinString(R.string.button_phb), rankView);

            // The timetable gets its own host and becomes index 3 when present; its close handler
            // does nothing.
            if (hasCourseTab) {
                NestedPageHost pageStock = new NestedPageHost(getSelf());
                timetableView = new GroupTimetablePage(GroupMainActivity.this, groupInfo);
                timetableView.setNavigation(pageStock, new CloseHandler() {
                    @Override
                    public void onClose() {

                    }
                });
                viewHolder = (TabViewHolder) scrollButtons.addPlainButton(this);
                pageStock.onSubviewChanged(timetableView);
                setButtonLabel(viewHolder, SkinFacade.getSkinString(R.string.button_kcjd), pageStock);
            }


            // 班级动态
            momentView = new GroupMomentFragment(getSelf(), groupInfo.getID(), eMomentType.class_moment, eTargetType.inst_class);
            momentView.showTitle = true;
            viewHolder = (TabViewHolder) scrollButtons.addPlainButton(this);
            // The moments button's red dot follows the unread class-chat state for this group id.
            AppGlobals.runtimeConfig.imageLoader.classChats.bindViewVisible(viewHolder.bigRedDot, groupInfo.id, false);
            boolean finalHasCourseTab = hasCourseTab;
            setButton(viewHolder, SkinFacade.getSkinString(R.string.button_class_moment), momentView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-selects this tab by its own index and marks the group read so the dot
                    // clears; for example, with the timetable tab the buttons are content,
                    // homework, rank, timetable and moments, which gives index 4.
                    setButtonsMode(finalHasCourseTab ? 4 : 3);
                    AppGlobals.runtimeConfig.imageLoader.classChats.markGroupRead(groupInfo.id);
                }
            });

            // Chat is the last class tab: index 5 with the timetable tab, 4 without.
            if (showChat) {
                // 班级群聊
                viewHolder = (TabViewHolder) scrollButtons.addPlainButton(this);
                chatView = new UserListDialog(self, groupInfo.hxGroupId);

                AppGlobals.runtimeConfig.imageLoader.chats.bindView(viewHolder.bigRedDot, groupInfo.hxGroupId, false, true);
                setButtonLabel(viewHolder, SkinFacade.getSkinString(R.string.button_j_liu), chatView);
            }

            // Indices above 2 depend on which optional tabs exist, so the same tabIndex can open
            // different pages for different users.
            setButtonsMode(selectedTab);

        } else {//群信息
            inflateLeftLayout(R.layout.layout_group_info_left);

            scrollButtons = (ScrollButtonsView) findView(R.id.group_scrollview);
            // Plain groups place the tab row below the header.
            scrollButtons.layoutBelowHead();

            manageButton = (UnderlinedTextView) findView(R.id.group_manage_btn);
            groupNameView = (TextView) findView(R.id.group_name_tv);
            manageButton.setText(SkinFacade.getSkinString(R.string.button_cygl));
            groupNameView.setVisibility(View.VISIBLE);
            groupNameView.setText(groupInfo.title);
            ViewUtils.applyTypeface(this, new View[]{groupNameView});

            // The single tab button is created before the permission checks; it is hidden below
            // for guests.
            TabViewHolder btn = (TabViewHolder) scrollButtons.addPlainButton(this);
            // Only institution admins and principals get the delete and rename buttons; editDialog
            // stays null otherwise and is skipped in onDestroy.
            if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isPrincipal()) {
                deleteGroupButton = (Button) findViewById(R.id.group_left_delete_group);
                editNameButton = (Button) findViewById(R.id.group_left_edit_name);
                deleteGroupButton.setVisibility(View.VISIBLE);
                editNameButton.setVisibility(View.VISIBLE);

                editDialog = GroupActionHandler.create(self, SkinFacade.getSkinString(R.string.title_q_zu), groupInfo);
                deleteGroupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editDialog.showDeleteDialog(SkinFacade.getSkinString(R.string.message_alt_group_info_delete_group), null);
                    }
                });
                editNameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Group names are limited to 12 here; the result callback is empty.
                        editDialog.showRenameDialog(groupInfo, 12, new GroupActionHandler.ResultCallback() {
                            @Override
                            public void onResult(boolean makeChanges) {
                            }
                        }, SkinFacade.getSkinString(R.string.description_set_group_name_num_limit));
                    }
                });
            }
            if (!groupInfo.amIGuest()) {
                chatView = new UserListDialog(self, groupInfo.hxGroupId);
                setButtonLabel(btn, SkinFacade.getSkinString(R.string.button_j_liu), chatView);
                setButtonsMode(0);
            } else {
                // Guests get no tab content and no tab selected.
                btn.tabContainer.setVisibility(View.GONE);
            }

            // This branch replaces groupInfo with the updated object from the message and shows
            // its new title; groupNameView is only found in this branch, so the listener is
            // registered here.
            addCancelable(ActionTypes.GROUP_UPDATED, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageType, Object data) {
                    groupInfo = (SGroupInfo) data;
                    groupNameView.setText(groupInfo.title);
                }
            });
        }

        // The click reads the field at click time, so a groupInfo replaced by the update listener
        // is what gets managed.
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openManage(groupInfo);
            }
        });

        // Registered for both classes and plain groups; handleGroupPageUpdate skips the pages that
        // were not created.
        addCancelable(ActionTypes.GROUP_UPDATED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageType, Object data) {
                handleGroupPageUpdate();
            }
        });
    }

    /**
     * After the class was changed elsewhere, the content pages and the rank reload.
     */
    private void handleGroupPageUpdate() {
        // groupContentView is null for music-course classes and plain groups, and rankView is null
        // for plain groups.
        if (groupContentView != null) {
            groupContentView.refresh();
        }
        if (rankView != null) {
            rankView.reloadRank();
        }
    }

    private void openManage(SGroupInfo groupInfo) {
        // Only RESULT_OK from the manage screen reloads the rank; other result codes are ignored.
        resultDispatcher.launch(GroupManageActivity.createIntent(getSelf(), groupInfo), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == RESULT_OK && rankView != null) {
                    rankView.reloadRank();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch-down that reaches the activity makes the content page refresh its fragments.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (groupContentView != null) {
                groupContentView.refreshFragments();
            }
        }

        return super.onTouchEvent(event);
    }

    public void onPause() {
        super.onPause();
        if (chatView != null) chatView.onPause();
    }

    public void onStop() {
        super.onStop();
        if (chatView != null) chatView.onStop();
        if (timetableView != null) timetableView.onStop();
    }

    protected void onRestart() {
        super.onRestart();
        // After the activity was stopped and comes back, the timetable reloads its data.
        if (timetableView != null) timetableView.onReload();
    }

    public void onResume() {
        super.onResume();
        if (chatView != null) chatView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each released page is set to null so the null checks elsewhere skip it; homeworkView and
        // musicCourseView are not held in released fields.
        super.onDestroy();
        if (editDialog != null) editDialog.release();
        if (rankView != null) {
            rankView.release();
            rankView = null;
        }
        if (chatView != null) {
            chatView.release();
            chatView = null;
        }
        if (groupContentView != null) {
            groupContentView.release();
            groupContentView = null;
        }
        if (progressView != null) {
            progressView.release();
            progressView = null;
        }
        if (momentView != null) {
            momentView.release();
            momentView = null;
        }
        if (timetableView != null) {
            timetableView.release();
            timetableView = null;
        }

    }
}
