/*
 * Loads one workcell from the workcell service, sorts its task settings into five per-type lists
 * and shows a left-hand button tab for each list, labelled with its task count. The data path is
 * onCreate, then loadWorkcell, then distributeTasks and setupTabs, with createTab building each
 * button and its WorkcellTaskTab. Each tab reads its list back through getTasksByType and reports
 * edits through applyWorkcell, which re-sorts the tasks and relabels the buttons. The tabsArray,
 * typeButtons and tasksByType fields are the shared state, and they are only filled once the load
 * has succeeded.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.BaseTab;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceCenter;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.customView.ScrollButtonItem;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.ButtonTabsActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.DismissibleTab;
import com.quanevan.tyty.inst.ui.homework.HomeworkLauncher;
import com.quanevan.tyty.inst.ui.homework.WorkcellChangeListener;
import com.quanevan.tyty.inst.ui.homework.WorkcellTaskProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class WorkcellEditActivity extends ButtonTabsActivity implements WorkcellTaskProvider, WorkcellChangeListener {

    private static final int listenLabelRes = R.string.button_med;
    private static final int readLabelRes = R.string.button_y_du;
    private static final int recordLabelRes = R.string.button_l_yin;
    private static final int spellLabelRes = R.string.button_zrpd;
    private static final int customLabelRes = R.string.button_zdy;

    /**
     * The id goes in under "workcellIdKey", the key that onCreate reads it back with, while the
     * type and title use their own names as keys.
     */
    public static void start(Activity activity, eWorkcellType workcellType, String workcellId, String workcellTitle) {
        Intent intent = new Intent(activity, WorkcellEditActivity.class);
        intent.putExtra("workcellType", workcellType);
        intent.putExtra("workcellIdKey", workcellId);
        intent.putExtra("workcellTitle", workcellTitle);
        activity.startActivity(intent);
    }

    private List<STaskSetting> taskSettings;
    private ScrollButtonsView scrollButtonsView;
    /**
     * There are five slots, one per task type at most; setupTabs always fills 0 to 2 and fills 3
     * and 4 only in some cases, so the rest stay null.
     */
    private BaseTab[] tabs = new BaseTab[5];
    private HashMap<eTaskType, TextView> typeButtons = new HashMap<>();

    private eWorkcellType workcellType;
    private String workcellId;
    private String workcellTitle;

    /**
     * Only types that already have a button are relabelled, as "label(count)"; for example, three
     * listen tasks give "label(3)". The lookup in tasksByType relies on distributeTasks having put
     * a list under every type.
     */
    private void updateTypeButton(eTaskType taskType, String title) {
        if (typeButtons.containsKey(taskType)) {
            Button btn = (Button) typeButtons.get(taskType);
            btn.setText(String.format("%s(%d)", title, tasksByType.get(taskType).size()));
        }
    }

    /**
     * A LinkedHashMap keeps the insertion order listen, read, record, spell, custom; each call to
     * distributeTasks replaces all five lists.
     */
    private LinkedHashMap<eTaskType, List<STaskSetting>> tasksByType = new LinkedHashMap<>();

    /**
     * A null workcell gives an empty task list, so every type still gets an empty list and the
     * counts read zero.
     */
    private void distributeTasks(SWorkcell sWorkcell) {
        if (sWorkcell != null) {
            taskSettings = sWorkcell.taskSettings;
        } else {
            taskSettings = new ArrayList<>();
        }
        List<STaskSetting> listenList = new ArrayList<>();
        List<STaskSetting> readList = new ArrayList<>();
        List<STaskSetting> recordList = new ArrayList<>();
        List<STaskSetting> spellList = new ArrayList<>();
        List<STaskSetting> customList = new ArrayList<>();

        //将后台的数据转换成对应的列表
        if (taskSettings != null) {
            for (STaskSetting taskSetting : taskSettings) {
                // Settings with no type are dropped, and the switch has no default, so any type
                // outside these five is dropped as well.
                if (taskSetting.taskType == null) continue;
                switch (taskSetting.taskType) {
                    case listen:
                        listenList.add(taskSetting);
                        break;
                    case read:
                        readList.add(taskSetting);
                        break;
                    case record:
                        recordList.add(taskSetting);
                        break;
                    case spell:
                        spellList.add(taskSetting);
                        break;
                    case custom:
                        customList.add(taskSetting);
                        break;
                }
            }
        }
        tasksByType.put(eTaskType.listen, listenList);
        tasksByType.put(eTaskType.read, readList);
        tasksByType.put(eTaskType.record, recordList);
        tasksByType.put(eTaskType.spell, spellList);
        tasksByType.put(eTaskType.custom, customList);
    }

    private void loadWorkcell(String workcellId) {
        // The progress indicator is hidden at the start of the callback, so it clears on both the
        // success and the failure path.
        showProgress();
        ServiceCenter.workcellService.getWorkcell(workcellId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception e) {
                hideProgress();
                // On success the lists are built before the tabs, because createTab reads the
                // counts from tasksByType; on failure the screen closes instead of showing empty
                // tabs.
                if (ErrorToaster.handleResult(getHostActivity(), resp, e, SkinResourcesUtils.getString(R.string.description_hqzynr))) {
                    distributeTasks(resp.workcell);
                    setupTabs();
                } else {
                    finish();
                }
            }
        });
    }

    //设置tab的切换按钮
    private void setupTabs() {
        // A finger lifted anywhere on the content area dismisses every dismissible tab. Returning
        // false leaves the touch unconsumed, so normal handling goes on.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (tabs != null) {
                        for (BaseTab baseTab : tabs) {
                            // Empty slots are null, and instanceof is false for null, so the loop
                            // skips them.
                            if (baseTab instanceof DismissibleTab) {
                                DismissibleTab tab = (DismissibleTab) baseTab;
                                tab.dismiss();
                            }
                        }
                    }
                }

                return false;
            }
        });

        tabs[0] = createTab(eTaskType.listen, SkinResourcesUtils.getString(listenLabelRes));
        tabs[1] = createTab(eTaskType.read, SkinResourcesUtils.getString(readLabelRes));
        tabs[2] = createTab(eTaskType.record, SkinResourcesUtils.getString(recordLabelRes));
        // The spell tab is shown only when the workcell has spell tasks, and a custom tab is never
        // built for serial workcells. A serial workcell with spell tasks therefore fills slots 0
        // to 3, and a plan workcell without spell tasks does the same with custom in slot 3.
        if (tasksByType.get(eTaskType.spell).size() > 0) {
            tabs[3] = createTab(eTaskType.spell, SkinResourcesUtils.getString(spellLabelRes));
            if (workcellType != eWorkcellType.serial) {
                tabs[4] = createTab(eTaskType.custom, SkinResourcesUtils.getString(customLabelRes));
            }
        } else {
            if (workcellType != eWorkcellType.serial) {
                tabs[3] = createTab(eTaskType.custom, SkinResourcesUtils.getString(customLabelRes));
            }
        }

        //为各按钮设置触摸监听
        for (TextView button : typeButtons.values()) {
            // Lifting a finger on a type button dismisses every open dismissible tab; the touch
            // goes on to select the tab because it is not consumed.
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        for (int i = 0; i < tabs.length; i++) {
                            BaseTab baseTab = tabs[i];
                            if (baseTab instanceof DismissibleTab) {
                                DismissibleTab tab = (DismissibleTab) baseTab;
                                tab.dismiss();
                            }
                        }
                    }
                    return false;
                }
            });
        }

        //默认点击第一个按钮
        selectTab(0);
    }

    /**
     * A null type yields null and no button. The text view is registered before updateTypeButton
     * runs so that its label is set, and the tab gets this activity both as its task provider and
     * as its change listener.
     */
    public BaseTab createTab(eTaskType taskType, String label) {
        BaseTab tab = null;
        if (taskType != null) {
            ScrollButtonItem tabButton = scrollButtonsView.createButton(this);
            tabButton.textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            typeButtons.put(taskType, tabButton.textView);
            updateTypeButton(taskType, label);

            tab = new WorkcellTaskTab(activity, workcellType, taskType, workcellId, workcellTitle, this, this);
            addTab(
                    tabButton
                    , String.format("%s(%d)", label, tasksByType.get(taskType).size())
                    , tab
            );
        }
        return tab;
    }

    @Override
    public List<STaskSetting> getTasksByType(eTaskType taskType) {
        // The live list from the map is returned, or null for any type looked up before the first
        // load.
        return tasksByType.get(taskType);
    }

    @Override
    public void applyWorkcell(SWorkcell sWorkcell) {
        distributeTasks(sWorkcell);
        refreshButtonTexts();
    }

    /**
     * The types that have no button, such as spell when it had no tasks at load, are skipped
     * inside updateTypeButton.
     */
    public void refreshButtonTexts() {
        updateTypeButton(eTaskType.listen, SkinResourcesUtils.getString(listenLabelRes));
        updateTypeButton(eTaskType.read, SkinResourcesUtils.getString(readLabelRes));
        updateTypeButton(eTaskType.record, SkinResourcesUtils.getString(recordLabelRes));
        updateTypeButton(eTaskType.spell, SkinResourcesUtils.getString(spellLabelRes));
        updateTypeButton(eTaskType.custom, SkinResourcesUtils.getString(customLabelRes));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before findView can find the scroll view, and the extras
        // must be read before loadWorkcell, because createTab passes them to every tab.
        setContentLayout(R.layout.view_left_button_list);
        scrollButtonsView = (ScrollButtonsView) findView(R.id.scrollview);
        workcellType = (eWorkcellType) getIntent().getExtras().get("workcellType");
        workcellTitle = (String) getIntent().getExtras().get("workcellTitle");
        workcellId = getIntent().getStringExtra("workcellIdKey");
        loadWorkcell(workcellId);
    }

    @Override
    public void startHomework() {
        // Plan launches with this activity and serial with the host activity; any other workcell
        // type does nothing.
        switch (workcellType) {
            case plan:
                HomeworkLauncher.startPlan(activity, workcellId, workcellTitle);
                break;
            case serial:
                HomeworkLauncher.startSerial(getHostActivity(), workcellId, workcellTitle);
                break;
        }
    }
}
