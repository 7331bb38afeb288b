/*
 * Shows a class group's shared materials as top tabs, with one GroupShareListPage per tab. Two
 * tabs are always present, and a third exam-paper tab is added when the subject config has
 * examination papers. onCreate reads the SGroupInfo extra, builds the tab labels, adds header
 * buttons by role, creates the pages and wires the tab and button listeners. currentContent tracks
 * the page under the selected tab, and every header button acts on that page. Pages call back
 * through Refreshable to reload every list, and onDestroy releases them.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.group.content.BookShareContent;
import com.quanevan.tyty.inst.ui.group.content.ExamPaperShareContent;
import com.quanevan.tyty.inst.ui.group.content.GroupShareListPage;
import com.quanevan.tyty.inst.ui.group.content.LessonShareContent;
import com.quanevan.tyty.inst.ui.group.content.Refreshable;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ClassMetrialActivity extends HeaderTopMenuActivity implements Refreshable {

	/**
	 * Key under which start stores the serializable SGroupInfo and onCreate reads it back.
	 */
	public static String groupExtraKey = "kGroup";
	private SGroupInfo groupInfo;

	/**
	 * The pages in tab order 0, 1 and 2; examContent stays null when the subject config has no
	 * examination papers.
	 */
	private GroupShareListPage bookContent, secondContent, examContent;
	private GroupShareListPage currentContent;
	private ColorFiltButton publishButton, collectButton, addButton;
	/**
	 * Whether the collect or publish button currently shows its alternate label; a tab click sets
	 * both back to false.
	 */
	private boolean collectSelected, publishSelected;

	public static void start(BaseActivity from, SGroupInfo groupInfo) {
		Intent intent = new Intent(from, ClassMetrialActivity.class);
		intent.putExtra(groupExtraKey, groupInfo);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupExtraKey);
		// With no group, onCreate returns before any page or listener exists, so refresh and
		// onDestroy only find null pages.
		if (groupInfo == null) {
			return;
		}

		// The label count must match the pages added below, which is why the exam label and the
		// exam page test the same condition.
		if (AppGlobals.subjectConfig.hasExaminationPaper()) {
			initMenu(new String[] { SkinFacade.getSkinString(R.string.title_k_ben), SkinFacade.getSkinString(R.string.title_k_jian), SkinFacade.getSkinString(R.string.title_exampaper) });
		} else {
			initMenu(new String[] { SkinFacade.getSkinString(R.string.title_k_ben), SkinFacade.getSkinString(R.string.title_k_jian) });
		}


		// Teachers get the publish button, plus the add button when sharing books is enabled.
		// Other users get only the collect button, shown when canCollectBooks allows it. Because
		// of this split, the click wiring and the update methods check each button for null.
		if(AppGlobals.userSession.isTeacher()){
			if (SubjectModelFactory.isShareBooksEnabled())
				addButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
			publishButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
		} else {
			collectButton = getHeaderMenu().addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_cang), R.dimen.spinner_2_length_w);
			ViewUtils.setVisible(collectButton, AppGlobals.userSession.canCollectBooks());
		}

		BookShareContent bookShareContent = new BookShareContent(getSelf(), groupInfo.id, groupInfo.title, null, null, true);
		LessonShareContent lessonShareContent = new LessonShareContent(getSelf(), groupInfo.id, groupInfo.title, null, null, true);

		bookContent = new GroupShareListPage(getSelf(), groupInfo, bookShareContent, true);
		addMenuItem(bookContent);
		secondContent = new GroupShareListPage(getSelf(), groupInfo, lessonShareContent, true);
		addMenuItem(secondContent);

		if (AppGlobals.subjectConfig.hasExaminationPaper()) {
			ExamPaperShareContent examPaperShareContent = new ExamPaperShareContent(getSelf(), groupInfo.id, groupInfo.title);
			examContent = new GroupShareListPage(getSelf(), groupInfo, examPaperShareContent, true);
			addMenuItem(examContent);
			// Each page reports back to this activity as a Refreshable, so a change on one tab
			// reloads all of them.
			examContent.setListener(this);
		}

		bookContent.setListener(this);
		secondContent.setListener(this);

		// Matches setDefaultSelect(0): the first tab and currentContent both start on the book
		// page.
		currentContent = bookContent;
		setDefaultSelect(0);
		// Both entering and leaving a tab call resetActionMode on that page when it is a
		// GroupShareListPage.
		addTabPageListener(new TabManager.SelectionListener() {
			@Override
			public void onTabSelected(View tab, SubviewBase page) {
				if (page instanceof GroupShareListPage)
					((GroupShareListPage) page).resetActionMode();
			}

			@Override
			public void onTabDeselected(View tab, SubviewBase page) {
				if (page instanceof GroupShareListPage)
					((GroupShareListPage) page).resetActionMode();
			}
		});
		getHeaderMenu().getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {

			@Override
			public void onTabClick(View view, int position) {
				// Switching tabs returns both button labels to their default text. Position 2 only
				// occurs when the exam tab exists, and any other position keeps the previous
				// currentContent.
				updateCollectButton(false);
				updatePublishButton(false);
				switch (position) {
					case 0:
						currentContent = bookContent;
						break;
					case 1:
						currentContent = secondContent;
						break;
					case 2:
						currentContent = examContent;
						break;
					default:
						break;
				}
				// The collect button shows only on tab 0, so on tab 1 it is hidden even for users
				// who can collect.
				boolean isVisible = (position == 0 && AppGlobals.userSession.canCollectBooks());
				ViewUtils.setVisible(collectButton, isVisible);
				setDefaultSelect(position);
			}
		});

		attachController();
	}

	private void attachController() {
		if (addButton != null) {// 添加班级教材
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentContent.registerListeners();
				}
			});
		}
		if (publishButton != null) {
			publishButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles delete mode on the current page and flips the label state, so a
					// second click returns both to where they started.
					currentContent.toggleDeleteMode();
					updatePublishButton(!publishSelected);
				}
			});
		}
		if (collectButton != null) {// 收藏操作
			collectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentContent.toggleAddMode();
					updateCollectButton(!collectSelected);
				}
			});
		}
	}

	/**
	 * Records the state and sets the label only when the button exists, so tab clicks can call it
	 * for any role.
	 */
	private void updateCollectButton(boolean collectSelect) {
		if (collectButton != null) {
			this.collectSelected = collectSelect;
			SkinFacade.setTextViewText(collectButton, collectSelect ? R.string.button_q_xiao : R.string.button_s_cang);
		}
	}

	private void updatePublishButton(boolean publishSelect) {
		if (publishButton != null) {
			this.publishSelected = publishSelect;
			SkinFacade.setTextViewText(publishButton, publishSelect ? R.string.button_q_xiao : R.string.button_s_chu);
		}
	}

	@Override
	public void refresh() {
		if (bookContent != null)
			bookContent.refreshList();
		if (secondContent != null)
			secondContent.refreshList();
		if (examContent != null)
			examContent.refreshList();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each page is released and set to null, so a later refresh skips it.
		if (bookContent != null) {
			bookContent.release();
			bookContent = null;
		}
		if (secondContent != null) {
			secondContent.release();
			secondContent = null;
		}
		if (examContent != null) {
			examContent.release();
			examContent = null;
		}
	}
}
