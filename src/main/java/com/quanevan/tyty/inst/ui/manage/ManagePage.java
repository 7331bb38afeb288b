/*
 * Base class for the manage subpages, where search and clearSearch do nothing unless a subclass
 * overrides them.
 */
package com.quanevan.tyty.inst.ui.manage;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;

public abstract class ManagePage extends LayoutSubview {

    public ManagePage(BaseActivity base, int layoutID) {
        super(base, layoutID);
    }

    public void search(String keyword){

    }

    public void clearSearch(){

    }

}
