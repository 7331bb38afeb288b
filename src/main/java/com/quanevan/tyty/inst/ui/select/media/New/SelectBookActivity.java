/*
 * Split screen for picking books and class content: each button in the left column is bound to a
 * content page on the right. A listener built from the serialized creator in the intent decides
 * which categories appear and receives the picks. Class content first needs the current user's
 * groups of type inst_class; with exactly one group its content opens directly, otherwise a group
 * list is shown and choosing a group swaps in that group's content page.
 */
package com.quanevan.tyty.inst.ui.select.media.New;

import android.os.Bundle;
import android.view.View;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CategoryHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabs;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 *
 * 教材选择版本
 */

@Deprecated
public class SelectBookActivity extends SubviewSplitActivity {
    ScrollButtonsView scrollButtons;
    CategoryHolder subviewHolder;

    private iSelectViewListener.iSelectBookListener bookListener=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLeftLayout(R.layout.view_left_button_list);
        scrollButtons = (ScrollButtonsView) findViewById(R.id.scrollview);

        // The intent must carry the creator under "creater"; it is used without a null check, and
        // create is given this activity's resultDispatcher.
        iCreateSelecterListener creater = (iCreateSelecterListener)getIntent().getSerializableExtra("creater");

        Object creatListener=creater.create(this.resultDispatcher);
        // The created object may be a general listener, a book listener, both or neither;
        // bookListener stays null unless it is a book listener, and nothing below runs unless it
        // is an iSelectViewListener.
        iSelectViewListener listener=creatListener instanceof iSelectViewListener ?(iSelectViewListener)creatListener:null;

        if(creatListener instanceof iSelectViewListener.iSelectBookListener)
            bookListener=(iSelectViewListener.iSelectBookListener)creatListener;

        if (listener==null)
        return;

        // Each enabled category adds one left button, in the order all books, favorites, own
        // books, class content; own books are also left out when AppGlobals.isModeCode11() returns
        // true.
        if (listener.selectAllBooks()) {
            ShareGridFragment fragment = new ShareGridFragment(getSelf(), true,bookListener);
            CategoryHolder holder = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);
            setButtonLabel(holder, SkinFacade.getSkinString(R.string.button_ydq), fragment);
        }
        if (listener.selectFavBooks()) {
            MediaGridFragment fragment = new MediaGridFragment(getSelf(), true, eMyMediaQueryType.favorites, bookListener, SkinFacade.getSkinString(R.string.title_scnr_shou));
            CategoryHolder holder = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);
            setButtonLabel(holder, SkinFacade.getSkinString(R.string.button_scnr_shou), fragment);
        }
        if (listener.selectMyBooks() && !AppGlobals.isModeCode11()) {
            MediaGridFragment fragment = new MediaGridFragment(getSelf(), true, eMyMediaQueryType.ugc, bookListener, null);
            CategoryHolder holder = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);
            setButtonLabel(holder, SkinFacade.getSkinString(R.string.button_zzjc), fragment);
        }
        if (listener.selectClassBooks()) {
            // selectClassLesson decides between the two-tab book and lesson page and the
            // books-only page.
            loadClassGroups(listener.selectClassLesson());
        }

        setButtonsMode(0);
    }

    /**
     * isClass selects the tabbed book and lesson flow; false selects the books-only flow.
     */
    private  void showGroupOrClassPage(boolean isClass){
        if (isClass)addClassSelectPage();
        else {
            addGroupSelectPage();
        }

    }

    /**
     * The button shows the group list, with the books page registered as its default view;
     * choosing a group attaches the books page, hides the list and loads that group, and the close
     * button swaps back.
     */
    private void addGroupSelectPage() {
        final BookSharesPage booksPage = new BookSharesPage(this,bookListener);

        final GroupListTabs groupTabs = new GroupListTabs(this);
        groupTabs.setSelectListener(new GroupSelectListener() {
                                        @Override
                                        public void onSelectGroup(SGroupInfo groupInfo) {
                                            SelectBookActivity.this.attachPage(booksPage);
                                            groupTabs.getView().setVisibility(View.GONE);
                                            booksPage.setVisibility2(View.VISIBLE);
                                            booksPage.showGroupBooks(groupInfo.id);
                                        }

                                        @Override
                                        public void onSelectGroupList(List<SGroupInfo> groupList) {

                                        }
                                    }
        );

        // Must be in place before the books page runs initViews, which reads it once.
        booksPage.setBackClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupTabs.getView().setVisibility(View.VISIBLE);
                        booksPage.setVisibility2(View.GONE);
                    }
                }
        );

        subviewHolder = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);
        setViewButtonDefault(subviewHolder.colorButton, booksPage);

        setButtonLabel(subviewHolder, SkinFacade.getSkinString( R.string.button_bjnr), groupTabs);
    }

    private void loadClassGroups(final  boolean selectClass) {

        // The loading indicator stays until the group answer arrives; dismissLoading runs on both
        // the success and failure paths.
        showLoadingImmediately();

        // Asks for up to 100 of the user's inst_class groups, starting at index 0.
        Services.socialMemberService.getMyGroups(eGroupType.inst_class, 0, 100, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onFinish(GroupsResponse resp, Exception e) {
                handleGroups(resp, e);
            }

            public void handleGroups(GroupsResponse resp, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), resp, e, SkinFacade.getSkinString(R.string.message_tst_hqbjsj))) {
                    // Exactly one group skips the group list and opens its content directly; no
                    // groups, several groups or a null list fall back to the group-list page. If
                    // handleResult reports failure no class button is added.
                    if (resp.groups != null && resp.groups.size() == 1){
                        if (selectClass)addClassBooksPage(resp.groups.get(0).id);
                        else{
                            addGroupBooksPage(resp.groups.get(0).id);
                        }
                    }
                    else{
                        showGroupOrClassPage(selectClass);
                    }
                }

                dismissLoading();
            }
        });
    }

    /**
     * Same group-list swap as addGroupSelectPage, but choosing a group shows BookSelectTabs and
     * pushes the group id into both of its grids.
     */
    private void addClassSelectPage() {
        final BookSelectTabs classTabs = new BookSelectTabs(this,bookListener);

        final GroupListTabs groupTabs = new GroupListTabs(this);
        groupTabs.setSelectListener(new GroupSelectListener() {
                                        @Override
                                        public void onSelectGroup(SGroupInfo groupInfo) {
                                            SelectBookActivity.this.attachPage(classTabs);
                                            groupTabs.getView().setVisibility(View.GONE);
                                            classTabs.setVisibility2(View.VISIBLE);

                                            classTabs.setGroupIdAndRefresh(groupInfo.id);
                                        }

                                        @Override
                                        public void onSelectGroupList(List<SGroupInfo> groupList) {

                                        }
                                    }
        );

        subviewHolder = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);
        setViewButtonDefault(subviewHolder.colorButton, classTabs);

        setButtonLabel(subviewHolder, SkinFacade.getSkinString( R.string.button_bjnr), groupTabs);
    }

    private void addClassBooksPage(String groupId) {

        BookSelectTabs classBooks = new BookSelectTabs(this,bookListener);
        // Assigned right after construction because BookSelectTabs reads groupId only in
        // initViews.
        classBooks.groupId = groupId;
        CategoryHolder holder = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);

        setButtonLabel(holder, SkinFacade.getSkinString( R.string.button_bjnr), classBooks);

    }

    private void addGroupBooksPage(String groupId) {

        BookSharesPage classBooks = new BookSharesPage(this,bookListener);
        // Only stores the id; the page's first load in initViews then queries this group.
        classBooks.setGroupId(groupId);
        CategoryHolder holder = (CategoryHolder) scrollButtons.addSingleCategoryButton(this);

        setButtonLabel(holder, SkinFacade.getSkinString( R.string.button_bjnr), classBooks);

    }
}
