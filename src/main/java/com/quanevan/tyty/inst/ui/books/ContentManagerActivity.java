/*
 * Entry screen for content management, whose header and pages depend on the "from" extra and on
 * the user's session. start opens the default variant, and startFrom passes a caller label in
 * "from". onCreate finishes at once if LoginChecker reports no login. The values
 * "educationalCentre" and "marketCentre" each show a single MainModuleGridPage under their own
 * title. Any other value, or none, chooses by role between a single titled grid page and a two-tab
 * header whose pages are also MainModuleGridPage instances.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.helper.LoginChecker;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.HeaderTitleMenu;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ContentManagerActivity extends ViewBaseActivity {

	public static void start(BaseActivity from) {
		Intent intent = new Intent(from, ContentManagerActivity.class);
		from.startActivity(intent);
	}

	public static void startFrom(BaseActivity from,String title) {
		Intent intent = new Intent(from, ContentManagerActivity.class);
		intent.putExtra("from",title);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishing and returning skips all header and page setup for users who are not logged in.
		if (!LoginChecker.checkLoggedIn(this)) {
			finish();
			return;
		}


		String from= getIntent().getStringExtra("from");
		// Calling equals on the literal handles a missing extra, which comes back as null and
		// falls through to the last branch.
		if("educationalCentre".equals(from)){
			setHeader(new TitleHeader(SkinFacade.getSkinString(R.string.title_edu_affairs_center)));
			MainModuleGridPage page = new MainModuleGridPage(getSelf(), false,"educationalCentre");
			page.inflateInto(showFrameContainer());
		}else if("marketCentre".equals(from)){
			setHeader(new TitleHeader(SkinFacade.getSkinString(R.string.title_sell_center)));
			MainModuleGridPage page = new MainModuleGridPage(getSelf(), false,"marketCentre");
			page.inflateInto(showFrameContainer());
		}
		else {
			// 根据POST 切换title
			if (!AppGlobals.userSession.isTeacher() || AppGlobals.subjectConfig.isMergeTeaMaterialTab || (AppGlobals.userSession.hasDualRole() && AppGlobals.kidsSetting.lastMainMode == eMainMode.manage)) {
				TitleHeader titleHeader = new TitleHeader(SkinFacade.getSkinString(R.string.title_self_learning));
				setHeader(titleHeader);

				// For admins the checks run in order, so a dual-role admin last in teach mode gets
				// the teacher title even when tabs are merged.
				if (AppGlobals.userSession.isAdmin()) {
					if (AppGlobals.userSession.hasDualRole() && AppGlobals.kidsSetting.lastMainMode == eMainMode.teach)
						titleHeader.setTitle(SkinFacade.getSkinString(R.string.button_main_read_area_tea));
					else if (AppGlobals.subjectConfig.isMergeTeaMaterialTab) {
						titleHeader.setTitle(SkinFacade.getSkinString(R.string.button_main_manage_read_area));
					} else {
						titleHeader.setTitle(SkinFacade.getSkinString(R.string.title_school));
					}
				} else if (AppGlobals.userSession.isTeacher()) {
					titleHeader.setTitle(SkinFacade.getSkinString(R.string.button_main_read_area_tea));
				}
				titleHeader.setStripTitlePadding(true);

				MainModuleGridPage page = new MainModuleGridPage(getSelf(), false);
				page.inflateInto(showFrameContainer());
				// Back in the header closes this activity.
				titleHeader.setBackClickListener(new Callback() {

					@Override
					public void perform() {
						ContentManagerActivity.this.finish();
					}

				});


			} else {// 教师
				// Tab 0 holds the grid built with false and tab 1 the grid built with true. Tab
				// clicks pass the position straight to selectTab, so the label order must match
				// the order of the addTabWithBackgrounds calls.
				final HeaderTitleMenu headerMenu = new HeaderTitleMenu(new String[] { SkinFacade.getSkinString(R.string.title_school), SkinFacade.getSkinString(R.string.title_mine) });
				headerMenu.setStripTitlePadding(true);
				setHeader(headerMenu);

				final TabManager tabManager = new TabManager(showFrameContainer());
				tabManager.addTabWithBackgrounds(headerMenu.getTabView(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						new MainModuleGridPage(getSelf(), false));

				tabManager.addTabWithBackgrounds(headerMenu.getTabView(1), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						new MainModuleGridPage(getSelf(), true));

				headerMenu.getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {

					@Override
					public void onTabClick(View view, int position) {
						tabManager.selectTab(position);
					}
				});
				// Selecting the first tab here makes a page visible before any click.
				tabManager.selectTab(0);
			}

			if (!ViewUtils.isLargeScreen(this)) {
				View view = LayoutInflater.from(this).inflate(R.layout.activity_select_metrial, null);
				view.setBackgroundResource(R.drawable.ls_course_bg_phone);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
