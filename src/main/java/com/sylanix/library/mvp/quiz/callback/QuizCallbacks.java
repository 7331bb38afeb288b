/*
 * Declares the contracts between a star-data presenter, which loads star data and book tests, and
 * its view, which receives a selected star's index and its data.
 */
package com.sylanix.library.mvp.quiz.callback;

import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.DataView;
import com.sylanix.library.mvp.quiz.StarDataBean;

public interface QuizCallbacks {


    interface StarSelectListener extends DataView{
        void onStarSelected(int index, StarDataBean starData);
    }

    interface StarCallback extends BasePresenter<StarSelectListener> {
        void loadStarData(String id, String r_id, int type, String acc);

        void loadBookTests(String r_id);
    }
}
