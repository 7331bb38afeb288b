/*
 * Shows starred shares in one grid tab per enabled media type, and lets users with manage rights
 * add recommended shares or remove them. Each tab pairs a ShareGridFragment with its own
 * ShareListAdapter, and every fragment reports item clicks back here through onClickItem.
 * currentTabName, updated by the page callback, tells the add button, the delete toggle and item
 * clicks which fragment and adapter to act on. While the delete toggle is on, a click asks to
 * cancel that share's recommendation; otherwise it opens a detail screen chosen by the share's
 * content type.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class RecordShowTabPage extends RightBaseView implements ItemClickListener<SShare> {

    private PageSwitcher tabController;

    /**
     * Fragments of disabled tabs stay null, and each fragment is paired below with the adapter of
     * the same media type.
     */
    private ShareGridFragment storySubview;
    private ShareGridFragment bookSubview;
    private ShareGridFragment dubbingSubview;
    private ColorFiltButton deleteButton;
    private ColorFiltButton addButton;
    /**
     * Position of the selected tab, compared in the callback to tell a real tab change from a
     * reselection.
     */
    private int selectedTab;

    private ShareListAdapter storyAdapter;
    private ShareListAdapter bookAdapter;
    private ShareListAdapter dubbingAdapter;
    private ShareGridFragment solventSubview;
    private ShareListAdapter solventAdapter;
    /**
     * Tag of the selected tab and the key every handler switches on; it is first taken from the
     * switcher's root tag, before the callback exists.
     */
    private String currentTabName;

    public RecordShowTabPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TabMenuHeaderBar headerBar = new TabMenuHeaderBar();
        setHeaderLayout(headerBar);

        // The add and delete buttons exist only for users who can manage starred works; otherwise
        // deleteButton stays null, which onShareClicked checks.
        if (AppGlobals.userSession.canManageStarWorks()) {
            addButton = headerBar.addButtonByRes(R.string.button_t_jia);
            deleteButton = headerBar.addButtonByRes(R.string.button_s_chu);
            bindButtons();
        }

        TabMenu tabMenu = headerBar.getTabMenu();

        ViewGroup group = getFrameContainer();
        setDefaultBackground((View) group);
        tabController = new PageSwitcher(group);

        // 如果没有录音 作品相关, 则不显示 录音作品和配音作品
        if (AppGlobals.subjectConfig.hasRecordingWork || AppGlobals.subjectConfig.hasDubbing()) {
            // The story tab's tag is mRecommendSubview, which the add, delete and click handlers
            // map to type 1.
            if (AppGlobals.subjectConfig.hasRecordingWork) {
                storyAdapter = new ShareListAdapter(getActivity());
                // Each adapter starts non-selectable, and toggleSubview switches it together with
                // the fragment's selecting mode.
                storyAdapter.setSelectable(false);
                // The fragment gets a requester for its media type, its adapter, and this page as
                // the item-click listener.
                storySubview = new ShareGridFragment.Builder(getActivity())
                        .withDataSource(new ShareListHelper.MediaShareRequester(activity, eQueryMeidaType.story), storyAdapter, this)
                        .withMediaType(eQueryMeidaType.story)
                        .build();
                tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_lyzp)), storySubview, "mRecommendSubview");
            }

            bookAdapter = new ShareListAdapter(getActivity());
            bookAdapter.setSelectable(false);
            bookSubview = new ShareGridFragment.Builder(getActivity())
                    .withDataSource(new ShareListHelper.MediaShareRequester(activity, eQueryMeidaType.product), bookAdapter, this)
                    .withMediaType(eQueryMeidaType.product)
                    .build();
            tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_czzp)), bookSubview, "mBookView");


            // The dubbing tab follows the product tab and uses the mDubbingSubview tag.
            if (AppGlobals.subjectConfig.hasDubbing()) {
                // 配音
                dubbingAdapter = new ShareListAdapter(getActivity());
                dubbingAdapter.setSelectable(false);
                dubbingSubview = new ShareGridFragment.Builder(getActivity())
                        .withDataSource(new ShareListHelper.MediaShareRequester(activity, eQueryMeidaType.dubbing), dubbingAdapter, this)
                        .withMediaType(eQueryMeidaType.dubbing)
                        .build();
                tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_dubbing_work)), dubbingSubview, "mDubbingSubview");

            }

        } else {
            // With neither recording work nor dubbing, a single product tab is shown with the
            // title_mxzp title, but it keeps the mBookView tag, so every handler still maps it to
            // type 0.
            bookAdapter = new ShareListAdapter(getActivity());
            bookAdapter.setSelectable(false);
            bookSubview = new ShareGridFragment.Builder(getActivity())
                    .withDataSource(new ShareListHelper.MediaShareRequester(activity, eQueryMeidaType.product), bookAdapter, this)
                    .withMediaType(eQueryMeidaType.product)
                    .build();
            tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_mxzp)), bookSubview, "mBookView");
        }

        // 解题作品
        if (AppGlobals.subjectConfig.hasSolutions) {
            solventAdapter = new ShareListAdapter(getActivity());
            solventAdapter.setSelectable(false);
            solventSubview = new ShareGridFragment.Builder(getActivity())
                    .withDataSource(new ShareListHelper.MediaShareRequester(activity, eQueryMeidaType.solvent), solventAdapter, this)
                    .withMediaType(eQueryMeidaType.solvent)
                    .build();
            tabController.addPageWithTag(tabMenu.addTab(SkinFacade.getSkinString(R.string.title_jtzp)), solventSubview, "mSovlentSubview");

        }



        tabMenu.refreshTextMode();

        // The first tab is selected before the callback is registered, so this selection plays no
        // click, and currentTabName is read from the root tag here instead.
        selectedTab = 0;
        tabController.selectPage(selectedTab);
        currentTabName = tabController.getRootTag();
        tabController.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position, SubviewBase page, String tag) {
                currentTabName = tag;
                AppGlobals.uiManager.playClick();

                // For a managing user, a real change of tab turns off the delete toggle and any
                // selecting mode, while reselecting the same position keeps them.
                if (AppGlobals.userSession.canManageStarWorks() && selectedTab != position) {
                    resetSelection();
                }
                tabMenu.highlightTab(position);
                selectedTab = position;
            }
        });

    }

    private void bindButtons() {
        // The tag picks the fragment and media type whose recommend list opens, for example
        // mBookView gives 0 and product, while an unknown tag does nothing.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = currentTabName;
                int tabType = -1;
                switch (tag) {
                    case "mRecommendSubview":
                        tabType = 1;
                        break;
                    case "mBookView":
                        tabType = 0;
                        break;
                    case "mDubbingSubview":
                        tabType = 2;
                        break;
                    case "mSovlentSubview":
                        tabType = 3;
                        break;
                }

                switch (tabType) {
                    case 0:
                        openRecommendList(bookSubview, eQueryMeidaType.product);
                        break;
                    case 1:
                        openRecommendList(storySubview, eQueryMeidaType.story);
                        break;
                    case 2:
                        openRecommendList(dubbingSubview, eQueryMeidaType.dubbing);
                        break;
                    case 3:
                        openRecommendList(solventSubview, eQueryMeidaType.solvent);
                        break;
                }
            }
        });
        // Flips the toggle and its label first, then flips selecting mode only on the current
        // tab's fragment and adapter.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteButton.setSelected(!deleteButton.selectedState);
                SkinFacade.setTextViewText(deleteButton, deleteButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);
                String tag = currentTabName;
                int tabType = -1;
                switch (tag) {
                    case "mRecommendSubview":
                        tabType = 1;
                        break;
                    case "mBookView":
                        tabType = 0;
                        break;
                    case "mDubbingSubview":
                        tabType = 2;
                        break;
                    case "mSovlentSubview":
                        tabType = 3;
                        break;
                }

                switch (tabType) {
                    case 0:
                        toggleSubview(bookSubview, bookAdapter);
                        break;
                    case 1:
                        toggleSubview(storySubview, storyAdapter);
                        break;
                    case 2:
                        toggleSubview(dubbingSubview, dubbingAdapter);
                        break;
                    case 3:
                        toggleSubview(solventSubview, solventAdapter);
                        break;
                }

            }
        });
    }

    /**
     * Once the recommend screen finishes, the fragment reloads through loadMore whatever isOk
     * reports.
     */
    private void openRecommendList(final ShareGridFragment subview, eQueryMeidaType type) {

        RecommendStroiesActivity.start(getActivity(), type, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isOk) {
                subview.loadMore();
            }
        });

    }


    /**
     * The adapter follows the fragment's new selecting state, and refresh makes the cells rebind
     * with it; a second call restores the first state.
     */
    private void toggleSubview(ShareGridFragment subview, ShareListAdapter adapter) {
        subview.setSelecting(!subview.isSelecting());
        adapter.setSelectable(subview.isSelecting());
        subview.refresh();
    }

    /**
     * Called only when canManageStarWorks is true, so deleteButton exists here. Each fragment
     * still in selecting mode is toggled back, and null fragments of disabled tabs are skipped.
     */
    private void resetSelection() {
        deleteButton.setSelected(false);
        SkinFacade.setTextViewText(deleteButton, deleteButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);

        if (storySubview != null && storySubview.isSelecting()) {
            toggleSubview(storySubview, storyAdapter);
        }
        if (bookSubview != null && bookSubview.isSelecting()) {
            toggleSubview(bookSubview, bookAdapter);
        }
        if (dubbingSubview!= null && dubbingSubview.isSelecting()) {
            toggleSubview(dubbingSubview, dubbingAdapter);
        }
        if (solventSubview != null && solventSubview.isSelecting()) {
            toggleSubview(solventSubview, solventAdapter);
        }
    }

    @Override
    public void onCreateContent() {
    }

    @Override
    public void release() {
        // release reference to subviews.
        if (tabController != null) {
            tabController.clearPages();
            tabController = null;
        }

        super.release();
    }

    /**
     * Every grid fragment forwards clicks here, and this returns onShareClicked's result, which is
     * false on every path.
     */
    @Override
    public boolean onClickItem(int position, SShare data) {
        return onShareClicked(position, data);
    }

    public boolean onShareClicked(int position, SShare item) {

        // When the delete toggle exists and is on, a click becomes a removal request on the
        // current tab's fragment; an unknown tag does nothing.
        if (deleteButton != null && deleteButton.selectedState) {
            String tag = currentTabName;
            int tabType = -1;

            switch (tag) {
                case "mRecommendSubview":
                    tabType = 1;
                    break;
                case "mBookView":
                    tabType = 0;
                    break;
                case "mDubbingSubview":
                    tabType = 2;
                    break;
                case "mSovlentSubview":
                    tabType = 3;
                    break;
            }
            switch (tabType) {
                case 0:
                    confirmDeleteShare(item, bookSubview);
                    break;
                case 1:
                    confirmDeleteShare(item, storySubview);
                    break;
                case 2:
                    confirmDeleteShare(item, dubbingSubview);
                    break;
                case 3:
                    confirmDeleteShare(item, solventSubview);
                    break;
            }
        } else {
            // Homework shares, Solvent and AgcShow open the homework review screen, Dubbing opens
            // the exam task screen, and every other type opens UserRecordActivity.
            if (ShareTypeChecker.isHomeworkShare(item) || item.contentType == eContentType.Solvent || item.contentType == eContentType.AgcShow ) {
                CustomeHomeworkReviewActivity.launchForShareWithFlags(getActivity(), item, true, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
            } else if (item.contentType == eContentType.Dubbing) {
                ExamTaskActivity.startShareWithStar(getActivity(), item, false, false, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                    }
                });

            } else {
                Intent intent = new Intent(getActivity(), UserRecordActivity.class);
                Bundle bundle = new Bundle();
                // The share is passed serialized, with CanAddFlower false and the record-show and
                // star flags set true.
                bundle.putSerializable("SShare", item);
                bundle.putBoolean("CanAddFlower", false);
                bundle.putBoolean("kFromRecordShow", true);
                bundle.putBoolean("starKey", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                        // Result code 2576 or 2577 reloads only the story fragment, whichever tab
                        // was open, and does nothing when that tab was not created.
                        if ((resultCode == 2576 || resultCode == 2577) && storySubview != null) {
                            storySubview.loadMore();
                        }
                    }
                });
            }
        }

        return false;

    }

    /**
     * The cancel button closes the dialog without action. Confirm calls cancelRecommend with the
     * share id and reloads the given fragment only when handleResult returns true. The message is
     * formatted with the share title.
     */
    private void confirmDeleteShare(final SShare item, final ShareGridFragment subview) {

        final CommonDialog2 dlg = new CommonDialog2(getActivity());
        dlg.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dlg.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_detele_star_product_enq_s), item.title));
        dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dlg.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                Services.shareService.cancelRecommend(item.shareId, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception ex) {
                        if (ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.message_tst_scmxzp))) {
                            subview.loadMore();
                        }
                    }
                });
            }
        });
        dlg.show();
    }



}
