/*
 * Builds the left tab list of the personal area from intent extras and session state.
 * readIntentExtras runs first, because share mode and the group id decide which tabs exist. Share
 * mode or a group context shows books, plus creations in normal mode. Otherwise normal mode adds
 * works, courses, teacher info, friends, shelf, creations, reading requests and help, binding red
 * dots to several tabs; non-normal mode shows books only. A FAVORITES_CHANGED message refreshes
 * the books subview, and exitPage sets a result when books are picked in select mode.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.message.MessageListener;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.adapter.BookShelfAdapter;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.friends.FriendPagerFragment;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.study.StudyInfoTabs;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * [我的]页面。
 */
@Deprecated
public class MineActivity extends SubviewSplitActivity {
	private boolean isShare = false;
	private String userId = null; // 分享模式下的用户ID
	private String groupId = null; // 群组ID
	private String groupName = null;// 群组名称
	private boolean hasFriend;

	/**
	 * Subviews are kept in fields so the message listener, exitPage and onTouchEvent can reach
	 * them; only booksSubview is created on every path.
	 */
	MyBooksSubview booksSubview;
	MineHelpPage helpSubview;
	MyBookSubview homemadeSubview;
	BookmarkListPanel applySubview;
	MyWorksPage worksSubview;

	public MineActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();

		// The null check covers a message arriving before booksSubview is assigned below.
		addCancelable(ActionTypes.FAVORITES_CHANGED, new MessageListener() {
			@Override
			public void onNotifyMessage(int msgId, Object message) {
				if (booksSubview != null) {
					booksSubview.refreshBooks();
				}
			}
		});

		inflateLeftLayout(R.layout.view_left_button_list);
		ScrollButtonsView scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

		boolean isNormal = AppGlobals.isNormalMode();
		// 我的绘本
		booksSubview = new MyBooksSubview(self);
		booksSubview.setMediaInfo(groupId, groupName, isShare, userId);

		//我的创作
		if (isNormal) {
			// Left null outside normal mode, hence the check before adding its tab.
			homemadeSubview = new MyBookSubview(this, null, null).setOwnerInfo(groupId, groupName, isShare);
		}

		// In share mode or a group context, only book-related tabs are offered.
		if (isShare || groupId != null) {

			addViewEntry(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_scnr_shou), booksSubview);
			if (homemadeSubview != null) {
				// 我的创作
				addViewEntry(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_zznr), homemadeSubview);
			}

		} else {
			if (isNormal) {
				// 使用帮助
				helpSubview = new MineHelpPage(this);
				// 阅读申请
				applySubview = new BookmarkListPanel(this);
				worksSubview = new MyWorksPage(this);
				{//我的作品
					TabViewHolder mWorkView = (TabViewHolder) scrollButtons.addPlainButton(this);
					addTabEntry(mWorkView, SkinFacade.getSkinString(R.string.button_wdzp_work), worksSubview);
					// For teachers, one dot on the works tab follows both the works and the review
					// counters.
					if (AppGlobals.userSession.isTeacher()){//老师
						AppGlobals.runtimeConfig.redDots.worksDot.bind(mWorkView.bigRedDot);
						AppGlobals.runtimeConfig.redDots.reviewDot.bind(mWorkView.bigRedDot);
					}
				}

				// Course management takes precedence over the showCourses option; both pages use
				// the institution user id.
				if (AppGlobals.userSession.hasCourseManagement()) {
					addTabEntryRes((TabViewHolder) scrollButtons.addPlainButton(this), R.string.button_wdkc, new CourseProgressListPage(getSelf(), AppGlobals.userSession.institution.userId, SkinFacade.getSkinString(R.string.button_wdkc)));
				} else if (AppGlobals.userSession.options.showCourses) {
					addTabEntryRes((TabViewHolder) scrollButtons.addPlainButton(this), R.string.button_wdkc, new MineCoursePage(getSelf(), AppGlobals.userSession.institution.userId));
				}

				if (AppGlobals.userSession.isTeacher()) {// 老师的个人信息
					// getUser converts the institution user each time it is called.
					StudyInfoTabs teacherInfoView = new StudyInfoTabs(this, AppGlobals.userSession.institution.userId, new UserProvider() {
						@Override
						public SUser getUser() {
							return AppGlobals.userSession.institution.toSUser();
						}
					});
					addViewEntry(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_xxcj), teacherInfoView);
				}
				if (hasFriend) {
					// 切换好友和群
					View chatView = scrollButtons.inflateItemView2(this, R.layout.container_category_manage);
					final ImageView categoryManage = (ImageView) chatView.findViewById(R.id.category_manage_arrow);
					final TabViewHolder holder = new TabViewHolder(chatView);
					FriendPagerFragment chatView1 = new FriendPagerFragment(getSelf());
					addTabEntryRes(holder, R.string.button_wdpy, chatView1);
					// The arrow image switches between two drawables as the friend fragment shows
					// or hides.
					chatView1.setRequestFragment(new FriendPagerFragment.VisibilityListener() {
						@Override
						public void onVisibilityChanged(boolean visible) {
							if (visible) {
								SkinFacade.setImageViewSrc(categoryManage, R.drawable.ls_sort_right_arrows);
							} else {
								SkinFacade.setImageViewSrc(categoryManage, R.drawable.ls_sort_right_white_arrows);
							}
						}
					});
					chatView1.setAnchorView(chatView);
					TextView tab_reddot_big = (TextView) chatView.findViewById(R.id.tab_reddot_big);
                    // A single red-dot view is bound to every cached group's hxGroupId, to chats
                    // and to friend requests, so it reflects all three sources.
                    if (FriendPagerFragment.canShowGroups()) {
                        for (SGroupInfo sGroupInfo : AppGlobals.runtimeConfig.lessonCache.getGroups()) {
                            AppGlobals.runtimeConfig.imageLoader.chats.bindView(tab_reddot_big, sGroupInfo.hxGroupId, false, true);
                        }
                    }
                    if (AppGlobals.userSession.hasChat()) {
                        AppGlobals.runtimeConfig.imageLoader.chats.registerView(tab_reddot_big);
                    }

                    if (AppGlobals.userSession.institution.hasFriend){
                        AppGlobals.runtimeConfig.imageLoader.friendRequests.bindView(tab_reddot_big);
                    }
				}

				TabViewHolder shelfView = (TabViewHolder)scrollButtons.addPlainButton(this);
                // The shelf tab reuses the same booksSubview that the share-mode path uses.
                addTabEntry(shelfView, SkinFacade.getSkinString(R.string.button_scnr_shou), booksSubview);
				AppGlobals.runtimeConfig.redDots.shelfDot.bind(shelfView.bigRedDot);
				// homemadeSubview is non-null here because this branch runs only in normal mode.
				if (AppGlobals.userSession.hasCourseManagement() && !AppGlobals.isModeCode11()) {
					// 我的创作
					addViewEntry(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_zzjc), homemadeSubview);
				}

				// 阅读申请
				addViewEntry(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_ydsq), applySubview);

				// 使用帮助
				TabViewHolder helpView = (TabViewHolder)scrollButtons.addPlainButton(this);
				addTabEntry(helpView,SkinFacade.getSkinString(R.string.button_sybz), helpSubview);
				AppGlobals.runtimeConfig.redDots.helpDot.bind(helpView.bigRedDot);
			} else {
				addViewEntry(scrollButtons.addPlainButton(this), SkinFacade.getSkinString(R.string.button_yxznr), booksSubview);
			}

		}

		// Runs after every entry is added, so the refresh and the first selection see the full
		// list.
		helper.refresh();
		setButtonsMode(0);
	}

	private void readIntentExtras() {
		// Missing extras default to false or null, which selects the non-share, no-group path.
		isShare = getIntent().getBooleanExtra("isShare", false);
		userId = getIntent().getStringExtra("userId");
		groupId = getIntent().getStringExtra("groupId");
		groupName = getIntent().getStringExtra("groupName");
		hasFriend = getIntent().getBooleanExtra("hasFriend", false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 这里返回绘本信息
	@Override
	public void exitPage() {
		// Result 162 is set only in share mode with a group while booksSubview is in select mode;
		// otherwise no result is set.
		if (isShare && groupId != null) {// 选择绘本界面
			if (booksSubview.selectMode) {
				setResult(162);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// exitPage runs before the default back handling.
		exitPage();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isShare) {
					BookShelfAdapter adapter = booksSubview.adapter;
				}
		}
		return super.onTouchEvent(event);
	}
}
