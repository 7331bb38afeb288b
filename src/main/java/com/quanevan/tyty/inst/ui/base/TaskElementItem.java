/*
 * Wraps a TaskElement for display. It copies the title, snapshot URL and workcell title, and picks
 * a skin-resolved description string by task type. A null element gives an item whose text fields
 * all stay null, which isEmpty reports. Both answer checks return false for such an item.
 */
package com.quanevan.tyty.inst.ui.base;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TaskElementItem {

	public TaskElement taskElement;
	public String title;
	public String workcellTitle;
	public String description;
	public String snapshotUrl;

	public TaskElementItem(TaskElement taskElement)
	{
		this.taskElement = taskElement;

		if (this.taskElement == null) {
			return;
		}
		title = taskElement.task.title;
		snapshotUrl = taskElement.task.snapShotUrl;
		workcellTitle = taskElement.workcellTitle;
		// A task type with no case here leaves description null.
		switch (this.taskElement.task.taskType) {
			case listen:
				description = SkinFacade.getSkinString(R.string.description_med);
				break;
			case spell:
				description = SkinFacade.getSkinString(R.string.description_zrpd);
				break;
			case read:
				description = SkinFacade.getSkinString(R.string.description_y_du);
				break;
			case record:
				description = SkinFacade.getSkinString(R.string.description_l_yin);
				break;
			case practice:
				description = SkinFacade.getSkinString(R.string.description_practice);
				break;
			case custom:
				// Three-way choice using common resources: with no new custom task the text is
				// description_c_zuo_chuang; with a new custom task and simple homework it is
				// button_main_assign_task; with a new custom task otherwise it is description_zdy.
				description = SkinFacade.getSkinString(AppGlobals.subjectConfig.hasNewCustomTask ? (AppGlobals.subjectConfig.isSimpleHomework() ? com.quanevan.tyty.common.R.string.button_main_assign_task : com.quanevan.tyty.common.R.string.description_zdy) : com.quanevan.tyty.common.R.string.description_c_zuo_chuang);
				break;
			case video:
				description = SkinFacade.getSkinString(R.string.description_s_pin);
				break;
			case exam:
				description = SkinFacade.getSkinString(R.string.description_x_ti);
				break;
			case dubbing:
				description = SkinFacade.getSkinString(R.string.description_sppy);
				break;
			case examinationPaper:
				description = SkinFacade.getSkinString(R.string.description_exampaper);
				break;
		}
	}

	public boolean isEmpty() {
		return taskElement == null;
	}

	public boolean hasRecordAnswer() {
		// True only for record tasks whose answer content id is valid.
		return taskElement != null && taskElement.task.taskType == eTaskType.record && taskElement.isAnswerContentIdValid();
	}

	public boolean hasInvalidAnswer() {
		// A null element is not counted as having an invalid answer.
		return (taskElement != null) && !taskElement.isAnswerValid();
	}
}
