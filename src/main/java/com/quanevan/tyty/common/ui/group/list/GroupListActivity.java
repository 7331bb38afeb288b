/*
 * Builds the group list screen by wiring a controller, a presenter bound to the shared session and
 * a group-select handler, then registers the controller with the base activity and sets the title
 * image.
 */
package com.quanevan.tyty.common.ui.group.list;

import android.os.Bundle;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AppBaseActivity;
import com.quanevan.tyty.common.app.AppContext.AppSession;
import com.quanevan.tyty.common.ui.select.group.GroupSelectHandler;

public class GroupListActivity extends AppBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupListController controller = new GroupListController();
        GroupListPresenter presenter = new GroupListPresenter(this, AppSession.getInstance());
        GroupSelectHandler handler =  new GroupSelectHandler(this);
        presenter.setSelectHandler(handler);
        controller.setPresenter(presenter);
        addController(controller);

        setTitleImage(R.drawable.ls_class_bg);
    }
}
