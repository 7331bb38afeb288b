/*
 * Groups a daily task's elements into book-view pages, one TaskGroup per task type that has at
 * least one task. Groups are built once in the constructor in a fixed type order, so a page number
 * depends on which types are present. For example, with only read and video tasks, page 0 is read
 * and page 1 is video. Each element becomes a BookViewTask from the factory, given the showAnswers
 * flag, and the preview flag is set on it afterwards. The book-level getters return fixed values
 * for a task view.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.app.subjectmodel.ScienceSubjectModel;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewPage;
import com.quanevan.tyty.common.model.bookview.eBookViewType;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskArray;
import com.quanevan.tyty.common.model.task.TaskElement;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TaskBookModel implements BookViewInfo {
    private DailyTask dailyTask;
    private List<TaskGroup> groups              = new ArrayList<>();

    /**
     * Total number of tasks added across all groups, incremented in addGroup.
     */
    private int                 taskCount       = 0;
    private boolean             preview         = false;
    private boolean 			allowEmpty 		= false;
    private boolean             showAnswers     = true;

    public TaskBookModel(DailyTask dailyTask, boolean preview, boolean showAnswers){
        this.preview        = preview;
        this.showAnswers    = showAnswers;
        buildGroups(dailyTask);
    }
    private void buildGroups(DailyTask dailyTask){
        // Assigned before any addGroup call, because addGroup reads the tasks from this field.
        this.dailyTask = dailyTask;
        // Titles are resolved from skin strings here, at build time, and stored in each group.
        addGroup(eTaskType.listen,SkinFacade.getSkinString(R.string.description_med));
        addGroup(eTaskType.read,SkinFacade.getSkinString(R.string.description_y_du));
        addGroup(eTaskType.record,SkinFacade.getSkinString(R.string.button_l_yin));
        addGroup(eTaskType.spell,SkinFacade.getSkinString(R.string.button_zrpd));
        addGroup(eTaskType.practice,SkinFacade.getSkinString(R.string.button_practice));
        // Math and science subjects ignore the examination paper setting when titling the custom group
        if ((AppGlobals.subjectConfig instanceof MathSubjectModel) || (AppGlobals.subjectConfig instanceof ScienceSubjectModel))
            addGroup(eTaskType.custom,SkinFacade.getSkinString(AppGlobals.subjectConfig.hasNewCustomTask?(AppGlobals.subjectConfig.isSimpleHomework()?R.string.button_zdy:R.string.description_zdy):R.string.description_c_zuo_chuang));
        else
            addGroup(eTaskType.custom,SkinFacade.getSkinString(AppGlobals.subjectConfig.hasNewCustomTask&&!AppGlobals.subjectConfig.hasExaminationPaper()?(AppGlobals.subjectConfig.isSimpleHomework()?R.string.button_zdy:R.string.description_zdy):R.string.description_c_zuo_chuang));
        // The order of these calls sets the page order; types with no tasks are skipped rather
        // than kept as empty pages.
        addGroup(eTaskType.video,SkinFacade.getSkinString(R.string.description_s_pin));
        addGroup(eTaskType.exam,SkinFacade.getSkinString(R.string.enum_etasktype_exam));
        addGroup(eTaskType.examinationPaper,SkinFacade.getSkinString(R.string.description_exampaper));
        addGroup(eTaskType.dubbing,SkinFacade.getSkinString(R.string.enum_etasktype_dubbing));
    }

    @Override
    public int getPageCount() {
        return groups.size();
    }

    @Override
    public BookViewPage getPage(int pageIndex) {
        return getGroup(pageIndex);
    }

    @Override
    public eBookViewType getViewType() {
        return eBookViewType.task;
    }

    @Override
    public eVoiceAssessType getVoiceAssessType() {
        return eVoiceAssessType.ok;
    }

    @Override
    public eBookType getBookType() {
        return null;
    }

    @Override
    public ePaidBookType getPaidBookType() {
        return null;
    }

    @Override
    public String getTitle() {
        return SkinFacade.getSkinString(R.string.description_mrrw);
    }

    @Override
    public boolean isFree() {
        return false;
    }

    public List<TaskGroup> getGroups() {
        return groups;
    }

    public TaskGroup getGroup(int index) {
        // An index outside the built groups throws IndexOutOfBoundsException, unlike
        // TaskGroup.getLesson, which returns null.
        return groups.get(index);
    }

    private void addGroup(eTaskType type, String title) {
        TaskArray taskArray = dailyTask.getTasks(type);
        // A null task array or a zero task count adds no group.
        if (taskArray != null && taskArray.getTaskCount() > 0) {
            TaskGroup group = new TaskGroup(type, title);
            for (TaskElement taskElement : taskArray.getTaskElements()) {
                BookViewTask task = BookViewTaskFactory.createTask(taskElement,showAnswers);
                // Preview mode is set on each task after the factory creates it; the factory
                // receives only the element and the showAnswers flag.
                task.mIsPreviewMode = preview;

                group.addTask(task);
                taskCount++;
            }
            groups.add(group);
        }
    }

}
