/*
 * Declares two empty nested interfaces, one extending DataView and one extending BasePresenter
 * typed on the other.
 */
package com.sylanix.library.mvp.libraryentrance.contract;

import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.DataView;

public interface EntranceContract {
    interface Presenter extends DataView {

    }

    interface View2 extends BasePresenter<Presenter>{

    }
}
