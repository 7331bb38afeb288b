/*
 * Builds the screen for assigning homework and decides which task kinds appear by checking the
 * subject configuration. When the subject has no serial work, a single plan cell fills the
 * container under a text-mode tab. Otherwise plan and practice cells are switched through a
 * TabManager. Every cell receives the same search button, and currentCell records which cell that
 * button and the create button act on. initViews must run before finishWithResult, which reads the
 * dirty flags of the cells it built, and release must come last.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.HomeworkTaskCreator;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AssignHomeworkView extends LayoutSubview {
    private ColorFiltButton searchClassBtn;
    /**
     * Set only in the tabbed branch of initViews, so it stays null in the single-cell layout.
     */
    private TabManager popupHelper;
    private HomeworkAssignFragment planCell;
    private HomeworkAssignFragment serialCell;
    /**
     * Tracks the visible cell; it starts as planCell and the tab switch listener replaces it.
     */
    private HomeworkAssignFragment currentCell;
    private HomeworkAssignFragment practiceCell;
    // 作业计划名称
    private String assignName;

    public AssignHomeworkView(BaseActivity activity, String assignName) {
        super(activity, R.layout.subview_assgin);
        this.assignName = assignName;
    }

    /**
     * Sets result code 161 only for a named assignment whose plan, serial or practice cell is dirty;
     * otherwise nothing is set.
     */
    public void finishWithResult() {
        // planCell is dereferenced without a null check, so this relies on initViews having
        // created it.
        if(assignName != null) {
            // report back only when one of the cells was modified
            if (planCell.dirty || (null != serialCell && serialCell.dirty) || (null != practiceCell && practiceCell.dirty)) {
                this.getActivity().setResult(161);
            }
        }
    }

    @Override
    protected void initViews() {
        searchClassBtn = (ColorFiltButton) findView(R.id.subview_search_class_btn);
        SkinFacade.setTextViewText(searchClassBtn, R.string.button_s_suo);
        searchClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the label to the search text before toggling; the same button was handed
                // to each cell in setup.
                SkinFacade.setTextViewText(searchClassBtn, R.string.button_s_suo);
                currentCell.toggleFilter();
            }
        });
        // Only indexes 0 and 2 become tabs, and the create button identifies the plan tab by
        // comparing the showing title with index 0.
        final String[] tabTitles = {
                SkinFacade.getSkinString(R.string.title_stzy),
                SkinFacade.getSkinString(R.string.title_xlzy),
                SkinFacade.getSkinString(R.string.description_dklx)
        };
        final TabMenu tabMenu = (TabMenu) findView(R.id.subview_assign_tabmenu);
        ColorFiltButton createBtn = (ColorFiltButton) findView(R.id.subview_assign_create_btn);
        applyTextSkin(createBtn, R.string.button_c_jian);
        final ColorFiltButton aiBtn = (ColorFiltButton) findView(R.id.subview_assign_ai_btn);
        applyTextSkin(aiBtn, R.string.title_ai_assistant_sub);
        aiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener is empty, so the button only closes the dialog.
                CommonDialog2.showDialogWithGravity(getActivity(), SkinFacade.getSkinString(R.string.title_ai_assistant),SkinFacade.getSkinString(R.string.description_ai_assistant_help_reminder),
                        SkinFacade.getSkinString(R.string.iknow), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, Gravity.CENTER);
            }
        });
        // INVISIBLE, unlike GONE, keeps the button's space in the layout when the subject has no
        // AI task recognition.
        aiBtn.setVisibility(AppGlobals.subjectConfig.hasAiAutoRecTask() ? View.VISIBLE : View.INVISIBLE);
        FrameLayout container = (FrameLayout) contentView.findViewById(R.id.subview_assign_container);
        container.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));
        // Single-cell layout: there is no TabManager, and the plan cell is inflated directly into
        // the container.
        if (!AppGlobals.subjectConfig.hasSerialWork) {
            tabMenu.createTab(tabTitles[0]);
            tabMenu.setTextMode(true);
            planCell = new HomeworkAssignFragment(activity);
            HomeworkWorkcellMenu menu = new HomeworkWorkcellMenu();
            // Menu parameters are set only when a plan name was given; an unnamed screen gets a
            // default menu.
            if (null != assignName) {
                menu.setParams(assignName, SkinFacade.getSkinString(R.string.title_bzzydbj), SkinFacade.getSkinString(R.string.message_dig_qswcsjwytr));
            }
            planCell.setup(eWorkcellType.plan, SkinFacade.getSkinString(R.string.description_z_ye), searchClassBtn, menu);
            currentCell = planCell;
            // Only this branch inflates the cell itself; in the tabbed branch the TabManager
            // places the cells.
            currentCell.inflateInto(container);
            createBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    planCell.addWorkcell();
                }
            });
        } else {
            planCell = new HomeworkAssignFragment(activity);
            final HomeworkWorkcellMenu planMenu = new HomeworkWorkcellMenu();
            if (null != assignName) {
                planMenu.setParams(assignName, SkinFacade.getSkinString(R.string.title_bzzydbj), SkinFacade.getSkinString(R.string.message_dig_qswcsjwytr));
            }
            planCell.setup(eWorkcellType.plan, SkinFacade.getSkinString(R.string.description_z_ye), searchClassBtn, planMenu);

            serialCell = new HomeworkAssignFragment(activity);
            HomeworkWorkcellMenu serialMenu = new HomeworkWorkcellMenu();
            if (null != assignName) {
                serialMenu.setParams(assignName, SkinFacade.getSkinString(R.string.title_bzzydbj), SkinFacade.getSkinString(R.string.message_dig_qswcsjwygy));
            }
            serialCell.setup(eWorkcellType.serial, SkinFacade.getSkinString(R.string.description_xlzy), searchClassBtn, serialMenu);

            // Matches popupHelper.selectTab(0) below, which shows the plan tab first.
            currentCell = planCell;

            practiceCell = new HomeworkAssignFragment(activity);
            HomeworkWorkcellMenu practiceMenu = new HomeworkWorkcellMenu();
            if (null != assignName) {
                practiceMenu.setParams(assignName, SkinFacade.getSkinString(R.string.title_bzzydbj), SkinFacade.getSkinString(R.string.message_dig_qswcsjwytr));
            }
            // The practice cell uses the serial workcell type but carries the practice title and
            // its own menu.
            practiceCell.setup(eWorkcellType.serial, SkinFacade.getSkinString(R.string.description_dklx), searchClassBtn, practiceMenu);

            popupHelper = new TabManager(container);

            createBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tab other than the plan tab is treated as the practice tab. The
                    // configuration flags are checked in order, and the first true one wins. For
                    // example, a subject with both hasOnlyExaminationPaperAndCustom and
                    // isSimpleHomework opens the task-type dialog, not launchAuto. planMenu, not
                    // practiceMenu, is passed to CreateCardPracticeActivity.
                    if (tabMenu.getShowingTitle().equals(tabTitles[0])) {
                        planCell.addWorkcell();
                    } else {
                        if (AppGlobals.subjectConfig.hasOnlyExaminationPaperAndCustom)
                            CreateCardPracticeActivity.launchFromTaskTypeDialog(getActivity(), planMenu, (HomeworkTaskCreator) practiceCell.getOperator(), false);
                        else if (AppGlobals.subjectConfig.isSimpleHomework())
                            CreateCardPracticeActivity.launchAuto(getActivity(), planMenu, false);
                        else if (AppGlobals.subjectConfig.hasOnlyVedioAndCustomWork || AppGlobals.subjectConfig.hasOnlyExamAndPaperAndVedioAndCustomWork) {
                            CreateCardPracticeActivity.launchFromTaskTypeDialog(getActivity(), planMenu, (HomeworkTaskCreator) practiceCell.getOperator(), false);
                        }
                        else
                            practiceCell.showTemplateDialog();
                    }
                }
            });
            // Tabs are added as plan, then practice, so their indexes 0 and 1 line up with the
            // mapping in the switch listener.
            popupHelper.addTabWithBackgrounds(tabMenu.addTab(tabTitles[0]), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, planCell);
            popupHelper.addTabWithBackgrounds(tabMenu.addTab(tabTitles[2]), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, practiceCell);
            tabMenu.setSwitchOnClickListener(new TabMenu.OnSwitchClickListener() {
                @Override
                public void onSwitchClick(View v, int index) {
                    // Index 0 maps to the plan cell, and every other index maps to the practice
                    // cell.
                    currentCell = (index == 0 ? planCell : practiceCell);
                    // The shared button shows the cancel text when the new cell is filtering and
                    // the search text otherwise, so the label follows the visible cell.
                    SkinFacade.setTextViewText(searchClassBtn, currentCell.isFiltering() ? R.string.button_q_xiao : R.string.button_s_suo);
                }
            });
            tabMenu.setClickAnimated();
            popupHelper.selectTab(0);
        }
    }

    @Override
    public void release() {
        super.release();
        // Needed because popupHelper is null in the single-cell layout.
        if(popupHelper != null) {
            popupHelper.clear();
        }
        // Dropping the button reference after release keeps the view from being held by this
        // subview.
        searchClassBtn = null;
    }
}
