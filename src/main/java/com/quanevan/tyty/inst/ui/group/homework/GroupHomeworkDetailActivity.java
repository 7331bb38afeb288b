/*
 * Shows the homework detail screen: it sets a title taken from the skin resources and displays one
 * SerialTaskItem page.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.os.Bundle;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.BaseInstActivity;
import com.quanevan.tyty.inst.ui.serial.SerialTaskItem;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class GroupHomeworkDetailActivity extends BaseInstActivity{

    /**
     * These key names are public, non-final static strings, so any code can reassign them; extras
     * keys are matched exactly, so the spelling must stay the same.
     */
    public static String taskArrayKey = "TaskArray";
    public static String dailyTaskKey = "DailyTask";
    public static String taskTypeKey = "eTaskType";
    public static String canDoHomeworkKey = "CanDoHomework";
    public static String isFutureTaskKey = "isFutrueTask";
    public static String sUserKey = "SUser";
    public static String workcellTitleKey = "workcellTitle";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(SkinResourcesUtils.getString(R.string.title_zyxq));

        // The page is a new SerialTaskItem with no workcell id or title set, unlike the items that
        // PreviewSerialHomeworkActivity builds.
        showPage(new SerialTaskItem());
    }
}
