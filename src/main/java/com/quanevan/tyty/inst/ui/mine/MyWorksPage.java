/*
 * Shows the user's works in tabs, and the set and order of those tabs depend on whether the user
 * is a teacher and on the subject config. Two header buttons switch the current page into and out
 * of modes. initViews creates the sub-pages, adds the tabs and subscribes to messages that refresh
 * the courseware page or reload the solutions page. On each tab change, onTabSelected clears both
 * buttons, resets the shown page and stores a key in currentTabIndex. The click handlers compare
 * that key with creationTabIndex, recordingTabIndex, 2 and 3 to choose which page to toggle.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 我的作品 -- 录音作品 和  课件作品 的切换
 */
public class MyWorksPage extends RightBaseView {

    /**
     * Both fields are static, so every instance shares them and each initViews call overwrites
     * them. Every branch there sets the pair to 0 and 1 in some order, which keeps them apart from
     * the fixed keys 2 and 3.
     */
    private static int recordingTabIndex = 1;
    private static int creationTabIndex = 0;

    /**
     * Every user gets this page, but only teachers get a tab for it. The message listeners still
     * refresh it whenever it is non-null.
     */
    private MyCoursewareReloadFragment creationPage;
    private RecordingWorksPage recordingPage;
    private MyOpusListFragment localWorkPage;
    /**
     * Stays null unless the dubbing tab is added, and solutionPage likewise stays null unless the
     * solutions tab is added.
     */
    private OpusGridFragment dubbingPage;
    private OpusListPage solutionPage;

    TabMenu tabMenu;
    private ColorFiltButton firstButton;
    private ColorFiltButton secondButton;

    /**
     * Not a tab position but a key naming the page the buttons act on: creationTabIndex,
     * recordingTabIndex, 2 for dubbing or 3 for solutions.
     */
    private int currentTabIndex;
    private TabMenuHeaderBar menuBuilder;

    public MyWorksPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The listeners exist before the pages are created and after release nulls them, so each
        // one checks its page for null.
        addSubscription(64, new MessageListener() {
            @Override
            public void onNotifyMessage(int notifyChannel, Object object) {
                if (creationPage != null) {
                    creationPage.refreshList();
                }
            }
        });

        addSubscription(68, new MessageListener() {
            @Override
            public void onNotifyMessage(int notifyChannel, Object object) {
                if (creationPage != null) {
                    creationPage.refreshList();
                }
            }
        });

        addSubscription(60, new MessageListener() {
            @Override
            public void onNotifyMessage(int notifyChannel, Object object) {
                if (creationPage != null) {
                    creationPage.refreshList();
                }
            }
        });

        addSubscription(62, new MessageListener() {
            @Override
            public void onNotifyMessage(int notifyChannel, Object object) {
                if (solutionPage != null) {
                    solutionPage.reload();
                }
            }
        });

        setHeaderLayout(menuBuilder = new TabMenuHeaderBar());
        firstButton = menuBuilder.addButton(SkinFacade.getSkinString(R.string.button_s_chu));
        secondButton = menuBuilder.addButton(SkinFacade.getSkinString(R.string.button_f_xiang));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstButtonClick();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecondButtonClick();
            }
        });

        tabMenu = menuBuilder.getTabMenu();
        ViewGroup frameContainer = getFrameContainer();
        final TabManager tabManager = new TabManager(frameContainer);
        setDefaultBackground(frameContainer);

        localWorkPage = new MyOpusListFragment(getActivity(), false);
        recordingPage = new RecordingWorksPage(getActivity());
        creationPage = new MyCoursewareReloadFragment(getActivity());

        currentTabIndex = 0;
        boolean creationFirst = AppGlobals.subjectConfig.isCreationFirst;
        // Teachers get only the courseware tab here, and the key pair is still set from
        // creationFirst.
        if (AppGlobals.userSession.isTeacher()) {
            creationTabIndex = creationFirst ? 1 : 0;
            recordingTabIndex = creationFirst ? 0 : 1;
            tabManager.addTabWithBackgrounds(
                    tabMenu.addTab(SkinFacade.getSkinString(R.string.title_jjzp)),
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    creationPage);
        } else {
            // A student may first get a solutions tab, then either two tabs ordered by
            // creationFirst or a single local-works tab.
            if (AppGlobals.subjectConfig.hasSolutions) {
                tabManager.addTabWithBackgrounds(
                        tabMenu.addTab(SkinFacade.getSkinString(R.string.title_jtzp)),
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        solutionPage = new OpusListPage(getActivity(), eQueryOpusParam.all, AppGlobals.userSession.profile.userId));
            }
            // When creationFirst is true the local-works page comes first and the recording page
            // second, and false swaps both the pages and their titles.
            if (AppGlobals.subjectConfig.hasRecordingWork) {
                creationTabIndex = creationFirst ? 1 : 0;
                recordingTabIndex = creationFirst ? 0 : 1;

                tabManager.addTabWithBackgrounds(
                        tabMenu.addTab(
                                creationFirst ? SkinFacade.getSkinString(R.string.title_czzp) : SkinFacade.getSkinString(R.string.button_lyzp)),
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        creationFirst ? localWorkPage : recordingPage);
                tabManager.addTabWithBackgrounds(
                        tabMenu.addTab(
                                creationFirst ? SkinFacade.getSkinString(R.string.title_lyzp) : SkinFacade.getSkinString(R.string.title_czzp)),
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        creationFirst ? recordingPage : localWorkPage);
            } else {
                // Here the keys are fixed to 1 and 0 regardless of creationFirst, and the
                // local-works page is the only works tab.
                creationTabIndex = 1;
                recordingTabIndex = 0;
                localWorkPage.setOptions(false, false);
                tabManager.addTabWithBackgrounds(
                        tabMenu.addTab(SkinFacade.getSkinString(R.string.title_czzp_stu)),
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        localWorkPage);
            }
        }

        // The dubbing tab comes last for any user when the subject has dubbing and
        // isStandaloneModeCode7 is false, and dubbingPage is created only here.
        if (AppGlobals.subjectConfig.hasDubbing() && !AppGlobals.isStandaloneModeCode7()) {
            tabManager.addTabWithBackgrounds(
                    tabMenu.addTab(SkinFacade.getSkinString(R.string.title_dubbing_work)),
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    dubbingPage = new OpusGridFragment(getActivity()));
        }

        tabManager.setChangeListener(new TabManager.TabChangeListener() {
            @Override
            public void onTabChanged(SubviewBase tabView) {
                onTabSelected(tabView);
            }
        });

        tabMenu.refreshTextMode();
        tabMenu.setClickAnimated();
        tabManager.selectTab(currentTabIndex);
    }

    /**
     * Clears both buttons and their labels, then maps the page type to its key and puts the page
     * back in its default mode. The index read from tabMenu survives only if the page is none of
     * the five types. Both courseware and recording pages map to creationTabIndex, and the
     * local-works page maps to recordingTabIndex. For example, selecting a student's
     * RecordingWorksPage sets the key to creationTabIndex, and the first button then calls
     * toggleRecording.
     */
    private void onTabSelected(SubviewBase tabView) {
        firstButton.setSelected(false);
        secondButton.setSelected(false);
        firstButton.setText(SkinFacade.getSkinString(R.string.button_s_chu));
        secondButton.setText(SkinFacade.getSkinString(R.string.button_f_xiang));
        currentTabIndex = tabMenu.getmSelectIndex();
        if (tabView instanceof MyCoursewareReloadFragment) {
            currentTabIndex = creationTabIndex;
            ((MyCoursewareReloadFragment) tabView).onCreateContent();
        } else if (tabView instanceof RecordingWorksPage) {
            currentTabIndex = creationTabIndex;
            ((RecordingWorksPage) tabView).cancelEditMode();
        } else if (tabView instanceof MyOpusListFragment) {
            currentTabIndex = recordingTabIndex;
            ((MyOpusListFragment) tabView).setDisplayMode(0);
        } else if (tabView instanceof OpusGridFragment) {
            currentTabIndex = 2;
            ((OpusGridFragment) tabView).setMode(0);
        } else if (tabView instanceof OpusListPage) {
            currentTabIndex = 3;
            ((OpusListPage) tabView).setPreviewMode(0);
        }
    }

    /**
     * Clears the first button, then toggles the page for the current key using the second button's
     * state from before the flip, and flips the second button last. On the local-works tab, an
     * idle second button sets display mode 2 and becomes selected; the next click sets mode 0 and
     * restores its idle label.
     */
    private void onSecondButtonClick() {
        firstButton.setSelected(false);
        firstButton.setText(SkinFacade.getSkinString(R.string.button_s_chu));
        if (currentTabIndex == creationTabIndex) {
            if (AppGlobals.userSession.isTeacher()) {
                toggleCreationSecond();
            } else {
                toggleRecordingSecond();
            }
        } else if (currentTabIndex == recordingTabIndex) {
            toggleLocalWorkSecond();
        } else if (currentTabIndex == 2) {
            toggleDubbingSecond();
        } else if (currentTabIndex == 3) {
            toggleSolutionSecond();
        }

        // The label is chosen from selectedState after the flip, so it matches the new state.
        secondButton.setSelected(!secondButton.selectedState);
        secondButton.setText(SkinFacade.getSkinString((secondButton.selectedState ? R.string.button_q_xiao : R.string.button_f_xiang)));
    }

    /**
     * Follows the same order as onSecondButtonClick with the roles swapped: the second button is
     * cleared, the page is toggled using the first button's previous state, and the first button
     * is flipped last.
     */
    private void onFirstButtonClick() {
        secondButton.setSelected(false);
        secondButton.setText(SkinFacade.getSkinString(R.string.button_f_xiang));
        // Only onTabSelected sets key 2, for the dubbing tab, or key 3, for the solutions tab, so
        // dubbingPage and solutionPage exist when those branches run.
        if (currentTabIndex == creationTabIndex) {
            if (AppGlobals.userSession.isTeacher()) {
                toggleCreation();
            } else {
                toggleRecording();
            }
        } else if (currentTabIndex == recordingTabIndex) {
            toggleLocalWork();
        } else if (currentTabIndex == 2) {
            toggleDubbing();
        } else if (currentTabIndex == 3) {
            toggleSolution();
        }

        firstButton.setSelected(!firstButton.selectedState);
        firstButton.setText(SkinFacade.getSkinString((firstButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu)));
    }

    /**
     * Runs before the first button flips, so a selected button means leave the mode and an idle
     * one means enter it; each toggle method below follows this rule.
     */
    private void toggleCreation() {
        if (firstButton.selectedState) {
            creationPage.onCreateContent();
        } else {
            creationPage.toggleRemoveMode();
        }
    }

    private void toggleRecording() {
        if (firstButton.selectedState) {
            recordingPage.cancelEditMode();
        } else {
            recordingPage.toggleDeleteMode();
        }
    }

    /**
     * Display mode 1 belongs to the first button and 0 is the default, while the second button
     * uses mode 2.
     */
    private void toggleLocalWork() {
        if (firstButton.selectedState) {
            localWorkPage.setDisplayMode(0);
        } else {
            localWorkPage.setDisplayMode(1);
        }
    }

    private void toggleDubbing() {
        if (firstButton.selectedState) {
            dubbingPage.setMode(0);
        } else {
            dubbingPage.setMode(1);
        }
    }

    private void toggleSolution() {
        if (firstButton.selectedState) {
            solutionPage.setPreviewMode(0);
        } else {
            solutionPage.setPreviewMode(1);
        }
    }


    /**
     * Leaving the mode goes through onCreateContent, and entering it turns on share mode.
     */
    private void toggleCreationSecond() {
        if (secondButton.selectedState) {
            creationPage.onCreateContent();
        } else {
            creationPage.toggleShareMode();
        }
    }

    private void toggleRecordingSecond() {
        if (secondButton.selectedState) {
            recordingPage.cancelEditMode();
        } else {
            recordingPage.toggleShareMode();
        }
    }

    private void toggleLocalWorkSecond() {
        if (secondButton.selectedState) {
            localWorkPage.setDisplayMode(0);
        } else {
            localWorkPage.setDisplayMode(2);
        }
    }

    private void toggleDubbingSecond() {
        if (secondButton.selectedState) {
            dubbingPage.setMode(0);
        } else {
            dubbingPage.setMode(2);
        }
    }

    private void toggleSolutionSecond() {
        if (secondButton.selectedState) {
            solutionPage.setPreviewMode(0);
        } else {
            solutionPage.setPreviewMode(2);
        }
    }

    @Override
    public void release() {
        // Each sub-page is freed after the base class and then nulled, so the message listeners
        // skip it.
        super.release();
        if (localWorkPage != null) {
            localWorkPage.release();
            localWorkPage = null;
        }
        if (dubbingPage != null) {
            dubbingPage.release();
            dubbingPage = null;
        }
        if (creationPage != null) {
            creationPage.release();
            creationPage = null;
        }
        if (recordingPage != null) {
            recordingPage.release();
            recordingPage = null;
        }
        if (solutionPage != null) {
            solutionPage.release();
            solutionPage = null;
        }
    }
}
