/*
 * Asks the media player service to switch the user to a word book and tells a listener when the
 * request completes. ErrorToaster handles the response or exception first. The listener then
 * always receives true, whether or not the switch succeeded, so callers go on in either case.
 */
package com.quanevan.tyty.inst.ui.word;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WordBookJoiner {
    private BaseActivity activity;

    public WordBookJoiner(BaseActivity activity) {
        this.activity = activity;
    }

    public void joinWordBook(int wordBookId, BooleanFinishListener listenr) {
        Services.mediaPlayerService.switchWordBook(wordBookId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception exp) {
                ErrorToaster.handleResult(activity, response, exp, SkinFacade.getSkinString(R.string.tst_q_qiu), false, true);
                listenr.onFinish(true);
            }
        });
    }
}
