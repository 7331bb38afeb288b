/*
 * One page of book-view tasks that share a task type and title, filled by addTask in insertion
 * order and read by index.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPage;

import java.util.ArrayList;

public class TaskGroup implements BookViewPage {
	private String 					title;
	private eTaskType				type;
	private ArrayList<BookViewTask> tasks = new ArrayList<>();

	public TaskGroup(eTaskType type, String title) {
		this.title = title;
		this.type = type;
	}

	public eTaskType getType() {
		return type;
	}

	public void addTask(BookViewTask task) {
		tasks.add(task);
	}

	@Override
	public int getLessonCount() {
		// Also gives 0 if setTasks installed a null list.
		if (tasks != null && tasks.size() > 0) {
			return tasks.size();
		}
		return 0;
	}

	@Override
	public BookViewItem getLesson(int index) {
		// Null for a null list or for an index outside 0 to size minus 1.
		if (tasks != null && index >= 0 && index < tasks.size()) {
			return tasks.get(index);
		} else {
			return null;
		}
	}

	@Override
	public String getPageTitle() {
		return title;
	}

	public ArrayList<BookViewTask> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<BookViewTask> tasks) {
		this.tasks = tasks;
	}

	@Override
	public boolean isPageValid() {
		// Only groups of the listen type count as valid pages.
		if (type == eTaskType.listen) {
			return true;
		} else {
			return false;
		}
	}
}
