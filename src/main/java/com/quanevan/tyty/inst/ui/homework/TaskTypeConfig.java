/*
 * Chooses which homework task types may be created for the current subject and shows them for
 * selection. loadTypes picks one of the preset arrays by subject configuration and group mode. It
 * then drops the exam-paper and dubbing types when the subject lacks them and refills typeInfos
 * with each type's label and icon. showTypeDialog calls loadTypes and either reports the sole type
 * directly or fills a WorkTypeSelectDialog. getTypes, getLabel and getLabelAt read the state left
 * by the latest loadTypes, so that call must come first.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.dialog.WorkTypeSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class TaskTypeConfig {
    /**
     * Each preset lists any type at most once, which the removal helpers rely on when sizing their
     * result arrays.
     */
    private eTaskType defaultTypes[] = {eTaskType.listen, eTaskType.read, eTaskType.record, eTaskType.custom, eTaskType.video, eTaskType.exam, eTaskType.examinationPaper, eTaskType.dubbing};

    // 自定义、试卷
    private eTaskType examPaperCustomTypes[] = {eTaskType.custom, eTaskType.examinationPaper};

    // 实操、自定义、试卷
    private eTaskType videoCustomTypes[] = {eTaskType.practice, eTaskType.custom, eTaskType.examinationPaper};

    // 实操、自定义、练习、试卷
    private eTaskType examVideoCustomTypes[] = {eTaskType.practice, eTaskType.custom, eTaskType.exam, eTaskType.examinationPaper};

    // 自定义、练习、试卷
    private eTaskType newCustomTypes[] = {eTaskType.custom, eTaskType.exam, eTaskType.examinationPaper};

    // 数学
    private eTaskType mathTypes[] = {eTaskType.read, eTaskType.custom, eTaskType.exam, eTaskType.examinationPaper};

    // 拓展
    private eTaskType basketballTypes[] = {eTaskType.read, eTaskType.custom, eTaskType.examinationPaper};

    // 英语
    private eTaskType speechTypes[] = {eTaskType.listen, eTaskType.read, eTaskType.record, eTaskType.custom, eTaskType.examinationPaper, eTaskType.dubbing};

    // 科学
    private eTaskType scienceTypes[] = {eTaskType.read, eTaskType.custom,  eTaskType.exam, eTaskType.examinationPaper};

    // 器乐
    private eTaskType musicalTypes[] = {eTaskType.read, eTaskType.listen, eTaskType.record, eTaskType.custom, eTaskType.examinationPaper};

    // 仅自定义
    private eTaskType customOnlyTypes[] = {eTaskType.custom};

    // Class 默认的
    private eTaskType classDefaultTypes[] = {eTaskType.listen, eTaskType.read, eTaskType.record, eTaskType.exam, eTaskType.dubbing};

    // Class 英语
    private eTaskType speechClassTypes[] = {eTaskType.listen, eTaskType.read, eTaskType.record, eTaskType.dubbing};

    // Class 科学
    private eTaskType scienceClassTypes[] = {eTaskType.read, eTaskType.exam};

    // Class 器乐
    private eTaskType musicalClassTypes[] = {eTaskType.read, eTaskType.listen, eTaskType.record};

    /**
     * Filled only by initTypeInfos and empty until loadTypes runs; before that, getLabel would
     * throw on the null entry.
     */
    private HashMap<eTaskType, TaskTypeConfig.TaskTypeInfo> typeInfos = new HashMap<>();
    /**
     * Points at one of the preset arrays or at a filtered copy of one; null until loadTypes runs.
     */
    private eTaskType currentTypes[];

    public eTaskType[] getTypes() {
        return currentTypes;
    }

    private eTaskType listenReadTypes[] = {eTaskType.listen, eTaskType.read};


    /**
     * Rebuilt on every loadTypes, so labels are read through the skin again each time. Practice
     * and exam paper reuse the video and questions icons.
     */
    private void initTypeInfos() {
        typeInfos.put(eTaskType.listen, new TaskTypeConfig.TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_listen), R.drawable.work_icon_ear));
        typeInfos.put(eTaskType.read, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_read), R.drawable.work_icon_read));
        typeInfos.put(eTaskType.record, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_record), R.drawable.work_icon_record));
        typeInfos.put(eTaskType.custom, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_custom), R.drawable.work_icon_creation));
        typeInfos.put(eTaskType.video, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_video), R.drawable.work_icon_video));
        typeInfos.put(eTaskType.exam, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_exam), R.drawable.work_icon_questions));
        typeInfos.put(eTaskType.dubbing, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_dubbing), R.drawable.work_icon_voice_dub));
        typeInfos.put(eTaskType.practice, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_practice), R.drawable.work_icon_video));
        typeInfos.put(eTaskType.examinationPaper, new TaskTypeInfo(SkinFacade.getSkinString(R.string.enum_etasktype_examinationpaper), R.drawable.work_icon_questions));
    }

    public String getLabel(eTaskType taskType) {
        return this.typeInfos.get(taskType).label;
    }

    public void showTypeDialog(BaseActivity activity, boolean isGroupTask, final WorkTypeSelectDialog.WorkTypeListener taskTypeListener) {
        loadTypes(isGroupTask);

        // A single remaining type skips the dialog. For example, examPaperCustomTypes without
        // exam-paper support filters down to {custom}, which is reported straight to the listener.
        if (this.currentTypes.length == 1) {
            taskTypeListener.onWorkTypeSelected(this.currentTypes[0]);
            return;
        }

        WorkTypeSelectDialog dlg = new WorkTypeSelectDialog(activity);
        for (eTaskType typ : currentTypes) {
            // Items are added in currentTypes order, the same order getLabelAt indexes.
            dlg.addItem(typ, this.typeInfos.get(typ).label, this.typeInfos.get(typ).iconRes);
        }

        dlg.setGroupSizes(dlg.getGroupSizes());
        dlg.setListener(taskTypeListener);
        dlg.show();
    }

    public void loadTypes(boolean isGroupTask) {
        initTypeInfos();
        // Branches are tested in order and the first match wins; group tasks use the smaller class
        // presets.
        if (isGroupTask) {
            if (AppGlobals.subjectConfig.isSpeechClass()) {// 英语
                this.currentTypes = speechClassTypes;
            } else if (AppGlobals.subjectConfig.isScienceClassify()) {// 科学
                this.currentTypes = scienceClassTypes;
            } else if (AppGlobals.subjectConfig.isMusicalInstruments()) {// 器乐
                this.currentTypes = musicalClassTypes;
            } else {
                this.currentTypes = classDefaultTypes;
            }
        } else {
            // Math is identified by the concrete subject model class and checked before every
            // flag.
            if (AppGlobals.subjectConfig instanceof MathSubjectModel) {// 数学
                this.currentTypes = mathTypes;
            } else if (AppGlobals.subjectConfig.isSpeechClass()) {// 英语
                this.currentTypes = speechTypes;
            } else if (AppGlobals.subjectConfig.likeBasketball()) {// 扩展
                this.currentTypes = basketballTypes;
            } else if (AppGlobals.subjectConfig.isScienceClassify()) {// 科学
                this.currentTypes = scienceTypes;
            } else if (AppGlobals.subjectConfig.isMusicalInstruments()) {// 器乐
                this.currentTypes = musicalTypes;
            } else if (AppGlobals.subjectConfig.hasOnlyExaminationPaperAndCustom) {// 试卷、自定义
                this.currentTypes = examPaperCustomTypes;
            } else if (AppGlobals.subjectConfig.hasOnlyVedioAndCustomWork) {// 实操、自定义、试卷
                this.currentTypes = videoCustomTypes;
            }else if (AppGlobals.subjectConfig.isSimpleHomework()) {// 仅自定义
                this.currentTypes = customOnlyTypes;
            } else if (AppGlobals.subjectConfig.hasOnlyExamAndPaperAndVedioAndCustomWork && !AppGlobals.subjectConfig.hasNewCustomTask) {// 实操、自定义、练习、试卷
                this.currentTypes = examVideoCustomTypes;
            } else if (AppGlobals.subjectConfig.hasNewCustomTask) {// 自定义、练习、试卷
                this.currentTypes = newCustomTypes;
            } else {
                this.currentTypes = defaultTypes;
            }
        }

        // 是否有试卷作业
        if (!AppGlobals.subjectConfig.hasExaminationPaper()) {
            removeExamPaperType();
        }

        // 是否有配音作业
        if(!AppGlobals.subjectConfig.hasDubbing()) {
            removeDubbingType();
        }
    }

    /**
     * 过滤数组，去掉试卷作业类型
     */
    private void removeExamPaperType() {
        // Arrays.asList gives a fixed-size view backed by the preset array, so the removal is done
        // on an ArrayList copy.
        List<eTaskType> typesList = Arrays.asList(this.currentTypes);// 从数组中获取 List 集合
        // 如果 List 集合中有"试卷"类型
        if (typesList.contains(eTaskType.examinationPaper)) {
            List<eTaskType> list = new ArrayList<>(typesList);// 将 List 对象存储到另一个集合
            list.remove(eTaskType.examinationPaper);// 在新集合上进行移除试卷类型操作
            // 从新集合中获取数组，然后重新存储到原数组中
            this.currentTypes = new eTaskType[this.currentTypes.length - 1];
            list.toArray(this.currentTypes);
        }
    }

    /**
     * Same copy-and-shrink steps as removeExamPaperType, for the dubbing type. Running it after
     * that method still sizes correctly because each type appears only once.
     */
    private void removeDubbingType() {
        List<eTaskType> typesList = Arrays.asList(this.currentTypes);// 从数组中获取 List 集合
        // 如果 List 集合中有"配音"类型
        if (typesList.contains(eTaskType.dubbing)) {
            List<eTaskType> list = new ArrayList<>(typesList);// 将 List 对象存储到另一个集合
            list.remove(eTaskType.dubbing);// 在新集合上进行移除配音类型操作
            // 从新集合中获取数组，然后重新存储到原数组中
            this.currentTypes = new eTaskType[this.currentTypes.length - 1];
            list.toArray(this.currentTypes);
        }
    }

    /**
     * Display label and drawable resource id shown for one task type.
     */
    public static class TaskTypeInfo {
        public String label;
        public int iconRes;

        public TaskTypeInfo(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }

    /**
     * position indexes the filtered currentTypes, so it must be below that array's length after
     * loadTypes.
     */
    public String getLabelAt(int position) {
        return typeInfos.get(currentTypes[position]).label;
    }
}
