/*
 * Pages through the current user's friends in a grid so one can be picked to share with. The
 * activity is the data source for its own PagedListLoader: the loader asks loadPage for each page,
 * then builds and binds cells through createItemView and bindItemView. A long press on a friend
 * opens a confirm dialog whose positive button carries the chosen user.
 */
package com.quanevan.tyty.common.ui.select.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.BaseActivity;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.DataCallback;
import com.quanevan.tyty.common.ui.base.PagedDataSource;
import com.quanevan.tyty.common.ui.base.PagedListLoader;
import com.quanevan.tyty.common.ui.adapter.cell.UserCell;

public class SelectMyFriendActivity extends BaseActivity implements PagedDataSource<SUser> {

    /**
     * Created in onCreate with this activity as both context and data source, so every page
     * request comes back into loadPage.
     */
    private PagedListLoader<SUser,GridView> userPager;
    String mediaId;

    @Override
    public void loadPage(int pageOffset, int pageCount, DataCallback<SUser> callback) {
        // Wraps the loader's callback in a FriendPageCallback, so the service result reaches the
        // loader through that wrapper rather than directly.
        Services.socialTopicService.getFriends(pageOffset,pageCount,new FriendPageCallback(this, callback));
    }

    @Override
    public View createItemView(ViewGroup parent) {
        return UserCell.create(getLayoutInflater(), parent);
    }

    @Override
    public void bindItemView(int i, View view, SUser sUser) {
        // The cast needs the view's tag to hold a UserCell, which ties this method to the views
        // made by createItemView.
        UserCell cell = (UserCell) view.getTag();
        cell.bind(sUser);
    }

    @Override
    public boolean onItemLongClick(int i, SUser sUser) {
        MessageDialog dialog=MessageDialog.create(this);
        dialog.setTitleText("\u5206\u4eab\u7ed8\u672c");
        dialog.setMessageText("\u5206\u4eab\u7ed9\u670b\u53cb"+sUser.nickname);
        dialog.setPositiveButton("\u786e\u5b9a", R.drawable.background_blue, new ShareToFriendListener(this,sUser));
        dialog.setNegativeButton("\u53d6\u6d88", R.drawable.background_red, null);
        dialog.show();
        // Returns false after showing the dialog; the share itself happens only when
        // ShareToFriendListener runs on confirm.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaId=getIntent().getStringExtra("mediaId");
        // Pages are requested 20 users at a time; load() starts the first request once the grid is
        // attached.
        this.userPager=new PagedListLoader<>(this,this,getGridView(),20);
        this.userPager.load();
    }
}
