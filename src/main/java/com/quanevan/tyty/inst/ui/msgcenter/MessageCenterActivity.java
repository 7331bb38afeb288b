package com.quanevan.tyty.inst.ui.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.friends.FriendRequestFragment;
import com.quanevan.tyty.inst.ui.mine.CourseReminderFragment;
import com.quanevan.tyty.inst.ui.mine.NoticeListFragment;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Message center with six tabs. Each tab's position must equal the value it passes to
 * setButtonsMode, which runs 0 to 5 in creation order.
 */
public class MessageCenterActivity extends SubviewSplitActivity {

    private ScrollButtonsView scrollButtons;
    // 校园消息
    private NoticeListFragment noticeList;
    // 班级消息
    private NoticeListFragment classNoticeList;
    // 课程提醒
    private CourseReminderFragment courseNoticeList;
    // 资源提醒
    private MessageListView workcellNoticeList;
    // 好友请求
    private FriendRequestFragment friendsList;
    // 其他消息
    private MessageListView otherNoticeList;

    public static void launch(BaseActivity context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);

        scrollButtons = findViewById(R.id.scrollview);

        // Tabs appear in the order they are added, so inserting one shifts the index of every
        // later tab.
        TabViewHolder tab = (TabViewHolder) scrollButtons.addAdjustableButton(this);
        noticeList = new NoticeListFragment(getSelf(), eMomentType.inst_notice, eTargetType.institution);
        // Switching to a tab reloads its list only when its dot count is above zero. Otherwise the
        // data already shown is kept.
        setButton(tab, SkinFacade.getSkinString(R.string.button_xxtz), noticeList, v->{
            setButtonsMode(0);
            if (AppGlobals.runtimeConfig.imageLoader.messages.countOf(eDotType.inst_notice) > 0) {
                noticeList.refresh();
            }
        });
        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.inst_notice, tab.bigRedDot);

        tab = (TabViewHolder) scrollButtons.addAdjustableButton(this);
        classNoticeList = new NoticeListFragment(getSelf(), eMomentType.class_notice, eTargetType.inst_class);
        setButton(tab, SkinFacade.getSkinString(R.string.button_class_notice), classNoticeList, v->{
            setButtonsMode(1);
            if (AppGlobals.runtimeConfig.imageLoader.messages.countOf(eDotType.class_notice) > 0) {
                classNoticeList.refresh();
            }
        });
        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.class_notice, tab.bigRedDot);

        tab = (TabViewHolder) scrollButtons.addAdjustableButton(this);
        workcellNoticeList = new MessageListView(this, "workcellNotice");
        setButton(tab, SkinFacade.getSkinString(R.string.button_zytx), workcellNoticeList, v -> {
            setButtonsMode(2);
            if (AppGlobals.runtimeConfig.imageLoader.workcellNotices.getCount() > 0) {
                workcellNoticeList.reloadList();
            }
        });
        AppGlobals.runtimeConfig.imageLoader.workcellNotices.bindView(tab.bigRedDot);
        // The badge is bound before the refresh that runs when the center opens.
        AppGlobals.runtimeConfig.imageLoader.workcellNotices.notifyChanged();

        tab = (TabViewHolder) scrollButtons.addAdjustableButton(this);
        courseNoticeList = new CourseReminderFragment(getSelf(), "courseNotice");
        setButton(tab, SkinFacade.getSkinString(R.string.button_course_reminder), courseNoticeList, v->{
            setButtonsMode(3);
            // Three lecture dot types share one badge, and the list reloads when their sum is
            // above zero. For example, counts 0, 2 and 0 give 2, so it reloads.
            if ((AppGlobals.runtimeConfig.imageLoader.messages.countOf(eDotType.lecture_add)
                    + AppGlobals.runtimeConfig.imageLoader.messages.countOf(eDotType.lecture_start)
                    + AppGlobals.runtimeConfig.imageLoader.messages.countOf(eDotType.lecture_done)) > 0) {
                courseNoticeList.refresh();
            }
        });
        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.lecture_add, tab.bigRedDot);
        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.lecture_start, tab.bigRedDot);
        AppGlobals.runtimeConfig.imageLoader.messages.bindDotView(eDotType.lecture_done, tab.bigRedDot);

        tab = (TabViewHolder) scrollButtons.addAdjustableButton(this);
        friendsList = new FriendRequestFragment(getSelf());
        setButton(tab, SkinFacade.getSkinString(R.string.button_hyqq), friendsList, v->{
            setButtonsMode(4);
            if (AppGlobals.runtimeConfig.imageLoader.friendRequests.getCount() > 0) {
                friendsList.refreshRequests();
            }
        });
        AppGlobals.runtimeConfig.imageLoader.friendRequests.bindView(tab.bigRedDot);
        AppGlobals.runtimeConfig.imageLoader.friendRequests.refresh();



        tab = (TabViewHolder) scrollButtons.addAdjustableButton(this);
        otherNoticeList = new MessageListView(this, "othersNotice");
        setButton(tab, SkinFacade.getSkinString(R.string.button_qtxx), otherNoticeList, v->{
            setButtonsMode(5);
            if (AppGlobals.runtimeConfig.imageLoader.otherNotices.getCount() > 0) {
                otherNoticeList.reloadList();
            }
        });
        AppGlobals.runtimeConfig.imageLoader.otherNotices.bindView(tab.bigRedDot);
        AppGlobals.runtimeConfig.imageLoader.otherNotices.notifyChanged();


        // Opens on the first tab.
        setButtonsMode(0);

        // The first tab is shown on open, so its notice dot is cleared here.
        AppGlobals.runtimeConfig.imageLoader.messages.clearType(eDotType.inst_notice);
    }

    @Override
    protected void onDestroy() {
        // Each list is released once and its field cleared. The null checks cover fields never
        // assigned if onCreate stopped early.
        super.onDestroy();

        if (noticeList != null) {
            noticeList.release();
            noticeList = null;
        }

        if (classNoticeList != null) {
            classNoticeList.release();
            classNoticeList = null;
        }

        if (courseNoticeList != null) {
            courseNoticeList.release();
            courseNoticeList = null;
        }

        if (friendsList != null) {
            friendsList.release();
            friendsList = null;
        }

        if (workcellNoticeList != null) {
            workcellNoticeList.release();
            workcellNoticeList = null;
        }

        if (otherNoticeList != null) {
            otherNoticeList.release();
            otherNoticeList = null;
        }
    }

}
