/*
 * Builds a tabbed panel of a group's shared content, with one GroupShareListPage per enabled
 * content kind, each wrapping its own content source and registered with a TabManager against a
 * tab view created in the TabMenu. Tabs are added to the menu and to the manager in the same order
 * (book, jian, paper), so a menu position and a manager index point at the same page. Teachers get
 * add and remove buttons that act on whichever page is visible and relabel the remove button from
 * that page's action mode. Non-teachers in favourite mode get a favourite button instead.
 * initViews must run before the click handlers, refresh, refreshFragments or release, because they
 * all read the pages it creates.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.NestedPageHost;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.adapter.cell.PhotoWithActionCell;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ClassContentFragment extends LayoutSubview implements Refreshable {

    /**
     * Owns the page for each tab view. Index 0 is selected at the end of initViews, which is the
     * book page when it exists and the jian page otherwise.
     */
    TabManager tabManager;

    private TabMenu tabMenu;

    /**
     * bookFragment and paperFragment stay null when the subject config disables them, so every use
     * null-checks them. jianFragment is always created in initViews.
     */
    GroupShareListPage paperFragment;
    GroupShareListPage bookFragment;
    GroupShareListPage jianFragment;

    private View bookTab;
    private View jianTab;
    private View paperTab;

    /**
     * Both buttons are assigned only on the teacher paths and stay null otherwise. The tab
     * selection listener uses that null as its guard.
     */
    private ColorFiltButton addButton;
    private ColorFiltButton removeButton;

    private UmengEventLogger helper;
    /**
     * Set through setListeners. They should be set before initViews, because their values are
     * handed to the content sources when those are built. Only the jian page's close handler reads
     * the callback field again later.
     */
    private NestedPageHost callback;
    private CloseHandler userInfoListener;

    private SGroupInfo groupInfo;
    ActivityResultDispatcher hostActivity;

    /**
     * Chooses setupFavButton over setupAddRemoveButtons at the end of initViews.
     */
    private boolean showFavorite;

    /**
     * Only stores its arguments. Views and pages are built later in initViews from the
     * fragment_class_content_tab layout.
     */
    public ClassContentFragment(BaseActivity context, ActivityResultDispatcher dispatcher, SGroupInfo groupInfo, boolean showFavorite) {
        super(context, R.layout.fragment_class_content_tab);
        hostActivity = dispatcher;
        this.groupInfo = groupInfo;
        this.showFavorite = showFavorite;
    }

    public void setListeners(NestedPageHost callback, CloseHandler listener) {
        this.callback = callback;
        this.userInfoListener = listener;
    }

    @Override
    protected void initViews() {
        tabMenu = (TabMenu) contentView.findViewById(R.id.class_content_header_tabs);

        // The book tab is added first when enabled so it takes menu index 0. Its view is read back
        // with getTabView(0) rather than from addTab's return value.
        if (AppGlobals.subjectConfig.hasClassBookContent) {
            tabMenu.addTab(SkinFacade.getSkinString(R.string.title_k_ben));
            bookTab = tabMenu.getTabView(0);
        }
        // The jian tab is always added. Its index is 1 when a book tab exists and 0 otherwise.
        jianTab = tabMenu.addTab(SkinFacade.getSkinString(R.string.title_k_jian));

        if (AppGlobals.subjectConfig.hasExaminationPaper()) {
            paperTab = tabMenu.addTab(SkinFacade.getSkinString(R.string.title_exampaper));
        }
        helper = UmengEventLogger.create(getActivity());

        // Logs the content event every time initViews runs.
        helper.logEvent(UiStrings.content);

        LessonShareContent lessonContent = new LessonShareContent(activity, groupInfo.id, groupInfo.title, callback, userInfoListener);
        // When the jian page closes, its handler forwards to callback.onChanged, and only if a
        // callback was set.
        jianFragment = new GroupShareListPage(getActivity(), groupInfo, lessonContent, false, null, null, callback, new CloseHandler() {
            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onChanged();
                }
            }
        });
        jianFragment.setListener(ClassContentFragment.this);
        // Hands the page's refresh callback back to the lesson source, so the source can make its
        // own page reload.
        lessonContent.setAdapter(jianFragment.createRefreshCallback());

        final ViewGroup tabContainer = (ViewGroup) contentView.findViewById(R.id.class_content_tab_container);
        tabManager = new TabManager(tabContainer);

        if (AppGlobals.subjectConfig.hasClassBookContent) {
            BookShareContent bookContent = new BookShareContent(getActivity(), groupInfo.id, groupInfo.title, callback, userInfoListener);
            bookFragment = new GroupShareListPage(getActivity(), groupInfo, bookContent, false);
            bookFragment.setListener(ClassContentFragment.this);
            // Registration order (book, jian, paper) matches the menu order above, which keeps
            // menu positions and manager indexes aligned.
            tabManager.addTabWithBackgrounds(bookTab, -2, -2, bookFragment);
        }
        tabManager.addTabWithBackgrounds(jianTab, -2, -2, jianFragment);

        if (AppGlobals.subjectConfig.hasExaminationPaper()) {
            ExamPaperShareContent paperContent = new ExamPaperShareContent(activity, groupInfo.id, groupInfo.title);
            paperFragment = new GroupShareListPage(getActivity(), groupInfo, paperContent, false);
            paperFragment.setListener(ClassContentFragment.this);
            paperContent.setAdapter(paperFragment.createRefreshCallback());
            tabManager.addTabWithBackgrounds(paperTab, -2, -2, paperFragment);
        }


        // Resets the action mode of both the page being left and the page being entered, so an add
        // or delete mode does not carry over between tabs. The guard limits this to teachers, who
        // are the only users with both buttons.
        tabManager.setSelectionListener(new TabManager.SelectionListener() {
            @Override
            public void onTabSelected(View tabView, SubviewBase content) {
                if (content instanceof GroupShareListPage && addButton != null && removeButton != null) {
                    ((GroupShareListPage) content).resetActionMode();
                }
            }

            @Override
            public void onTabDeselected(View tabView, SubviewBase content) {
                if (content instanceof GroupShareListPage && addButton != null && removeButton != null) {
                    ((GroupShareListPage) content).resetActionMode();
                }

            }
        });


        // On finger-up, plays the click sound, highlights the tab, and fires the tab view's click
        // so the TabManager switches pages. Positions above 2 are ignored. The remove label is put
        // back to button_s_chu to match the mode reset done by the selection listener. For
        // non-teachers in favourite mode, setupFavButton later replaces this listener.
        tabMenu.setOnItemTouchClickLisetner(new TabMenu.OnItemTouchListener() {

            @Override
            public void onItemTouch(View v, MotionEvent event, int position) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppGlobals.uiManager.playClick();
                    switch (position) {
                        case 0:
                            tabMenu.highlightTab(0);
                            tabMenu.getTabView(0).callOnClick();
                            break;
                        case 1:
                            tabMenu.highlightTab(1);
                            tabMenu.getTabView(1).callOnClick();
                            break;
                        case 2:
                            tabMenu.highlightTab(2);
                            tabMenu.getTabView(2).callOnClick();
                            break;

                        default:
                            break;
                    }

                    if (removeButton != null) {
                        SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);
                    }
                }
            }
        }, true);

        if (showFavorite) {
            setupFavButton();
        } else {
            setupAddRemoveButtons();
        }
        // Runs after the buttons are set up, so for teachers the selection listener's guard
        // already passes on this first selection.
        tabManager.selectTab(0);
    }

    /**
     * For non-teachers, shows the favourite button and replaces the tab touch listener with one
     * that fires the tab click and shows the favourite button on position 0 but hides it on
     * position 1. That replacement listener plays no sound, sets no highlight, and ignores
     * position 2. For teachers, it wires add and remove the same way as setupAddRemoveButtons but
     * leaves the button labels as they come from the layout.
     */
    private void setupFavButton() {
        final ColorFiltButton favButton = (ColorFiltButton) contentView.findViewById(R.id.class_content_fav_btn);
        if (isStudent()) {
            favButton.setVisibility(View.VISIBLE);
            applyTextSkin(favButton, R.string.button_s_cang);//收藏
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFavClicked();
                }
            });
            tabMenu.setOnItemTouchClickLisetner(new TabMenu.OnItemTouchListener() {
                @Override
                public void onItemTouch(View v, MotionEvent event, int position) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        switch (position) {
                            case 0:
                                tabMenu.getTabView(0).callOnClick();
                                favButton.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                tabMenu.getTabView(1).callOnClick();
                                favButton.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }

                }
            }, true);
        } else if (isTeacher()) {
            addButton = (ColorFiltButton) contentView.findViewById(R.id.class_content_add_btn);
            // GONE removes the add button from the layout entirely when book sharing is disabled,
            // rather than just hiding it.
            addButton.setVisibility(SubjectModelFactory.isShareBooksEnabled() ? View.VISIBLE : View.GONE);
            removeButton = (ColorFiltButton) contentView.findViewById(R.id.class_content_remove_btn);
            removeButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddClicked();
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemoveClicked();
                }
            });
        }
    }

    /**
     * Does nothing for non-teachers, so both button fields stay null in that case.
     */
    private void setupAddRemoveButtons() {
        if (isTeacher()) {
            addButton = (ColorFiltButton) contentView.findViewById(R.id.class_content_add_btn);
            addButton.setVisibility(SubjectModelFactory.isShareBooksEnabled() ? View.VISIBLE : View.GONE);
            SkinFacade.setTextViewText(addButton, R.string.button_t_jia);//添加
            removeButton = (ColorFiltButton) contentView.findViewById(R.id.class_content_remove_btn);
            removeButton.setVisibility(View.VISIBLE);
            SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);//移除
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddClicked();
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemoveClicked();
                }
            });
        }
    }

    public boolean isTeacher() {
        return AppGlobals.userSession.isTeacher();
    }

    /**
     * Defined as the plain negation of isTeacher, so every non-teacher session counts as a
     * student.
     */
    public boolean isStudent() {
        return !AppGlobals.userSession.isTeacher();
    }

    /**
     * Checks the pages in order (book, jian, paper) and acts only on the first visible one. It
     * calls registerListeners, then syncs the remove label with the page's actionType:
     * button_q_xiao while the page is in delete mode, button_s_chu otherwise. For example,
     * pressing add while the book tab is visible and in delete mode leaves the label at
     * button_q_xiao.
     */
    private void onAddClicked() {
        if (bookFragment != null && bookFragment.isVisible()) {
            bookFragment.registerListeners();
            if (bookFragment.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinFacade.setTextViewText(removeButton, R.string.button_q_xiao);
            } else {
                SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);
            }
        } else if (jianFragment.isVisible()) {
            jianFragment.registerListeners();
            if (jianFragment.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinFacade.setTextViewText(removeButton, R.string.button_q_xiao);
            } else {
                SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);
            }
        } else if (paperFragment != null && paperFragment.isVisible()) {
            paperFragment.registerListeners();
            if (paperFragment.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinFacade.setTextViewText(removeButton, R.string.button_q_xiao);
            } else {
                SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);
            }
        }
    }

    /**
     * Toggles delete mode on the first visible page and reads actionType back afterwards, so the
     * label shows the new mode. The first press on a page in normal mode switches it to delete and
     * sets button_q_xiao; a second press switches back and sets button_s_chu.
     */
    private void onRemoveClicked() {
        if (bookFragment != null && bookFragment.isVisible()) {
            bookFragment.toggleDeleteMode();
            if (bookFragment.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinFacade.setTextViewText(removeButton, R.string.button_q_xiao);
            } else {
                SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);
            }
        } else if (jianFragment.isVisible()) {
            jianFragment.toggleDeleteMode();
            if (jianFragment.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinFacade.setTextViewText(removeButton, R.string.button_q_xiao);
            } else {
                SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);
            }
        } else if (paperFragment != null && paperFragment.isVisible()) {
            paperFragment.toggleDeleteMode();
            if (paperFragment.actionType == PhotoWithActionCell.eActionType.delete) {
                SkinFacade.setTextViewText(removeButton, R.string.button_q_xiao);
            } else {
                SkinFacade.setTextViewText(removeButton, R.string.button_s_chu);
            }
        }
    }

    /**
     * Only the book page has a favourite action. On any other tab the click does nothing.
     */
    private void onFavClicked() {
        if (bookFragment != null && bookFragment.isVisible()) {
            bookFragment.toggleAddMode();
        }
    }


    /**
     * Clears the action mode of every existing page without reloading their data.
     */
    public void refreshFragments() {
        if (bookFragment != null) {
            bookFragment.resetActionMode();
        }
        if (jianFragment != null) {
            jianFragment.resetActionMode();
        }
        if (paperFragment != null) {
            paperFragment.resetActionMode();
        }
    }

    /**
     * Each page is released and then nulled, so later refresh or refreshFragments calls skip it.
     */
    @Override
    public void release() {
        super.release();
        if (jianFragment != null) {
            jianFragment.release();
            jianFragment = null;
        }
        if (bookFragment != null) {
            bookFragment.release();
            bookFragment = null;
        }
        if (paperFragment != null) {
            paperFragment.release();
            paperFragment = null;
        }
    }

    /**
     * Implements Refreshable by reloading the list of every page that still exists.
     */
    @Override
    public void refresh() {
        if (bookFragment != null) {
            bookFragment.refreshList();
        }
        if (jianFragment != null) {
            jianFragment.refreshList();
        }
        if (paperFragment != null) {
            paperFragment.refreshList();
        }
    }
}
