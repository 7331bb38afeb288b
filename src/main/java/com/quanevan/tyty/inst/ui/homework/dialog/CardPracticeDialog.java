/*
 * Offers two ways to create a card practice task: a system option (an image plus two labels) and a
 * hand option (an image plus one label). Either choice launches CreateCardPracticeActivity with
 * the stored activity, homework menu info and task creator, passing true for the system option and
 * false for the hand option, and then closes the dialog. A tap on the outer container closes it
 * without launching anything. The task listener given to the constructor must be a
 * HomeworkTaskCreator, because it is cast to that type straight away.
 */
package com.quanevan.tyty.inst.ui.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkWorkcellMenu;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.HomeworkTaskCreator;
import com.quanevan.tyty.inst.ui.homework.workcell.creation.TaskActionListener;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CardPracticeDialog extends ActivityDialog {
    private TextView titleText;
    private ColorFiltImageView systemImage;
    private ColorFiltImageView handImage;
    private TextView systemText;
    private TextView systemText2;
    private TextView handText;
    private HomeworkTaskCreator workCell;
    private HomeworkWorkcellMenu homeworkInfo;
    private BaseActivity activity;

    public CardPracticeDialog(BaseActivity activity, HomeworkWorkcellMenu homeworkInfo, TaskActionListener workCel) {
        super(activity);
        this.activity = activity;
        // The cast throws ClassCastException at construction time if any other TaskActionListener
        // implementation is passed in.
        workCell = (HomeworkTaskCreator) workCel;
        this.homeworkInfo = homeworkInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_practice);
        ViewUtils.applyTypefaceToActivity(this);

        // Acts as tap-outside-to-close; the option views below carry their own listeners, so their
        // taps launch the activity instead.
        findView(R.id.dialog_card_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView backImage1 = findView(R.id.card_dig_back_iv_auto);
        ImageView backImage2 = findView(R.id.card_dig_back_iv_hand);
        // Both option backgrounds are looked up through the skin facade, so they follow the active
        // skin rather than the raw drawable.
        backImage1.setBackground(SkinFacade.getSkinDrawable(R.drawable.dialog_select_practice_type_bg));
        backImage2.setBackground(SkinFacade.getSkinDrawable(R.drawable.dialog_select_practice_type_bg));

        titleText = findView(R.id.dialog_card_practice_title_tv);
        systemImage = findView(R.id.dialog_card_iv_system);
        handImage = findView(R.id.dialog_card_iv_hand);
        systemText = (TextView) findView(R.id.dialog_card_tv_system);
        systemText2 = (TextView) findView(R.id.dialog_card_tv_system2);
        handText = (TextView) findView(R.id.dialog_card_tv_hand);


        // One listener is shared by the system image and both system labels, so the whole system
        // area behaves as a single target.
        View.OnClickListener systemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects the system mode in the launched screen.
                CreateCardPracticeActivity.launchFromTaskTypeDialog(activity, homeworkInfo, workCell, true);
                // Dismissing after the launch keeps the dialog from staying open behind the new
                // screen when the user returns.
                dismiss();
            }
        };

        // Same pattern as the system listener, shared by the hand image and label, but launching
        // with false.
        View.OnClickListener handListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCardPracticeActivity.launchFromTaskTypeDialog(activity, homeworkInfo, workCell,false);
                dismiss();
            }
        };

        systemImage.setOnClickListener(systemListener);
        systemText.setOnClickListener(systemListener);
        systemText2.setOnClickListener(systemListener);
        handText.setOnClickListener(handListener);
        handImage.setOnClickListener(handListener);
    }

}
