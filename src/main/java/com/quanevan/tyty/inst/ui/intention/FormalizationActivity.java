/*
 * Shows a FormalizeUserView for one SIntendUser and reports the result code back to the caller.
 * start stores the user in the intent with AppHelper and launches through the caller's result
 * dispatcher. onCreate reads the user back, sets the header and inflates the view into the frame
 * container.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.IntFinishListener;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FormalizationActivity extends ViewBaseActivity {


    public static void start(BaseActivity context, SIntendUser intendUser, final IntFinishListener listener) {
        Intent intent = new Intent(context, FormalizationActivity.class);
        AppHelper.putExtraObject(intent, intendUser);
        context.getResultDispatcher().launch(intent, (resultCode, data) -> dispatchResult(listener, resultCode, data));
    }

    /**
     * Only the result code reaches the listener, and the returned data is ignored. A null listener
     * makes this a no-op.
     */
    private static void dispatchResult(IntFinishListener listener, int resultCode, Intent data) {
        if (listener == null)
            return;

        listener.onFinish(resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SIntendUser intendUser = AppHelper.getExtraObject(getIntent(), SIntendUser.class);

        setHeader(new TitleHeader(SkinFacade.getSkinString(R.string.description_z_zheng)));

        new FormalizeUserView(getSelf(), intendUser).inflateInto(showFrameContainer());
    }

}
