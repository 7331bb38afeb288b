/*
 * Groups this screen's two contract interfaces; neither adds members beyond what it inherits.
 */
package com.sylanix.library.mvp.bookactive.contract;

import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.DataView;

public interface ActiveContract {
    interface ActivePresenter extends DataView{
    }

    interface ActiveView extends BasePresenter<ActivePresenter>{

    }
}
