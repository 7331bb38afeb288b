/*
 * Hosts the two select pages in a split layout with a left-hand button list. start passes a
 * serializable iActivityListenerCreator as the SELECT_ACTION extra. onCreate turns it into the
 * SelectController that both pages share, and finishes when the extra is missing or yields another
 * type.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class StuSelectContentActivity extends SubviewSplitActivity {
    private SelectController selectController;

    public static void start(BaseActivity activity, iActivityListenerCreator action, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, StuSelectContentActivity.class);
        intent.putExtra("SELECT_ACTION", action);
        // The result comes back through the given ResultCallback rather than through
        // onActivityResult.
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateLeftLayout(R.layout.view_left_button_list);
        ScrollButtonsView scrollview = (ScrollButtonsView) findView(R.id.scrollview);

        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("SELECT_ACTION");
        if (creator == null) {
            finish();
            return;
        }

        // The creator receives this activity's result dispatcher, so the controller it builds can
        // report back to the caller.
        Object listener = creator.create(getResultDispatcher());
        if (listener instanceof SelectController) {
            selectController = (SelectController) listener;

            // The record page is offered only when myMaterialLibrary is null; the product page is
            // always added, and the same null check chooses its label.
            if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
                setButtonLabel(scrollview.addPlainButton(this), SkinFacade.getSkinString(R.string.button_lyzp), new RecordSelectPage(getSelf(), selectController));
            }

            setButtonLabel(scrollview.addPlainButton(this), SkinFacade.getSkinString(AppGlobals.subjectConfig.myMaterialLibrary == null ? R.string.button_czzp: R.string.button_wdzp_work), new ProductSelectPage(getSelf(), selectController));
            setButtonsMode(0);

        } else {
            finish();
        }
    }
}
