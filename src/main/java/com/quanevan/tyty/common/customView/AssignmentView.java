/*
 * Shows a panel of daily tasks with one list row each for listen, read, record and spell, giving a
 * done/total count and a note on what is left. The isInst flag comes from the XML attributes and
 * sets the wording, the do-work image and whether the settings button shows. The two-argument
 * constructor reads that flag, builds the views, then subscribes to assignment-changed events.
 * refresh asks the assignment service for assignments through ReloadListener. Rows are rebuilt
 * from dailyTask, which onDoWork also passes to TaskBookLoader and to BookViewActivity.
 */
package com.quanevan.tyty.common.customView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.BookViewActivity;
import com.quanevan.tyty.common.app.AppConfig;
import com.quanevan.tyty.common.customView.LoadingDialog.LoadingCompletionWrapper;
import com.quanevan.tyty.common.model.EventSubscription;
import com.quanevan.tyty.common.model.ModelEvents;
import com.quanevan.tyty.common.model.bookview.loader.TaskBookLoader;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.ui.homework.WorkcellSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class AssignmentView extends RelativeLayout implements View.OnTouchListener {
	private EventSubscription subscription;
	List<SAssignment> assignments = new ArrayList<SAssignment>();
	/**
	 * Starts as an empty DailyTask so the four rows can be built before anything is loaded.
	 */
	DailyTask dailyTask = new DailyTask();
	/**
	 * This is the list object given to TaskAdapter; fillItems clears and refills it in place
	 * rather than replacing it.
	 */
	List<TaskItem> items = new ArrayList<TaskItem>();
	ListView listView;
	private ColorFiltImageView settingButton;
	ColorFiltImageView doWorkButton;
	TaskAdapter adapter;
	private TextView titleText;
	public ColorFiltImageView slideUpButton;

	public AssignmentData dataHolder;
	Context context;

	private GestureDetector gestureDetector = null;

	boolean isInst = false;// true 时按作业显示，否则按任务显示

	public AssignmentView(Context context) {
		super(context, null);
	}

	public AssignmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Read before initView runs, because initView uses isInst for the title and the settings
		// button; if the attribute is absent it defaults to true.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.institution);
		if (a != null) {
			isInst = a.getBoolean(R.styleable.institution_isInst, true);
			a.recycle();
		}

		initView(context);

		subscription = AppConfig.instance.eventCenter.subscribe(ModelEvents.assignmentChanged, new SubscriptionListener(this));

	}

	/**
	 * Builds one row for a task type. With no elements, the progress is a dash pair and the detail
	 * says there is nothing of that kind. Otherwise an element counts as done only when it has an
	 * answer whose status is done, and each other element adds "title:task title " to the detail.
	 * For example, three elements with one done give "1/3" and two detail entries; if all are
	 * done, the detail becomes the finished text.
	 */
	private TaskItem createItem(TaskArray array, eTaskType type) {
		TaskItem item = new TaskItem(this);
		item.type = type;
		item.title = array.title;
		if (array.getElements().size() == 0) {
			item.progress = "——";
			item.detail = isInst ? "暂无该项作业" : "暂无该项任务";
		} else {
			StringBuffer _detail = new StringBuffer();
			int destCnt = 0, doneCnt = 0;
			for (TaskElement e : array.getElements()) {
				if (e.answer != null && e.answer.taskStatus == eTaskStatus.done) {
					doneCnt++;
				} else {
					destCnt++;
					_detail.append(e.title + ":");
					_detail.append(e.task.title + " ");
				}
			}

			if (destCnt == 0) {
				_detail = new StringBuffer();
				_detail.append("已完成");
			}

			item.progress = doneCnt + "/" + (destCnt + doneCnt);
			item.detail = new String(_detail);
		}

		return item;
	}

	/**
	 * Always rebuilds exactly four rows, in the fixed order listen, read, record, spell.
	 */
	private void fillItems(DailyTask dailyTask) {
		items.clear();
		items.add(createItem(dailyTask.getTaskArray(eTaskType.listen), eTaskType.listen));
		items.add(createItem(dailyTask.getTaskArray(eTaskType.read), eTaskType.read));
		items.add(createItem(dailyTask.getTaskArray(eTaskType.record), eTaskType.record));
		items.add(createItem(dailyTask.getTaskArray(eTaskType.spell), eTaskType.spell));
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_assignment, this);
		gestureDetector = new GestureDetector(new GestureListener(this));

		titleText = (TextView) findViewById(R.id.assign_title);
		listView = (ListView) findViewById(R.id.list_view);
		doWorkButton = (ColorFiltImageView) findViewById(R.id.do_work_btn);
		slideUpButton = (ColorFiltImageView) findViewById(R.id.slide_up);
		settingButton = ((ColorFiltImageView) findViewById(R.id.setting_task_btn));

		if (isInst) {
			titleText.setText("作业");
		} else {
			titleText.setText("任务");
		}
		doWorkButton.setCanClickAble(false);
		doWorkButton.setOnClickListener(new DoWorkClickListener(this));

		settingButton.setVisibility(isInst ? INVISIBLE : VISIBLE);
		settingButton.setOnClickListener(new SettingClickListener(this));

		fillItems(dailyTask);
		adapter = new TaskAdapter(this, context, items);
		listView.setAdapter(adapter);

		// Runs last, after every view field is assigned, because refresh touches doWorkButton and
		// settingButton and starts the first load.
		refresh();
	}

	/**
	 * Replaces the element in the array for its task type, then rebuilds all four rows and
	 * notifies the adapter. Does nothing while dailyTask is null.
	 */
	private void onElementChanged(TaskElement e) {
		if (dailyTask != null) {
			TaskArray array = dailyTask.getTaskArray(e.task.taskType);
			array.updateElement(e);

			fillItems(dailyTask);
			adapter.notifyDataSetChanged();
		}

	}

	final void openBookView() {
		Intent intent = new Intent(context, BookViewActivity.class);
		intent.putExtra("BVbook", dailyTask);
		context.startActivity(intent);
	}

	/**
	 * The context must be an Activity, because the screen is started for a result with request
	 * code 193; isInst is passed along as an extra.
	 */
	final void openWorkcellSetting() {
		Intent intent = new Intent(context, WorkcellSettingActivity.class);
		intent.putExtra("isInst", isInst);
		((Activity)context).startActivityForResult(intent, 193);
	}

	/**
	 * Resets both buttons for the current isInst and starts an asynchronous assignment fetch; the
	 * rows are not changed here.
	 */
	public void refresh() {
		doWorkButton.setCanClickAble(false);
		settingButton.setVisibility(isInst ? INVISIBLE : VISIBLE);
		doWorkButton.setImageResource(isInst ? R.drawable.ls_do_work : R.drawable.ls_start_task_btn);
		Services.assignmentService.getAssignments(new ReloadListener(this));
	}

	/**
	 * Opens the book view at once when the loader reports it is ready; otherwise it loads first,
	 * with LessonClickListener wrapped by LoadingCompletionWrapper as the completion.
	 */
	public void onDoWork() {
		TaskBookLoader loader = new TaskBookLoader(dailyTask);
		if (loader.isReady()) {
			openBookView();
		} else {
			loader.load(LoadingCompletionWrapper.create(context,new LessonClickListener(this)));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	};
}
