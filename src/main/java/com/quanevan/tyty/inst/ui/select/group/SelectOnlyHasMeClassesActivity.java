/*
 * Lets the current user pick one of a given user's classes, or hand that user to the course
 * scheduling dialog from a header button. start packs the user, scheduling parameters and a
 * serializable listener creator into the intent and launches for a result. onCreate rebuilds the
 * listener and shows a GroupSelectSubview for the user's id; tapping a class goes to that
 * listener. The dialog's result decides whether this screen passes a result back and closes.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseToUserDialog;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectOnlyHasMeClassesActivity extends HeaderTopMenuActivity {

    private GroupSelectSubview groupSubview;
    GroupSelectListener listener;
    private ColorFiltButton button;
    private SUser user;
    private SelectUserParameter.SchduleCourseParameter parameter;

    /**
     * Launches through the dispatcher so the caller's callback receives this screen's result.
     */
    public static void start(ActivityResultDispatcher activity, SUser user, SelectUserParameter.SchduleCourseParameter parameter, iActivityListenerCreator<GroupSelectListener> listenerCreator, final ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity.getActivity(), SelectOnlyHasMeClassesActivity.class);
        AppHelper.putExtraObject(intent, user, "kUserId");
        AppHelper.putExtraObject(intent, parameter, ".kSchduleCourseParameter");
        intent.putExtra("kActivityLisstenerCreator", listenerCreator);
        activity.launch(intent, callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleMenu(SkinFacade.getSkinString(R.string.title_select_classes_which_im_in));
        // The button is added before the listener check, so it is visible even when setup stops
        // early, but no click handler is attached then.
        button = getHeaderMenu().addButtonFromResource(R.string.button_c_jian);
        iActivityListenerCreator<GroupSelectListener> listenerCreator = (iActivityListenerCreator<GroupSelectListener>) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if (listenerCreator == null) {
            return;
        }
        listener = listenerCreator.create(resultDispatcher);

        user = AppHelper.getExtraObject(getIntent(), SUser.class, "kUserId");
        parameter = AppHelper.getExtraObject(getIntent(), SelectUserParameter.SchduleCourseParameter.class, ".kSchduleCourseParameter");

        // Assumes a user was passed in the intent; user.userId selects whose classes are loaded.
        groupSubview = new GroupSelectSubview(this, user.userId, listener);
        applyTo((SubviewBase) groupSubview);

        getHeaderMenu().setBackButtonTint(R.drawable.ls_new_style_back_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SUser> list = new ArrayList<>();
                list.add(user);
                ScheduleCourseToUserDialog.showDialog(resultDispatcher, list, parameter, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Result codes 171 and 12 close this screen, and 171 is the same code
                        // GroupSelectSubview sets on a pick. Only for 12 are the code and data
                        // passed on to this activity's caller; for 171 the result set by the
                        // activity is left as it was. Other codes keep the screen open.
                        if (resultCode == 171 || resultCode == 12) {
                            if (resultCode == 12) {
                                resultDispatcher.getActivity().setResult(resultCode, data);
                            }
                            resultDispatcher.getActivity().finish();
                        }
                    }
                });
            }
        });
    }

}
