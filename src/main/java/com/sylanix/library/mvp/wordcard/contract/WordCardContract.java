/*
 * Groups the word-card view and presenter interfaces. The presenter type declares callbacks for
 * progress updates, messages, resetting state, starting a countdown and receiving a star-score
 * result for a recording.
 */
package com.sylanix.library.mvp.wordcard.contract;

import android.os.CountDownTimer;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.DataView;
import com.sylanix.library.mvp.wordcard.data.StarData;

public interface WordCardContract {

    interface WordCardView extends BasePresenter<WordCardPresenter> {
    }

    interface WordCardPresenter extends DataView {

        void updateProgress(long l1, long l2);

        void showMessage(String msg);

        void resetState();

        void startCountdown(CountDownTimer timer, long duration);

        void onStarResult(String recordPath, ApiResponse<StarData> starData);

    }
}
