/*
 * Edits a list of task settings. Depending on the isInst extra, it either loads one workcell by id
 * or the user's task settings, shows them through a TaskSettingAdapter and saves them through the
 * social notice service. New entries come from SelectBookActivity, which is launched with a
 * default setting that createSetting builds for the chosen task type. Results return through
 * listener classes that each receive this activity. Count and period are edited with a
 * NumberPickerPopup, and a dirty flag makes back navigation ask whether to save.
 */
package com.quanevan.tyty.common.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AppBaseActivity;
import com.quanevan.tyty.common.adapter.TaskItemListener;
import com.quanevan.tyty.common.adapter.TaskSettingAdapter;
import com.quanevan.tyty.common.app.AppContext.AppConfig;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.common.UI.loading.LoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.NumberPickerPopup;
import com.quanevan.tyty.common.model.EventSubscription;
import com.quanevan.tyty.common.model.ModelEvents;
import com.quanevan.tyty.common.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.common.ui.select.media.SelectBookCreateHomework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkcellSettingActivity extends AppBaseActivity {
    private ColorFiltImageView listenButton;
    private ColorFiltImageView readButton;
    private ColorFiltImageView recordButton;
    private ColorFiltImageView spellButton;
    LinearLayout addMenu;
    private EventSubscription loadTask;
    boolean instMode;
    private PullToRefreshListView listView;
    private ColorFiltImageView addButton;
    ImageView deleteButton;
    private ColorFiltImageView saveButton;
    private String titleText;
    private String workcellId;
    eWorkcellType workcellType;
    private NumberPickerPopup numberPicker;
    /**
     * Set by saveSetting whenever an entry is added or replaced, and cleared by confirmExit once
     * it shows its dialog.
     */
    boolean dirty;
    LoadingDialog loadingDialog;
    TaskSettingAdapter adapter;
    List<STaskSetting> settings = new ArrayList<>();
    Context context = this;
    /**
     * Index of the entry that the next saveSetting replaces, or -1 to append. openSelectBook
     * resets it to -1.
     */
    int selectedIndex = -1;

    private TaskItemListener itemListener = new SettingItemListener(this);

    /**
     * Maps a task type to its add-menu order: listen 0, read 1, record 2, spell 3. Any other type,
     * including all, also gives 0.
     */
    private int taskTypeIndex(STaskSetting setting) {
        int taskTypeIndex = 0;
        if (setting.taskType.equals(eTaskType.listen)) {
            taskTypeIndex = 0;
        } else if (setting.taskType.equals(eTaskType.read)) {
            taskTypeIndex = 1;
        } else if (setting.taskType.equals(eTaskType.record)) {
            taskTypeIndex = 2;
        } else if (setting.taskType.equals(eTaskType.spell)) {
            taskTypeIndex = 3;
        }
        return taskTypeIndex;
    }

    /**
     * Builds an enabled setting of the given task type, whatever the parameter is named. When
     * appType is "0" or the workcell is serial, listen gets 3 over 7, read and record get 2 over
     * 1, and spell gets 1 over 1. Otherwise a plan workcell gets 1 over 365, and any other
     * combination leaves count and period unset.
     */
    private STaskSetting createSetting(eWorkcellType workcellType, eTaskType listen) {
        STaskSetting setting = new STaskSetting();
        setting.taskType = listen;
        setting.enabled = true;
        if (AppConfig.appType.equals("0") || workcellType == eWorkcellType.serial) {
            if (setting.taskType.equals(eTaskType.listen)) {
                setting.taskCount = "3";
                setting.period = "7";
            } else if (setting.taskType.equals(eTaskType.read) || setting.taskType.equals(eTaskType.record)) {
                setting.taskCount = "2";
                setting.period = "1";
            } else if (setting.taskType.equals(eTaskType.spell)) {
                setting.taskCount = "1";
                setting.period = "1";
            }
        } else if (workcellType == eWorkcellType.plan) {
            setting.period = "365";
            setting.taskCount = "1";
        }
        return setting;
    }

    private void sortSettings(List<STaskSetting> settings) {
        Collections.sort(settings, new SortComparator(this));
    }

    /**
     * With a valid selectedIndex, copies the media, lesson, title, count and period fields into
     * the existing entry, keeping its task type and enabled flag. Otherwise it appends the given
     * object. Either way the list is redrawn and marked dirty.
     */
    private void saveSetting(STaskSetting setting) {
        if (selectedIndex != -1 && settings.size() > selectedIndex) {
            STaskSetting setting1 = settings.get(selectedIndex);
            setting1.mediaId = setting.mediaId;
            setting1.mediaTitle = setting.mediaTitle;
            setting1.taskTitle = setting.taskTitle;
            setting1.lessonId = setting.lessonId;
            setting1.mediaSanpshotUrl = setting.mediaSanpshotUrl;
            setting1.taskCount = setting.taskCount;
            setting1.period = setting.period;
        } else {
            settings.add(setting);
        }
        adapter.notifyDataSetChanged();
        dirty = true;
    }

    final void showPeriodPicker(int index) {
        STaskSetting setting = settings.get(index);
        // The picker starts at the current period, and the 7 and 1 arguments go to
        // NumberPickerPopup unchanged. period must hold an integer string, or Integer.valueOf
        // throws NumberFormatException.
        numberPicker = new NumberPickerPopup(this, Integer.valueOf(setting.period), 7, 1);
        numberPicker.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        // The callback gets the setting object itself rather than its index.
        numberPicker.setListener(new PeriodPickerCallback(this, setting));
    }

    private void initViews() {
        initAddButton();
        initDeleteButton();
        initSaveButton();
        initListView();
        updateTitles();
        initTypeButtons();
    }


    final void showCountPicker(int index) {
        STaskSetting setting = settings.get(index);
        // Works like the period picker, but starts from and reports on taskCount.
        numberPicker = new NumberPickerPopup(this, Integer.valueOf(setting.taskCount), 7, 1);
        numberPicker.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
        numberPicker.setListener(new CountPickerCallback(this, setting));
    }



    private void readIntentExtras() {
        workcellId = getIntent().getStringExtra("workcellId");
        String typeString = getIntent().getStringExtra("workcellType");
        if (typeString == null) {
            typeString = eWorkcellType.serial.toString();
        }
        workcellType = Enum.valueOf(eWorkcellType.class, typeString);
        // isInst defaults to true, so without the extra the screen loads and saves a workcell by
        // workcellId.
        instMode = getIntent().getBooleanExtra("isInst", true);
        // Both workcell types get the same title in inst mode. A type that is neither leaves
        // titleText null.
        if (instMode) {
            if (workcellType == eWorkcellType.plan) {
                titleText = "作业";
            } else if (workcellType == eWorkcellType.serial) {
                titleText = "作业";
            }
        } else {
            titleText = "任务";
        }
    }

    final void openSelectBook(int index) {
        addMenu.setVisibility(View.GONE);
        // Menu index 0 to 3 maps to listen, read, record and spell. Anything else keeps all.
        eTaskType taskType = eTaskType.all;
        switch (index) {
            case 0:
                taskType = eTaskType.listen;
                break;
            case 1:
                taskType = eTaskType.read;
                break;
            case 2:
                taskType = eTaskType.record;
                break;
            case 3:
                taskType = eTaskType.spell;
                break;
            default:
                break;
        }
        // Resetting to -1 means a later saveSetting appends rather than replaces.
        selectedIndex = -1;
        Intent intent = new Intent(context, SelectBookActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        STaskSetting setting = createSetting(workcellType, taskType);
        // The default setting travels to the book picker inside a listener creator built from the
        // workcell type.
        intent.putExtra("kActivityLisstenerCreator", SelectBookCreateHomework.createListenerCreator(workcellType, setting));

        startActivityWithCallback(intent, new SelectBookResultListener(this));
    }


    private void updateTitles() {
        TextView titleTextView = (TextView) this.findViewById(R.id.assign_title_tv);
        TextView itemCountTextView = (TextView) this.findViewById(R.id.storys_num_title_tv);
        TextView repeatCountTextView = (TextView) this.findViewById(R.id.repeat_title_tv);
        TextView selectTextView = (TextView) this.findViewById(R.id.story_name_tv);
        titleTextView.setText(titleText);
        // Only a plan workcell in inst mode hides the item-count and repeat headers and relabels
        // the story column. Every other case shows both headers.
        if (instMode) {
            if (workcellType == eWorkcellType.plan) {
                itemCountTextView.setVisibility(View.GONE);
                repeatCountTextView.setVisibility(View.GONE);
                selectTextView.setText("选择故事");
            } else {
                itemCountTextView.setVisibility(View.VISIBLE);
                repeatCountTextView.setVisibility(View.VISIBLE);
                selectTextView.setText("起始故事");
            }
            addButton.setBackgroundResource(R.drawable.ls_add_work);
            deleteButton.setBackgroundResource(R.drawable.ls_delete_work);
        } else {
            // Task mode clears the title image with resource 0 and uses the task-style add and
            // delete button images.
            setTitleImage(0);
            itemCountTextView.setVisibility(View.VISIBLE);
            repeatCountTextView.setVisibility(View.VISIBLE);
            selectTextView.setText("起始故事");
            addButton.setBackgroundResource(R.drawable.ls_add_task_btn);
            deleteButton.setBackgroundResource(R.drawable.ls_delete_task_btn);
        }
    }

    private void initTypeButtons() {
        addMenu = (LinearLayout) findViewById(R.id.add_menu);
        listenButton = (ColorFiltImageView) findViewById(R.id.listen);
        readButton = (ColorFiltImageView) findViewById(R.id.read);
        recordButton = (ColorFiltImageView) findViewById(R.id.record);
        spellButton = (ColorFiltImageView) findViewById(R.id.spell);

        listenButton.setOnClickListener(new ListenClickListener(this));
        readButton.setOnClickListener(new ReadClickListener(this));
        recordButton.setOnClickListener(new RecordClickListener(this));
        spellButton.setOnClickListener(new SpellClickListener(this));
    }

    private void initListView() {
        listView = (PullToRefreshListView) this.findViewById(R.id.workcell_lv);
        boolean landscape = false;
        // Only a plan workcell in inst mode gets the non-landscape adapter layout.
        if (!instMode || workcellType != eWorkcellType.plan) {
            landscape = true;
        }

        adapter = new TaskSettingAdapter(settings, this, itemListener, landscape);
        listView.setAdapter(adapter);
    }

    private void initAddButton() {
        addButton = (ColorFiltImageView) findViewById(R.id.add_workcell_btn);
        getAddButtonSize();
        addButton.setOnClickListener(new AddWorkcellListener(this));
    }

    /**
     * Returns the button's laid-out size. Before layout, when either side is still 0, it returns
     * the preferred size measured with UNSPECIFIED specs instead. Index 0 holds the width and
     * index 1 the height.
     */
    private int[] getAddButtonSize() {
        int[] sizeArray = new int[2];
        int width = addButton.getWidth();
        int height = addButton.getHeight();
        if (width == 0 || height == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            addButton.measure(w, h);
            width = addButton.getMeasuredWidth();
            height = addButton.getMeasuredHeight();
        }
        sizeArray[0] = width;
        sizeArray[1] = height;
        return sizeArray;
    }

    private void initDeleteButton() {
        deleteButton = (ImageView) findViewById(R.id.delete_workcell_btn);
        deleteButton.setOnClickListener(new DeleteWorkcellListener(this));
    }

    private void initSaveButton() {
        saveButton = (ColorFiltImageView) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new SaveListener(this));
    }

    final void saveWorkcell() {
        if (instMode) {
            createWorkcell();
        } else {
            updateWorkcell();
        }
    }

    /**
     * Refuses to save an empty list and shows a long toast instead. Otherwise it sends the
     * workcell id and all settings to the service's updateWorkcell.
     */
    private void createWorkcell() {
        if (settings.size() == 0) {
            Toast.makeText(context, "设置作业失败，请至少保留一项作业", Toast.LENGTH_LONG).show();
        } else {
            Services.socialNoticeService.updateWorkcell(workcellId, settings, new SaveWorkcellCallback(this));
        }
    }

    /**
     * Sends the settings to the service's createWorkcell without a workcell id.
     */
    private void updateWorkcell() {
        Services.socialNoticeService.createWorkcell(settings, new SaveTaskCallback(this));
    }

    private void loadData() {
        if (instMode) {
            loadWorkcell();
        } else {
            loadTaskSettings();
        }
    }

    private void loadWorkcell() {
        // The loading dialog is shown before the request starts, so it is up for the whole wait.
        loadingDialog.show();
        Services.socialNoticeService.loadWorkcell(workcellId, new WorkcellLoadCallback(this));
    }

    private void loadTaskSettings() {
        loadingDialog.show();
        Services.socialNoticeService.loadTaskSettings(new TaskSettingsCallback(this));
    }

    /**
     * Both the title-bar back action and the hardware back key go through confirmExit.
     */
    @Override
    public void onBack() {
        confirmExit();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }



    /**
     * Finishes at once when nothing has changed. Otherwise it shows a yes/no dialog whose wording
     * depends on whether appType is "0". dirty is cleared right away, so a second back press
     * finishes without asking again.
     */
    private void confirmExit() {
        if (dirty) {
            MessageDialog messageDialog = new MessageDialog(this);
            String typeTitle = AppConfig.appType.equals("0") ? "任务" : "作业";
            messageDialog.setTitle("设置" + typeTitle);
            messageDialog.setMessage(typeTitle + "设置数据改变，是否保存修改？");
            messageDialog.setPositiveButton("是", R.drawable.background_blue, new SaveConfirmListener(this));
            messageDialog.setNegativeButton("否", R.drawable.background_red, new DiscardConfirmListener(this));
            messageDialog.show();
            dirty = false;
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras has to run first, because it sets the instMode, workcellType and
        // titleText that initViews reads. loadingDialog has to exist before loadData shows it.
        setContentLayout(R.layout.activity_workcell_setting, R.drawable.ls_work_setting);
        loadingDialog = new LoadingDialog(this);
        readIntentExtras();
        initViews();
        loadData();
        loadTask = AppConfig.eventBus.subscribe(ModelEvents.workcellChanged, new EventHandler(this));
    }

    /**
     * Leaves the adapter's edit mode and restores the delete button image for the current mode.
     */
    final void resetSelection() {
        adapter.editMode = false;
        deleteButton.setBackgroundResource(instMode ? R.drawable.ls_delete_work : R.drawable.ls_delete_task_btn);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down that no child view consumed reaches the activity here and ends edit mode.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetSelection();
        }
        return super.onTouchEvent(event);
    }
}
