/*
 * Screen for picking classes that delivers the choice through a GroupSelectListener. That listener
 * is rebuilt from a serializable creator in the launch intent, or is replaced by one that opens
 * the class's course pages. Admins and super admins get two tabs, "my classes" and "all classes",
 * each a GrouplistSubview that shares one ClassListLoader and a search button. Other users get one
 * titled list. When batch selection is on, both subviews read and toggle the shared selectedGroups
 * list through GroupSelectionCallback, and a confirm button sends that list to the listener.
 * onDestroy finishes several task-editing activities and releases the loader and subviews.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.TaskViewActivity;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.group.homework.CreateCardByHandActivity;
import com.quanevan.tyty.inst.ui.group.list.ClassListLoader;
import com.quanevan.tyty.inst.ui.group.list.GrouplistSubview;
import com.quanevan.tyty.inst.ui.homework.workcell.EditTaskActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectMyClassActivity extends HeaderTopMenuActivity {
    /**
     * Receives single picks and the confirmed batch list. It stays null when the intent carries no
     * listener creator.
     */
    GroupSelectListener listener;
    private ClassListLoader groupSubviewAdapter;
    /**
     * allClassSubview is only created on the admin tab layout and stays null otherwise.
     */
    private GrouplistSubview myClassSubview,allClassSubview;
    /**
     * Tab that the search button filters. It is switched in the tab click handler.
     */
    private GrouplistSubview currentSubview;
    /**
     * Also handed to each subview through configure.
     */
    private ColorFiltButton selectBtn;
    /**
     * Exists only when canBatchSelect is true. It is enabled only while at least one group is
     * selected.
     */
    private ColorFiltButton okBtn;
    private boolean canBatchSelect;
    private String title;
    private boolean intoClass;
    /**
     * Groups already chosen by the caller. They are copied into selectedGroups so they show as
     * selected.
     */
    private ClassItems preSelectClass;

    /**
     * Writes only the listener creator, title and intoClass flag, and starts the activity without
     * a result callback. The batch-select and preselected extras therefore keep their defaults.
     */
    public static void start(ActivityResultDispatcher activity, iActivityListenerCreator<GroupSelectListener> listenerCreator, String configTitle, boolean intoClass) {
        Intent intent = new Intent(activity.getActivity(), SelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", listenerCreator);
        intent.putExtra("kSelectClassTitle", configTitle);
        intent.putExtra("kIntoClass",intoClass);
        activity.getActivity().startActivity(intent);
    }

    /**
     * Serializable wrapper so a list of groups can travel as a single intent extra.
     */
    public static class ClassItems implements Serializable {
        public List<SGroupInfo> groupInfos;
    }

    /**
     * Shared selection state. Every subview callback returns this same list, so selections made on
     * one tab also appear on the other.
     */
    public List<SGroupInfo> selectedGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iActivityListenerCreator<GroupSelectListener> listenerCreator = (iActivityListenerCreator<GroupSelectListener>) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        // Read before the null check below, so it is set even when setup stops early.
        intoClass = getIntent().getBooleanExtra("kIntoClass",false);

        // Without a listener creator the screen is left with only the base layout and none of the
        // menus or subviews below.
        if (listenerCreator == null) {
            return;
        }
        listener = listenerCreator.create(resultDispatcher);
        // Falls back to false when the extra is absent, which is always the case for intents built
        // by start.
        canBatchSelect = getIntent().getBooleanExtra("kCanBatchSelect",false);
        preSelectClass = (ClassItems) getIntent().getSerializableExtra("kHasSelected");
        if(preSelectClass != null && preSelectClass.groupInfos != null){
            selectedGroups.addAll(preSelectClass.groupInfos);
        }
        title = getIntent().getStringExtra("kSelectClassTitle");
        // The loader's flag is true for admins, managers and super admins. Managers still get the
        // single-list layout below, because that branch checks only admin and super admin.
        groupSubviewAdapter = new ClassListLoader(this, AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager() || AppGlobals.userSession.isSuperAdmin());

        // Opens the course / exam paper pages of the chosen class
        GroupSelectListener listener1 = new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo group) {
                String[] titleArray = null;
                // Without a material library there is nothing to open, so the pick is ignored.
                if(AppGlobals.subjectConfig.myMaterialLibrary == null){
                    return;
                }
                if(AppGlobals.subjectConfig.hasExaminationPaper()){
                    if(AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()){
                        titleArray = new String[]{SkinFacade.getSkinString(R.string.description_course),SkinFacade.getSkinString(R.string.title_exampaper)};
                    }else{
                        titleArray = new String[]{SkinFacade.getSkinString(R.string.description_music),SkinFacade.getSkinString(R.string.description_course),SkinFacade.getSkinString(R.string.title_exampaper)};
                    }
                }else{
                    if(AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()){
                        titleArray = new String[]{SkinFacade.getSkinString(R.string.description_course)};
                    }else{
                        titleArray = new String[]{SkinFacade.getSkinString(R.string.description_music),SkinFacade.getSkinString(R.string.description_course)};
                    }
                }

                // The third argument is false in debug mode and true otherwise, matching whether
                // the music tab was included.
                if( AppGlobals.subjectConfig.myMaterialLibrary.isDebugMode()){
                    MusicCourseActivity.launchForGroup(SelectMyClassActivity.this, titleArray, false, group,true, false, false, false );

                }else{
                    MusicCourseActivity.launchForGroup(SelectMyClassActivity.this, titleArray, true, group,true, false, false, false );
                }

            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {

            }
        };

        // Replaces the creator's listener only when opening the class was requested and a material
        // library exists. Otherwise picks go to the caller's listener.
        if(intoClass && AppGlobals.subjectConfig.myMaterialLibrary != null) {
            listener = listener1;
        }

        // Only admins and super admins get the two-tab layout. Everyone else falls through to a
        // single list.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isSuperAdmin()) {
            initMenu(new String[]{SkinFacade.getSkinString(R.string.title_wdbj), SkinFacade.getSkinString(R.string.title_sybj)});
            // Must run after the header exists, because it adds the confirm button to the header
            // menu.
            attachController();

            selectBtn = getHeaderMenu().addButtonFromResource(R.string.button_s_suo);
            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Filters whichever tab is current, so the onTabClick handler must keep
                    // currentSubview up to date.
                    currentSubview.filterByKeyword();
                }
            });

            myClassSubview = new GrouplistSubview(this);
            // The trailing callback connects the subview to the shared selection list and to
            // toggleGroup.
            myClassSubview.configure(GrouplistSubview.eClassType.myself, groupSubviewAdapter, listener, false,canBatchSelect,selectBtn, new GroupSelectionCallback() {
                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return selectedGroups;
                }

                @Override
                public void onGroupClicked(SGroupInfo group) {
                    toggleGroup(group);
                }
            });

            allClassSubview= new GrouplistSubview(this);
            allClassSubview.configure(GrouplistSubview.eClassType.all, groupSubviewAdapter, listener, false,canBatchSelect,selectBtn, new GroupSelectionCallback() {
                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return selectedGroups;
                }

                @Override
                public void onGroupClicked(SGroupInfo group) {
                    toggleGroup(group);
                }
            });


            // Matches setDefaultSelect(0) below, so the first tab and the search target agree from
            // the start.
            currentSubview = myClassSubview;

            applyTo(myClassSubview);
            applyTo(allClassSubview);

            getHeaderMenu().getTabMenu().setOnItemClickListener(new TabMenuTop.OnTabClickListener() {
                @Override
                public void onTabClick(View view, int index) {
                    selectIndex(index);
                    SelectMyClassActivity.this.currentSubview =  index==0? myClassSubview: allClassSubview;
                    // The keyword filter is cleared on each switch so a search on one tab does not
                    // carry over to the other. In batch mode the list is also refreshed so it
                    // shows selections made on the other tab.
                    currentSubview.clearFilter();
                    if(canBatchSelect) {
                        currentSubview.refreshList();
                    }

                }
            });
            setDefaultSelect(0);

        } else {
            // Uses the caller's title when given. Otherwise it falls back to the default "select
            // class" string.
            ViewGroup subviewParent = initTitleMenu(TextUtils.isEmpty(title) ? SkinFacade.getSkinString(R.string.title_xzbj) : title);
            attachController();

            // The search button is added only when no custom title was passed. In that case
            // selectBtn stays null when handed to configure.
            if (TextUtils.isEmpty(title)) {
                selectBtn = getHeaderMenu().addButtonFromResource(R.string.button_s_suo);
                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myClassSubview.filterByKeyword();
                    }
                });
            }

            myClassSubview = new GrouplistSubview(this);
            myClassSubview.configure(GrouplistSubview.eClassType.myself, groupSubviewAdapter, listener, false,canBatchSelect,selectBtn, new GroupSelectionCallback() {
                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return selectedGroups;
                }

                @Override
                public void onGroupClicked(SGroupInfo group) {
                    toggleGroup(group);
                }
            });

            // In this layout the single list is inflated into the title menu's container instead
            // of being attached with applyTo.
            myClassSubview.inflateInto(subviewParent);
        }

        getHeaderMenu().setBackButtonTint(R.drawable.ls_new_style_back_btn);
    }

    /**
     * Matches groups by id, not by object identity. For example, with selected [A(id 1), B(id 2)],
     * toggling a group with id 2 finds index 1 and removes it, leaving [A]. Toggling id 3 appends
     * it. If ids were duplicated, the last match would be the one removed.
     */
    private void toggleGroup(SGroupInfo group){
        boolean has = false;
        int j = -1;
        for(int i = 0;i<selectedGroups.size(); i++){
            if(selectedGroups.get(i).id.equals(group.id)){
                j = i;
                has = true;
            }
        };
        if(has){
            selectedGroups.remove(j);
        }else{
            selectedGroups.add(group);
        }
        // okBtn exists only in batch mode. It is enabled exactly when the selection is non-empty.
        if(okBtn!=null) {
            ViewUtils.setEnabledWithAlpha(okBtn, selectedGroups.size()>0);
        }
    }

    private void attachController(){
        // Adds the confirm button only for batch selection. It starts disabled until toggleGroup
        // finds at least one selected group.
        if(canBatchSelect){
            okBtn = getHeaderMenu().addButtonFromResource(R.string.button_q_ding);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // Passes the live selectedGroups list itself, not a copy.
                        listener.onSelectGroupList(selectedGroups);
                    }

                }
            });
            ViewUtils.setEnabledWithAlpha(okBtn,false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing this picker also closes any open task editing, task view and hand-made card
        // activities that are still alive.
        BaseActivity activity = AppGlobals.appState.uiManager.getActivityByClass(EditTaskActivity.class);
        if (activity != null && activity.isActivityAlive()) {
            activity.finish();
        }

        activity = AppGlobals.appState.uiManager.getActivityByClass(TaskViewActivity.class);
        if (activity != null && activity.isActivityAlive()) {
            activity.finish();
        }

        activity = AppGlobals.appState.uiManager.getActivityByClass(CreateCardByHandActivity.class);
        if (activity != null && activity.isActivityAlive()) {
            activity.finish();
        }

        // Each release is guarded and followed by nulling the field, so a second cleanup is
        // harmless and fields that were never created are skipped.
        if (groupSubviewAdapter != null) {
            groupSubviewAdapter.release();
            groupSubviewAdapter = null;
        }

        if (myClassSubview != null) {
            myClassSubview.release();
            myClassSubview = null;
        }

        if(allClassSubview != null){
            allClassSubview.release();
            allClassSubview = null;
        }

        releaseController();


    }

    /**
     * Lets each GrouplistSubview read the shared selection and report clicks back to this
     * activity.
     */
    public interface GroupSelectionCallback {
        List<SGroupInfo> getSelectedGroups();
        void onGroupClicked(SGroupInfo group);
    }
}
