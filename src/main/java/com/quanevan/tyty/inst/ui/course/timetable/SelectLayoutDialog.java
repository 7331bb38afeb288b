package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import com.quanevan.tyty.inst.ui.course.SelectRoomLayoutActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectLayoutDialog extends CommonDialog {
    private TextView descriptionText;
    private TextView selectedValueText;
    private ImageView selectButton;

    private CustomLayoutRadioButton mainTeacherRadio;
    private CustomLayoutRadioButton lessonTeacherRadio;
    private TagRadioGroup radioGroup;

    private ConfirmListener confirmListener;
    private ButtonClickListener cancelListener;
    private eClassColorType colorType;
    private eClassLayoutType layoutType;

    /**
     * The setters run before show because onCreate, run by the first show, reads layoutType and
     * colorType to pick the mode, the title, the labels and the shown value.
     */
    public static void show12(BaseActivity activity, eClassLayoutType layoutType, eClassColorType colorType, ConfirmListener confirmListener, ButtonClickListener cancelListener) {
        SelectLayoutDialog dialog = new SelectLayoutDialog(activity);
        dialog.setLayoutType(layoutType);
        dialog.setColorType(colorType);
        dialog.setConfirmListener(confirmListener);
        // setSkinConfig stores the cancel listener.
        dialog.setSkinConfig(cancelListener);
        dialog.show();
    }

    public SelectLayoutDialog(final BaseActivity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);

        // Content must be inflated before the findView lookups below.
        inflateContent(R.layout.dialog_select_course_public_teacher);

        // A set layout type means the dialog edits the room layout, otherwise the color scheme
        if(layoutType != null){
            setTitle(SkinFacade.getSkinString(R.string.description_select_classlayout_mode));
        }else{
            setTitle(SkinFacade.getSkinString(R.string.description_select_classcolor_mode));
        }

        setCloseVisible(false);

        descriptionText = (TextView) findView(R.id.course_public_teacher_des);
        selectedValueText = (TextView) findView(R.id.course_public_teacher);
        selectButton = (ImageView) findView(R.id.select_course_public_teacher);
        mainTeacherRadio = (CustomLayoutRadioButton) findView(R.id.set_course_main_teacher);
        lessonTeacherRadio = (CustomLayoutRadioButton) findView(R.id.set_course_lesson_teacher);

        // The two radio labels change with the mode; mainTeacherRadio is the one whose checked
        // state the confirm button reports.
        if(layoutType != null){
            lessonTeacherRadio.setText(SkinFacade.getSkinString(R.string.description_jswbjjsbj));
            mainTeacherRadio.setText(SkinFacade.getSkinString(R.string.description_swckcjsbj));
        }else{
            lessonTeacherRadio.setText(SkinFacade.getSkinString(R.string.description_jswbjjsps));
            mainTeacherRadio.setText(SkinFacade.getSkinString(R.string.description_swckecjsps));
        }

        // Both radios are registered in one group under their view ids.
        radioGroup = new TagRadioGroup();
        radioGroup.addButton(lessonTeacherRadio, lessonTeacherRadio.getId());
        radioGroup.addButton(mainTeacherRadio, mainTeacherRadio.getId());

        if(layoutType != null){
            descriptionText.setText(SkinFacade.getSkinString(R.string.description_select_classlayout_mode_sub));
            // The shown value is the name resource for the current type, looked up through
            // LectureHelper and resolved through the skin.
            selectedValueText.setText(SkinFacade.getSkinString(LectureHelper.getLayoutTypeNameRes(layoutType)));
        }else{
            descriptionText.setText(SkinFacade.getSkinString(R.string.description_select_classcolor_mode_sub));
            selectedValueText.setText(SkinFacade.getSkinString(LectureHelper.getColorTypeNameRes(colorType)));
        }

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is checked at click time, so it follows whatever layoutType holds after
                // earlier picker results.
                if(layoutType != null){
                    launchLayoutPicker();
                }else{
                    launchColorPicker();
                }
            }
        });

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the optional cancel listener with the clicked view.
                dismiss();
                if (cancelListener != null)
                    cancelListener.onClick(v);
            }
        });

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both types are passed whatever the mode; in layout mode colorType is whatever
                // the caller set. The listener runs before dismiss.
                confirmListener.onConfirm(colorType, layoutType, mainTeacherRadio.isChecked());
                dismiss();
            }
        });
    }

    private void launchLayoutPicker(){
        SelectRoomLayoutActivity.startForLayout(getBaseActivity(), layoutType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                // getSerializableExtra returns null when the extra is absent, which sets
                // layoutType to null and makes later clicks and the confirm call follow color
                // mode.
                layoutType = (eClassLayoutType) data.getSerializableExtra(SelectRoomLayoutActivity.LAYOUT_TYPE_EXTRA);
                selectedValueText.setText(SkinFacade.getSkinString(LectureHelper.getLayoutTypeNameRes(layoutType)));
            }
        });
    }

    private void launchColorPicker(){
        SelectRoomLayoutActivity.startForColor(getBaseActivity(), colorType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                // The picked color replaces the field, so a later confirm reports it, and the
                // label is updated to its name.
                colorType = (eClassColorType) data.getSerializableExtra(SelectRoomLayoutActivity.COLOR_TYPE_EXTRA);
                selectedValueText.setText(SkinFacade.getSkinString(LectureHelper.getColorTypeNameRes(colorType)));
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener){
        this.confirmListener = confirmListener;
    }

    public void setColorType(eClassColorType colorType){
        this.colorType = colorType;
    }

    public void setLayoutType(eClassLayoutType layoutType){
        this.layoutType = layoutType;
    }

    public void setSkinConfig(ButtonClickListener cancelListener){
        this.cancelListener = cancelListener;
    }

    /**
     * isMainTeacherOpen carries mainTeacherRadio's checked state when confirm is pressed.
     */
    public interface ConfirmListener{
        void onConfirm(eClassColorType colorType, eClassLayoutType layoutType, boolean isMainTeacherOpen);
    }
}
