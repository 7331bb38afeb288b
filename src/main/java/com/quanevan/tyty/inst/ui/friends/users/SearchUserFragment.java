/*
 * Tab fragment that lists users in a four-column pull-to-refresh grid and lets the user search
 * them by keyword. The "kGroupId" argument picks the source: that group's members when present,
 * all users otherwise. Paging goes through onRequesterData into the source's loadPage. A search
 * goes through SearchListHelper into onResult and the source's searchUsers, and once results
 * arrive the list view replaces the grid. Tapping a user in either view opens their profile.
 */
package com.quanevan.tyty.inst.ui.friends.users;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellPredicate;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.common.ui.base.ResultCallback;
import com.quanevan.tyty.common.ui.base.SearchListHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.SearchUserCell;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;
import com.quanevan.tyty.inst.ui.friends.AllUserDataSource;
import com.quanevan.tyty.inst.ui.friends.GroupUserDataSource;
import com.quanevan.tyty.inst.ui.friends.UserDataSource;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import java.util.List;

public class SearchUserFragment extends TabFragment implements DataRequester<SUser>, ItemClickListener , ResultCallback<SUser> {

    /**
     * Set in onFragmentReady. While it is null, page requests and searches are dropped without
     * calling their receiver.
     */
    private UserDataSource dataSource;

    private PullCellListController<SUser, GridView, UserGridCell> usersGridLoader;

    private SearchViewHolder viewHolder;

    private SearchListHelper<SUser, SearchUserCell> searchListPresenter;

    @Override
    public boolean onClickItem(int index, Object itemObject) {
        return showUserInfo(index, (SUser) itemObject);

    }

    private UmengEventLogger eventTracker;

    /**
     * Called from onCreateView. The null check creates and starts the tracker only once if this
     * runs again. Arguments must have been set, or the getString call fails.
     */
    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();

        if (eventTracker == null) {
            eventTracker = UmengEventLogger.create(getActivity());
            eventTracker.start();
        }

        String kGroupId = getArguments().getString("kGroupId");
        if(kGroupId != null){
            dataSource = new GroupUserDataSource(getActivity(), kGroupId, eGroupQueryType.all);
        }
        else{
            dataSource = new AllUserDataSource(getActivity());
            // The classmate event is logged only when no group id is given.
            eventTracker.logEvent(UiStrings.classmate);
        }
    }

    /**
     * Forwards the result, then shows the list and hides the grid. The swap happens on every
     * callback, including failed ones.
     */
    @Override
    public void onResult(String key, final ArrayReceiver<SUser> receiver) {
        if(dataSource != null){
            dataSource.searchUsers(key, new ArrayReceiver<SUser>() {
                @Override
                public void receiveArray(List<SUser> array, ServiceResult result) {
                    receiver.receiveArray(array, result);

                    viewHolder.userListView.setVisibility(View.VISIBLE);
                    viewHolder.usersGrid.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        // Loads the next page when the tab is selected. The loader is null until onCreateView has
        // run.
        if(selected){
            if(usersGridLoader != null)
                usersGridLoader.loadNextPage();
        }
    }

    public boolean showUserInfo(int index, SUser user) {
        ShowUserInfoAction.of(getBaseActivity(), user).open();
        return false;
    }

    @Override
    public void onRequesterData(int skip, int limit, final ArrayReceiver<SUser> receiver) {
        if(dataSource != null){
            dataSource.loadPage(skip,limit,receiver);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_grid, container, false);

        // Runs first, so the data source exists before the loader's first request below.
        onFragmentReady();

        // The holder must exist before bindViews fills it.
        viewHolder = new SearchViewHolder();
        bindViews(view);

        // The helper receives both the list and the grid, alongside the search field and button.
        // This fragment supplies its searches through onResult.
        searchListPresenter = new SearchListHelper<SUser, SearchUserCell>(viewHolder.searchEt , viewHolder.searchBtn , viewHolder.userListView , this , SearchUserCell.getFactory()
        , inflater , viewHolder.usersGrid);

        searchListPresenter.setAdapter(new ItemCellPredicate<SUser, SearchUserCell>() {
            @Override
            public boolean accept(int index, SUser user, SearchUserCell cell) {
                return showUserInfo(index, user);
            }
        });

        // Here the controller gets 20 as its final argument, where the friend list passes 40.
        usersGridLoader = new PullCellListController<SUser, GridView, UserGridCell>(getBaseActivity() , this , UserGridCell.getFactory() , viewHolder.usersGrid , 20);
        usersGridLoader.loadNextPage();
        usersGridLoader.setAdapter(this);

        GridView gridView = viewHolder.usersGrid.getRefreshableView();
        // The column count is set in code on the inner grid.
        gridView.setNumColumns(4);

        ViewUtils.applyTypeface(getActivity(), viewHolder.usersGrid);

        return view;
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void bindViews(View root) {
        viewHolder.searchEt = (EditText) ViewUtils.findView(root, R.id.search_grid_search_et);
        viewHolder.searchBtn = (Button) ViewUtils.findView(root, R.id.search_grid_search_btn);
        viewHolder.usersGrid = (PullToRefreshGridView) ViewUtils.findView(root, R.id.users_grid);
        viewHolder.userListView = (ListView) ViewUtils.findView(root, R.id.search_user_listview);

        ViewUtils.applyTypefaceToViews(getActivity(), new View[]{viewHolder.searchEt, viewHolder.searchBtn});
    }

    /**
     * Holds the four views found in bindViews. onResult reads the list and grid views from it.
     */
    class SearchViewHolder
    {
        public EditText                         searchEt;
        public Button                           searchBtn;
        public PullToRefreshGridView            usersGrid;
        public ListView                         userListView;
    }
}
