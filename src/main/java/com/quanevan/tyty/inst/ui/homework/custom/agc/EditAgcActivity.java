/*
 * Hosts the edit screen for an iEditAgcController received in the intent extras. onCreate builds
 * the header from the controller's title and a HomeworkContentView from its content and type. It
 * binds the controller to this activity and to the view's editor. The submit button goes to
 * onClickSave, and back presses go through onClickBack.
 */
package com.quanevan.tyty.inst.ui.homework.custom.agc;

import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.Callback;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.HomeworkContentView;

public class EditAgcActivity extends ViewBaseActivity {

    private iEditAgcController controller;
    private HomeworkContentView taskDelegate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras or no controller there is nothing to edit, so the activity closes before
        // any view is built.
        if(getIntent().getExtras() == null) {
            finish();
            return;
        }

        controller = (iEditAgcController)getIntent().getExtras().getSerializable("kEditDelegate");
        if(controller == null) {
            finish();
            return;
        }

        TitleHeader header = new TitleHeader(controller.getTitle());
        setHeader(header);
        header.setBackClickListener(new Callback() {
            @Override
            public void perform() {
                EditAgcActivity.this.onBackPressed();
            }
        });

        taskDelegate = new HomeworkContentView(this, controller.getAgcContent(), controller.getContentType());
        // This must run before submit can be pressed, since the save paths read the weak
        // references set here.
        controller.initController(this, taskDelegate.getController());

        taskDelegate.setEditController(controller);

        taskDelegate.inflateInto(showFrameContainer());

        header.setBackButtonTintLegacy(R.drawable.ls_new_style_back_btn);

        controller.getSaveImg();
        header.addButtonFromResource(R.string.button_submit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller.onClickSave();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // A true result means the controller handled back, so the activity stays open.
        if(controller != null && controller.onClickBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
