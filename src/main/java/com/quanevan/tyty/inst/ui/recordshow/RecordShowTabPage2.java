/*
 * Builds a teacher-side view with a tab menu in the header and, under it, a grid of shared works
 * for each tab. initViews first adds the tabs in an order set by the global subject config. It
 * then attaches one ShareGridFragment to each tab by position through a PageSwitcher, so tab order
 * and page order must match. Each grid gets its own NewestShareRequester for one media type
 * (product, show or dubbing) and sends item clicks back to this class. This class opens the tapped
 * share in a review, exam-task or record screen chosen by its type.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.view.ViewGroup;

import com.quanevan.common.UI.PageSwitcher;
import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TabMenuHeaderBar;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.user.ShareCellFactory;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Every grid built in initViews gets this instance as its click listener, so onClickItem receives
 * the SShare from whichever grid was tapped.
 */
public class RecordShowTabPage2 extends RightBaseView implements ItemClickListener{

    /**
     * Set in initViews. It holds one page per added tab, in the order the tabs were added.
     */
    private PageSwitcher tabPager;

    public RecordShowTabPage2(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();

        final TabMenuHeaderBar tabHeader = new TabMenuHeaderBar();
        setHeaderLayout(tabHeader);
        // Tabs added to this menu are indexed from 0 in call order, and every getTabView call
        // below relies on those indexes.
        final TabMenu tabMenu = tabHeader.getTabMenu();

        // This condition decides how many tabs are added ahead of the dubbing tab. The page block
        // below reads it too, so each grid lands on the tab it belongs to.
        final boolean hasShowTab = !AppGlobals.subjectConfig.hasSongLibrary &&
                (AppGlobals.subjectConfig.myMaterialLibrary == null || !AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled());
        if (hasShowTab) {
            // isCreationFirst only swaps the two tabs. When true, creation courseware is tab 0 and
            // the title_jjzp tab is tab 1; when false it is the other way round.
            if (AppGlobals.subjectConfig.isCreationFirst) {
                tabMenu.addTab(SkinFacade.getSkinString(R.string.title_creation_courseware));
                tabMenu.addTab(SkinFacade.getSkinString(R.string.title_jjzp));
            } else {
                tabMenu.addTab(SkinFacade.getSkinString(R.string.title_jjzp));
                tabMenu.addTab(SkinFacade.getSkinString(R.string.title_creation_courseware));
            }
        } else {
            // Only one tab is added here, so the dubbing tab, if present, becomes index 1.
            tabMenu.addTab(SkinFacade.getSkinString(R.string.title_creation_courseware));
        }

        // hasDubbing is checked again when pages are added, and both checks must agree so the
        // dubbing page attaches to the tab added here.
        if (AppGlobals.subjectConfig.hasDubbing()){
            tabMenu.addTab(SkinFacade.getSkinString(R.string.title_dubbing_work));
        }

        final ViewGroup frameContainer=getFrameContainer();
        setDefaultBackground(frameContainer);
        // Pages are shown inside the frame container, which has its default background set just
        // before.
        tabPager = new PageSwitcher(frameContainer);

        // A single ShareCellFactory is shared by every grid built below instead of one per grid.
        ShareCellFactory factory = new ShareCellFactory(getActivity(),true);
        // Uses the tab condition above. Pages attach to tabs by position, so a mismatch would put
        // a grid under the wrong tab or under a tab that was never added.
        if (hasShowTab) {
            if (AppGlobals.subjectConfig.isCreationFirst) {
                // The requester and the builder get the same media type. Keep them paired when
                // changing which grid goes on which tab.
                ShareListHelper.NewestShareRequester dataSource0 = new ShareListHelper.NewestShareRequester(getActivity(), SkinFacade.getSkinString(R.string.message_tst_pic_book), eQueryMeidaType.product);
                ShareGridFragment creationGridFrag = new ShareGridFragment.Builder(getActivity()).withDataSource(dataSource0, factory, this).withMediaType(eQueryMeidaType.product).withTeacherView(true).build();

                ShareListHelper.NewestShareRequester dataSource1 = new ShareListHelper.NewestShareRequester(getActivity(), SkinFacade.getSkinString(R.string.message_tst_courseshow), eQueryMeidaType.show);
                ShareGridFragment grid = new ShareGridFragment.Builder(getActivity()).withDataSource(dataSource1, factory, this).withMediaType(eQueryMeidaType.show).withTeacherView(true).build();
                // With creation first, the product grid goes on tab 0 and the show grid on tab 1,
                // matching the tab order above.
                tabPager.addPage(tabMenu.getTabView(0), creationGridFrag);
                tabPager.addPage(tabMenu.getTabView(1), grid);
            } else {
                ShareListHelper.NewestShareRequester dataSource1 = new ShareListHelper.NewestShareRequester(getActivity(), SkinFacade.getSkinString(R.string.message_tst_courseshow), eQueryMeidaType.show);
                ShareGridFragment sampleFrag = new ShareGridFragment.Builder(getActivity()).withDataSource(dataSource1, factory, this).withMediaType(eQueryMeidaType.show).withTeacherView(true).build();

                ShareListHelper.NewestShareRequester dataSource0 = new ShareListHelper.NewestShareRequester(getActivity(), SkinFacade.getSkinString(R.string.message_tst_pic_book), eQueryMeidaType.product);
                ShareGridFragment grid = new ShareGridFragment.Builder(getActivity()).withDataSource(dataSource0, factory, this).withMediaType(eQueryMeidaType.product).withTeacherView(true).build();

                // This mirrors the branch above: the show grid goes on tab 0 and the product grid
                // on tab 1, matching the reversed tab order.
                tabPager.addPage(tabMenu.getTabView(0), sampleFrag);
                tabPager.addPage(tabMenu.getTabView(1), grid);
            }
        } else {
            ShareListHelper.NewestShareRequester dataSource1 = new ShareListHelper.NewestShareRequester(getActivity(), SkinFacade.getSkinString(R.string.message_tst_pic_book), eQueryMeidaType.product);
            ShareGridFragment sampleFrag = new ShareGridFragment.Builder(getActivity()).withDataSource(dataSource1, factory, this).withMediaType(eQueryMeidaType.product).withTeacherView(true).build();
            // Without the show tab, only the product grid is created, and it sits on the single
            // tab 0.
            tabPager.addPage(tabMenu.getTabView(0), sampleFrag);
        }

        if (AppGlobals.subjectConfig.hasDubbing()){
            ShareListHelper.NewestShareRequester dataSource2 = new ShareListHelper.NewestShareRequester(getActivity(), SkinFacade.getSkinString(R.string.button_dub), eQueryMeidaType.dubbing);
            ShareGridFragment dubbingSampleFrag = new ShareGridFragment.Builder(getActivity()).withDataSource(dataSource2, factory, this).withMediaType(eQueryMeidaType.dubbing).withTeacherView(true).build();
            // This index has to equal the number of tabs added before the dubbing tab. With the
            // song library or a cache-enabled material library only one tab comes before it, so the index is 1.
            tabPager.addPage(tabMenu.getTabView(hasShowTab ? 2 : 1), dubbingSampleFrag);
        }

        tabPager.selectPage(0);
        // On each page change it plays the click sound and highlights the tab at the same index,
        // which again assumes page and tab indexes match.
        tabPager.setPageCallback(new PageSwitcher.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int pageIndex, SubviewBase pageView, String userData) {
                AppGlobals.uiManager.playClick();
                tabMenu.highlightTab(pageIndex);
            }
        });
    }


    /**
     * Data is cast to SShare without a check, because every grid reports SShare items to this
     * listener.
     */
    @Override
    public boolean onClickItem(int position, Object data) {
        return openShare(position, (SShare) data);

    }

    /**
     * Routes by type: homework shares open the homework review screen, Dubbing content the
     * exam-task screen, and everything else the user-record screen. It returns false whichever
     * branch runs.
     */
    public boolean openShare(int position, SShare requestShare) {
        if (ShareTypeChecker.isHomeworkShare(requestShare)){
            // The result callback is empty, so nothing here is refreshed when the review screen
            // returns.
            CustomeHomeworkReviewActivity.launchForShareWithSource(activity, requestShare, false, true, false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                }
            });

        } else {
            if (requestShare.contentType == eContentType.Dubbing){
                // The exam-task screen's result is ignored as well.
                ExamTaskActivity.startShare(getActivity(), requestShare, false, false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                    }
                });
            } else {
                UserRecordActivity.startWithShowShare(activity.getSelf(), requestShare, null, true, true, null);
            }
        }

        return false;
    }
}
