/*
 * Edits one serial task setting. onCreate reads a TaskSettingHolder from the intent and starts
 * from either a default for its task type or a clone of the given setting. Picking a book replaces
 * selectedSetting with the first setting the book picker returns. Picking a lesson then narrows it
 * to one lesson of that setting's content. The count buttons open a number picker seeded from
 * selectedSetting, which is the state every handler reads.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.base.ActivityResultHelper;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.IntentParams;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.SerialPickerPopup;
import com.quanevan.tyty.inst.ui.common.InstCommonActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;

import java.util.Iterator;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class EditSerialTaskActivity extends InstCommonActivity {

    /**
     * taskType decides the defaults. A null setting means a new task is being set up.
     */
    public static class TaskSettingHolder {
        eTaskType taskType;
        STaskSetting setting;
    }

    private TaskSettingHolder taskHolder;
    /**
     * Starts as taskHolder.setting. The book and lesson picks replace it with a new object rather
     * than changing it.
     */
    private STaskSetting selectedSetting;

    private ImageView selectBookButton;
    private ImageView selectStoryButton;
    private Button storyCountButton;
    private Button repeatCountButton;

    private TextView explainText;

    private SerialPickerPopup pickerPopup;

    /**
     * A new popup is made on every call and stored in pickerPopup. It is anchored to the bottom
     * with no offset.
     */
    private void showPicker(int value, SerialPickerPopup.PickValueListener pickValueListener) {
        pickerPopup = new SerialPickerPopup(getActivity(), value, 7, 1);
        pickerPopup.setPickValueListener(pickValueListener);
        pickerPopup.showAtLocation(selectBookButton, Gravity.BOTTOM, 0, 0);
    }

    private void bindViews() {

        selectBookButton = (ImageView) findView(R.id.edit_serial_task_select_book_btn);
        selectStoryButton = (ImageView) findView(R.id.edit_serial_task_select_story_btn);

        storyCountButton = (Button) findView(R.id.edit_serial_task_story_count_btn);
        repeatCountButton = (Button) findView(R.id.edit_serial_task_repeat_count_btn);

        explainText = (TextView) findView(R.id.edit_serial_task_explain_tv);
    }

    /**
     * taskHolder.taskType must be non-null because equals is called on it. Listen gets a count of
     * 3, read and record get 2, spell gets 1, and all of these get a period of 1. Any other type
     * leaves both fields at their field defaults.
     */
    private STaskSetting buildDefaultSetting() {

        STaskSetting defaultSetting = new STaskSetting();
        defaultSetting.taskType = taskHolder.taskType;
        defaultSetting.enabled = true;

        if (defaultSetting.taskType.equals(eTaskType.listen)) {
            defaultSetting.taskCount = 3;
            defaultSetting.period = 1;
        } else if (defaultSetting.taskType.equals(eTaskType.read) || defaultSetting.taskType.equals(eTaskType.record)) {
            defaultSetting.taskCount = 2;
            defaultSetting.period = 1;
        } else if (defaultSetting.taskType.equals(eTaskType.spell)) {
            defaultSetting.taskCount = 1;
            defaultSetting.period = 1;
        }

        return defaultSetting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a TaskSettingHolder, since the next line dereferences it.
        taskHolder = IntentParams.read(getIntent(), TaskSettingHolder.class);

        if (taskHolder.setting == null) {
            taskHolder.setting = buildDefaultSetting();
        } else {
            taskHolder.setting = taskHolder.setting.clone();
        }
        // Both references point to the same object until a book or lesson pick replaces
        // selectedSetting.
        selectedSetting = taskHolder.setting;

        TitleHeader header;
        header = new TitleHeader(SkinResourcesUtils.getString(R.string.title_szxlzy));
        setHeader(header);

        header.addRightButton(R.drawable.ls_finish_btn);

        setContentLayout(R.layout.subview_edit_serial_task);
        bindViews();

        selectBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The book picker starts from a fresh default, not from selectedSetting, so the
                // counts of the chosen book come from the task type.
                STaskSetting defaultSetting = buildDefaultSetting();

                SelectBookCreateHomework.Parameter parameter = SelectBookCreateHomework.createParameter(eWorkcellType.serial, defaultSetting, false);
                SelectBookActivity.Parameter selectionOption = new SelectBookActivity.Parameter(false, true, false, true);
                SelectBookActivity.start(hostActivity, parameter, selectionOption, new ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int requestCode, Intent intent) {

                        if (intent != null) {
                            SelectBookCreateHomework.Parameter result = IntentParams.read(intent, SelectBookCreateHomework.Parameter.class);

                            // An empty or missing result leaves selectedSetting as it was.
                            if (result == null || result.taskSettings == null || result.taskSettings.size() == 0) {
                                return;
                            }

                            // Only the first returned setting is kept. Its snapshot image is then
                            // shown on the book button.
                            selectedSetting = result.taskSettings.get(0);
                            AppGlobals.contentObserver.showOriginalPlain(selectedSetting.mediaSanpShotUrl, selectBookButton);

                        }

                    }
                });
            }
        });

        selectStoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SelectLessonsActivity.class);

                Bundle extras = new Bundle();
                // The lesson list is limited to the contentId of selectedSetting, the picked
                // book or the setting being edited.
                extras.putSerializable("kActivityLisstenerCreator", SelectBookCreateHomework.createParameter(eWorkcellType.serial, selectedSetting, false));
                extras.putString("mediaId", selectedSetting.contentId);
                // The voice assess type is passed as the text of the enum constant ok.
                extras.putString("kVoiceAssessType", eVoiceAssessType.ok.toString());

                intent.putExtras(extras);

                resultHelper.startForResult(intent, new ActivityResultHelper.OnResultListener() {
                    @Override
                    public void onResult(int requestCode, Intent intent) {

                        if (intent != null) {

                            SelectBookCreateHomework.Parameter result = IntentParams.read(intent, SelectBookCreateHomework.Parameter.class);

                            Iterator<STaskSetting> iterator = result.taskSettings.iterator();
                            if (iterator.hasNext()) {

                                STaskSetting item = iterator.next();
                                // newSetting is built with STaskSetting.copy from selectedSetting.
                                // It then takes lessonId and taskTitle from the first picked
                                // lesson before replacing selectedSetting.
                                STaskSetting newSetting = STaskSetting.copy(selectedSetting);

                                newSetting.lessonId=item.lessonId;
                                newSetting.taskTitle=item.taskTitle;
                                selectedSetting = newSetting;

                            }
                        }
                    }
                });

            }
        });

        storyCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current count of selectedSetting.
                showPicker(selectedSetting.taskCount, new SerialPickerPopup.PickValueListener() {
                    @Override
                    public void onValuePicked(int value) {

                    }
                });
            }
        });

        repeatCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at the current period of selectedSetting.
                showPicker(selectedSetting.period, new SerialPickerPopup.PickValueListener() {
                    @Override
                    public void onValuePicked(int value) {

                    }
                });

            }
        });
    }
}
